package com.pelnevan.arquisim.codigo.operandos;

import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;

/**
 * Representa un operando inmediato de Doble Palabra, caso particular
 * de inicializacion de un registro extendido de 32 bits.
 */
public class OperandoInmediatoDoblePalabra extends OperandoInmediato {

    private DoblePalabra valor;


    public OperandoInmediatoDoblePalabra(DoblePalabra valor, int numero) {
        super(numero);
        this.valor = valor;
    }

    public DoblePalabra getValor() {
        return valor;
    }

    public void setValor(DoblePalabra valor) {
        this.valor = valor;
    }

    @Override
    public long get() {
        // Without a size this operand is read as 32 bits, unlike the WORD default of the base
        // class.
        return get(EnumSizes.DWORD);
    }

    @Override
    public long getSigned(EnumSizes tam) {
        // The 32-bit value with its sign; get masks it to the size requested.
        return valor.getValor();
    }

    @Override
    public void set(long dato, EnumSizes tam) {
        // An immediate cannot be a destination; any write throws.
        throw new RuntimeException("Nunca se debería invocar al set de " + this.getClass().getName());
    }

    @Override
    public EnumSizes size() {
        return EnumSizes.DWORD;
    }

    @Override
    public EnumOperando getTipo() {
        return EnumOperando.IM32;
    }

    public String toString() {
        return "0x" + String.format("%08x", valor.getBinario()).toUpperCase();
    }

}
