/*
 * Defines operand sizes: BYTE, WORD and DWORD have byte counts and masks, while B_W and B_W_D are
 * rejected by toInt and toMask and print as UNDEF. esIndefinido(esperados) decides whether an
 * undefined size is a problem, given the operand kinds expected.
 */
package com.pelnevan.arquisim.codigo.enumerados;

import java.util.EnumSet;

public enum EnumSizes {
    BYTE,
    WORD,
    DWORD,
    B_W,
    B_W_D;

    public int toInt() {
        switch (this) {
            case BYTE:
                return 1;
            case WORD:
                return 2;
            case DWORD:
                return 4;
        }
        // Reached only by B_W and B_W_D.
        throw new RuntimeException("Valor incorrecto del enumerado");
    }

    /**
     * Keeps the low bytes of a value; for example, WORD turns 0x12345 into 0x2345.
     */
    public long toMask() {
        switch (this) {
            case BYTE:
                return 0x000000FFL;
            case WORD:
                return 0x0000FFFFL;
            case DWORD:
                return 0xFFFFFFFFL;
        }
        throw new RuntimeException("Valor incorrecto del enumerado");
    }
    
    public boolean esIndefinido() {
    	switch(this) {
    		case BYTE:
    		case WORD:
    		case DWORD:
    			return false;
    	}
    	
    	return true;
    }
    
    /**
     * True only when the size is undefined and the expected kinds hold MEM, or hold two or more of
     * MEM8, MEM16 and MEM32.
     */
    public boolean esIndefinido(EnumSet<EnumOperando> esperados) {
    	if (!esIndefinido()) {
    		return false;
    	}
    	
    	// Set after the first sized memory kind, so only a second one returns true.
    	boolean aMem = false;
    	for (EnumOperando esperado: esperados) {
    		switch(esperado) {
	    		case MEM:
	    			return true;
	    		case MEM8:
	    		case MEM16:
	    		case MEM32:
	    			// si B_W_D + 1 operando de mem no es un error
	    			// se repite la misma idea para iterar los elementos del enum. EnumOperando
	    			if (aMem) {
	    				return true;
	    			}
	    			aMem = true;
    		}
    	}
    	
    	// Also reached when exactly one sized memory kind is expected, as with B_W_D plus MEM16
    	// alone.
    	return false;
    }
    
    public String toString() {
    	switch(this) {
	    	case BYTE: return "BYTE";
	    	case WORD: return "WORD";
	    	case DWORD: return "DWORD";
    	}
    	
    	return "UNDEF";
    }
}
