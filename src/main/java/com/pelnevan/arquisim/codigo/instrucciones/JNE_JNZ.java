package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JNE (Jump if Not Equal ZF = 0)
JNZ (Jump if Not Zero ZF = 0)
 */

public class JNE_JNZ extends InstruccionJump {
    public JNE_JNZ(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Taken when ZF is clear, meaning the values differed or the result was nonzero.
        boolean condSalto = !procesador.getFlag(EnumFlags.ZF);
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Relative displacement read as a WORD.
            despIp = op.get(EnumSizes.WORD);
        }

        // Fallthrough steps IP by 1.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
