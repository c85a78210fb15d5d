package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/**
 * Esta clase modela a la instruccion XOR del lenguaje assembler.
 */
public class XOR extends Instruccion2Op {

    /**
     * Constructor de la clase XOR.
     * @param linea Numero de linea del programa.
     * @param procedimiento Procedimiento al que pertenece la instruccion.
     * @param oper1 operando 1 de la instruccion.
     * @param oper2 operando 2 de la instruccion.
     */
    public XOR(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "XOR", oper1, oper2);
    }

    /**
     * Ejecuta una instruccion XOR.
     */
    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();

        // Both operands are read and written at the size agreed by getSize, so a BYTE register
        // paired with an immediate works on 8 bits only.
        EnumSizes size = Operando.getSize(op1, op2);

        long val1 = op1.get(size);
        long val2 = op2.get(size);
        long mask = size.toMask();

        long xor = (val1 ^ val2);

        // The result is written before the flags are set, but the flags use the local value, so
        // the write does not change them.
        op1.set(xor, size);

        // XOR always clears OF and CF; only SF, ZF and PF depend on the result.
        procesador.setFlag(EnumFlags.OF, false);
        procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(xor, size));
        // Only the bits of the operand size count toward zero, e.g. BYTE result 0x100 masks to 0
        // and sets ZF.
        procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(xor & mask));
        // Parity looks only at the low 8 bits, whatever the size.
        procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(xor));
        procesador.setFlag(EnumFlags.CF, false);

        procesador.incIp();
    }

}
