package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un manejador de interrupcion sin IRET.
 */
public class SeInterrupcionFaltaIRet extends RuntimeException
{
	/**
	 * @param numero El numero de la interrupcion.
	 */
	public SeInterrupcionFaltaIRet(int numero) {
		// The error names the interrupt number and gives no line.
		super("(ERR_NOIRET)Error semantico:\nEl manejador de la interrupcion " + numero + " no tiene IRET.\n");
	}
}
