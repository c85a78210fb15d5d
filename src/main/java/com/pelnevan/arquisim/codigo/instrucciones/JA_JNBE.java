package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JA (Jump if Above CF = 0 and ZF = 0)
JNBE (Jump if Not Below or Equal CF = 0 and ZF = 0)
 */

public class JA_JNBE extends InstruccionJump {
    public JA_JNBE(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Jumps only when both CF and ZF are clear, the unsigned "above" test.
        boolean condSalto = (!procesador.getFlag(EnumFlags.CF) &&  !procesador.getFlag(EnumFlags.ZF));
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Taken branch: the operand is a signed displacement added to IP, not an absolute
            // target.
            despIp = op.get(EnumSizes.WORD);
        }
        // Displacement is truncated to int; not taken adds 1, the step to the next instruction.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
