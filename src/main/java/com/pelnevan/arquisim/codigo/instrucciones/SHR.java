package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class SHR extends Instruccion2Op {

    public SHR(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "SHR", oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = op1.size();
        long mask = (long) Math.pow(2, size.toInt() * 8) - 1;
        long val1 = op1.get();
        long val2 = op2.get();
        // The value is masked before the unsigned shift so that zeros come in from the operand's
        // top bit.
        long shr = (val1 & mask) >>> (val2);
        op1.set(shr, size);

        // Flags solo si op2 != 0
        if (val2 != 0) {
            long val1Binario = val1 & (mask);
            // Shifting by one less than the count leaves the last bit shifted out at bit 0, which
            // becomes CF.
            long salBinario = (val1Binario >> (val2 - 1));

            // CF Carry flag
            // El bit shifteado fuera tiene el valor del CF
            boolean carry = (salBinario & 0x01) == 1;
            int cantBits = size.toInt() * 8;

            // OF Overflow flag
            // El OF toma valor 1 si el bit MSB era 1 por lo tanto se genero un signo
            long msb = (val1Binario >> (cantBits - 1));
            // El bit MSB es 1?
            boolean overflow = (msb & 0x01) == 1;

            procesador.setFlag(EnumFlags.OF, overflow);
            procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(shr, size));
            procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(shr & (mask)));
            procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(shr));
            procesador.setFlag(EnumFlags.CF, carry);
        }
        procesador.incIp();
    }
}
