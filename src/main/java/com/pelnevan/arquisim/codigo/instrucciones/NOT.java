/*
 * Complements a single operand bit by bit and writes the result back into it, changing no flag.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class NOT extends Instruccion1Op {

    public NOT(int linea, String procedimiento, Operando oper) {
        super(linea, procedimiento, "NOT", oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = op.size();
        long valOp = op.get(size);
        // Complements all 64 bits of the long, and op.set receives the operand's size with it, so
        // for a byte operand 0x0F the low byte becomes 0xF0.
        long not = ~valOp;
        op.set(not, size);
        procesador.incIp();
    }

	@Override
	public long trackInstruction() {
		// Only the operand is recorded; NOT changes no flag.
		return super.trackInstructionBase() | Procesador.TrackerFlagForOp(op);
	}
}
