/*
 * Executes add-with-carry on the simulated processor. Both operands are read at their common size
 * and added together with the current CF. The result is written back into the first operand, and
 * OF, SF, ZF, AF, PF and CF are recomputed from the inputs and the unmasked sum before IP
 * advances.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class ADC extends Instruccion2Op{

	public ADC(int linea, String procedimiento, Operando oper1, Operando oper2) {
		super(linea, procedimiento, "ADC", oper1, oper2);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = Operando.getSize(op1, op2);
		long val1 = op1.get(size);
		long val2 = op2.get(size);
		// CF is read before the flags are rewritten below, so the carry that enters the sum is the
		// one left by the previous instruction.
		int carry = procesador.getFlag(EnumFlags.CF)? 1 : 0;

		long mask = size.toMask();
		long suma = val1 + val2 + carry;

		op1.set(suma, size);

		// OF comes from the signs of the two operands and of the sum, which already holds the
		// carry, e.g. 0x7F + 0x7F + 1 = 0xFF overflows.
		procesador.setFlag(EnumFlags.OF, FlagsHelper.calcOverflow(val1, val2, suma, size));
		procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(suma, size));
		procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(suma & mask));
		procesador.setFlag(EnumFlags.AF, FlagsHelper.calcAuxiliary((val1 & 0xFL) + (val2 & 0xFL) + carry));
		procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(suma));
		procesador.setFlag(EnumFlags.CF, FlagsHelper.calcCarry(suma, size));

		procesador.incIp();
	}

}
