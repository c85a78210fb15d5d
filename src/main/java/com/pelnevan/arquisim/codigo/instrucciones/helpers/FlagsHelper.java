package com.pelnevan.arquisim.codigo.instrucciones.helpers;

import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;

/**
 * Metodos auxiliares para calcular operaciones con flags.
 */
public class FlagsHelper {

    /**
     * Calcula el flag CF luego de una suma.
     * @param suma valor de la suma.
     * @param size tamanio de los operandos de la suma.
     * @return true si hubo acarreo, de lo contrario false.
     */
    public static boolean calcCarry(long suma, EnumSizes size) {
        // The carry is the bit just above the operand width, so the sum must be computed without
        // masking; e.g. BYTE 0xFF + 0x01 = 0x100 gives true.
        switch(size) {
            case BYTE: return ((suma & 0x100) == 0x100);
            case WORD: return ((suma & 0x10000) == 0x10000);
        }
        // DWORD and the ambiguous sizes are rejected here.
        throw new RuntimeException("calcCarry: Se esperaba BYTE o WORD.");
    }

    /**
     * Calcula el flag CF luego de una resta.
     * @param val1 primer operando.
     * @param val2 segundo operando.
     * @return true si hubo prestamo, de lo contrario false.
     */
    public static boolean calcCarrySub(long val1, long val2) {
        // Assumes both values are unsigned, already masked to the operand size; e.g. 3 - 5
        // borrows.
        return (val2 > val1);
    }

    /**
     * Calcula el flag SF luego de una operacion.
     * @param num numero del cual se calculara el flag SF.
     * @param size tamanio del numero.
     * @return true si el numero es negativo, de lo contrario false.
     */
    public static boolean calcSign(long num, EnumSizes size) {
        switch(size) {
            // The sign is the top bit of the operand width: bit 7 for BYTE, bit 15 for WORD.
            case BYTE: return ((num & 0x80) == 0x80);
            case WORD: return ((num & 0x8000) == 0x8000);
        }
        throw new RuntimeException("calcSign: Se esperaba BYTE o WORD.");
    }

    /**
     * Calcula el flag ZF luego de una operacion.
     * @param num numero del cual se calculara el flag ZF.
     * @return true si el numero es cero, de lo contrario false.
     */
    public static boolean calcZero(long num) {
        // Callers must mask the value to the operand size first, or bits above the width keep ZF
        // clear.
        return (num == 0);
    }

    /**
     * Calcula el flag AF luego de una operacion.
     * @param suma valor de la operacion.
     * @return true si hubo acarreo de la nibble baja, de lo contrario false.
     */
    public static boolean calcAuxiliary(long suma) {
        // Tests bit 4 of the result only, the carry out of the low nibble.
        return ((suma & 0x10) == 0x10);
    }

    /**
     * Calcula el flag OF luego de una suma.
     * @param val1 primer numero.
     * @param val2 segundo numero.
     * @param suma valor de la suma.
     * @param size tamanio de los operandos de la suma.
     * @return true si hubo overflow, de lo contrario false.
     */
    public static boolean calcOverflow(long val1, long val2, long suma, EnumSizes size) {
        boolean sign = calcSign(suma, size);
        boolean signoVal1;
        boolean signoVal2;

        switch(size) {
            case BYTE:
                signoVal1 = calcSign(val1, size);
                signoVal2 = calcSign(val2, size);
            break;
            case WORD:
                signoVal1 = ((val1 & 0x8000) == 0x8000);
                signoVal2 = ((val2 & 0x8000) == 0x8000);
            break;
            default: throw new RuntimeException("calcOverflow: Se esperaba BYTE o WORD.");
        }

        // Overflow happens only when both inputs share a sign and the result has the other sign;
        // e.g. BYTE 0x7F + 0x01 = 0x80 gives true.
        return (
            (signoVal1 && signoVal2 && !sign) ||
            (!signoVal1 && !signoVal2 && sign)
        );
    }

    /**
     * Calcula el flag PF luego de una operacion.
     * @param num numero del cual se calculara el flag PF.
     * @return true si la paridad es par, de lo contrario false.
     */
    public static boolean calcParity(long num) {
        // Starts as even; each loop pass clears the lowest set bit and flips the state, so the
        // result is true for an even count of ones in the low byte. Zero counts as even.
        boolean paridad = true;

        for(short check = (short)(num & 0x00FF); check > 0 ; check &= check-1)
            paridad = !paridad;

        return paridad;
    }

    /**
     * Determina si ambos numeros tienen el mismo signo.
     * @param num1 primer numero
     * @param num2 segundo numero
     * @return true si tienen igual signo, de lo contrario false.
     */
    public static boolean sameSign(long num1, long num2) {
        // Compares Java signs of the long values, not the sign bit of a BYTE or WORD.
        return ((num1 >= 0 && num2 >= 0) || (num1 < 0 && num2 < 0));
    }

}
