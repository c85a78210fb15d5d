/*
 * An abstract I/O port that has a number and a predefined flag. Subclasses decide how a datum is
 * read, peeked, or put back on a step back, and what the next read will do. datosOUT is a public
 * list, and getOuts returns that same list rather than a copy.
 */
package com.pelnevan.arquisim.codigo.hardware;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;

import java.util.ArrayList;

public abstract class Puerto {
	private int numero;
	private boolean predefinido;
	public ArrayList<Integer> datosOUT = new ArrayList<Integer>();
	
	public Puerto(int numero, boolean predefinido) {
		this.numero = numero;
		this.predefinido = predefinido;
	}
	
	
	public int getNumero() {
		return numero;
	}
	
	public boolean getPredefinido() {
		return predefinido;
	}
	
	public void setPredefinido(boolean esPredefinido) {
		predefinido = esPredefinido;
	}
	
	public abstract Palabra getDato();
	
	public ArrayList<Integer> getOuts() {
		return datosOUT;
	}
	
	public abstract int peekDato();
	
	public abstract void inDatoStepBack(int dato, int duracion);
	
	public abstract boolean willRemoveDatum();
	
	public abstract boolean willBePredefinido();
}
