/*
 * Mutable holder that groups the token list of one instruction with a segmento word, an integer
 * indice, a procedimiento name and an interrupcion flag; it runs no logic of its own, so each
 * value is exactly what the constructor or the last setter stored.
 */
package com.pelnevan.arquisim.compilador.datatypes;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;

import java.util.List;

public class InstruccionInfo {

	/**
	 * The list reference is kept as given, so later changes to the caller's list show through
	 * getTokens.
	 */
	List<Token> tokens;
	Palabra segmento;
	int indice;
	String procedimiento;
	boolean interrupcion;
	
	public InstruccionInfo(List<Token> tokens, Palabra segmento, int indice,
			String procedimiento, boolean interrupcion) {
		super();
		this.tokens = tokens;
		this.segmento = segmento;
		this.indice = indice;
		this.procedimiento = procedimiento;
		this.interrupcion = interrupcion;
	}
	
	public List<Token> getTokens() {
		return tokens;
	}
	
	public void setTokens(List<Token> tokens) {
		this.tokens = tokens;
	}
	
	public Palabra getSegmento() {
		return segmento;
	}
	
	public void setSegmento(Palabra segmento) {
		this.segmento = segmento;
	}
	
	public int getIndice() {
		return indice;
	}
	
	public void setIndice(int indice) {
		this.indice = indice;
	}
	
	public String getProcedimiento() {
		return procedimiento;
	}
	
	public void setProcedimiento(String procedimiento) {
		this.procedimiento = procedimiento;
	}
	
	public boolean isInterrupcion() {
		return interrupcion;
	}
	
	public void setInterrupcion(boolean interrupcion) {
		this.interrupcion = interrupcion;
	}
}
