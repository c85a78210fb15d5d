/*
 * Two-value enum of reach, NEAR or FAR, with no behaviour.
 */
package com.pelnevan.arquisim.codigo.enumerados;

public enum EnumAlcance {
    NEAR, // 16 bits
    FAR
}
