package com.pelnevan.arquisim.codigo.operandos;

/**
 * Super clase que abstrae los distintos tipos de operandos inmediatos.
 */
public abstract class OperandoInmediato extends Operando {

    /**
     * Only passes the line number on; the subclasses hold the value.
     */
    public OperandoInmediato(int numero) {
        super(numero);
    }

}
