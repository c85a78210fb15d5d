package com.pelnevan.arquisim.codigo.enumerados;

/**
 * Processor flags, addressed by name rather than by bit position.
 */
public enum EnumFlags {
    OF, // Overflow
    SF, // Signo
    CF, // Carry
    DF, // Dirección (up=0/down=1)
    ZF, // Zero
    TF, // Trap (Ejecución paso a paso)
    IF, // Interrupciones
    AF, // Acarreo Auxiliar
    PF  // Paridad
}
