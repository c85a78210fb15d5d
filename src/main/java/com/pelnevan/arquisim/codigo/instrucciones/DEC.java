/*
 * Subtracts one from a single operand in place, sets OF, SF, ZF, AF and PF from the result while
 * leaving CF unchanged, and then advances IP.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class DEC extends Instruccion1Op{
	public DEC(int linea, String procedimiento, Operando op) {
		super(linea, procedimiento, "DEC", op);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = op.size();
		long valOp = op.get(size);

		long mask = size.toMask();
		long dec = valOp - 1;

		op.set(dec, size);

		// OF is computed as the addition of -1, e.g. byte 0x80 - 1 = 0x7F turns a negative value
		// positive.
		procesador.setFlag(EnumFlags.OF, FlagsHelper.calcOverflow(valOp, -1, dec, size));
		procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(dec, size));
		procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(dec & mask));
		// A low nibble of 0 gives -1 here, which is the case that borrows from bit 4.
		procesador.setFlag(EnumFlags.AF, FlagsHelper.calcAuxiliary((valOp & 0xFL) - 1L));
		procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(dec));

		procesador.incIp();
	}

}
