package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/**
 * Subtracts like SUB but stores nothing; only the flags change.
 */
public class CMP extends Instruccion2Op{

	public CMP(int linea, String procedimiento, Operando oper1, Operando oper2) {
		super(linea, procedimiento, "CMP", oper1, oper2);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = Operando.getSize(op1, op2);
		long val1 = op1.get(size);
		long val2 = op2.get(size);

		long mask = size.toMask();
		long res1 = val1;
		// complemento a dos del segundo operando
		long res2 = ((~val2) + 1) & mask;
		// The subtraction is done as an addition of the complement; the low bits of resta are
		// val1 - val2.
		long resta = res1 + res2;

		// OF: the operands' signs differ and the result's sign differs from val1's.
		procesador.setFlag(EnumFlags.OF, FlagsHelper.calcSign((val1 ^ val2) & (val1 ^ resta), size));
		procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(resta, size));
		procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(resta & mask));
		// AF is the borrow out of bit 3: bit 4 of val1 ^ val2 ^ resta.
		procesador.setFlag(EnumFlags.AF, FlagsHelper.calcAuxiliary(val1 ^ val2 ^ resta));
		procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(resta));
		// CF is the unsigned borrow, e.g. 3 - 5 sets it and 5 - 3 clears it.
		procesador.setFlag(EnumFlags.CF, val2 > val1);
		procesador.incIp();
	}

}
