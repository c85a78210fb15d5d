package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador;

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
		// Clears the base 0x20000000 bit and sets four other tracking bits; && binds first, so the
		// clear applies before the ORs.
		return super.trackInstruction() & ~0x20000000L | 0x1000000000L | 0x800000000L | 0x40000000L | 0x80000000L;
	}
}
