/*
 * Pushes the single operand's value, read at WORD size, onto the stack in Memoria, then advances
 * the instruction pointer.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class PUSH extends Instruccion1Op {

	public PUSH(int linea, String procedimiento, Operando oper) {
		super(linea, procedimiento, "PUSH", oper);
	}

	@Override
	public Operando getOp() {
		return this.op;
	}

	@Override
	public void execute() {
		Memoria.getInstance().push(new Palabra(op.get(EnumSizes.WORD)));

		Procesador.getInstance().incIp();
	}

	@Override
	public long trackInstruction() {
		// execute pushes one word, and 1 is the value passed to TrackerFlagForPush.
		return super.trackInstructionBase() | Procesador.TrackerFlagForPush(1);
	}
}
