/*
 * Clears the carry flag in the simulated processor and advances IP to the next instruction; no
 * other flag or register changes.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

public class CLC extends InstruccionFlags {

	public CLC(int linea, String procedimiento) {
		super(linea, procedimiento, "CLC");
	}

	public void execute(){
		Procesador proc = Procesador.getInstance();
		proc.setFlag(EnumFlags.CF, false);
		proc.incIp();
	}
}
