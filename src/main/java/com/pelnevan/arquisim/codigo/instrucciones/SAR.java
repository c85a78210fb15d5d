/*
 * Shifts the first operand right arithmetically, reading it signed so that the sign bit fills the
 * vacated bits. SF, ZF, PF, CF and OF are set only for a nonzero count.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class SAR extends Instruccion2Op {

    public SAR(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "SAR", oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = op1.size();
        long mask = (long) Math.pow(2, size.toInt() * 8) - 1;
        // Reading the value signed is what makes >> fill with copies of the sign. For example,
        // byte 0xF5 is -11, and shifting it by 1 gives -6.
        long val1 = op1.getSigned(size);
        long val2 = op2.get();
        
        long sarSigned = (val1 >> val2);
        // Masking turns the signed result back into size bits, so -6 is stored as 0xFA.
        long sar = (sarSigned & (mask));
        op1.set(sar, size);

        // Flags solo si op2 != 0
        if (val2 != 0) {
            // CF Carry flag
            // El bit shifteado fuera tiene el valor del CF
            boolean carry = (((val1 >> (val2 - 1)) & 0x01) == 1);

            // OF Overflow flag
            // El OF toma valor 1 cuando el resultado
            // no conserva el signo original
            boolean overflow = !FlagsHelper.sameSign(val1, sarSigned);

            // For -11 shifted by 1, the bit at position val2 - 1 = 0 is 1, so CF is set.
            procesador.setFlag(EnumFlags.OF, overflow);
            procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(sar, size));
            procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(sar & (mask)));
            procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(sar));
            procesador.setFlag(EnumFlags.CF, carry);
        }
        procesador.incIp();
    }
}
