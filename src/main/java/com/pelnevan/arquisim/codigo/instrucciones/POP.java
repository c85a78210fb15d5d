/*
 * Pops one word off the stack kept by Memoria, stores it in the single operand, then advances the
 * instruction pointer.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class POP extends Instruccion1Op {

    public POP(int linea, String procedimiento, Operando oper) {
        super(linea, procedimiento, "POP", oper);
    }

    @Override
    public void execute() {
        Palabra dato = Memoria.getInstance().pop();
        // Always writes at WORD size, whatever the operand's own size is.
        op.set(dato.getValor(), EnumSizes.WORD);

        Procesador.getInstance().incIp();
    }

	/**
	 * execute changes no flag, so any flag bits the inherited value may carry are dropped.
	 */
	@Override
	public long trackInstruction() {
		// Adds REG_SP to the inherited tracking value after clearing REG_FLAGS and FLAGS_OPT.
		return Tracker.REG_SP | (super.trackInstruction() & ~(Tracker.REG_FLAGS | Tracker.FLAGS_OPT));
	}
}
