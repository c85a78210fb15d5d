/*
 * Executes a plain addition: the operands are read at their common size and summed, the sum is
 * stored in the first operand, and the six arithmetic flags are set from it before IP advances.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class ADD extends Instruccion2Op{

	public ADD(int linea, String procedimiento, Operando oper1, Operando oper2) {
		super(linea, procedimiento, "ADD", oper1, oper2);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = Operando.getSize(op1, op2);
		long val1 = op1.get(size);
		long val2 = op2.get(size);

		long mask = size.toMask();
		// The sum is kept unmasked, so a carry out shows as a bit above the operand size, e.g.
		// 0xFF + 0x01 = 0x100 for a byte.
		long suma = val1 + val2;

		op1.set(suma, size);

		procesador.setFlag(EnumFlags.OF, FlagsHelper.calcOverflow(val1, val2, suma, size));
		procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(suma, size));
		procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(suma & mask));
		// AF looks at the low nibbles alone, e.g. 0x08 + 0x08 = 0x10 carries out of bit 3.
		procesador.setFlag(EnumFlags.AF, FlagsHelper.calcAuxiliary((val1 & 0xFL) + (val2 & 0xFL)));
		procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(suma));
		procesador.setFlag(EnumFlags.CF, FlagsHelper.calcCarry(suma, size));

		procesador.incIp();
	}

}
