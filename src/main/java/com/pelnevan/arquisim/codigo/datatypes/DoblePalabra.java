package com.pelnevan.arquisim.codigo.datatypes;

/**
 * Clase que define y representa el tipo de dato DoblePalabra en el emulador.
 * 
 * @see TipoPalabra
 */
public class DoblePalabra extends TipoPalabra {
	
	/**
	 * Stored as a 32-bit int; setValor keeps only the low 32 bits of the long it receives.
	 */
	private int valor;
	
	/**
	 * Constructor
	 * @param valor  Valor de la DoblePalabra
	 */
	public DoblePalabra(long valor) {
		this.setValor(valor);
	}

	/**
	 * Constructor
	 * @param parteBaja  Palabra que conforma la parte baja de la DoblePalabra
	 * @param parteAlta  Palabra que conforma la parte alta de la DoblePalabra
	 */
	public DoblePalabra(Palabra parteBaja, Palabra parteAlta) {

		// The high word is shifted 16 bits, e.g. high 0x0001 and low 0x0002 give 0x00010002.
		this.setValor((parteAlta.getBinario() << 16) + parteBaja.getBinario());
	}
	
	public long getValor() {
		return valor;
	}

	public void setValor(long valor) {
		this.valor = (int) valor;
	}

	public MediaPalabra[] getBytes() {
		
		// Bytes come out low first: 0x11223344 gives 0x44, 0x33, 0x22, 0x11.
		long val = this.getBinario();
		
		MediaPalabra mp1 = new MediaPalabra(val & 0x00ff);
		
		MediaPalabra mp2 = new MediaPalabra((val >> 8) & 0x00ff);
		
		MediaPalabra mp3 = new MediaPalabra((val >> 16) & 0x00ff);
		
		// The mask is not needed here because getBinario is at most 32 bits wide.
		MediaPalabra mp4 = new MediaPalabra((val >> 24));
		
        return new MediaPalabra[]{mp1, mp2, mp3, mp4};
	}
	
	/**
	 * Metodo para obtener las Palabras que componen a una DoblePalabra.
	 * @return Palabras que componen a la DoblePalabra
	 */
	public Palabra[] getPalabras() {
		
		long val = this.getBinario();
		
		MediaPalabra mp1 = new MediaPalabra(val & 0x00ff);
		
		MediaPalabra mp2 = new MediaPalabra((val >> 8) & 0x00ff);
		
		MediaPalabra mp3 = new MediaPalabra((val >> 16) & 0x00ff);
		
		MediaPalabra mp4 = new MediaPalabra((val >> 24));
		
		// p1 is the low word and p2 the high word.
		Palabra p1 = new Palabra(mp1,mp2);
		
		Palabra p2 = new Palabra(mp3,mp4);
		
        return new Palabra[]{p1, p2};
	}


	public long getBinario() {
		
		// Reads as unsigned, so an int of -1 comes back as 0xFFFFFFFF.
		return valor & 0xFFFFFFFFL;
	}
	
	public boolean equals(Object o) {
		// Comparing with any other type, null included, throws instead of returning false.
		if (!(o instanceof DoblePalabra)) {
			throw new ClassCastException("Se esperaba una DoblePalabra.");
		}
		
		long val = ((DoblePalabra) o).valor;
		
		return this.valor == val;
	}
	
	public int hashCode() {
		return this.valor;
	}

	public String toString () {
		return "0x" + String.format("%08x", this.getBinario()).toUpperCase();
	}	
}
