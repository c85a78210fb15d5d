/*
 * Checked exception for an invalid operand, carrying only a message.
 */
package com.pelnevan.arquisim.codigo.excepciones;

public class OperandoInvalido extends Exception {
	
	public OperandoInvalido(String mensaje) {
		super(mensaje);
	}

}
