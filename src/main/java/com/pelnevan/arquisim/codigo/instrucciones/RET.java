package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumAlcance;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

public class RET extends Instruccion {

	private EnumAlcance alcance;

    public RET(int linea, String procedimiento, EnumAlcance alcance) {
        super(linea, procedimiento, "RET");
		this.alcance = alcance;
    }

	public EnumAlcance getAlcance() {
		return this.alcance;
	}

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        Memoria memoria = Memoria.getInstance();

        // IP is popped first and CS second, the reverse of the order in which a far call pushes
        // them.
        Palabra newIP = memoria.pop();
        // IP is set directly from the popped word, so incIp() is not called here.
        procesador.setIp((int)newIP.getBinario());

		// Si es far, se recupera el valor de CS de la pila.

		if (alcance == EnumAlcance.FAR) {
			Palabra newCS = memoria.pop();
			procesador.setReg(EnumRegs.CS, newCS);
		}
    }

	@Override
	public long trackInstruction() {
		// Clears the bit 0x20000000 from the inherited value and adds the bits 0x1000000000,
		// 0x800000000 and 0x40000000.
		return (super.trackInstruction() & ~0x20000000L) | 0x1000000000L | 0x800000000L | 0x40000000L;
	}
}
