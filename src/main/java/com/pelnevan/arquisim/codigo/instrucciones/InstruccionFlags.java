package com.pelnevan.arquisim.codigo.instrucciones;

/**
 * Instructions that only touch flags; they add 0x4000000 to the base tracking bits.
 */
public abstract class InstruccionFlags extends Instruccion {
    public InstruccionFlags(int linea, String procedimiento, String NAME){
        super(linea, procedimiento, NAME);
    }

    @Override
    public long trackInstruction() { return super.trackInstruction() | 0x4000000L;}
}
