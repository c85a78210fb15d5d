package com.pelnevan.arquisim.codigo.notices;

import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;

/**
 * Clase que representa un notice de acceso a un registro.
 */
public class RegisterAccessNotice extends AccessNotice {

    private EnumRegs registerName;

    /**
     * Construye un notice de acceso a registro.
     * @param accessType tipo de acceso.
     * @param registerName nombre del registro.
     */
    public RegisterAccessNotice(int accessType, EnumRegs registerName) {
        super(accessType);
        this.registerName = registerName;
    }

    public String toString() {
        // Access type 0 prints as a read, any other value as a write.
        return (this.getAccessType() == 0 ? "R " : "W ") + "Reg " + this.registerName;
    }

}
