/*
 * Checks the operands of parsed assembler instructions and throws an exception tagged with the
 * instruction's line when a form is not allowed. Each checkInstruccion overload builds a table of
 * allowed operand kinds and hands it, with the operands and line, to checkOperando or
 * checkOperandos. One-operand instructions use an EnumSet; two-operand instructions use an EnumMap
 * from first-operand kind to the second-operand kinds allowed with it. Both checkers run
 * checkMemoriaValido on every operand first, then try each allowed kind through checkOperandoAux
 * until one matches. PUSH and POP wrap the check in a pair of setPtr calls that give an unsized
 * memory operand WORD size and then undo it.
 */
package com.pelnevan.arquisim.compilador.helpers;

import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.instrucciones.ADC;
import com.pelnevan.arquisim.codigo.instrucciones.ADD;
import com.pelnevan.arquisim.codigo.instrucciones.AND;
import com.pelnevan.arquisim.codigo.instrucciones.CALL;
import com.pelnevan.arquisim.codigo.instrucciones.CBW;
import com.pelnevan.arquisim.codigo.instrucciones.CLC;
import com.pelnevan.arquisim.codigo.instrucciones.CLI;
import com.pelnevan.arquisim.codigo.instrucciones.CMP;
import com.pelnevan.arquisim.codigo.instrucciones.DEC;
import com.pelnevan.arquisim.codigo.instrucciones.DIV;
import com.pelnevan.arquisim.codigo.instrucciones.HLT;
import com.pelnevan.arquisim.codigo.instrucciones.IN;
import com.pelnevan.arquisim.codigo.instrucciones.INC;
import com.pelnevan.arquisim.codigo.instrucciones.INT;
import com.pelnevan.arquisim.codigo.instrucciones.IRET;
import com.pelnevan.arquisim.codigo.instrucciones.JA_JNBE;
import com.pelnevan.arquisim.codigo.instrucciones.JBE_JNA;
import com.pelnevan.arquisim.codigo.instrucciones.JB_JNAE_JC;
import com.pelnevan.arquisim.codigo.instrucciones.JE_JZ;
import com.pelnevan.arquisim.codigo.instrucciones.JGE_JNL;
import com.pelnevan.arquisim.codigo.instrucciones.JG_JNLE;
import com.pelnevan.arquisim.codigo.instrucciones.JL_JNGE;
import com.pelnevan.arquisim.codigo.instrucciones.JMP;
import com.pelnevan.arquisim.codigo.instrucciones.JNB_JAE_JNC;
import com.pelnevan.arquisim.codigo.instrucciones.JNE_JNZ;
import com.pelnevan.arquisim.codigo.instrucciones.JNG_JLE;
import com.pelnevan.arquisim.codigo.instrucciones.JNO;
import com.pelnevan.arquisim.codigo.instrucciones.JNS;
import com.pelnevan.arquisim.codigo.instrucciones.JO;
import com.pelnevan.arquisim.codigo.instrucciones.JS;
import com.pelnevan.arquisim.codigo.instrucciones.MOV;
import com.pelnevan.arquisim.codigo.instrucciones.MUL;
import com.pelnevan.arquisim.codigo.instrucciones.NEG;
import com.pelnevan.arquisim.codigo.instrucciones.NOP;
import com.pelnevan.arquisim.codigo.instrucciones.NOT;
import com.pelnevan.arquisim.codigo.instrucciones.OR;
import com.pelnevan.arquisim.codigo.instrucciones.OUT;
import com.pelnevan.arquisim.codigo.instrucciones.POP;
import com.pelnevan.arquisim.codigo.instrucciones.POPF;
import com.pelnevan.arquisim.codigo.instrucciones.PUSH;
import com.pelnevan.arquisim.codigo.instrucciones.PUSHF;
import com.pelnevan.arquisim.codigo.instrucciones.RET;
import com.pelnevan.arquisim.codigo.instrucciones.ROL;
import com.pelnevan.arquisim.codigo.instrucciones.ROR;
import com.pelnevan.arquisim.codigo.instrucciones.SAL_SHL;
import com.pelnevan.arquisim.codigo.instrucciones.SAR;
import com.pelnevan.arquisim.codigo.instrucciones.SBB;
import com.pelnevan.arquisim.codigo.instrucciones.SHR;
import com.pelnevan.arquisim.codigo.instrucciones.STC;
import com.pelnevan.arquisim.codigo.instrucciones.STI;
import com.pelnevan.arquisim.codigo.instrucciones.SUB;
import com.pelnevan.arquisim.codigo.instrucciones.XOR;
import com.pelnevan.arquisim.codigo.operandos.Operando;
import com.pelnevan.arquisim.codigo.operandos.OperandoInmediatoDoblePalabra;
import com.pelnevan.arquisim.codigo.operandos.OperandoInmediatoMediaPalabra;
import com.pelnevan.arquisim.codigo.operandos.OperandoInmediatoPalabra;
import com.pelnevan.arquisim.codigo.operandos.OperandoMemoria;
import com.pelnevan.arquisim.codigo.operandos.OperandoRegistro;
import com.pelnevan.arquisim.compilador.excepciones.SeFaltaDeclaracionPTRException;
import com.pelnevan.arquisim.compilador.excepciones.SeOperandoInesperado;
import com.pelnevan.arquisim.compilador.excepciones.SeOperandosDistintoTamanioException;
import com.pelnevan.arquisim.compilador.excepciones.SeOperandosInesperados;
import com.pelnevan.arquisim.compilador.excepciones.SeRegistroDeSegmentoIncorrecto;
import com.pelnevan.arquisim.compilador.excepciones.SeRegistrosMemoriaInvalidos;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Holds no state: every method is static and there are no fields, so checks for different
 * instructions share nothing and can be called in any order.
 */
public class CheckHelper {

    /**
     * Si el operando es de memoria y su tamano es indefinido, le asigna
     * temporalmente WORD y devuelve true. Con chequeo en true, vuelve a
     * dejar el tamano del operando de memoria como indefinido.
     * @param op Operando a modificar
     * @param chequeo Indica si se debe restaurar el tamano indefinido
     */
    private static boolean setPtr(Operando op, boolean chequeo){

        // Register and immediate operands are left untouched and report false, so the matching
        // restore call after the check also does nothing for them.
        if( !(op instanceof OperandoMemoria) ) return false;

        // Restore path: callers pass the value returned by the first call, so the size is cleared
        // only for an operand that this class itself had set to WORD.
        if (chequeo){
            ((OperandoMemoria) op).setPtr(null);
        }
        else{
            // An operand that already carries a declared size, such as a BYTE PTR, keeps it and
            // returns false, so the later restore call will not erase that declaration.
            if(op.size().esIndefinido()) {
                ((OperandoMemoria) op).setPtr(EnumSizes.WORD);
                return true;
            }
        }
        // Also reached on the restore path; callers ignore the result of that second call.
        return false;
    }

    /**
     * Used before checkOperandos by the two-operand arithmetic, logic and MOV instructions. The
     * undefined test comes first so that an instruction where neither operand states its size
     * reports a missing PTR declaration rather than a size mismatch.
     */
    static void checkIgualSize(Operando op1, Operando op2, int linea) {
        if( op1.size().esIndefinido() && op2.size().esIndefinido() ){
            throw new SeFaltaDeclaracionPTRException(linea);
        }
        // Only reached when at least one operand has a defined size; whether the pair agrees is
        // decided by Operando.haveCorrectSizes.
        if(!Operando.haveCorrectSizes(op1, op2)){
            throw new SeOperandosDistintoTamanioException(linea);
        }
    }

    /**
     * Answers whether one operand fits one allowed kind. Register kinds look at the EnumRegs
     * inside an OperandoRegistro, immediate kinds test the Java class of the operand, and memory
     * kinds test the class plus the size argument, not the operand's own size, which lets
     * checkOperandos pass a size shared by both operands. When the operand has the wrong class for
     * a register kind, control falls to the final return false.
     */
    public static boolean checkOperandoAux(Operando op, EnumOperando esperado, EnumSizes size) {
        if( esperado == EnumOperando.REG ){
            if( op instanceof OperandoRegistro ){
                OperandoRegistro regOp = (OperandoRegistro)op;
                EnumRegs reg = regOp.getRegistro();
                // Plain REG accepts any register with esPropGral() true, of either width; REG8 and
                // REG16 below split the same set by esMediaPalabra().
                return reg.esPropGral();
            }
        }

        else if(esperado == EnumOperando.REG8){
            if( op instanceof OperandoRegistro ){
                OperandoRegistro regOp = (OperandoRegistro)op;
                EnumRegs reg = regOp.getRegistro();
                return reg.esPropGral() && reg.esMediaPalabra();
            }
        }

        else if(esperado == EnumOperando.REG16){
            if( op instanceof OperandoRegistro ){
                OperandoRegistro regOp = (OperandoRegistro)op;
                EnumRegs reg = regOp.getRegistro();
                return reg.esPropGral() && !reg.esMediaPalabra();
            }
        }

        else if( esperado == EnumOperando.REG_SEG ){
            if( op instanceof OperandoRegistro ){
                OperandoRegistro regOp = (OperandoRegistro)op;
                EnumRegs reg = regOp.getRegistro();
                return reg.esSegmento();
            }
        }

        else if(esperado == EnumOperando.REG_SEG_NOCS){
            if( op instanceof OperandoRegistro ){
                OperandoRegistro regOp = (OperandoRegistro)op;
                EnumRegs reg = regOp.getRegistro();
                // Same as REG_SEG but rejects CS; used for POP and for the MOV destination, so
                // writing into CS never matches.
                return reg.esSegmento() && (reg != EnumRegs.CS);
            }
        }

        else if( esperado == EnumOperando.ACUM ){
            if( op instanceof OperandoRegistro ){
                OperandoRegistro regOp = (OperandoRegistro)op;
                EnumRegs reg = regOp.getRegistro();
                // Both widths of the accumulator match; nothing here compares them with the other
                // operand, which is why IN and OUT check with separate sizes.
                return (reg == EnumRegs.AX) || (reg == EnumRegs.AL);
            }
        }

        else if( esperado == EnumOperando.IM ){
            // IM covers 8-bit and 16-bit immediates but not OperandoInmediatoDoblePalabra, which
            // only IM32 accepts.
            return (op instanceof OperandoInmediatoMediaPalabra) || (op instanceof OperandoInmediatoPalabra);
        }

        else if(esperado == EnumOperando.IM8){
            return (op instanceof OperandoInmediatoMediaPalabra);
        }

        else if(esperado == EnumOperando.IM16){
            return (op instanceof OperandoInmediatoPalabra);
        }

        else if(esperado == EnumOperando.IM32){
            return (op instanceof OperandoInmediatoDoblePalabra);
        }

        else if(esperado == EnumOperando.MEM){
            // MEM accepts BYTE or WORD; a DWORD-sized memory operand only matches MEM32, and an
            // undefined size matches none of the memory kinds.
            return (op instanceof OperandoMemoria)  && (size == EnumSizes.BYTE || size == EnumSizes.WORD);
        }

        else if(esperado == EnumOperando.MEM8){
            return (op instanceof OperandoMemoria)  && size == EnumSizes.BYTE;
        }

        else if(esperado == EnumOperando.MEM16){
            return (op instanceof OperandoMemoria)  && size == EnumSizes.WORD;
        }

        else if(esperado == EnumOperando.MEM32){
            return (op instanceof OperandoMemoria)  && size == EnumSizes.DWORD;
        }

        else if(esperado == EnumOperando.UNO){
            // The value is read at WORD size and must equal 1, so ROL AX, 1 matches while ROL AX,
            // 2 fails because 2 is neither UNO nor the CL register.
            return ((op instanceof OperandoInmediatoPalabra) || (op instanceof OperandoInmediatoMediaPalabra)) && op.get(EnumSizes.WORD) == 1;
        }

        else if ( esperado.esRegistro() ){
            EnumRegs registroEsperado = esperado.toEnumRegs();
            if ( op instanceof OperandoRegistro){
                OperandoRegistro reg = (OperandoRegistro)op;
                return reg.getRegistro() == registroEsperado;
            }
        }
        return false;
    }

    /**
     * Only memory operands are examined; any other operand passes silently. The segment must be
     * CS, DS, SS or ES, and a null segment fails that test too and throws.
     */
    public static void checkMemoriaValido(Operando op, int linea) {
        if(op instanceof OperandoMemoria){
            OperandoMemoria opmem = (OperandoMemoria) op;
            EnumRegs segmento = opmem.getRegSegmento();
            EnumRegs base = opmem.getRegBase();
            EnumRegs indice = opmem.getRegIndice();

            if(segmento != EnumRegs.CS && segmento != EnumRegs.DS && segmento != EnumRegs.SS && segmento != EnumRegs.ES){
                throw new SeRegistroDeSegmentoIncorrecto(linea);
            }
            // With no base register, an index alone may be SI, DI, BX or BP, and no registers at
            // all (a direct address) is accepted.
            if (base == null){
                if(indice != null && indice != EnumRegs.SI && indice != EnumRegs.DI && indice != EnumRegs.BX && indice != EnumRegs.BP){
                    throw new SeRegistrosMemoriaInvalidos(linea);
                }
            }
            else if (base == EnumRegs.BX || base == EnumRegs.BP) {
                if(indice != null && indice != EnumRegs.SI && indice != EnumRegs.DI){
                    throw new SeRegistrosMemoriaInvalidos(linea);
                }
            }
            else if (base == EnumRegs.SI || base == EnumRegs.DI){
                if(indice != null && indice != EnumRegs.BX && indice != EnumRegs.BP){
                    throw new SeRegistrosMemoriaInvalidos(linea);
                }
            }
            else{
                // Any other base register, for example AX, is never valid in an address.
                throw new SeRegistrosMemoriaInvalidos(linea);
            }
        }
    }

    /**
     * The order of steps sets which error a user sees: an illegal address is reported before a
     * missing PTR, and both before a kind mismatch.
     */
    public static void checkOperando(Operando op, int linea, EnumSet<EnumOperando> esperados) {
        checkMemoriaValido(op, linea);

        // The size object is asked whether it is undefined in light of the allowed kinds; when it
        // is, a memory operand cannot be matched against sized memory kinds, so the PTR error is
        // raised here instead of a generic mismatch.
        if ( (op instanceof OperandoMemoria) && op.size().esIndefinido(esperados)){
            throw new SeFaltaDeclaracionPTRException(linea);
        }

        // Captured only for the error message.
        EnumOperando recibido1 = op.getTipo();
        boolean valido = false;
        for(EnumOperando esperado : esperados){
            // The operand's own size is passed, so MEM8 and MEM16 compare against what the operand
            // declares. The first matching kind ends the loop; iteration order of the EnumSet does
            // not affect the result.
            if (checkOperandoAux(op, esperado, op.size()) ){
                valido = true;
                break;
            }
        }

        if ( !valido ){
            throw new SeOperandoInesperado(linea, recibido1, esperados);
        }
    }

    /**
     * Verifica que dos operandos recibidos en instrucciones
     * sigan el estandar.
     *
     * @param op1       Primer operando
     * @param op2       Segundo operando
     * @param linea     Linea de la instruccion a revisar.
     * @param esperados Diccionario (ver EnumMap)
     *                  Ej: si la instruccion fuera casualmente ADD
     *                  Los esperados tendran las key: REG y MEM
     *                  En los value de las keys iria: MEM, IM, REG para la key REG
     *                  y   IM, REG para la key MEM
     *
     * @param tiposIguales Indica si se usa un tamano comun para verificar ambos operandos.
     */
    public static void checkOperandos(Operando op1, Operando op2, int linea, EnumMap<EnumOperando, EnumOperando[]> esperados, boolean tiposIguales) {
        // Both addresses are validated before any matching, so a bad address in the second operand
        // is reported even when the first operand's kind is also wrong.
        checkMemoriaValido(op1, linea);
        checkMemoriaValido(op2, linea);

        boolean valido = false;
        EnumOperando recibido1 = op1.getTipo();
        EnumOperando recibido2 = op2.getTipo();
        if (tiposIguales) {
            // With tiposIguales a single size from Operando.getSize is used for both memory tests,
            // so a memory operand without PTR is sized by its partner; for ADD [BX], AX the memory
            // side is tested at the size the pair resolves to.
            EnumSizes size = Operando.getSize(op1, op2);

            for (Map.Entry<EnumOperando, EnumOperando[]> entrada : esperados.entrySet()) {
                EnumOperando esperado1 = entrada.getKey();
                EnumOperando[] esperados2 = entrada.getValue();

                // Tries every allowed second kind for the current first kind; both operands must
                // match within the same map entry, so a pair like MEM with MEM is rejected when no
                // MEM key lists MEM.
                for (EnumOperando esperado2 : esperados2) {
                    if (checkOperandoAux(op1, esperado1, size) && checkOperandoAux(op2, esperado2, size)) {
                        valido = true;
                        // This break leaves only the inner loop; the outer loop keeps visiting the
                        // remaining entries, but valido is never reset to false.
                        break;
                    }
                }
            }
        }
        else{
            // Each operand is tested at its own size, for instructions whose operands differ in
            // width by design, such as SHL with a word destination and the byte register CL, or
            // OUT DX, AL where DX matches the DX key and AL matches ACUM.
            EnumSizes size1 = op1.size();
            EnumSizes size2 = op2.size();
            for (Map.Entry<EnumOperando, EnumOperando[]> entrada : esperados.entrySet()) {
                EnumOperando esperado1 = entrada.getKey();
                EnumOperando[] esperados2 = entrada.getValue();

                for (EnumOperando esperado2 : esperados2) {
                    if (checkOperandoAux(op1, esperado1, size1) && checkOperandoAux(op2, esperado2, size2)) {
                        valido = true;
                        break;
                    }
                }
            }
        }

        if (!valido) {
            // The exception receives both received kinds and the whole table of allowed pairs.
            throw new SeOperandosInesperados(linea, recibido1, recibido2, esperados);
        }
    }

    /**
     * Table shared by ADD, AND, CMP, OR, SBB, SUB and XOR: a register destination takes memory,
     * immediate or register, a memory destination takes immediate or register. Sizes are checked
     * first, so ADC AL, BX fails on size before kind matching runs.
     */
    public static void checkInstruccion(ADC ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * Same allowed forms and the same order of checks as ADC.
     */
    public static void checkInstruccion(ADD ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * Same allowed forms and the same order of checks as ADC.
     */
    public static void checkInstruccion(AND ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * One operand: an 8- or 16-bit immediate, a 32-bit immediate, word or double-word memory, or a
     * 16-bit register; the same set JMP uses.
     */
    public static void checkInstruccion(CALL ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM, EnumOperando.IM32, EnumOperando.MEM16, EnumOperando.MEM32, EnumOperando.REG16);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * No operands, so nothing is validated; every other operand-free overload below is empty for
     * the same reason.
     */
    public static void checkInstruccion(CBW ins) {
    }

    public static void checkInstruccion(CLC ins) {
    }

    public static void checkInstruccion(CLI ins) {
    }

    /**
     * Same allowed forms as ADC; CMP is validated exactly like the arithmetic instructions.
     */
    public static void checkInstruccion(CMP ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * Register of either width or BYTE/WORD memory; an unsized memory operand fails in
     * checkOperando with the missing-PTR error, since nothing supplies a size.
     */
    public static void checkInstruccion(DEC ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG, EnumOperando.MEM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same single-operand rule as DEC.
     */
    public static void checkInstruccion(DIV ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG, EnumOperando.MEM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Destination must be AL or AX and the port must be an 8-bit immediate or DX. No
     * checkIgualSize call and separate sizes, because the port and the accumulator need not have
     * the same width.
     */
    public static void checkInstruccion(IN ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.ACUM, new EnumOperando[]{EnumOperando.IM8, EnumOperando.DX});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkOperandos(op1, op2, linea, esperados, false);
    }

    /**
     * Same single-operand rule as DEC.
     */
    public static void checkInstruccion(INC ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG, EnumOperando.MEM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Only an 8-bit immediate is accepted; a 16-bit immediate or any register fails.
     */
    public static void checkInstruccion(INT ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM8);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    public static void checkInstruccion(IRET ins) {
    }

    /**
     * Conditional jumps accept only an 8- or 16-bit immediate; unlike JMP there is no register,
     * memory or 32-bit form. The overloads down to JS repeat this rule.
     */
    public static void checkInstruccion(JA_JNBE ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JB_JNAE_JC ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JBE_JNA ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JE_JZ ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JG_JNLE ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JGE_JNL ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JL_JNGE ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same operand set as CALL, including the indirect forms through REG16, MEM16 and MEM32.
     */
    public static void checkInstruccion(JMP ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM, EnumOperando.IM32, EnumOperando.MEM16, EnumOperando.MEM32, EnumOperando.REG16);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JNB_JAE_JNC ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JNE_JNZ ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JNG_JLE ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JNO ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JNS ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JO ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same immediate-only rule as JA_JNBE.
     */
    public static void checkInstruccion(JS ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.IM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Extends the arithmetic table with segment forms: memory may receive a segment register, a
     * segment register other than CS may receive a 16-bit register or word memory, and a 16-bit
     * register may receive a segment register. MOV DS, AX matches the REG_SEG_NOCS key with REG16,
     * while MOV CS, AX matches no key and throws.
     */
    public static void checkInstruccion(MOV ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG, EnumOperando.REG_SEG});
        esperados.put(EnumOperando.REG_SEG_NOCS, new EnumOperando[]{EnumOperando.REG16, EnumOperando.MEM16});
        esperados.put(EnumOperando.REG16, new EnumOperando[]{EnumOperando.REG_SEG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * Same single-operand rule as DEC.
     */
    public static void checkInstruccion(MUL ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG, EnumOperando.MEM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same single-operand rule as DEC.
     */
    public static void checkInstruccion(NEG ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG, EnumOperando.MEM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same single-operand rule as DEC.
     */
    public static void checkInstruccion(NOT ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG, EnumOperando.MEM);
        Operando op1 = ins.getOp();
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
    }

    /**
     * Same allowed forms and the same order of checks as ADC.
     */
    public static void checkInstruccion(OR ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea); // Mismo tamano.
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * Mirror of IN: the port comes first as an 8-bit immediate or DX, and the accumulator second;
     * sizes are tested separately for the same reason.
     */
    public static void checkInstruccion(OUT ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.IM8, new EnumOperando[]{EnumOperando.ACUM});
        esperados.put(EnumOperando.DX, new EnumOperando[]{EnumOperando.ACUM});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkOperandos(op1, op2, linea, esperados, false);
    }

    public static void checkInstruccion(POP ins) {
        // POP excludes CS through REG_SEG_NOCS, while PUSH below accepts any segment register.
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG16, EnumOperando.MEM16, EnumOperando.REG_SEG_NOCS);
        Operando op1 = ins.getOp();
        // Gives unsized memory WORD size so it can match MEM16 instead of raising the missing-PTR
        // error in checkOperando; the returned flag records whether that happened.
        boolean esIndefinido = setPtr(op1, false);
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
        // Puts the operand back to an undefined size only if the earlier call changed it, so later
        // stages still see the size as written in the source.
        setPtr(op1, esIndefinido);
    }

    public static void checkInstruccion(POPF ins) {
    }

    /**
     * Same flow as POP, except that any segment register, CS included, may be pushed.
     */
    public static void checkInstruccion(PUSH ins) {
        EnumSet<EnumOperando> esperados = EnumSet.of(EnumOperando.REG16, EnumOperando.MEM16, EnumOperando.REG_SEG);
        Operando op1 = ins.getOp();
        boolean esIndefinido = setPtr(op1, false);
        int linea = ins.getLinea();
        checkOperando(op1, linea, esperados);
        // Same restore step as in POP, keyed on the flag from the first setPtr call.
        setPtr(op1, esIndefinido);
    }

    public static void checkInstruccion(PUSHF ins) {
    }

    public static void checkInstruccion(RET ins) {
    }

    /**
     * The count must be the literal 1 or the register CL. Sizes are tested separately and there is
     * no checkIgualSize call, because CL is a byte while the destination may be a word. ROR,
     * SAL_SHL, SAR and SHR use this same table.
     */
    public static void checkInstruccion(ROL ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkOperandos(op1, op2, linea, esperados, false);
    }

    /**
     * Same count rule as ROL.
     */
    public static void checkInstruccion(ROR ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkOperandos(op1, op2, linea, esperados, false);
    }

    /**
     * Same count rule as ROL.
     */
    public static void checkInstruccion(SAL_SHL ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkOperandos(op1, op2, linea, esperados, false);
    }

    /**
     * Same count rule as ROL.
     */
    public static void checkInstruccion(SAR ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkOperandos(op1, op2, linea, esperados, false);
    }

    /**
     * Same allowed forms and the same order of checks as ADC.
     */
    public static void checkInstruccion(SBB ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * Same count rule as ROL.
     */
    public static void checkInstruccion(SHR ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.UNO, EnumOperando.CL});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkOperandos(op1, op2, linea, esperados, false);
    }

    public static void checkInstruccion(STC ins) {
    }

    public static void checkInstruccion(STI ins) {
    }

    /**
     * Same allowed forms and the same order of checks as ADC.
     */
    public static void checkInstruccion(SUB ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }

    /**
     * Same allowed forms and the same order of checks as ADC.
     */
    public static void checkInstruccion(XOR ins) {
        EnumMap<EnumOperando, EnumOperando[]> esperados = new EnumMap<EnumOperando, EnumOperando[]>(EnumOperando.class);
        esperados.put(EnumOperando.REG, new EnumOperando[]{EnumOperando.MEM, EnumOperando.IM, EnumOperando.REG});
        esperados.put(EnumOperando.MEM, new EnumOperando[]{EnumOperando.IM, EnumOperando.REG});
        Operando op1 = ins.getOp1();
        Operando op2 = ins.getOp2();
        int linea = ins.getLinea();
        checkIgualSize(op1, op2, linea);
        checkOperandos(op1, op2, linea, esperados, true);
    }


    public static void checkInstruccion(NOP ins) {
    }

    public static void checkInstruccion(HLT ins) {
    }
}
