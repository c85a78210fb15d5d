/*
 * Lists the registers of the simulated processor; each 8-bit half is linked to its 16-bit parent
 * through the constructor argument. The query methods classify a register as general purpose,
 * segment, half-word or high half. StringToReg parses a register name case-insensitively. FLAGS is
 * the one register that is neither general purpose nor segment.
 */
package com.pelnevan.arquisim.codigo.enumerados;

public enum EnumRegs {
    /**
     * Each parent is declared before its halves because AL(AX) reads the AX constant by name.
     * Moving a half above its parent would be an illegal forward reference and would not compile.
     */
    AX(null),
    AL(AX),
    AH(AX),
    BX(null),
    BL(BX),
    BH(BX),
    CX(null),
    CL(CX),
    CH(CX),
    DX(null),
    DL(DX),
    DH(DX),
    CS(null),
    DS(null),
    ES(null),
    SS(null),
    SP(null),
    BP(null),
    SI(null),
    DI(null),
    FLAGS(null);

    /**
     * Null for every full-size register; only the constructor sets it.
     */
    private EnumRegs parent = null;

    EnumRegs(EnumRegs parent) {
        this.parent = parent;
    }

    public EnumRegs parent() {
        return parent;
    }

    /**
     * Covers the four data registers, their halves, and SP, BP, SI and DI; segment registers and
     * FLAGS give false.
     */
    public boolean esPropGral() {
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
                return true;
        }

        return false;
    }

    public boolean esSegmento() {
        switch (this) {
            case CS:
            case DS:
            case SS:
            case ES:
                return true;
        }

        return false;
    }

    /**
     * True exactly for the eight 8-bit halves, since only they are built with a non-null parent.
     */
    public boolean esMediaPalabra() {
        return (parent != null);
    }

    /**
     * An L half such as AL also has a parent but gives false here, so combining this with
     * esMediaPalabra tells AL from AH.
     */
    public boolean esParteAlta() {
        switch (this) {
            case AH:
            case BH:
            case CH:
            case DH:
                return true;
        }

        return false;
    }

    /**
     * Devuelve un enumerado EnumRegs con el registro correspondoente al String recibido
     *
     * @param s String conteniendo el nombre del registro.
     * @return EnumRegs con el nombre del registro.
     */
    public static EnumRegs StringToReg(String s) {
        // toUpperCase lets "ax" and "Ax" both map to AX; a null s throws NullPointerException on
        // this call.
        switch (s.toUpperCase()) {
            case "AX":
                return EnumRegs.AX;
            case "AL":
                return EnumRegs.AL;
            case "AH":
                return EnumRegs.AH;
            case "BX":
                return EnumRegs.BX;
            case "BL":
                return EnumRegs.BL;
            case "BH":
                return EnumRegs.BH;
            case "CX":
                return EnumRegs.CX;
            case "CL":
                return EnumRegs.CL;
            case "CH":
                return EnumRegs.CH;
            case "DX":
                return EnumRegs.DX;
            case "DL":
                return EnumRegs.DL;
            case "DH":
                return EnumRegs.DH;
            case "CS":
                return EnumRegs.CS;
            case "DS":
                return EnumRegs.DS;
            case "ES":
                return EnumRegs.ES;
            case "SS":
                return EnumRegs.SS;
            case "SP":
                return EnumRegs.SP;
            case "BP":
                return EnumRegs.BP;
            case "SI":
                return EnumRegs.SI;
            case "DI":
                return EnumRegs.DI;
            case "FLAGS":
                return EnumRegs.FLAGS;
        }
        // Any unknown name, for example "EAX", returns null instead of throwing.
        return null;
    }
}
