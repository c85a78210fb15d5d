package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error lexico: el texto en esa posicion no forma ningun token conocido.
 */
public class LeMatchErrorException extends RuntimeException
{
	/**
	 * @param linea Linea del texto no reconocido.
	 * @param columna Columna del texto no reconocido.
	 */
	public LeMatchErrorException(int linea, int columna) {
		// Message layout: a code in parentheses, the category, the text, then the position, each
		// ended by a newline.
		super("(ERR_LEXICO)Error lexico:\nTexto no reconocido.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
