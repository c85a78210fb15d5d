package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JO (Jump if Overflow OF = 1)
*/

public class JO extends InstruccionJump {
    public JO(int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,"JO",oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Taken only when the overflow flag is set.
        boolean condSalto = procesador.getFlag(EnumFlags.OF);
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Displacement relative to the current IP.
            despIp = op.get(EnumSizes.WORD);
        }

        // Not taken: IP moves to the next instruction.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
