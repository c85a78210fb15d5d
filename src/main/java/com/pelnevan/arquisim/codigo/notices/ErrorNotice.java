package com.pelnevan.arquisim.codigo.notices;

/**
 * Clase que encapsula informacion relativa a un error ocurrido durante la
 * ejecucion del intérprete.
 */
public class ErrorNotice {

    /**
     * Descripcion del error.
     */
    private String errorMessage;

    /**
     * Contruye un objeto error notice con su descripcion.
     * @param message mensaje que describe el error.
     */
    public ErrorNotice(String message) {
        // The message is stored as given, null included.
        this.errorMessage = message;
    }

    /**
     * Obtiene el mensaje de error notificado por el interprete.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

}
