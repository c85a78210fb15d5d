/*
 * Stops the running program after advancing IP, so if execution is resumed it continues with the
 * instruction after HLT.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

public class HLT extends Instruccion{

	public HLT(int linea, String procedimiento) {
		super(linea, procedimiento, "HLT");
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();
		procesador.incIp();

		Globals.program.pause();
	}

}
