package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

public class STI extends Instruccion {

	public STI(int linea, String procedimiento) {
		super(linea, procedimiento, "STI");
	}

	@Override
	public void execute() {
		Procesador proc = Procesador.getInstance();
		// Only IF changes, allowing interrupts from now on.
		proc.setFlag(EnumFlags.IF, true);
		proc.incIp();
	}

	@Override
	public long trackInstruction() {
		// Adds the bit 0x80000000 to the inherited tracking value.
		return super.trackInstruction() | 0x80000000L;
	}
}
