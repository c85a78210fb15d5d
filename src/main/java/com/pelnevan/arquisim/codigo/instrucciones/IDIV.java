/*
 * Performs signed division. A byte divisor divides AX into quotient AL and remainder AH, and a
 * word divisor divides the 32-bit value built from AX and DX into quotient AX and remainder DX. A
 * zero divisor or an out-of-range quotient goes through interruptDiv0, which throws with the given
 * message when interrupt 0 is undefined and otherwise advances IP and raises it.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.handlers.InterruptsHandler;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class IDIV extends Instruccion1Op{
	public IDIV(int linea, String procedimiento, Operando oper) {
		super(linea, procedimiento, "IDIV", oper);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		EnumSizes size = op.size();
		long valOp = op.get();

		if(valOp == 0){
			interruptDiv0("IDIV: Error al tratar de dividir por 0, interrupción 0 no definida.\nLínea "+linea);
			return;
		}

		long div, mod;
		switch(size){
			case BYTE:
				long valReg = procesador.getReg(EnumRegs.AX).getValor();
				// Casting to byte reads the divisor as signed, e.g. 0xFF becomes -1; Java division
				// truncates toward zero and the remainder takes the dividend's sign.
				div = valReg / (byte)valOp;
				// e.g. AX = 256 divided by 1 gives 256, outside -128..127.
				if(div > 127  ||  div < -128){
					interruptDiv0("IDIV: El cociente es más grande que el máximo número representable.");
					return;
				}
				mod = valReg % (byte)valOp;
				procesador.setReg(EnumRegs.AL, new Palabra(div));
				procesador.setReg(EnumRegs.AH, new Palabra(mod));
			break;

			case WORD:
				valReg = (new DoblePalabra(procesador.getReg(EnumRegs.AX), procesador.getReg(EnumRegs.DX))) .getValor();
				div = valReg / (short)valOp;
				if( div > 32767  ||  div < -32768){
					interruptDiv0("IDIV: El cociente es más grande que el máximo número representable.");
					return;
				}
				mod = valReg % (short)valOp;
				procesador.setReg(EnumRegs.AX, new Palabra(div));
				procesador.setReg(EnumRegs.DX, new Palabra(mod));
			break;
			default:
				throw new RuntimeException("IDIV: se esperaba BYTE o WORD.");
		}

		procesador.incIp();
	}

	private void interruptDiv0(String msg) {
		Procesador procesador = Procesador.getInstance();
		if( ! InterruptsHandler.getInstance().existeInterrupcion(0)){
			throw new RuntimeException(msg);
		}
		procesador.incIp();
		procesador.interrupt(0, true);
	}

	@Override
	public long trackInstruction() {
		return super.trackInstruction() | Tracker.REG_AX | Tracker.REG_DX;
	}
}
