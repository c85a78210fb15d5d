/*
 * Rotates the first operand right by the count in the second, one bit per pass. CF and OF are set
 * only for a nonzero count.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class ROR extends Instruccion2Op {

    public ROR(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "ROR", oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = op1.size();
        long val1 = op1.get();
        long val2 = op2.get();
        long mask = (long) Math.pow(2, size.toInt() * 8) - 1;

        int cantBits = size.toInt() * 8;
        // Masking first keeps the value inside size bits, so the bit placed at cantBits - 1 is the
        // top bit. For example, byte 0x01 rotated once becomes 0x80.
        long rol = val1 & (mask);
        for (long i = 0; i < val2; i++) {
            long bitOut = (rol & 0x01);
            rol = (rol >>> 1);
            rol = rol | (bitOut << (cantBits - 1));
        }
        op1.set(rol, size);

        // Flags solo si op2 != 0
        if (val2 != 0) {
            // CF is the bit last moved to the top, and OF is set when the two top bits differ, as
            // in 0x80, where they are 10.
            boolean carry = ((rol >> (cantBits - 1)) == 1);
            long m2sb = ((rol & mask) >> (cantBits - 2));
            boolean overflow = (m2sb != 0 && m2sb != 3);

            procesador.setFlag(EnumFlags.OF, overflow);
            procesador.setFlag(EnumFlags.CF, carry);
        }
        procesador.incIp();
    }
}
