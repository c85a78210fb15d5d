/*
 * Rotates the first operand left by the count in the second, one bit per loop pass. CF and OF are
 * set only when the count is nonzero.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class ROL extends Instruccion2Op {

    public ROL(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "ROL", oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        EnumSizes size = op1.size();
        long val1 = op1.get();
        long val2 = op2.get();
        long mask = (long) Math.pow(2, size.toInt() * 8) - 1;

        int cantBits = size.toInt() * 8;
        long rol = val1;
        // The loop runs once per bit of the count; a count of zero leaves the value and the
        // flags unchanged.
        for (long i = 0; i < val2; i++) {
            rol = (rol << 1);
            // mask + 1 binds before &, so this picks bit cantBits, the bit just pushed out of the
            // top. For example, byte 0x81 shifted gives 0x102 and bitOut 1, and adding bitOut back
            // yields low byte 0x03.
            long bitOut = ((rol & mask + 1) >> (cantBits));
            rol = (rol + bitOut);
        }
        op1.set(rol, size);

        // Flags solo si op2 != 0
        if (val2 != 0) {
            // CF is the bit last rotated into bit 0, and OF is CF xor the new top bit.
            long carry = (rol & 0x01);
            long msb = ((rol & mask) >> (cantBits - 1));
            boolean overflow = ((carry ^ msb) == 1);

            procesador.setFlag(EnumFlags.OF, overflow);
            procesador.setFlag(EnumFlags.CF, carry == 1);
        }
        procesador.incIp();
    }
}
