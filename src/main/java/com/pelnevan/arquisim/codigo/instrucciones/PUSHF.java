/*
 * Pushes the current FLAGS register onto the stack as one word, leaving the flags themselves
 * unchanged, then advances the instruction pointer.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

public class PUSHF extends Instruccion {

	public PUSHF(int linea, String procedimiento) {
		super(linea, procedimiento, "PUSHF");
	}

	@Override
	public void execute() {
		Memoria memoria = Memoria.getInstance();
		Procesador procesador = Procesador.getInstance();

		memoria.push(procesador.getReg(EnumRegs.FLAGS));
		procesador.incIp();
	}

	@Override
	public long trackInstruction() {
		// Built the same way as in PUSH, passing 1 to TrackerFlagForPush for the single word
		// pushed.
		return super.trackInstructionBase() | Procesador.TrackerFlagForPush(1);
	}
}
