package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un identificador que no fue definido.
 */
public class SiNoExisteIdentificador extends RuntimeException
{
	/**
	 * @param identificador El identificador desconocido.
	 */
	public SiNoExisteIdentificador(int linea, int columna, String identificador) {
		// The identifier is quoted as written in the source.
		super("(ERR_NOIDENT)Error sintactico:\nEl identificador '" + identificador + "' no esta definido.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
