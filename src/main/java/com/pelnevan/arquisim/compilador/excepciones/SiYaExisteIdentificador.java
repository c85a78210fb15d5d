package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un identificador definido mas de una vez.
 */
public class SiYaExisteIdentificador extends RuntimeException
{
	/**
	 * @param linea Linea de la nueva definicion.
	 * @param identificador El identificador repetido.
	 * @param lineaAnterior Linea de la primera definicion.
	 */
	public SiYaExisteIdentificador(int linea, String identificador, int lineaAnterior) {
		// Only lines are given, both the new and the first definition, with no column.
		super("(ERR_IDENTDUP)Error sintactico:\nEl identificador '" + identificador + "' ya fue definido en la linea " + lineaAnterior + ".\nLinea: " + linea + ".\n");
	}
}
