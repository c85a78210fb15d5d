/*
 * Sets the carry flag to 1, leaves every other flag unchanged, then advances the instruction
 * pointer.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

public class STC extends InstruccionFlags {

	public STC(int linea, String procedimiento) {
		super(linea, procedimiento, "STC");
	}

	@Override
	public void execute() {
		Procesador proc = Procesador.getInstance();
		proc.setFlag(EnumFlags.CF, true);
		proc.incIp();
	}
}
