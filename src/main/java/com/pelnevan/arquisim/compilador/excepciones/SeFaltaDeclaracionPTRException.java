package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un operando de memoria cuyo tamanio no se puede deducir.
 */
public class SeFaltaDeclaracionPTRException extends RuntimeException
{
	/**
	 * @param linea Linea de la instruccion.
	 */
	public SeFaltaDeclaracionPTRException(int linea) {
		// Only the line is reported, with no column, as for the other semantic errors.
		super("(ERR_NOPTR)Error semantico:\nFalta el tamanio del operando de memoria (BYTE PTR o WORD PTR).\nLinea: " + linea + ".\n");
	}
}
