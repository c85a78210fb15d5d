package com.pelnevan.arquisim.codigo.datatypes;

/**
 * Palabra.

 * Clase que define y representa el tipo de dato Palabra en el emulador.
 * 
 * @see TipoPalabra
 */
public class Palabra extends TipoPalabra {
	
	private short valor;
	
	/**
	 * Constructor
	 * @param valor  Valor de la Palabra
	 */
	public Palabra(long valor) {
		this.setValor(valor);
	}

	/**
	 * Constructor
	 * @param parteBaja  MediaPalabra que conforma la parte baja de la Palabra
	 * @param parteAlta  MediaPalabra que conforma la parte alta de la Palabra
	 */
	public Palabra(MediaPalabra parteBaja, MediaPalabra parteAlta) {

		// The high byte is shifted 8 bits, e.g. high 0x12 and low 0x34 give 0x1234.
		this.setValor((parteAlta.getBinario() << 8) + parteBaja.getBinario());
	}
	
	public Palabra(MediaPalabra parteBaja) {

		this.setValor(parteBaja.getBinario());
	}

	public Palabra(Palabra p) {

		this.setValor(p.getValor());
	}
	
	public long getValor() {
		return valor;
	}

	public void setValor(long valor) {
		// Keeps only the low 16 bits, so 0x12345 becomes 0x2345.
		this.valor = (short) valor;
	}

	public long getBinario() {
		
		return valor & 0x0000FFFF;
	}

	public void add(Palabra pal) {
		// setValor keeps the low 16 bits, so the sum wraps modulo 65536.
		setValor(this.getValor() + pal.getValor()); 
	}

	public MediaPalabra[] getBytes() {
		
		MediaPalabra mp1 = new MediaPalabra(this.getBinario() & 0x00FF);
		
		// getBinario is at most 16 bits wide, so this shift gives only the high byte.
		MediaPalabra mp2 = new MediaPalabra(this.getBinario() >> 8);
		
        return new MediaPalabra[]{mp1, mp2};
	}

	public boolean equals(Object o) {
		// Comparing with any other type, null included, throws instead of returning false.
		if (!(o instanceof Palabra)) {
			throw new ClassCastException("Se esperaba una Palabra.");
		}
		
		long valP = ((Palabra) o).getValor();
		
		return this.valor == valP;
	}
	
	public int hashCode() {
		return this.valor;
	}

	public String toString () {
		return "0x" + String.format("%04x", this.getBinario()).toUpperCase();
	}
}
