/*
 * Performs signed multiplication of AL or AX by a single operand. A byte product goes in AX, and a
 * word product is split across DX:AX. OF and CF are set together when the product does not fit the
 * operand size.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class IMUL extends Instruccion1Op{

	public IMUL(int linea, String procedimiento, Operando oper) {
		super(linea, procedimiento, "IMUL", oper);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = op.size();
		long valOp = op.get();
		long valReg = procesador.getReg(size == EnumSizes.BYTE ? EnumRegs.AL : EnumRegs.AX).getValor();

		long mul;
		boolean carryOverflow;
		switch(size){
			case BYTE:
				// Both factors are cast to signed bytes, e.g. 0xFF * 0x02 becomes -1 * 2 = -2.
				mul = (byte)valOp * (byte)valReg;
				// e.g. 100 * 2 = 200 exceeds 127 and sets both flags.
				carryOverflow = (mul>127 || mul<-128);
				procesador.setReg(EnumRegs.AX, new Palabra(mul));
			break;
			case WORD:
				mul = (short)valOp * (short)valReg;
				carryOverflow = (mul>32767 || mul<-32768);
				procesador.setReg(EnumRegs.AX, new Palabra(mul & 0xFFFFL));
				// The arithmetic shift keeps the sign: -2 stores AX = 0xFFFE and DX = 0xFFFF.
				procesador.setReg(EnumRegs.DX, new Palabra((mul >> 16) & 0xFFFFL));
			break;
			default:
				throw new RuntimeException("IMUL: se esperaba BYTE o WORD.");
		}

		procesador.setFlag(EnumFlags.OF,carryOverflow);
		procesador.setFlag(EnumFlags.CF,carryOverflow);

		procesador.incIp();
	}

	@Override
	public long trackInstruction() {
		return super.trackInstruction() | Tracker.REG_AX | Tracker.REG_DX;
	}
}
