/*
 * Base type of every simulated instruction: it keeps the source line, the procedure name and the
 * mnemonic that toString returns, and leaves execute to subclasses. trackInstruction reports as a
 * bit mask which processor state an instruction changes, starting from INC_IP alone, and
 * subclasses widen or narrow that mask.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;

public abstract class Instruccion {
    int linea;
    String procedimiento;
    protected final String NAME;

    Instruccion(int linea, String procedimiento, String NAME) {
        this.linea = linea;
        this.procedimiento = procedimiento;
        this.NAME = NAME;
    }

    public abstract void execute() throws RuntimeException;

    public int getLinea(){
        return linea;
    }

    public void setLinea(int linea){
        this.linea = linea;
    }

    public String getProcedimiento() {
        return procedimiento;
    }

    public void setProcedimiento(String procedimiento) {
        this.procedimiento = procedimiento;
    }

    public String toString(){
        return NAME;
    }

    public static final INVALID INVALID_OPCODE = new INVALID();

    /**
     * Subclasses override this to add tracking bits; trackInstructionBase stays final so overrides
     * can reach the bare INC_IP.
     */
    public long trackInstruction() { return trackInstructionBase();}
    public final long trackInstructionBase() { return Tracker.INC_IP;}
}
