/*
 * Records one access to data memory. The access type goes to the superclass, and this class keeps
 * the address, the value and an operation code from PUSH, POP or DATA. Both constructors set the
 * length to 2 bytes. The two-argument form leaves address and value at Java's default of 0.
 */
package com.pelnevan.arquisim.codigo.notices;

/**
 * Este tipo de notice se usa para registrar accesos a la memoria de datos.
 */
public class MemoryAccessNotice extends AccessNotice {

    /**
     * Operation codes passed in the operation argument.
     */
    public static final int PUSH    = 0;
    public static final int POP     = 1;
    public static final int DATA    = 2;

    private int address;
    private int length;
    private int value;
    private int operation;

    /**
     * Construye un notice de acceso a la memoria.
     */
    public MemoryAccessNotice(int type, int address, int value, int operation) {
        super(type);
        this.address = address;
        this.length = 2;
        this.value = value;
        this.operation = operation;
    }

    public MemoryAccessNotice(int type, int operation) {
        super(type);
        this.operation = operation;
        this.length = 2;
    }

    public int getAddress() {
        return this.address;
    }

    public int getLength() {
        return this.length;
    }

    public int getValue() {
        return this.value;
    }

    public int getOperation() {
        return this.operation;
    }

    public String toString() {
        // Access type 0 prints as "R" and any other as "W". For example, type 0, address 100 and
        // value 7 give "R Mem 100 2B = 7".
        return (this.getAccessType() == 0 ? "R " : "W ") + "Mem " + address + " " + length + "B = " + value;
    }

}
