/*
 * Unconditional jump. A DWORD operand makes a far jump that loads both CS and IP, and any other
 * size makes a near jump that loads only IP. The operand value becomes the new IP outright, rather
 * than being added to IP as in the conditional jumps. trackInstruction repeats the same size test,
 * so the tracking mask matches the branch execute takes.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumAlcance;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class JMP extends InstruccionJump {

    public JMP(int linea, String procedimiento, Operando oper){
        super(linea, procedimiento, "JMP", oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();

        // Reach follows only from operand size, so a WORD or BYTE operand is NEAR.
        EnumAlcance alcance = op.size() == EnumSizes.DWORD ? EnumAlcance.FAR : EnumAlcance.NEAR;

        if (alcance == EnumAlcance.NEAR)
        { // NEAR: solo cambia el IP
            long newIP = op.get(EnumSizes.WORD);
            procesador.setIp((int) newIP);
        }
        else // FAR: offset en la palabra baja, segmento en la alta
        {
            // Splits the 32-bit value into two words: index 0 becomes IP and index 1 becomes CS.
            // For example, an offset word of 0x0100 with a segment word of 0x2000 sets CS to
            // 0x2000 and IP to 0x0100.
            DoblePalabra segYoffset = new DoblePalabra(op.get(EnumSizes.DWORD));
            Palabra newIP = segYoffset.getPalabras()[0];
            Palabra newCS = segYoffset.getPalabras()[1];
            procesador.setReg(EnumRegs.CS, newCS);
            procesador.setIp((int) newIP.getBinario());
        }
    }

    @Override
    public long trackInstruction() {
        // Recomputed from op.size() rather than stored, so this mask cannot drift from execute.
        EnumAlcance alcance = op.size() == EnumSizes.DWORD ? EnumAlcance.FAR : EnumAlcance.NEAR;
        if(alcance == EnumAlcance.NEAR) return super.trackInstruction();

        // FAR jumps also set REG_CS, marking the CS change.
        return super.trackInstruction() | Tracker.REG_CS;
    }
}
