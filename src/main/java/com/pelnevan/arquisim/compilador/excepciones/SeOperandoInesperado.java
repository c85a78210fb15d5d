/*
 * Unchecked error for an invalid operand, carrying the line and a message that names the received
 * operand and each allowed kind.
 */
package com.pelnevan.arquisim.compilador.excepciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;

import java.util.EnumSet;

public class SeOperandoInesperado extends RuntimeException
{
	int linea;
	
	/**
	 * EnumSet iterates in declaration order, so the allowed kinds print one per line in that
	 * order, and an empty set adds nothing.
	 */
	static String esperadosToString(EnumSet<EnumOperando> esperados){
		String cadena = "";
		for (EnumOperando esperado : esperados)	{
			cadena += esperado + "\n";
		}
		return cadena;
	}
	
	public SeOperandoInesperado(int linea, EnumOperando recibido1, EnumSet<EnumOperando> esperados) {
		super("(ERR_UNOP)Error semantico:\nOperando invalido, recibido '"+ recibido1 +"'" 
				+".\nEsperados: \n" + esperadosToString(esperados)+ 
				"\nLinea: "+ linea + ".\n");
		this.linea = linea;
	}

	/**
	 * @return the linea
	 */
	public int getLinea() {
		return linea;
	}

	/**
	 * @param linea
	 *            the linea to set
	 */
	public void setLinea(int linea) {
		// Only the field changes; the message built in the constructor keeps the old line.
		this.linea = linea;
	}
}
