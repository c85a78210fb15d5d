package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JG (Jump if Greater ZF = 0 and SF = OF)
JNLE (Jump if Not Less or Equal ZF = 0 and SF = OF)
 */

public class JG_JNLE extends InstruccionJump {
    public JG_JNLE(String inst, int linea, String procedimiento, Operando oper){
        super(linea,procedimiento,inst,oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        // Signed "greater": ZF must be clear and SF must equal OF.
        boolean condSalto = (!procesador.getFlag(EnumFlags.ZF) && procesador.getFlag(EnumFlags.SF) == procesador.getFlag(EnumFlags.OF));
        long despIp = 1; //salto 1 de no haber salto.
        if(condSalto){
            // Taken branch adds this displacement to IP.
            despIp = op.get(EnumSizes.WORD);
        }

        // Cast to int before adding, so only the low 32 bits of the value count.
        procesador.setIp(procesador.getIp() + (int)despIp);

    }
}
