package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un procedimiento que no se cierra con ENDP.
 */
public class SiCierreEsperado extends RuntimeException
{
	/**
	 * @param procedimiento El procedimiento abierto.
	 */
	public SiCierreEsperado(int linea, int columna, String procedimiento) {
		// The name appears twice: quoted, then in the expected closing form, e.g. 'p' (p ENDP).
		super("(ERR_NOENDP)Error sintactico:\nSe esperaba el cierre del procedimiento '" + procedimiento + "' (" + procedimiento + " ENDP).\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
