/*
 * A port that keeps a queue of words. When it is predefined, added words pile up and each read
 * takes the first one. Otherwise it holds only the latest word, and reading it leaves it in place.
 */
package com.pelnevan.arquisim.codigo.hardware;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;

import java.util.LinkedList;

public class PuertoSecuencial extends Puerto {
	private LinkedList datos = new LinkedList();
	
	public PuertoSecuencial(int numero, boolean predefinido) {
		super(numero, predefinido);
	}

	public void addDato(Palabra p) {
		if (this.getPredefinido()) {
			datos.add(p);
		} else {
			datos.clear();
			datos.add(p);
		}
	}
	
	@Override
	public Palabra getDato() {
		if (this.getPredefinido()) {
			return (Palabra)datos.pollFirst();
		} else {
			return (Palabra)datos.peekFirst();
		}
	}
	
	@Override
	public int peekDato() {
		// An empty port peeks as 0, the same value a stored zero word gives.
		Object data = datos.peekFirst();
		if (data != null) {
			return (int)(((Palabra)(data)).getBinario());
		} else {
			return 0;
		}
	}
	
	/**
	 * The duration is ignored. A predefined port pushes the word back to the front, and any other
	 * port replaces its single word.
	 */
	@Override
	public void inDatoStepBack(int dato, int duracion) {
		if (this.getPredefinido()) {
			datos.add(0, new Palabra(dato));
		} else {
			datos.clear();
			datos.add(new Palabra(dato));
		}
	}

	/**
	 * This is true whenever a word is queued, even on a non-predefined port, where getDato only
	 * peeks.
	 */
	@Override
	public boolean willRemoveDatum() {
		return datos.peekFirst() != null;
	}
	
	@Override
	public boolean willBePredefinido() {
		// With exactly one word left this is false, and with zero or two words it is true.
		return this.getPredefinido() ? (datos.size() != 1) : false;
	}
}
