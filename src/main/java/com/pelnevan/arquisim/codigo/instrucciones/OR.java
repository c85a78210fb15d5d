/*
 * Performs a bitwise OR of two operands and stores the result in the first. Flags follow a logical
 * operation: OF and CF are cleared, SF, ZF and PF come from the result, and AF is left as it was.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class OR extends Instruccion2Op {

    public OR(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "OR", oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Both operands are read at the one common size that Operando.getSize picks, so at byte
        // size 0x0F | 0xF0 gives 0xFF.
        EnumSizes size = Operando.getSize(op1, op2);
        long val1 = op1.get(size);
        long val2 = op2.get(size);
        long mask = size.toMask();
        long or = val1 | val2;
        op1.set(or, size);

        // Flags
        procesador.setFlag(EnumFlags.OF, false);
        procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(or, size));
        procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(or & (mask)));
        procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(or));
        procesador.setFlag(EnumFlags.CF, false);
        procesador.incIp();
    }
}
