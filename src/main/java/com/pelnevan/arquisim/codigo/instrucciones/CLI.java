/*
 * Turns interrupts off in the simulated processor and moves IP on to the next instruction.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

/**
 * Clears the interrupt flag and extends the base tracking value with REG_FLAGS.
 */
public class CLI extends Instruccion{

	public CLI(int linea, String procedimiento) {
		super(linea, procedimiento, "CLI");
	}

	public void execute(){
		Procesador proc = Procesador.getInstance();
		proc.setFlag(EnumFlags.IF, false);
		proc.incIp();
	}

	@Override
	public long trackInstruction() {
		// REG_FLAGS marks the flags register, where IF lives, as changed by this instruction.
		return super.trackInstruction() | Tracker.REG_FLAGS;
	}
}
