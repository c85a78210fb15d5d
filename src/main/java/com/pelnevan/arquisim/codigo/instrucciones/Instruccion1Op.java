/*
 * Base for one-operand instructions: it keeps the operand, prints it after the mnemonic, and adds
 * FLAGS_OPT plus the bits Procesador derives from the operand to the tracking mask.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public abstract class Instruccion1Op extends Instruccion {
    protected Operando op;

    public Instruccion1Op(int linea, String procedimiento, String NAME, Operando op) {
        super(linea, procedimiento, NAME);
        this.op = op;
    }

    public Operando getOp() {
        return op;
    }

    public String toString(){
        return NAME + " " + op.toString();
    }

    /**
     * Subclasses that must drop these extra bits, such as jumps, start from trackInstructionBase
     * instead.
     */
    @Override
    public long trackInstruction() { return super.trackInstruction() | Tracker.FLAGS_OPT | Procesador.TrackerFlagForOp(op);}
}
