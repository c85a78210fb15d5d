/*
 * Base for jump instructions, which upper-cases the given mnemonic, so "jne" prints as JNE.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public abstract class InstruccionJump extends Instruccion1Op {

    public InstruccionJump(int linea, String procedimiento, String NAME, Operando op) {
        super(linea, procedimiento, NAME.toUpperCase(), op);
    }

    /**
     * Starts from the bare base mask, skipping the operand bits, and swaps INC_IP for REG_IP
     * because the jump sets IP itself.
     */
    @Override
    public long trackInstruction() { return (super.trackInstructionBase() & ~Tracker.INC_IP) | Tracker.REG_IP;}
}
