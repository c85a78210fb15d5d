package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un valor numerico que no entra en 8 bits.
 */
public class SiValorNumericoNoRepresentable8 extends RuntimeException
{
	/**
	 * @param valor El valor tal como se escribio.
	 */
	public SiValorNumericoNoRepresentable8(int linea, int columna, String valor) {
		// The value is shown as written, e.g. 100h, not as 256.
		super("(ERR_NUM8)Error sintactico:\nEl valor " + valor + " no se puede representar en 8 bits.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
