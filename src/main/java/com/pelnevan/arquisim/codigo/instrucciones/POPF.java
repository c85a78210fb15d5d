/*
 * Restores the FLAGS register from the top word of the stack, replacing every flag at once with
 * the popped value, then advances the instruction pointer.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

public class POPF extends InstruccionFlags {

	public POPF(int linea, String procedimiento) {
		super(linea, procedimiento, "POPF");
	}

	@Override
	public void execute() {
		Memoria memoria = Memoria.getInstance();
		Procesador procesador = Procesador.getInstance();

		// Pairs with PUSHF, which pushes FLAGS as one word, so the word pushed last is the one
		// restored here.
		Palabra dato = memoria.pop();
		procesador.setReg(EnumRegs.FLAGS, dato);
		procesador.incIp();
	}

	@Override
	public long trackInstruction() {
		// Always adds REG_SP and REG_FLAGS to the base tracking value.
		return Tracker.REG_SP | Tracker.REG_FLAGS | super.trackInstructionBase();
	}
}
