package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JNG (Jump if Not Greater ZF = 1 or SF ≠ OF)
JLE (Jump if Less or Equal ZF = 1 or SF ≠ OF)

 */

public class JNG_JLE extends InstruccionJump {
    public JNG_JLE(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Signed "less or equal": ZF set, or SF differs from OF.
        boolean condSalto = (procesador.getFlag(EnumFlags.ZF) || procesador.getFlag(EnumFlags.SF) != procesador.getFlag(EnumFlags.OF));
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Displacement is added to IP when taken.
            despIp = op.get(EnumSizes.WORD);
        }

        // Not taken advances IP by 1.
        procesador.setIp(procesador.getIp() + (int)despIp);
    }
}
