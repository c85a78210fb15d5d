/*
 * Subtracts the second operand and the incoming carry flag from the first, stores the difference
 * in the first operand, and sets OF, SF, ZF, AF, PF and CF from it.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class SBB extends Instruccion2Op {

    public SBB(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "SBB", oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = Operando.getSize(op1, op2);
        long val1 = op1.get(size);
        long val2 = op2.get(size);
        // CF is read before any flag is written, so the borrow comes from the previous
        // instruction.
        int carry = procesador.getFlag(EnumFlags.CF) ? 1 : 0;
        long mask = size.toMask();
        long res1 = val1;
        // Adding mask once more subtracts 1 within size bits. For byte 5 - 3 with CF 1, res2 is
        // 0xFD + 0xFF = 0x1FC and resta is 0x201, whose low byte 0x01 is 5 - 3 - 1.
        long res2 = ((~val2 + 1) & mask) + (mask) * carry;
        long resta = res1 + res2;
        op1.set(resta, size);

        // Flags
        // OF: the operands' signs differ and the result's sign differs from val1's.
        procesador.setFlag(EnumFlags.OF, FlagsHelper.calcSign((val1 ^ val2) & (val1 ^ resta), size));
        procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(resta, size));
        procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(resta & (mask)));
        // AF is the borrow out of bit 3: bit 4 of val1 ^ val2 ^ resta.
        procesador.setFlag(EnumFlags.AF, FlagsHelper.calcAuxiliary(val1 ^ val2 ^ resta));
        procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(resta));
        // For 5, 3 and carry 1, 4 > 5 is false, so no borrow.
        procesador.setFlag(EnumFlags.CF, (val2 + carry > val1));
        procesador.incIp();
    }
}
