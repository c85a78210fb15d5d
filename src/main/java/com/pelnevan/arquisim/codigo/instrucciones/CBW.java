/*
 * Sign-extends AL into AX by filling AH with 0x00 or 0xFF according to AL's top bit, then advances
 * IP.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

public class CBW extends Instruccion{

	public CBW(int linea, String procedimiento) {
		super(linea, procedimiento, "CBW");
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();

		long valAL = procesador.getReg(EnumRegs.AL).getBinario();
		long nuevoAH;

		// Below 0x80 bit 7 is clear, so AL = 0x7F gives AH = 0x00 and AL = 0x90 gives AH = 0xFF.
		if(valAL < 0x80){
			nuevoAH = 0x00;
		}else{
			nuevoAH = 0xFF;
		}

		procesador.setReg(EnumRegs.AH , new Palabra(nuevoAH));

		procesador.incIp();
	}

	@Override
	public long trackInstruction() {
		return super.trackInstruction() | Tracker.REG_AX;
	}
}
