/*
 * Sets the interrupt flag IF to 1 and advances the instruction pointer. Because it extends
 * Instruccion, it adds REG_FLAGS to its tracking value itself.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

public class STI extends Instruccion {

	public STI(int linea, String procedimiento) {
		super(linea, procedimiento, "STI");
	}

	@Override
	public void execute() {
		Procesador proc = Procesador.getInstance();
		proc.setFlag(EnumFlags.IF, true);
		proc.incIp();
	}

	@Override
	public long trackInstruction() {
		// Adds REG_FLAGS to the inherited tracking value.
		return super.trackInstruction() | Tracker.REG_FLAGS;
	}
}
