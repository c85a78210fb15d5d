package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far
JBE (Jump if Below or Equal   CF = 1 or ZF = 1)
JNA (Jump if Not Above CF = 1 or ZF = 1)
 */

public class JBE_JNA extends InstruccionJump {
    public JBE_JNA(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Jumps when CF or ZF is set, the unsigned "below or equal" test.
        boolean condSalto = (procesador.getFlag(EnumFlags.CF) || procesador.getFlag(EnumFlags.ZF));
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Displacement is relative to the current IP, read as a WORD.
            despIp = op.get(EnumSizes.WORD);
        }

        // Not taken leaves IP one step ahead, as with any sequential instruction.
        procesador.setIp(procesador.getIp() + (int)despIp);
    }
}
