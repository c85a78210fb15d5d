package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un ENDP sin ningun procedimiento abierto.
 */
public class SiNoHayProcedimientoAbierto extends RuntimeException
{
	/**
	 * @param linea Linea del ENDP.
	 * @param columna Columna del ENDP.
	 */
	public SiNoHayProcedimientoAbierto(int linea, int columna) {
		// Line and column are those of the ENDP.
		super("(ERR_NOPROC)Error sintactico:\nENDP sin procedimiento abierto.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
