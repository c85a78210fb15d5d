package com.pelnevan.arquisim.codigo.notices;

/**
 * Clase que representa un notice de acceso a un puerto.
 */
public class PortAccessNotice extends AccessNotice {

    private int number;
    private int value;

    /**
     * Construye un notice de acceso a puerto.
     * @param accessType tipo de acceso.
     * @param number numero del puerto.
     * @param value valor del acceso.
     */
    public PortAccessNotice(int accessType, int number, int value) {
        // The access type is passed on unchanged; the class does not check the port number or
        // value.
        super(accessType);
        this.number = number;
        this.value = value;
    }

    public int getNumber() {
        return this.number;
    }

    public int getValue() {
        return this.value;
    }

}
