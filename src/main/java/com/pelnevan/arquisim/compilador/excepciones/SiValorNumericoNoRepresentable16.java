package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un valor numerico que no entra en 16 bits.
 */
public class SiValorNumericoNoRepresentable16 extends RuntimeException
{
	/**
	 * @param valor El valor tal como se escribio.
	 */
	public SiValorNumericoNoRepresentable16(int linea, int columna, String valor) {
		// The value is shown as written, not as parsed, so its base suffix stays visible.
		super("(ERR_NUM16)Error sintactico:\nEl valor " + valor + " no se puede representar en 16 bits.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
