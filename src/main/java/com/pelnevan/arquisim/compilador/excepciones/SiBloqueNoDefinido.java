package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Permite declarar un error de bloque no definido.
 */
public class SiBloqueNoDefinido extends RuntimeException
{
	/**
	 * Declara un error de bloque no definido en el lugar donde se produce en el codigo.
	 * 
	 * @param bloque El bloque no definido.
	 */
	public SiBloqueNoDefinido(String bloque) {
		// The message has only the block name and no line number, unlike the other compiler
		// errors.
		super("(ERR_NOBLOQUE)Error sintactico:\nNo se encuentra la definicion del bloque "+ bloque +".\n");
	}
}
