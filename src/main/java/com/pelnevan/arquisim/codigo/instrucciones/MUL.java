package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Procesador.Tracker;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class MUL extends Instruccion1Op {

    public MUL(int linea, String procedimiento, Operando oper){
        super(linea, procedimiento, "MUL", oper);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();

        EnumSizes size = op.size();
        // Mask of all ones for the operand width: BYTE gives 0xFF, WORD gives 0xFFFF.
        long mask = (long)Math.pow(2, size.toInt()*8) - 1;
        long valOp = op.get(size) & mask;
        // Unsigned multiply against AL for BYTE or AX for WORD; AL reads back sign-extended, so
        // the register value is masked too.
        long valReg = procesador.getReg(size == EnumSizes.BYTE ? EnumRegs.AL : EnumRegs.AX).getBinario() & mask;

        long mul = valOp * valReg;

        boolean carryOverflow;
        switch (size){
            case BYTE:
                //los 8 más altos se setean en AH, el resto en AL (AH = 0 sin overflow)
                carryOverflow =  ((mul & 0x0000_0000_0000_FF00L) != 0);
                // The whole product goes to AX: high byte in AH, low byte in AL.
                procesador.setReg(EnumRegs.AX, new Palabra(mul));
                break;

            case WORD: //resultado del mul en DX | AX (32 bits)
                // Product above 16 bits sets the flags, e.g. 0x100 * 0x100 = 0x10000.
                carryOverflow =  ((mul & 0xFFFF_FFFF_FFFF_0000L) != 0);//resultado > 16 bits
                procesador.setReg(EnumRegs.AX, new Palabra(mul & 0x0000_0000_0000_FFFFL));
                // DX gets the product shifted down by 16; AX keeps the low 16 bits.
                procesador.setReg(EnumRegs.DX, new Palabra(mul >> 16));
                break;

            default:
                // Any other operand size is rejected before flags or IP change.
                throw new RuntimeException("MUL: se esperaba BYTE o WORD.");
        }

        // OF and CF are always equal after MUL: set exactly when the high half is nonzero.
        procesador.setFlag(EnumFlags.OF, carryOverflow);
        procesador.setFlag(EnumFlags.CF, carryOverflow);
        procesador.incIp();
    }

    @Override
    public long trackInstruction(){
        // Adds two tracking bits for the implicit AX/DX results beyond the operand flag.
        return super.trackInstruction() | Tracker.REG_AX | Tracker.REG_DX;
    }
}
