/*
 * Executes a no-operation instruction: it changes no register, flag or memory and only advances
 * the instruction pointer.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador;

public class NOP extends Instruccion {

    public NOP(int linea, String procedimiento) {
        super(linea, procedimiento, "NOP");
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        procesador.incIp();
    }
}
