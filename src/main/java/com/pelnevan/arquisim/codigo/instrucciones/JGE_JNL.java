package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JGE (Jump if Greater or Equal SF = OF)
JNL (Jump if Not Less SF = OF)
 */

public class JGE_JNL extends InstruccionJump {
    public JGE_JNL(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Signed test: taken when SF equals OF, so no overflow corrupted the sign.
        boolean condSalto = (procesador.getFlag(EnumFlags.SF) == procesador.getFlag(EnumFlags.OF));
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Relative displacement read as a WORD.
            despIp = op.get(EnumSizes.WORD);
        }

        // Not taken advances IP by 1 to the next instruction.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
