/*
 * A do-nothing instruction, held by the shared INVALID_OPCODE constant.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

public class INVALID extends Instruccion{

	public INVALID(){
		super(0, "", "InvalidOpcode");
	}

	@Override
	public void execute(){
	}

}
