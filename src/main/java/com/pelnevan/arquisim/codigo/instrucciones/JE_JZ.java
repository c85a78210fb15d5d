package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JE (Jump if Equal ZF = 1)
JZ (Jump if Zero ZF = 1)
 */

public class JE_JZ extends InstruccionJump {
    public JE_JZ(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Taken when ZF is set, i.e. the last result was zero or the operands were equal.
        boolean condSalto = procesador.getFlag(EnumFlags.ZF);
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Displacement added to IP; e.g. IP 10 with operand -3 goes to 7.
            despIp = op.get(EnumSizes.WORD);
        }

        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
