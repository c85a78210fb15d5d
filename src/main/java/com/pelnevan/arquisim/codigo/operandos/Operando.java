package com.pelnevan.arquisim.codigo.operandos;

import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;

/**
 * Esta clase abstracta modela un operando del lenguaje assembler.
 */
public abstract class Operando {

    /**
     * Numero de linea donde se encuentra el operando.
     */
    int numero;

    /**
     * Constructor de un operando.
     * @param numero Linea del codigo donde se encuentra el operando.
     */
    public Operando(int numero){
        this.numero = numero;
    }

    /**
     * Obtiene el valor del operando.
     * @return el valor del operando.
     */
    public long get() {
        // With no size given, the value is read as a WORD.
        return get(EnumSizes.WORD);
    }

    /**
     * Obtiene el valor del operando dado un tamanio.
     * Este metodo no devuelve el valor con su signo.
     * @return el valor del operando dado un tamanio, sin valor del signo.
     */
    public long get(EnumSizes tam) {
        // The signed value is masked to the size, so a BYTE read of -1 gives 0xFF.
        return (getSigned(tam) & tam.toMask());
    }

    /**
     * Obtiene el valor del operando.
     * @return el valor del operando con su signo.
     */
    public long getSigned() {
        return getSigned(EnumSizes.WORD);
    }

    /**
     * Obtiene el valor del operando dado un tamanio, con su signo.
     * @return el valor del operando dado un tamanio, con su signo.
     */

    public abstract long getSigned(EnumSizes tam);

    /**
     * Setea el valor del operando.
     * @param dato Nuevo valor.
     */
    public abstract void set(long dato, EnumSizes tam);
    /**
     * Obtiene el tamanio del operando.
     */
    public abstract EnumSizes size();

    /**
     * Devuelve el tipo del operando.
     */
    public abstract EnumOperando getTipo();

    /**
     * Obtiene el tamanio esperado de ambos operandos de una instruccion.
     * Este caso ocurre cuando uno de los operandos es B_W o B_W_D.
     * @param op1 primer operando.
     * @param op2 segundo operando.
     * @return tamanio esperado de ambos operandos, BYTE, WORD o DWORD.
     */
    public static EnumSizes getSize(Operando op1, Operando op2) {
        // The size pairs here must match haveCorrectSizes; a pair accepted there but not here
        // fails at run time.
        EnumSizes size1 = op1.size();
        EnumSizes size2 = op2.size();

        if (size1 == EnumSizes.BYTE) {
            if (size2 == EnumSizes.BYTE || size2 == EnumSizes.B_W || size2 == EnumSizes.B_W_D)
                return EnumSizes.BYTE;
        }
        else if (size1 == EnumSizes.WORD) {
            if (size2 == EnumSizes.WORD || size2 == EnumSizes.B_W || size2 == EnumSizes.B_W_D)
                return EnumSizes.WORD;
        }
        else if (size1 == EnumSizes.DWORD) {
            if (size2 == EnumSizes.DWORD || size2 == EnumSizes.B_W_D)
                return EnumSizes.DWORD;
        }
        else if (size1 == EnumSizes.B_W) {
            // An ambiguous operand takes the concrete size of the other; two ambiguous operands
            // are rejected.
            if (size2 == EnumSizes.BYTE || size2 == EnumSizes.WORD)
                return size2;
        }
        else if (size1 == EnumSizes.B_W_D) {
            if (size2 == EnumSizes.BYTE || size2 == EnumSizes.WORD || size2 == EnumSizes.DWORD)
                return size2;
        }

        // Reached for any pair that does not match, e.g. WORD with BYTE.
        throw new RuntimeException("Peticion para obtener el tamanio de operando con tamanios incompatibles.");
    }

    /**
     * Verifica que ambos operandos tengan tamanios permitidos para una instruccion.
     * Por ejemplo AL = CL es correcto, mientras que AX = CL no lo es.
     * @param op1 primer operando.
     * @param op2 segundo operando.
     * @return true si ambos operandos tienen coherencia de tamanios, de lo contrario false.
     */
    public static boolean haveCorrectSizes(Operando op1, Operando op2) {
        // Same table as getSize, but returns false instead of throwing.
        EnumSizes size1 = op1.size();
        EnumSizes size2 = op2.size();

        if (size1 == EnumSizes.BYTE) {
            if (size2 == EnumSizes.BYTE || size2 == EnumSizes.B_W || size2 == EnumSizes.B_W_D)
                return true;
        }
        else if (size1 == EnumSizes.WORD) {
            if (size2 == EnumSizes.WORD || size2 == EnumSizes.B_W || size2 == EnumSizes.B_W_D)
                return true;
        }
        else if (size1 == EnumSizes.DWORD) {
            if (size2 == EnumSizes.DWORD || size2 == EnumSizes.B_W_D)
                return true;
        }
        else if (size1 == EnumSizes.B_W) {
            if (size2 == EnumSizes.BYTE || size2 == EnumSizes.WORD)
                return true;
        }
        else if (size1 == EnumSizes.B_W_D) {
            if (size2 == EnumSizes.BYTE || size2 == EnumSizes.WORD || size2 == EnumSizes.DWORD)
                return true;
        }

        return false;
    }

    /**
     * Obtiene en numero de linea del operando.
     * @return Numero de linea.
     */
    public int getNumero(){
        return numero;
    }
}
