/*
 * Lists the operand kinds an instruction can name. The first group is generic, by storage and
 * size: immediate, memory, register and segment register. Then come the accumulator, the constant
 * one and each named register. toString gives a Spanish label for display. esRegistro separates
 * the named registers from the generic kinds, and toEnumRegs maps those same named registers onto
 * EnumRegs so a caller can reach the register itself.
 */
package com.pelnevan.arquisim.codigo.enumerados;

public enum EnumOperando {
    /**
     * IM, MEM and REG are size-generic: their labels say 8 or 16 bits, unlike the sized variants
     * that follow each of them.
     */
    IM,
    IM8,
    IM16,
    IM32,
    MEM,
    MEM8,
    MEM16,
    MEM32,
    REG,
    REG8,
    REG16,
    REG_SEG,
    /**
     * Like REG_SEG, but its label excludes CS.
     */
    REG_SEG_NOCS,
    /**
     * Labelled AX or AL. esRegistro returns false for it, so toEnumRegs gives null rather than
     * picking either register.
     */
    ACUM,
    /**
     * Labelled with the literal 1.
     */
    UNO,
    /**
     * From here to ES each constant names one register. These twenty are exactly the ones
     * esRegistro accepts and toEnumRegs maps.
     */
    AX,
    AH,
    AL,
    BX,
    BH,
    BL,
    CX,
    CH,
    CL,
    DX,
    DH,
    DL,
    SP,
    BP,
    SI,
    DI,
    CS,
    DS,
    SS,
    ES;

    public String toString() {
        // Every one of the 35 constants has a case, so the empty default never reaches the caller.
        String retorno = "";

        switch (this) {
            case IM:
                retorno = "Inmediato 8 o 16 bits";
                break;
            case IM8:
                retorno = "Inmediato 8 bits";
                break;
            case IM16:
                retorno = "Inmediato 16 bits";
                break;
            case IM32:
                retorno = "Inmediato 32 bits";
                break;
            case MEM:
                retorno = "Memoria 8 o 16 bits";
                break;
            case MEM8:
                retorno = "Memoria 8 bits";
                break;
            case MEM16:
                retorno = "Memoria 16 bits";
                break;
            case MEM32:
                retorno = "Memoria 32 bits";
                break;
            case REG:
                retorno = "Registro 8 o 16 bits";
                break;
            case REG8:
                retorno = "Registro 8 bits";
                break;
            case REG16:
                retorno = "Registro 16 bits";
                break;
            case REG_SEG:
                retorno = "Registro de segmento";
                break;
            case REG_SEG_NOCS:
                retorno = "Registro de segmento (Sin CS)";
                break;
            case ACUM:
                retorno = "AX o AL";
                break;
            case UNO:
                retorno = "1";
                break;
            case AX:
                retorno = "AX";
                break;
            case AL:
                retorno = "AL";
                break;
            case AH:
                retorno = "AH";
                break;
            case BX:
                retorno = "BX";
                break;
            case BL:
                retorno = "BL";
                break;
            case BH:
                retorno = "BH";
                break;
            case CX:
                retorno = "CX";
                break;
            case CL:
                retorno = "CL";
                break;
            case CH:
                retorno = "CH";
                break;
            case DX:
                retorno = "DX";
                break;
            case DL:
                retorno = "DL";
                break;
            case DH:
                retorno = "DH";
                break;
            case SP:
                retorno = "SP";
                break;
            case BP:
                retorno = "BP";
                break;
            case SI:
                retorno = "SI";
                break;
            case DI:
                retorno = "DI";
                break;
            case CS:
                retorno = "CS";
                break;
            case DS:
                retorno = "DS";
                break;
            case SS:
                retorno = "SS";
                break;
            case ES:
                retorno = "ES";
                break;
        }

        return retorno;
    }

    /**
     * True only for the twenty named registers. Generic kinds such as REG16, ACUM or IM8 give
     * false, which tells a caller beforehand whether toEnumRegs will return a register or null.
     */
    public boolean esRegistro() {
        switch (this) {
            case AX:
            case AL:
            case AH:
            case BX:
            case BL:
            case BH:
            case CX:
            case CL:
            case CH:
            case DX:
            case DL:
            case DH:
            case SP:
            case BP:
            case SI:
            case DI:
            case CS:
            case DS:
            case SS:
            case ES:
                return true;
        }

        return false;
    }

    /**
     * Maps a named register to the EnumRegs constant of the same name. EnumRegs.FLAGS has no
     * operand counterpart, so no operand kind ever yields it.
     */
    public EnumRegs toEnumRegs() {
        switch (this) {
            case AX:
                return EnumRegs.AX;
            case AL:
                return EnumRegs.AL;
            case AH:
                return EnumRegs.AH;
            case BX:
                return EnumRegs.BX;
            case BL:
                return EnumRegs.BL;
            case BH:
                return EnumRegs.BH;
            case CX:
                return EnumRegs.CX;
            case CL:
                return EnumRegs.CL;
            case CH:
                return EnumRegs.CH;
            case DX:
                return EnumRegs.DX;
            case DL:
                return EnumRegs.DL;
            case DH:
                return EnumRegs.DH;
            case SP:
                return EnumRegs.SP;
            case BP:
                return EnumRegs.BP;
            case SI:
                return EnumRegs.SI;
            case DI:
                return EnumRegs.DI;
            case CS:
                return EnumRegs.CS;
            case DS:
                return EnumRegs.DS;
            case SS:
                return EnumRegs.SS;
            case ES:
                return EnumRegs.ES;
        }

        // Reached by every generic kind (immediates, memory, the REG kinds, ACUM, UNO), so a null
        // result means the operand does not name a single register.
        return null;
    }
}
