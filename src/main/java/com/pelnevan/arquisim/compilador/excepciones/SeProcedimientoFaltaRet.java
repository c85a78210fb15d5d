package com.pelnevan.arquisim.compilador.excepciones;

/**
 * Declara un error por un procedimiento que termina sin RET.
 */
public class SeProcedimientoFaltaRet extends RuntimeException
{
	/**
	 * @param procedimiento El procedimiento sin RET.
	 */
	public SeProcedimientoFaltaRet(String procedimiento) {
		// The procedure name is quoted and no position is given.
		super("(ERR_NORET)Error semantico:\nEl procedimiento '" + procedimiento + "' no tiene RET.\n");
	}
}
