package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JL (Jump if Less SF ≠ OF)
JNGE (Jump if Not Greater or Equal SF ≠ OF)
 */

public class JL_JNGE extends InstruccionJump {
    public JL_JNGE(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Signed "less": SF differs from OF.
        boolean condSalto = (procesador.getFlag(EnumFlags.SF) != procesador.getFlag(EnumFlags.OF));
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Relative displacement, not an absolute address.
            despIp = op.get(EnumSizes.WORD);
        }

        // Fallthrough moves IP by 1.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
