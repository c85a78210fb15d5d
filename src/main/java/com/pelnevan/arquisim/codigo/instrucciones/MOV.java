/*
 * Copies op2 into op1 at one size shared by both operands, then advances IP. The setters let
 * either operand be replaced after construction. trackInstruction drops REG_FLAGS, and execute
 * sets no flag.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.excepciones.OperandoInvalido;
import com.pelnevan.arquisim.codigo.excepciones.RegistroInvalido;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class MOV extends Instruccion2Op {

    public MOV(int linea, String procedimiento, Operando oper1, Operando oper2) throws OperandoInvalido, RegistroInvalido {
        super(linea, procedimiento, "MOV", oper1, oper2);
    }

    public void setOp1(Operando op1) {
        this.op1 = op1;
    }

    public void setOp2(Operando op2) {
        this.op2 = op2;
    }

    @Override
    public void execute() {
        // One size serves both the read and the write, so op2 is read at the same width op1 is
        // written.
        EnumSizes size = Operando.getSize(op1, op2);
        long valOp2 = op2.get(size);
        op1.set(valOp2, size);
        // IP advances only after set returns, so if the write throws, IP stays on this
        // instruction.
        Procesador.getInstance().incIp();
    }

    /**
     * Clears REG_FLAGS from the two-operand tracking bits.
     */
    public long trackInstruction() { return super.trackInstruction() & ~Tracker.REG_FLAGS;}
}
