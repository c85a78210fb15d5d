/*
 * Performs unsigned division of the accumulator by a single operand. A byte divisor divides AX
 * into quotient AL and remainder AH, and a word divisor divides DX:AX into quotient AX and
 * remainder DX. A zero divisor or a quotient too large for the destination raises interrupt 0 when
 * it is defined and throws otherwise; on the interrupt paths IP is advanced before the interrupt
 * is raised.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.handlers.InterruptsHandler;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class DIV extends Instruccion1Op{

	public DIV(int linea, String procedimiento, Operando oper) {
		super(linea, procedimiento, "DIV", oper);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = op.size();
		// The mask covers the operand's bytes: a WORD gives 2 * 8 = 16 bits, i.e. 0xFFFF, so the
		// divisor is read unsigned.
		long mask = (long) Math.pow (2, size.toInt()*8) - 1;
		long valOp = op.get(size) & mask;

		if(valOp == 0){
			if( ! InterruptsHandler.getInstance().existeInterrupcion(0)){
				throw new RuntimeException("DIV: Error al tratar de dividir por 0, interrupción 0 no definida.\nLínea "+linea);
			}
			procesador.incIp();
			interruptDiv0();
			return;
		}

		switch(size){
			case BYTE:
				long valReg = procesador.getReg(EnumRegs.AX).getBinario();
				long div = valReg / valOp;
				// e.g. AX = 0x1000 divided by 0x10 gives 0x100, which does not fit AL and takes
				// the same path as a zero divisor.
				if(div > 255){
					if( ! InterruptsHandler.getInstance().existeInterrupcion(0)){
						throw new RuntimeException("DIV: El cociente es más grande que el máximo número representable.");
					}
					procesador.incIp();
					interruptDiv0();
					return;
				}
				long mod = valReg % valOp;
				procesador.setReg(EnumRegs.AL, new Palabra(div));
				procesador.setReg(EnumRegs.AH, new Palabra(mod));
			break;

			case WORD:
				long valDX = procesador.getReg(EnumRegs.DX).getBinario();
				long valAX = procesador.getReg(EnumRegs.AX).getBinario();
				// DX supplies the high 16 bits: DX = 0x0001 and AX = 0x0000 give 0x10000.
				valReg = (valDX<<16) | valAX;
				div = valReg / valOp;
				if(div > 65535){
					if( ! InterruptsHandler.getInstance().existeInterrupcion(0)){
						throw new RuntimeException("DIV: El cociente es más grande que el máximo número representable.");
					}
					procesador.incIp();
					interruptDiv0();
					return;
				}
				mod = valReg % valOp;
				procesador.setReg(EnumRegs.AX, new Palabra(div));
				procesador.setReg(EnumRegs.DX, new Palabra(mod));
			break;
			default:
				throw new RuntimeException("DIV: se esperaba BYTE o WORD.");
		}

		procesador.incIp();
	}

	public void interruptDiv0() {
		Procesador procesador = Procesador.getInstance();
		procesador.interrupt(0, true);
	}

	@Override
	public long trackInstruction() {
		return super.trackInstruction() | Tracker.REG_AX | Tracker.REG_DX;
	}
}
