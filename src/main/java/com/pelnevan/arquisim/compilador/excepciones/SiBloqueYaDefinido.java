package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error de bloque definido mas de una vez.
 */
public class SiBloqueYaDefinido extends RuntimeException
{
	/**
	 * @param bloque El bloque repetido.
	 */
	public SiBloqueYaDefinido(int linea, int columna, String bloque) {
		// The block name is printed as received, without quotes.
		super("(ERR_BLOQUEDUP)Error sintactico:\nEl bloque " + bloque + " ya fue definido.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
