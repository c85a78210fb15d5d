package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un registro que no es de segmento usado como segmento de un operando de memoria.
 */
public class SeRegistroDeSegmentoIncorrecto extends RuntimeException
{
	/**
	 * @param linea Linea de la instruccion.
	 */
	public SeRegistroDeSegmentoIncorrecto(int linea) {
		// The accepted segment registers are listed in the message itself.
		super("(ERR_REGSEG)Error semantico:\nRegistro de segmento incorrecto en el operando de memoria (se admite CS, DS, ES o SS).\nLinea: " + linea + ".\n");
	}
}
