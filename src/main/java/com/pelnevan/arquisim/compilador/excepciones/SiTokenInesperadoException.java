package com.pelnevan.arquisim.compilador.excepciones;

import com.pelnevan.arquisim.compilador.enumerados.EnumToken;

/**
 * Declara un error por un token que no corresponde en ese lugar del programa.
 */
public class SiTokenInesperadoException extends RuntimeException
{
	/**
	 * @param recibido El tipo del token recibido; se muestra su categoria.
	 */
	public SiTokenInesperadoException(int linea, int columna, EnumToken recibido) {
		// The token type is printed with its toString, between angle brackets.
		super("(ERR_UNTOKEN)Error sintactico:\nNo se esperaba <" + recibido + ">.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
