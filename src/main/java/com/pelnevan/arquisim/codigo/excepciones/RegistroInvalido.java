/*
 * Checked exception for an invalid register, carrying only a message.
 */
package com.pelnevan.arquisim.codigo.excepciones;

public class RegistroInvalido extends Exception {
    public RegistroInvalido(String mensaje) {
        super(mensaje);
    }
}
