/*
 * Models a 16-bit immediate that is read-only. Its size is WORD, so it pairs only with a WORD
 * operand or with one whose size is B_W or B_W_D. Calling set always throws.
 */
package com.pelnevan.arquisim.codigo.operandos;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;

/**
 * Representa un operando inmediato de Palabra, caso particular
 * de inicializacion de un registro parcial de 16 bits.
 */
public class OperandoInmediatoPalabra extends OperandoInmediato {

    private Palabra valor;

    public OperandoInmediatoPalabra(Palabra valor, int numero) {
        super(numero);
        this.valor = valor;
    }

    public Palabra getValor() {
        return valor;
    }

    public void setValor(Palabra valor) {
        this.valor = valor;
    }

    @Override
    public long getSigned(EnumSizes tam) {
        // Reads through getValor and masks to the requested size. The inherited get() asks for
        // WORD, so a plain read returns the full 16 bits.
        return valor.getValor() & tam.toMask();
    }

    @Override
    public void set(long dato, EnumSizes tam) {
        throw new RuntimeException("Nunca se debería invocar al set de " + this.getClass().getName());
    }

    @Override
    public EnumSizes size() {
        return EnumSizes.WORD;
    }
    
    @Override
    public EnumOperando getTipo() {
        return EnumOperando.IM16;
    }

    public String toString() {
        // Prints the binary form as four uppercase hex digits with a 0x prefix.
        return "0x" + String.format("%04x", valor.getBinario()).toUpperCase();
    }
}
