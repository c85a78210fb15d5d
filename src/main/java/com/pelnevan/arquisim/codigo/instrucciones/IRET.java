package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

public class IRET extends Instruccion {

	public IRET(int linea, String procedimiento){
		super(linea, procedimiento, "IRET");
	}

	@Override
	public void execute() {
		// Returning from the handler is left entirely to finInterrupt, which also decides the
		// resumed IP.
		Procesador.getInstance().finInterrupt();
	}

    @Override
	public long trackInstruction(){
		// Clears the base INC_IP bit and sets four other tracking bits; & binds first, so the
		// clear applies before the ORs.
		return super.trackInstruction() & ~Tracker.INC_IP | Tracker.REG_SP | Tracker.REG_CS | Tracker.REG_IP | Tracker.REG_FLAGS;
	}
}
