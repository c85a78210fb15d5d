/*
 * Lists four kinds of identifier and gives each a capitalised Spanish display name through
 * toString.
 */
package com.pelnevan.arquisim.codigo.enumerados;

public enum EnumIdentificador {
    VARIABLE,
    ETIQUETA,
    PROCEDIMIENTO,
    CONSTANTE;

    public String toString() {
        // The empty default is never returned, since the switch covers all four constants.
        String retorno = "";

        switch (this) {
            case VARIABLE:
                retorno = "Variable";
                break;
            case ETIQUETA:
                retorno = "Etiqueta";
                break;
            case PROCEDIMIENTO:
                retorno = "Procedimiento";
                break;
            case CONSTANTE:
                retorno = "Constante";
                break;
        }

        return retorno;
    }
}
