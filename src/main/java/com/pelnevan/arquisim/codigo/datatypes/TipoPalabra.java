package com.pelnevan.arquisim.codigo.datatypes;

/**
 * Clase Abstracta
 * <p>
 * Sobre esta clase se definen las subclases del emulador, que serán MediaPalabra, 
 * Palabra y DoblePalabra, lo que hace que se no se deba preocupar por cual usar.
 * Se definen getters y setters, y métodos para obtener los Bytes en formato 
 * MediaPalabra que sirven de Addend's a las clases concretas.
 * 
 */

public abstract class TipoPalabra {

	public abstract void setValor(long valor);
	
	public abstract long getValor();
	
	public abstract long getBinario();

	public abstract MediaPalabra[] getBytes();
	
	public abstract boolean equals(Object o);
	
	public abstract String toString();

}
