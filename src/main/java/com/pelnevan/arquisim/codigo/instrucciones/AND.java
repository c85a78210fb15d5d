/*
 * Executes a bitwise AND of the two operands at their common size, stores the result in the first
 * operand and updates SF, ZF and PF from it, clearing OF and CF.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.instrucciones.helpers.FlagsHelper;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class AND extends Instruccion2Op{

	public AND(int linea, String procedimiento, Operando oper1, Operando oper2) {
		super(linea, procedimiento, "AND", oper1, oper2);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = Operando.getSize(op1, op2);
		long val1 = op1.get(size);
		long val2 = op2.get(size);

		long mask = size.toMask();
		long and = val1 & val2;

		op1.set(and, size);

		// OF and CF are always cleared by AND, and AF is not touched here.
		procesador.setFlag(EnumFlags.OF, false);
		procesador.setFlag(EnumFlags.SF, FlagsHelper.calcSign(and, size));
		// Only the bits of the operand size count, e.g. 0xF0 & 0x0F = 0 sets ZF.
		procesador.setFlag(EnumFlags.ZF, FlagsHelper.calcZero(and & mask));
		procesador.setFlag(EnumFlags.PF, FlagsHelper.calcParity(and));
		procesador.setFlag(EnumFlags.CF, false);
		procesador.incIp();
	}

}
