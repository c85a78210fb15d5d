/*
 * Record of one declared identifier: the source line it came from, its segment and offset words,
 * its kind and its scope, set once by the constructor and read through getters.
 */
package com.pelnevan.arquisim.codigo.datatypes;

import com.pelnevan.arquisim.codigo.enumerados.EnumAlcance;
import com.pelnevan.arquisim.codigo.enumerados.EnumIdentificador;

public class Identificador {
	int linea;
	Palabra segmento;
	Palabra desplazamiento;
	EnumAlcance alcance;
	EnumIdentificador tipo;
	
	/**
	 * The offset comes before the segment here, the reverse of the field order.
	 */
	public Identificador(int linea, Palabra desplazamiento, Palabra segmento, EnumIdentificador tipo,EnumAlcance alcance) {
		this.linea = linea;
		this.desplazamiento = desplazamiento;
		this.segmento = segmento;
		this.alcance = alcance;
		this.tipo = tipo;
	}

	public int getLinea() {
		return linea;
	}
	public Palabra getSegmento() {
		return segmento;
	}
	public Palabra getDesplazamiento() {
		return desplazamiento;
	}
	public EnumAlcance getAlcance() {
		return alcance;
	}
	public EnumIdentificador getTipo() {
		return tipo;
	}
}
