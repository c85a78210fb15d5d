/*
 * Shifts the first operand left by the count in the second. One class serves both SAL and SHL,
 * taking its mnemonic from the inst text in upper case. SF, ZF, PF, CF and OF are set only for a
 * nonzero count, and AF is never touched.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class SAL_SHL extends Instruccion2Op {

    public SAL_SHL(String inst, int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, inst.toUpperCase(), oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = op1.size();
        long val1 = op1.get();
        long val2 = op2.get();
        long sal = (val1 << val2);
        op1.set(sal, size);

        // Flags solo si op2 != 0
        if (val2 != 0) {
            long mask = (long) Math.pow(2, size.toInt() * 8) - 1;

            long val1Binario = val1 & (mask);
            // OF Overflow flag
            // El OF toma valor distinto al CF cuando el bit desplazado
            // no coincide con el signo original
            long salBinario = (val1Binario << val2);
            // mask + 1 binds before &, so this tests bit cantBits, the last bit shifted out. For
            // example, byte 0x81 shifted by 1 gives 0x102, so CF is set.
            boolean carry = ((salBinario & mask + 1) == mask + 1);
            int cantBits = size.toInt() * 8;
            // OF looks at the top two bits of the original value. For 0x81 they are 10, so OF is
            // set.
            long ultDosBits = (val1Binario >> (cantBits - 2));
            boolean overflow = (ultDosBits != 0 && ultDosBits != 3);

            procesador.setFlag(EnumFlags.OF, overflow);
            procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(sal, size));
            procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(sal & (mask)));
            procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(sal));
            procesador.setFlag(EnumFlags.CF, carry);
        }
        procesador.incIp();
    }
}
