/*
 * Models a memory operand addressed as segment:[base+index+displacement]. Each read or write
 * recomputes the offset from the current processor registers. It then calls Memoria at a width
 * taken from ptr, or from the caller's size when ptr is null. When ptr is null, size() reports
 * B_W_D, so Operando.getSize takes the width from the other operand. getLinearAddress and
 * getSigned share the scratch field desplFinal, while set builds its own offset.
 */
package com.pelnevan.arquisim.codigo.operandos;

import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.MediaPalabra;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

/**
 * Modela un operando que hace referencia a un bloque de memoria del procesador.
 */
public class OperandoMemoria extends Operando {

    /**
     * Modifica el tipo esperado del operando, puede ser EnumSizes.BYTE
     * EnumSizes.WORD o EnumSizes.DWORD. Si es null, se infiere el tamanio del puntero
     * a partir del tamanio del otro operando en caso de haberlo.
     */
    private EnumSizes ptr;

    /**
     * Registro que contiene la base del segmento.
     */
    private EnumRegs regSegmento = EnumRegs.DS;

    /**
     * Registro que se usara como desplazamiento base.
     * Puede ser EnumRegs.BX o EnumRegs.BP
     */
    private EnumRegs regBase;

    /**
     * Registro que se usara como indice. Permitidos SI o DI.
     */
    private EnumRegs regIndice;

    /**
     * Desplazamiento directo. Puede ser positivo o negativo.
     */
    private Palabra desplazamiento;

    /**
     * The constructor assigns every field from its arguments, including the segment register, so
     * the DS initializer is always replaced by whatever the caller passes.
     */
    public OperandoMemoria(EnumSizes ptr, EnumRegs regSegmento, EnumRegs regBase, EnumRegs regIndice,
                           Palabra desplazamiento, int numero) {
        super(numero);
        this.ptr = ptr;
        this.regSegmento = regSegmento;
        this.regBase = regBase;
        this.regIndice = regIndice;
        this.desplazamiento = desplazamiento;
    }

    public EnumSizes getPtr() {
        return ptr;
    }

    public void setPtr(EnumSizes ptr) {
        this.ptr = ptr;
    }

    public EnumRegs getRegSegmento() {
        return regSegmento;
    }

    public void setRegSegmento(EnumRegs regSegmento) {
        this.regSegmento = regSegmento;
    }

    public EnumRegs getRegBase() {
        return regBase;
    }

    public void setRegBase(EnumRegs regBase) {
        this.regBase = regBase;
    }

    public EnumRegs getRegIndice() {
        return regIndice;
    }

    public void setRegIndice(EnumRegs regIndice) {
        this.regIndice = regIndice;
    }

    public Palabra getDesplazamiento() {
        return desplazamiento;
    }

    public void setDesplazamiento(Palabra desplazamiento) {
        this.desplazamiento = desplazamiento;
    }

    @Override
    public long get() {
        // With no ptr there is no width to read at. Such operands must be read through get(size)
        // with a size resolved elsewhere, as XOR does with Operando.getSize.
        if (ptr == null)
            throw new RuntimeException("Se debe especificar BYTE PTR, WORD PTR o DWORD PTR.");
        return get(ptr);
    }

    /**
     * Scratch offset reused by getLinearAddress and getSigned. Each call resets it before use, so
     * its value is valid only until the next of those calls.
     */
    private Palabra desplFinal = new Palabra(0);

    /**
     * Obtiene la direccion lineal de memoria apuntada por este operando,
     * como base + offset:
     * reg segmento * factor + regbase + regindice + desplazamiento
     * @return línea en memoria donde apunta el operando
     */
    public long getLinearAddress() {
        Procesador procesador = Procesador.getInstance();
        Palabra segmento = procesador.getReg(regSegmento);

        // Reset to the displacement, or 0, before adding registers. Without this, registers added
        // by an earlier call would pile up.
        desplFinal.setValor(desplazamiento != null ? desplazamiento.getValor() : 0);

        // Base and index are added in turn. For example, displacement 4 with BX=0x10 and SI=2
        // gives offset 0x16.
        if (regBase!= null)
            desplFinal.add(procesador.getReg(regBase));
        if (regIndice != null)
            desplFinal.add(procesador.getReg(regIndice));

        // Memoria combines the segment value and the final offset into one linear address.
        return Memoria.getLinearAddress(segmento, desplFinal);
    }

    @Override
    public long getSigned(EnumSizes tam) {
        Procesador procesador = Procesador.getInstance();

        Palabra segmento = procesador.getReg(regSegmento);

        desplFinal.setValor(desplazamiento != null ? desplazamiento.getValor() : 0);

        if (regBase!= null)
            desplFinal.add(procesador.getReg(regBase));
        if (regIndice != null)
            desplFinal.add(procesador.getReg(regIndice));

        Memoria memoria = Memoria.getInstance();

        long res;

        // An explicit ptr always wins, and tam is used only when ptr is null. For example, ptr
        // WORD with tam BYTE still reads a word. A null ptr with tam B_W or B_W_D matches no
        // branch and throws.
        if (ptr == EnumSizes.BYTE || (ptr == null && tam == EnumSizes.BYTE))
            res = memoria.getMediaPalabra(segmento, desplFinal).getValor();
        else
        if (ptr == EnumSizes.WORD || (ptr == null && tam == EnumSizes.WORD))
            res = memoria.getPalabra(segmento, desplFinal).getValor();
        else
        if (ptr == EnumSizes.DWORD || (ptr == null && tam == EnumSizes.DWORD))
            res = memoria.getDoblePalabra(segmento, desplFinal).getValor();
        else
            throw new RuntimeException("El valor de tamanio " + tam.toInt() + " no es valido.");

        return res;
    }

    @Override
    public void set(long dato, EnumSizes tam) {
    	
        Procesador procesador = Procesador.getInstance();

        Palabra segmento = procesador.getReg(regSegmento);

        // Builds a fresh offset instead of reusing desplFinal. The offset is still recomputed from
        // the registers at the moment of the write.
        Palabra desplFinal = new Palabra(desplazamiento != null ? desplazamiento.getValor() : 0);

        if (regBase!= null)
            desplFinal.add(procesador.getReg(regBase));
        if (regIndice != null)
            desplFinal.add(procesador.getReg(regIndice));

        Memoria memoria = Memoria.getInstance();

        // Same width rule as getSigned. The value is wrapped in a MediaPalabra, Palabra or
        // DoblePalabra of the chosen width before being stored.
        if (ptr == EnumSizes.BYTE || (ptr == null && tam == EnumSizes.BYTE))
            memoria.set(segmento, desplFinal, new MediaPalabra(dato));
        else
        if (ptr == EnumSizes.WORD || (ptr == null && tam == EnumSizes.WORD))
            memoria.set(segmento, desplFinal, new Palabra(dato));
        else
        if (ptr == EnumSizes.DWORD || (ptr == null && tam == EnumSizes.DWORD))
            memoria.set(segmento, desplFinal, new DoblePalabra(dato));
        else
            throw new RuntimeException("El valor de tamanio " + tam.toInt() + " no es valido.");
    }

    /**
     * Obtiene el tamanio del operando.
     */
    public EnumSizes size() {
        // Reporting B_W_D for a missing ptr lets getSize and haveCorrectSizes accept a BYTE, WORD
        // or DWORD partner.
        return ptr == null ? EnumSizes.B_W_D : ptr;
    }

    /**
     * Obtiene el tipo del operando.
     */
    @Override
    public EnumOperando getTipo() {
        if (ptr == null)
            return EnumOperando.MEM;
        switch (ptr) {
            case BYTE:  return EnumOperando.MEM8;
            case WORD:  return EnumOperando.MEM16;
            case DWORD: return EnumOperando.MEM32;
        }
        // Reached only when ptr holds a size other than BYTE, WORD or DWORD, such as B_W.
        return null;
    }

    @Override
    public String toString() {
        String ptr = this.ptr != null ? (this.ptr.toString() + " PTR ") : "";
        String regSegmento = this.regSegmento != null ? this.regSegmento.toString() : "";
        String regBase = this.regBase != null ? this.regBase.toString() : "";
        String regIndice = this.regIndice != null ? this.regIndice.toString() : "";
        String desplazamiento = this.desplazamiento != null ? this.desplazamiento.toString() : "";

        // Omitted parts print as empty, and a "+" appears only between parts that are present. For
        // example, ptr WORD with segment, base and index but no displacement prints as "<WORD> PTR
        // <seg>:[<base>+<index>]".
        return (ptr + (regSegmento) + ":[" + regBase +
                ((!regBase.equals("") && (!regIndice.equals("") || !desplazamiento.equals(""))) ? "+" : "") + regIndice +
                ((!regIndice.equals("") && !desplazamiento.equals("")) ? "+" : "") + desplazamiento + "]");
    }
}
