package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class NEG extends Instruccion1Op {

    public NEG(int linea, String procedimiento, Operando oper) {
        super(linea, procedimiento, "NEG", oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = op.size();
        long valOp = op.get(size);
        long mask = (long) Math.pow(2, size.toInt() * 8) - 1;
        // The two's complement is taken as (mask - valOp) + 1; for a byte with valOp 5 that is 255
        // - 5 + 1 = 251, and set() is left to drop any bit above the operand size.
        long neg = mask - valOp + 1;
        op.set(neg, size);

        // Flags
        procesador.setFlag(EnumFlags.OF, FlagsHelper.calcOverflow(mask - valOp, 1L, neg, size));
        // OF is worked out as if NEG were the addition (mask - valOp) + 1, so the overflow helper
        // sees the same operands that built neg.
        procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(neg, size));
        procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(neg & mask));
        // AF is the borrow out of bit 3 in 0 - valOp: bit 4 of operand ^ result.
        procesador.setFlag(EnumFlags.AF, FlagsHelper.calcAuxiliary(valOp ^ neg));
        procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(neg));
        // CF is set unless the operand was zero, because negating zero is the one case that
        // produces no borrow.
        procesador.setFlag(EnumFlags.CF, valOp != 0);
        procesador.incIp();
    }
}
