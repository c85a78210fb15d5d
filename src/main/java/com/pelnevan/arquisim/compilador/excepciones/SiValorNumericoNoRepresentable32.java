package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un valor numerico que no entra en 32 bits.
 */
public class SiValorNumericoNoRepresentable32 extends RuntimeException
{
	/**
	 * @param valor El valor tal como se escribio.
	 */
	public SiValorNumericoNoRepresentable32(int linea, int columna, String valor) {
		// Same layout as the 8- and 16-bit errors; only the width differs.
		super("(ERR_NUM32)Error sintactico:\nEl valor " + valor + " no se puede representar en 32 bits.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
