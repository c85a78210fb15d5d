package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un ENDP que nombra otro procedimiento que el abierto.
 */
public class SiCierreIncorrecto extends RuntimeException
{
	/**
	 * @param esperado El procedimiento abierto.
	 * @param recibido El nombre dado en el ENDP.
	 */
	public SiCierreIncorrecto(int linea, int columna, String esperado, String recibido) {
		// Both names are quoted, so a mismatch in case or spelling shows in the message.
		super("(ERR_BADENDP)Error sintactico:\nSe esperaba el cierre del procedimiento '" + esperado + "' pero se recibio '" + recibido + "'.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
