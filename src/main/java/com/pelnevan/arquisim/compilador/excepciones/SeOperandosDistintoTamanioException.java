package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por dos operandos de distinto tamanio.
 */
public class SeOperandosDistintoTamanioException extends RuntimeException
{
	/**
	 * @param linea Linea de la instruccion.
	 */
	public SeOperandosDistintoTamanioException(int linea) {
		// Same layout as the other semantic errors: code, category, text, line.
		super("(ERR_SIZEOP)Error semantico:\nLos operandos tienen distinto tamanio.\nLinea: " + linea + ".\n");
	}
}
