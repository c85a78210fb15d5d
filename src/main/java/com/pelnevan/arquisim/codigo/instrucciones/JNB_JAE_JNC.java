package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

// si jmp es cercano, faltan el far
//JNB (Jump if Not Below CF = 0)
//JAE (Jump if Above or Equal CF = 0)
//JNC (Jump if No Carry CF = 0)

public class JNB_JAE_JNC extends InstruccionJump {
    public JNB_JAE_JNC(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Taken when carry is clear, the unsigned "not below".
        boolean condSalto = !procesador.getFlag(EnumFlags.CF);
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Displacement relative to the current IP.
            despIp = op.get(EnumSizes.WORD);
        }

        // Not taken: IP plus 1.
        procesador.setIp(procesador.getIp() + (int)despIp);
    }
}
