/*
 * Performs a subroutine call: a DWORD operand gives a far call, and anything else a near call. IP
 * is advanced first, so the saved return address points past the CALL. A near call pushes that IP
 * and jumps within the segment, while a far call pushes CS then IP and loads both from the
 * operand. The tracking value mirrors the same choice.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumAlcance;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class CALL extends Instruccion1Op{

	public CALL(int linea, String procedimiento, Operando oper) {
		super(linea, procedimiento, "CALL", oper);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();
		Memoria memoria = Memoria.getInstance();
		EnumAlcance alcance = (op.size() == EnumSizes.DWORD) ? EnumAlcance.FAR : EnumAlcance.NEAR;

		// Must run before the push, otherwise the return would execute this CALL again.
		procesador.incIp();
		if(alcance == EnumAlcance.NEAR){
			Palabra ip = new Palabra(procesador.getIp());
			memoria.push(ip);

			long newIP = op.get(EnumSizes.WORD);

			procesador.setIp((int) newIP);
		}else{
			Palabra cs = procesador.getReg(EnumRegs.CS);
			Palabra ip = new Palabra(procesador.getIp());
			memoria.push(cs);
			memoria.push(ip);

			// The 32-bit operand splits into two words: word 0 becomes IP and word 1 becomes CS.
			DoblePalabra segYoffset = new DoblePalabra(op.get(EnumSizes.DWORD));
			Palabra newIP = segYoffset.getPalabras()[0];
			Palabra newCS = segYoffset.getPalabras()[1];

			procesador.setReg(EnumRegs.CS, newCS);
			procesador.setIp( (int) newIP.getBinario() );
		}
	}

	@Override
	public long trackInstruction() {
		// Scope is decided the same way as in execute, so the tracked changes match what the call
		// does.
		EnumAlcance alcance = (op.size() == EnumSizes.DWORD) ? EnumAlcance.FAR : EnumAlcance.NEAR;

		if(alcance == EnumAlcance.NEAR) {
			// The base tracking bits have INC_IP cleared and REG_IP set; a near call
			// records one push.
			return (super.trackInstructionBase() & ~Tracker.INC_IP)
					| Tracker.REG_IP
					| Procesador.TrackerFlagForPush(1);
		}
		// A far call also sets REG_CS and records two pushes, one each for CS and IP.
		return (super.trackInstructionBase() & ~Tracker.INC_IP)
				| Tracker.REG_CS
				| Tracker.REG_IP
				| Procesador.TrackerFlagForPush(2);
	}

}
