/*
 * Returns from a procedure by popping the instruction pointer and, for a far return, the code
 * segment too. It sets IP directly and does not increment it.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumAlcance;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

public class RET extends Instruccion {

	/**
	 * The scope is fixed at construction, and only the value FAR makes execute pop a second word
	 * for CS.
	 */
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

        // IP is popped before CS, so a matching call must have pushed CS first and IP last. The
        // popped word is narrowed to int.
        Palabra newIP = memoria.pop();
        procesador.setIp((int)newIP.getBinario());

		// Si es far, se recupera el valor de CS de la pila.

		if (alcance == EnumAlcance.FAR) {
			Palabra newCS = memoria.pop();
			procesador.setReg(EnumRegs.CS, newCS);
		}
    }

	@Override
	public long trackInstruction() {
		// Clears INC_IP from the inherited value and adds REG_SP, REG_CS and REG_IP.
		return (super.trackInstruction() & ~Tracker.INC_IP) | Tracker.REG_SP | Tracker.REG_CS | Tracker.REG_IP;
	}
}
