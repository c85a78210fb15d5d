package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por una combinacion de registros no valida en un operando de memoria.
 */
public class SeRegistrosMemoriaInvalidos extends RuntimeException
{
	/**
	 * @param linea Linea de la instruccion.
	 */
	public SeRegistrosMemoriaInvalidos(int linea) {
		// The accepted register pairs are listed in the message; only the line is given.
		super("(ERR_REGSMEM)Error semantico:\nCombinacion de registros invalida en el operando de memoria (se admite BX o BP con SI o DI).\nLinea: " + linea + ".\n");
	}
}
