package com.pelnevan.arquisim.codigo.datatypes;

/**
 * Clase que define y representa el tipo de dato MediaPalabra en el emulador.
 * 
 * @see TipoPalabra
 */
public class MediaPalabra extends TipoPalabra {
	
	private byte valor;

	/**
	 * Constructor
	 * @param valor  Valor de la MediaPalabra
	 */
	public MediaPalabra(long valor) {
		this.setValor(valor);
	}

	/**
	 * Signed value from -128 to 127; getBinario gives the same bits from 0 to 255.
	 */
	public long getValor() {
		return valor;
	}

	public long getBinario() {
		return valor & 0x00ff;
	}

	public MediaPalabra[] getBytes() {
        return new MediaPalabra[]{this};
	}

	public void setValor(long valor) {
		// Keeps only the low 8 bits, so 0x1FF becomes 0xFF.
		this.valor = (byte) valor;
	}
	
	public boolean equals(Object o) {
		// Comparing with any other type, null included, throws instead of returning false.
		if (!(o instanceof MediaPalabra)) {
			throw new ClassCastException("Se esperaba una MediaPalabra.");
		}
		
		long val = ((MediaPalabra) o).valor;
		
		return this.valor == val;
	}
	
	public int hashCode() {
		return this.valor;
	}

	public String toString () {
		return "0x" + String.format("%02x", this.getBinario()).toUpperCase();
	}
}
