package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JB (Jump if Below CF = 1)
JNAE (Jump if Not Above or Equal CF = 1)
JC (Jump if Carry CF = 1)
 */

public class JB_JNAE_JC extends InstruccionJump {
    public JB_JNAE_JC(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Taken only on carry, which is unsigned "below".
        boolean condSalto = procesador.getFlag(EnumFlags.CF);
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Relative displacement; IP + displacement becomes the new IP.
            despIp = op.get(EnumSizes.WORD);
        }

        // Without a jump, IP advances by exactly 1.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
