/*
 * Models an 8-bit immediate that is read-only and stores its value in a Palabra. Its size is B_W,
 * so Operando.getSize pairs it with a BYTE or WORD operand and uses that operand's size. Calling
 * set always throws.
 */
package com.pelnevan.arquisim.codigo.operandos;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;

/**
 * Representa un operando inmediato de Media Palabra, caso particular
 * de inicializacion de un registro parcial o extendido de 8 bits.
 */
public class OperandoInmediatoMediaPalabra extends OperandoInmediato {

    private Palabra valor;


    public OperandoInmediatoMediaPalabra(Palabra valor, int numero) {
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
    public long get() {
        // With no size given, the value is read as a BYTE.
        return get(EnumSizes.BYTE);
    }

    @Override
    public long getSigned(EnumSizes tam) {
        // The mask is applied here already, so the value is not sign-extended, and the second mask
        // in Operando.get changes nothing.
        return valor.getBinario() & tam.toMask();
    }

    @Override
    public void set(long dato, EnumSizes tam) {
        throw new RuntimeException("Nunca se debería invocar al set de " + this.getClass().getName());
    }

    @Override
    public EnumSizes size() {
        // Being B_W rather than BYTE is what lets this immediate match a 16-bit destination as
        // well as an 8-bit one.
        return EnumSizes.B_W;
    }
    
    @Override
    public EnumOperando getTipo() {
        return EnumOperando.IM8;
    }

    public String toString() {
        return "0x" + String.format("%02x", valor.getBinario()).toUpperCase();
    }

}
