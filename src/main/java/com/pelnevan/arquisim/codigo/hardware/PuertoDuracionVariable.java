package com.pelnevan.arquisim.codigo.hardware;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.util.Pair;

import java.util.LinkedList;

public class PuertoDuracionVariable extends Puerto {
	// Guarda el dato vigente al principio y luego va actualizando su duracion
	// En el Pair son Dato, Duracion Actual, Duracion Original
	// Si devuelve null, entonces no hay dato (error leyendo o no se colgo)
	private LinkedList datos = new LinkedList(); 
	
	public PuertoDuracionVariable(int numero, boolean predefinido) {
		super(numero, predefinido);
	}
	
	public void addDato(Palabra palabra, int duracion) {
		datos.add(new Pair(palabra, new Pair(duracion, duracion)));
	}
	
	@Override
	public Palabra getDato() {
		Pair par = (Pair)(datos.peekFirst());
		if (par != null) {
			return (Palabra)par.getLeft();
		} else {
			return null;
		}
	}
	
	public int getDuracion() {
		Pair par = (Pair)datos.peekFirst();
		if (par != null) {
			return (((Integer)((Pair)par.getRight()).getLeft()).intValue());
		} else {
			// -666 is returned when there is no datum.
			return -666;
		}
	}
	
	public int getDuracionTotal() {
		Pair par = (Pair)datos.peekFirst();
		if (par != null) {
			return (((Integer)((Pair)par.getRight()).getRight()).intValue());
		} else {
			return -666;
		}
	}
	
	/**
	 * Only predefined ports age their data; at zero the datum is dropped, and on forward steps the
	 * processor is told which value expired and its total duration.
	 */
	public void updateDuracionPrimerDato(boolean forward) {
		if (this.getPredefinido()) {
			Pair dato = ((Pair)datos.peekFirst());
			if (dato != null) {
				Pair dur = (Pair)dato.getRight();
				int nuevaDur = ((Integer)(dur.getLeft())).intValue() + (forward ? -1 : 1);
				if (nuevaDur == 0) {
					if (forward) {
						Procesador.getInstance().trackPDDV(getNumero(), (int)((Palabra)(dato.getLeft())).getBinario(), ((Integer)(dur.getRight())));
					}
					
					datos.removeFirst();
				} else {
					dur.setLeft(nuevaDur);
				}
			}
		}
	}

	@Override
	public boolean willRemoveDatum() {
		// A non-predefined port always reports removal.
		return !this.getPredefinido() || (datos.peekFirst() == null);
	}
	
	@Override
	public int peekDato() {
		Object data = this.getDato();
		if (data != null) {
			return (int)(((Palabra)(data)).getBinario());
		} else {
			return 0;
		}
	}

	@Override
	public void inDatoStepBack(int dato, int duracion) {
		// Restored datum gets remaining duration 0 and stores duracion as its original duration.
		datos.add(0, new Pair(new Palabra(dato), new Pair(0, duracion)));
	}
	
	@Override
	public boolean willBePredefinido() {
		// Stays predefined only when empty or when the last datum has one step left.
		return this.getPredefinido() ? ((datos.isEmpty()) || (datos.size() == 1 && ((Integer)((Pair)((Pair)(datos.peekFirst())).getRight()).getLeft()).intValue() == 1)) : false;
	}
}
