/*
 * Adds one to a single operand in place, sets OF, SF, ZF, AF and PF from the result while leaving
 * CF unchanged, and then advances IP.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class INC extends Instruccion1Op{
	public INC(int linea, String procedimiento, Operando op) {
		super(linea, procedimiento, "INC", op);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = op.size();
		long valOp = op.get(size);

		long mask = size.toMask();
		long inc = valOp + 1;

		op.set(inc, size);

		// e.g. byte 0x7F + 1 = 0x80 overflows and sets SF as well.
		procesador.setFlag(EnumFlags.OF, FlagsHelper.calcOverflow(valOp, 1, inc, size));
		procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(inc, size));
		procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(inc & mask));
		// A low nibble of 0xF gives 0x10 here, the carry out of bit 3.
		procesador.setFlag(EnumFlags.AF, FlagsHelper.calcAuxiliary((valOp & 0xFL) + 1L));
		procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(inc));

		procesador.incIp();
	}

}
