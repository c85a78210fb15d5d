package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

 JNO (Jump if Not Overflow OF = 0)
*/

public class JNO extends InstruccionJump {
    public JNO(int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,"JNO",oper);
        this.op = oper;
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Taken when the overflow flag is clear.
        boolean condSalto = !procesador.getFlag(EnumFlags.OF);
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Relative displacement added to IP.
            despIp = op.get(EnumSizes.WORD);
        }

        // Without a jump, IP advances 1.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
