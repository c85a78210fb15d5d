/*
 * Lexical token pairing an EnumToken type and its source text with the line and column where it
 * was read.
 */
package com.pelnevan.arquisim.compilador.datatypes;

import com.pelnevan.arquisim.compilador.enumerados.EnumToken;

public class Token {
	public EnumToken tipo;
	public String valor;
	
	public int linea;
	public int columna;
	
	public Token(EnumToken tipo, String valor, int linea, int columna) {
		this.tipo = tipo;
		this.valor = valor;
		this.linea = linea;
		this.columna = columna;
	}
	
	public Token(Token t){
		tipo = t.tipo;
		valor = t.valor;
		linea = t.linea;
		columna = t.columna;
	}
	
	@Override
	public String toString(){
		return "{"+valor+"}("+linea+","+columna+")";
	}
}
