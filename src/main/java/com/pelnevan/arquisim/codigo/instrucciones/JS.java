/*
 * Jump if SF is set. When it jumps, the operand's WORD value is added to IP as a displacement;
 * otherwise IP moves by 1 to the next instruction.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.Operando;

/* si jmp es cercano, faltan el far

JS (Jump if Sign SF = 1)
*/

public class JS extends InstruccionJump {
    public JS(int linea, String procedimiento, Operando oper) {
        super(linea, procedimiento, "JS", oper);
    }

    /**
     * Returns the same op field the inherited getter reads.
     */
    @Override
    public Operando getOp () {
        return this.op;
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        boolean condSalto = procesador.getFlag(EnumFlags.SF);
        long despIp = 1; //salto 1 de no haber salto.
        if (condSalto) {
            despIp = op.get(EnumSizes.WORD);
        }

        // The long sum is cast to int. For example, IP 10 with a displacement of 5 gives 15, and
        // with SF clear it gives 11.
        procesador.setIp(procesador.getIp() + (int) despIp);
    }
}
