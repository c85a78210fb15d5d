/*
 * Models an operand bound to one processor register. Each read and write goes to the Procesador
 * singleton at call time. size() reports BYTE for half registers and WORD otherwise. getSigned
 * sign-extends through a cast chosen by the requested size, and Operando.get masks the result back
 * to unsigned.
 */
package com.pelnevan.arquisim.codigo.operandos;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

/**
 * Esta clase modela un operando que refiere a un registro del procesador.
 */
public class OperandoRegistro extends Operando {

    private EnumRegs registro;

    public OperandoRegistro(EnumRegs registro, int numero) {
        super(numero);
        this.registro = registro;
    }

    public EnumRegs getRegistro() {
        return registro;
    }

    public void setRegistro(EnumRegs registro) {
        this.registro = registro;
    }

    @Override
    public long getSigned(EnumSizes tam) {
        Palabra dato = Procesador.getInstance().getReg(registro);

        switch (tam) {
            case B_W:
            // The casts sign-extend. A register value of 255 read as BYTE or B_W becomes -1.
            case BYTE:  return (byte)dato.getValor();
            case B_W_D:
            case DWORD: return (int)dato.getValor();
        }

        // Any other size, WORD included, casts to short, so 0x8000 reads as -32768.
        return (short)dato.getValor();
    }

    @Override
    public void set(long dato, EnumSizes tam) {
        // The whole value is wrapped in a Palabra whatever tam is, so narrowing to a half register
        // is left to setReg.
        Procesador.getInstance().setReg(registro, new Palabra(dato));
    }

    public EnumSizes size() {
    	if (this.registro.esMediaPalabra())
            return EnumSizes.BYTE;
        return EnumSizes.WORD;
    }

    @Override
    public EnumOperando getTipo() {
        // General-purpose registers map to REG8 or REG16 by width, and every other register is
        // reported as REG_SEG.
        if (registro.esPropGral()) {
            if (registro.esMediaPalabra())
                return EnumOperando.REG8;
            return EnumOperando.REG16;
        }
        return EnumOperando.REG_SEG;
    }

    @Override
    public String toString() {
        return registro.toString();
    }

}
