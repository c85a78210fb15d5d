package com.pelnevan.arquisim.codigo.notices;

/**
 * Clase base de los notices de acceso a la memoria, a un puerto o a un registro.
 */
public class AccessNotice {

    /**
     * Tipo de acceso: 0 lectura, 1 escritura.
     */
    private int accessType;

    /**
     * The type is stored as given, with no range check.
     */
    public AccessNotice(int type) {
        this.accessType = type;
    }

    public int getAccessType() {
        return this.accessType;
    }

}
