package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por una interrupcion que se abre antes de cerrar la anterior con !ENDINT.
 */
public class SiInterrupcionYaAbierta extends RuntimeException
{
	/**
	 * @param linea Linea de la interrupcion que sigue abierta.
	 * @param columna Columna de la interrupcion que sigue abierta.
	 */
	public SiInterrupcionYaAbierta(int linea, int columna) {
		// The position is that of the interrupt still open, not of the new one.
		super("(ERR_INTABIERTA)Error sintactico:\nLa interrupcion no fue cerrada con !ENDINT antes de abrir otra.\nLinea: " + linea + ", Columna: " + columna + ".\n");
	}
}
