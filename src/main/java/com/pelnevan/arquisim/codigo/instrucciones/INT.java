package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/**
 * Software interrupt; the vector number is read as a WORD from the operand.
 */
public class INT extends Instruccion1Op {

	public INT(int linea, String procedimiento, Operando oper){
		super(linea, procedimiento, "INT", oper);
	}

	@Override
	public void execute() {
		Procesador procesador = Procesador.getInstance();
		// IP is advanced before the interrupt so the pushed return address points past INT.
		procesador.incIp(); //antes de que se pushee el IP
		procesador.interrupt((int) op.get(EnumSizes.WORD), true);
	}

    @Override
	public long trackInstruction(){
		// Track mask for INT: CS, FLAGS and IP, which the interrupt changes, and the push-tracking
		// flag for 3, replacing the base INC_IP rather than extending it.
		return Tracker.REG_CS | Tracker.REG_FLAGS | Tracker.REG_IP | Procesador.TrackerFlagForPush(3);
	}
}
