/*
 * Pairs an expression string with an EnumToken type; the constructor takes the string first and
 * the type second.
 */
package com.pelnevan.arquisim.compilador.datatypes;

import com.pelnevan.arquisim.compilador.enumerados.EnumToken;

public class TokenExpresion {
	
	EnumToken tipo;
	String expresion;
	
	public TokenExpresion(String expresion, EnumToken tipo) {
		this.expresion = expresion;
		this.tipo = tipo;
	}

	public EnumToken getTipo() {
		return tipo;
	}
	
	public String getExpresion(){
		return expresion;
	}
}
