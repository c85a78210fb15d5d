package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

/**
 * Instructions that only touch flags; they add FLAGS_OPT to the base tracking bits.
 */
public abstract class InstruccionFlags extends Instruccion {
    public InstruccionFlags(int linea, String procedimiento, String NAME){
        super(linea, procedimiento, NAME);
    }

    @Override
    public long trackInstruction() { return super.trackInstruction() | Tracker.FLAGS_OPT;}
}
