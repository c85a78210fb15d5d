/*
 * Base for two-operand instructions, printed as the mnemonic followed by "op1, op2".
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public abstract class Instruccion2Op extends Instruccion {
    protected Operando op1;
    protected Operando op2;

    public Instruccion2Op(int linea, String procedimiento, String NAME, Operando op1, Operando op2) {
        super(linea, procedimiento, NAME);
        this.op1 = op1;
        this.op2 = op2;
    }

    public Operando getOp1() {
        return op1;
    }

    public Operando getOp2() {
        return op2;
    }

    public String toString(){
        return NAME + " " + op1.toString() + ", " + op2.toString();
    }

    /**
     * Only op1, the operand MOV writes, goes through TrackerFlagForOp, so op2 adds no tracking
     * bits. For MOV the result still carries INC_IP and FLAGS_OPT.
     */
    @Override
    public long trackInstruction() { return super.trackInstruction() | Tracker.FLAGS_OPT | Procesador.TrackerFlagForOp(op1);}
}
