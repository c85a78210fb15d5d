package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far
JNS (Jump if Not Sign SF = 0)
*/

public class JNS extends InstruccionJump {
    public JNS(int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,"JNS",oper);
        this.op = oper;
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Taken when the sign flag is clear, i.e. the last result was non-negative.
        boolean condSalto = !procesador.getFlag(EnumFlags.SF);
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Relative displacement read as a WORD.
            despIp = op.get(EnumSizes.WORD);
        }

        // Fallthrough advances IP by 1.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
