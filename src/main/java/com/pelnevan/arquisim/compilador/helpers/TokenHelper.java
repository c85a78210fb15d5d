/*
 * Parses an assembler-style token stream into simulator state, removing tokens from the head of a
 * shared mutable list as it goes. The primitives (testToken, getToken, popToken, getFDI) and the
 * number readers are the base for operand parsing (getOperando) and for the data, code, interrupt
 * and port section parsers. The data section writes variables into Memoria and registers names in
 * IdentificadoresHelper. The code and interrupt sections turn each instruction line into an
 * InstruccionInfo and thread an instruction counter through the int[] currentIP cell. processEQU
 * retags later IDENT tokens as EQU_IDENT, so a constant must be defined before it is used. Segment
 * registers are read from the Procesador singleton when each item is placed, so a DEFINE affects
 * only what follows it.
 */
package com.pelnevan.arquisim.compilador.helpers;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.Identificador;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumAlcance;
import com.pelnevan.arquisim.codigo.enumerados.EnumIdentificador;
import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.handlers.InterruptsHandler;
import com.pelnevan.arquisim.codigo.handlers.PortsHandler;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.PuertoDuracionVariable;
import com.pelnevan.arquisim.codigo.hardware.PuertoSecuencial;
import com.pelnevan.arquisim.codigo.operandos.Operando;
import com.pelnevan.arquisim.codigo.operandos.OperandoInmediatoDoblePalabra;
import com.pelnevan.arquisim.codigo.operandos.OperandoInmediatoMediaPalabra;
import com.pelnevan.arquisim.codigo.operandos.OperandoInmediatoPalabra;
import com.pelnevan.arquisim.codigo.operandos.OperandoMemoria;
import com.pelnevan.arquisim.codigo.operandos.OperandoRegistro;
import com.pelnevan.arquisim.compilador.datatypes.InstruccionInfo;
import com.pelnevan.arquisim.compilador.datatypes.Token;
import com.pelnevan.arquisim.compilador.enumerados.EnumToken;
import com.pelnevan.arquisim.compilador.excepciones.SeOperandoInesperado;
import com.pelnevan.arquisim.compilador.excepciones.SeRegistrosMemoriaInvalidos;
import com.pelnevan.arquisim.compilador.excepciones.SiCierreEsperado;
import com.pelnevan.arquisim.compilador.excepciones.SiCierreIncorrecto;
import com.pelnevan.arquisim.compilador.excepciones.SiInterrupcionYaAbierta;
import com.pelnevan.arquisim.compilador.excepciones.SiNoHayProcedimientoAbierto;
import com.pelnevan.arquisim.compilador.excepciones.SiTokenEsperadoIncorrectoException;
import com.pelnevan.arquisim.compilador.excepciones.SiTokenInesperadoException;
import com.pelnevan.arquisim.compilador.excepciones.SiValorNumericoNoRepresentable16;
import com.pelnevan.arquisim.compilador.excepciones.SiValorNumericoNoRepresentable32;
import com.pelnevan.arquisim.compilador.excepciones.SiValorNumericoNoRepresentable8;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Holds no state of its own; every method is static and works on the list it is given plus the
 * Procesador, Memoria, PortsHandler, InterruptsHandler and IdentificadoresHelper singletons.
 */
public class TokenHelper {

    /**
     * Looks only at the head token and never consumes it. tokens.get(0) throws on an empty list,
     * so callers that can reach the end check isEmpty first.
     */
    public static Boolean testToken(List<Token> tokens, EnumToken...tipos) {
        EnumToken tipoPrimero = tokens.get(0).tipo;
        for (EnumToken tipo : tipos){
            if (tipo == tipoPrimero){
                return true;
            }
        }
        return false;
    }

    /**
     * The head token is removed before its type is checked, so on a mismatch it is already
     * consumed when the exception reports the expected and actual types.
     */
    public static Token getToken(List<Token> tokens, EnumToken tipo){
        Token token = popToken(tokens);
        if (token.tipo != tipo){
            throw new SiTokenEsperadoIncorrectoException(token.linea, token.columna, tipo, token.tipo);
        }
        return token;
    }

    /**
     * Removing index 0 shifts every remaining element of a list such as ArrayList, so each pop
     * costs time in proportion to the tokens left.
     */
    public static Token popToken(List<Token> tokens) {
        Token token = tokens.get(0);
        tokens.remove(0);
        return token;
    }

    /**
     * Returns null, with the list untouched, when the head is not of the given type; callers use
     * the null to tell whether the optional token was present.
     */
    public static Token popOptToken(List<Token> tokens, EnumToken tipo){
        if (testToken(tokens, tipo)){
            return popToken(tokens);
        }
        return null;
    }

    /**
     * Accepts either terminator type FDL or FDS; the error names the combined kind FDI as the
     * expected type.
     */
    public static Token getFDI(List<Token> tokens) {
        Token token = popToken(tokens);
        if (token.tipo != EnumToken.FDL && token.tipo != EnumToken.FDS){
            throw new SiTokenEsperadoIncorrectoException(token.linea, token.columna, EnumToken.FDI, token.tipo);
        }
        return token;
    }

    /**
     * Non-consuming counterpart of getFDI: true when the head is FDL or FDS.
     */
    public static boolean testFDI(List<Token> tokens){
        Token token = tokens.get(0);
        return (token.tipo == EnumToken.FDL || token.tipo == EnumToken.FDS);
    }

    /**
     * A bare register operand is a REG token followed by a terminator or a comma. A REG followed
     * by DOSPUNTOS is left to the memory-operand branch of getOperando as a segment override.
     */
    public static boolean testRegistro(List<Token> tokens){
        Token registro = tokens.get(0);
        if (registro.tipo != EnumToken.REG){
            return false;
        }
        // Reading index 1 needs a second token; a terminator normally follows any register, so one
        // is there in practice.
        Token sig = tokens.get(1);
        return (sig.tipo == EnumToken.FDL || sig.tipo == EnumToken.FDS || sig.tipo == EnumToken.COMA);
    }

    /**
     * Reads one 8-bit literal. With signed set, a leading SUMA or RESTA must be followed by a
     * DECIMAL and gives a value in -128..255. Unsigned forms must fit in 0..255. The result is the
     * plain value, not masked into two's complement.
     */
    public static long getNumero8(List<Token> tokens, boolean signed){
        // The int literal is negative, so it sign-extends to a long with every bit above bit 7
        // set; any value with a bit set there fails the fit test.
        long mascara = 0xffffff00;
        Token token = popToken(tokens);
        try {
            // The sign is applied through the token type's multiplier, so only decimal digits may
            // follow it; a hexadecimal literal after a sign fails in getToken.
            if (signed && (token.tipo == EnumToken.SUMA || token.tipo == EnumToken.RESTA)){
                int signo = token.tipo.getMultiplicador();
                token = getToken(tokens, EnumToken.DECIMAL);
                long numero = Long.parseLong(token.valor);
                long valor = signo * numero;
                // Worked case: "- 128" gives -128 and is accepted, "- 129" gives -129 and throws,
                // "+ 255" gives 255 and is accepted.
                if (valor <= 0xff && valor >= -128){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable8(token.linea, token.columna, Long.toString(valor));
                }
            } else if (token.tipo == EnumToken.DECIMAL){
                // Decimal text is parsed as a long and checked only against the upper bound 0xff.
                long valor = Long.parseLong(token.valor);
                if (valor <= 0xff){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable8(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.HEXAA){
                // This form drops the one-character suffix and parses the rest in base 16;
                // toUpperCase does not change the result, since parseLong accepts either case.
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 16);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable8(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.HEXAB) {
                // This form drops the two-character prefix and parses the remainder in base 16.
                long valor = Long.parseLong(token.valor.substring(2, token.valor.length()).toUpperCase(), 16);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable8(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.BINARIO) {
                // Binary and octal drop a one-character suffix and are parsed in base 2 and base 8
                // respectively.
                long valor = Long.parseLong(token.valor.substring(0, token.valor.length() - 1).toUpperCase(), 2);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable8(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.OCTAL) {
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 8);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable8(token.linea, token.columna, token.valor);
                }
            } else {
                throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
            }
        } catch (NumberFormatException e) {
            // A parse failure, such as digits beyond the long range, is reported as a value that
            // does not fit rather than as a raw NumberFormatException.
            throw new SiValorNumericoNoRepresentable8(token.linea, token.columna, token.valor);
        }
    }

    /**
     * Same structure as getNumero8 with a 16-bit range: signed decimals in -32768..65535 and
     * unsigned forms in 0..0xffff. It is the only reader that also accepts EQU_IDENT constants.
     */
    public static long getNumero16(List<Token> tokens, boolean signed){
        // This int literal also sign-extends, so the mask covers bits 16 to 63.
        long mascara = 0xffff0000;
        Token token = popToken(tokens);
        try {
            if (signed && (token.tipo == EnumToken.SUMA || token.tipo == EnumToken.RESTA)){
                int signo = token.tipo.getMultiplicador();
                token = getToken(tokens, EnumToken.DECIMAL);
                long numero = Long.parseLong(token.valor);
                long valor = signo * numero;
                // Worked case: "- 32768" is accepted, "- 40000" throws, and "+ 65535" is accepted.
                if (valor <= 0xffff && valor >= -32768){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, Long.toString(valor));
                }
            } else if (token.tipo == EnumToken.DECIMAL){
                long valor = Long.parseLong(token.valor);
                if (valor <= 0xffff){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.HEXAA){
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 16);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.HEXAB){
                long valor = Long.parseLong(token.valor.substring(2, token.valor.length()).toUpperCase(), 16);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.BINARIO) {
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 2);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.OCTAL){
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 8);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.EQU_IDENT){
                // A constant is resolved through IdentificadoresHelper to the binary value stored
                // when processEQU registered it.
                long valor = IdentificadoresHelper.getEQU(token).getBinario();
                if (valor <= 0xffff){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, token.valor);
                }
            } else {
                throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
            }
        } catch (NumberFormatException e) {
            throw new SiValorNumericoNoRepresentable16(token.linea, token.columna, token.valor);
        }
    }

    /**
     * 32-bit variant: signed decimals in -2147483648..0xffffffff and unsigned forms up to
     * 0xffffffff. It needs the explicit long literal because an int mask could not select bits
     * above 31.
     */
    public static long getNumero32(List<Token> tokens, boolean signed){
        // An explicit long literal selects bits 32 to 63, so 0x1_0000_0000 fails and 0xFFFFFFFF
        // passes.
        long mascara = 0xffffffff00000000l;
        Token token = popToken(tokens);
        try {
            if (signed && (token.tipo == EnumToken.SUMA || token.tipo == EnumToken.RESTA)){
                int signo = token.tipo.getMultiplicador();
                token = getToken(tokens, EnumToken.DECIMAL);
                long numero = Long.parseLong(token.valor);
                long valor = signo * numero;
                // The -2147483648 literal is an int widened to long for the comparison.
                if (valor <= 0xffffffffL && valor >= -2147483648){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable32(token.linea, token.columna, Long.toString(valor));
                }
            } else if (token.tipo == EnumToken.DECIMAL){
                long valor = Long.parseLong(token.valor);
                if (valor <= 0xffffffffL){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable32(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.HEXAA){
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 16);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable32(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.HEXAB){
                long valor = Long.parseLong(token.valor.substring(2, token.valor.length()).toUpperCase(), 16);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable32(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.BINARIO) {
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 2);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable32(token.linea, token.columna, token.valor);
                }
            } else if (token.tipo == EnumToken.OCTAL){
                long valor = Long.parseLong(token.valor.substring(0,token.valor.length()-1).toUpperCase(), 8);
                if ((valor & mascara) == 0){
                    return valor;
                } else {
                    throw new SiValorNumericoNoRepresentable32(token.linea, token.columna, token.valor);
                }
            } else {
                throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
            }
        } catch (NumberFormatException e) {
            throw new SiValorNumericoNoRepresentable32(token.linea, token.columna, token.valor);
        }
    }

    /**
     * True when the head is a sign token; callers pair it with testNumero to decide whether a
     * signed literal starts here.
     */
    public static boolean testSigno(List<Token> tokens){
        return testToken(tokens, EnumToken.SUMA, EnumToken.RESTA);
    }

    /**
     * EQU_IDENT counts as a number here, so retagged constants can be used wherever this test
     * gates a numeric read.
     */
    public static boolean testNumero(List<Token> tokens){
        EnumToken tipo = tokens.get(0).tipo;
        return (tipo == EnumToken.HEXAA
                    || tipo == EnumToken.HEXAB
                    || tipo == EnumToken.DECIMAL
                    || tipo == EnumToken.BINARIO
                    || tipo == EnumToken.OCTAL
                    || tipo == EnumToken.EQU_IDENT);
    }

    /**
     * A size keyword must be followed by PTR or getToken throws. Without a size keyword nothing is
     * consumed and null is returned, leaving the operand without an explicit size.
     */
    public static EnumSizes getOptPTR(List<Token> tokens){
        EnumSizes ptr = null;
        if (testToken(tokens, EnumToken.BYTE)){
            tokens.remove(0);
            getToken(tokens, EnumToken.PTR);
            ptr = EnumSizes.BYTE;
        } else if (testToken(tokens, EnumToken.WORD)){
            tokens.remove(0);
            getToken(tokens, EnumToken.PTR);
            ptr = EnumSizes.WORD;
        } else if (testToken(tokens, EnumToken.DWORD)){
            tokens.remove(0);
            getToken(tokens, EnumToken.PTR);
            ptr = EnumSizes.DWORD;
        }
        return ptr;
    }

    /**
     * Returns one signed displacement term. An IDENT must name a VARIABLE and contributes its
     * offset; anything else is read as an unsigned 16-bit number. The multiplier of 1 or -1
     * supplies the sign of the preceding operator.
     */
    public static long getDesplazamiento(List<Token> tokens, long multiplicador){
        if (testToken(tokens, EnumToken.IDENT)){
            Token ident = popToken(tokens);
            Identificador id = IdentificadoresHelper.get(ident, EnumIdentificador.VARIABLE);
            return multiplicador * id.getDesplazamiento().getValor();
        } else {
            return multiplicador * getNumero16(tokens, false);
        }
    }

    /**
     * Checks run in a fixed order: OFFSET/SEGMENT, numeric literal, bare register, procedure name,
     * label name, and finally a memory operand. The first match decides the operand kind. numero
     * is passed through unchanged to the operand; relativeIP is used only for labels.
     */
    public static Operando getOperando(List<Token> tokens, int numero, int relativeIP){
        // OFFSET and SEGMENT take any identifier and yield its offset or segment as a word
        // immediate.
        if (testToken(tokens, EnumToken.OFFSET)){
            popToken(tokens);
            Token ident = getToken(tokens, EnumToken.IDENT);
            Identificador id = IdentificadoresHelper.get(ident);
            return new OperandoInmediatoPalabra(id.getDesplazamiento(), numero);
        } else if (testToken(tokens, EnumToken.SEGMENT)){
            popToken(tokens);
            Token ident = getToken(tokens, EnumToken.IDENT);
            Identificador id = IdentificadoresHelper.get(ident);
            return new OperandoInmediatoPalabra(id.getSegmento(), numero);
        } else if (testNumero(tokens) || testSigno(tokens)) {
            long num = TokenHelper.getNumero16(tokens, true);
            // Two numbers joined by a colon form a double-word immediate, built from the first
            // then the second number.
            if (testToken(tokens, EnumToken.DOSPUNTOS)){
                popToken(tokens);
                long num2 = TokenHelper.getNumero16(tokens, true);
                DoblePalabra dp = new DoblePalabra(new Palabra(num), new Palabra(num2));
                return new OperandoInmediatoDoblePalabra(dp, numero);
            } else {
                // Worked case: 200 and -1 fit -128..255 and become half-word immediates, while 300
                // or -200 become full word immediates.
                if (num >= -128 && num <= 0xff){
                    return new OperandoInmediatoMediaPalabra(new Palabra(num), numero);
                } else {
                    return new OperandoInmediatoPalabra(new Palabra(num), numero);
                }
            }
        } else if (testRegistro(tokens)){
            // testRegistro has already checked that the register stands alone, so the token text
            // maps directly to a register.
            Token token = popToken(tokens);
            EnumRegs reg = EnumRegs.StringToReg(token.valor);
            return new OperandoRegistro(reg, numero);
        } else if (testToken(tokens, EnumToken.IDENT) && IdentificadoresHelper.get(tokens.get(0)).getTipo() == EnumIdentificador.PROCEDIMIENTO){
            Token ident = popToken(tokens);
            Identificador id = IdentificadoresHelper.get(ident);
            // A NEAR procedure is referenced by offset alone; any other scope gets offset and
            // segment as a double word.
            if (id.getAlcance() == EnumAlcance.NEAR){
                return new OperandoInmediatoPalabra(id.getDesplazamiento(), numero);
            } else {
                DoblePalabra dp = new DoblePalabra(id.getDesplazamiento(), id.getSegmento());
                return  new OperandoInmediatoDoblePalabra(dp, numero);
            }
        } else if (testToken(tokens, EnumToken.IDENT) && IdentificadoresHelper.get(tokens.get(0)).getTipo() == EnumIdentificador.ETIQUETA){
                Token ident = popToken(tokens);
                Palabra despl = new Palabra(IdentificadoresHelper.get(ident).getDesplazamiento().getValor()-relativeIP);
                return new OperandoInmediatoPalabra(despl, numero);
        } else {
            // Memory operand grammar: an optional "size PTR", an optional segment register with a
            // colon, then '[' terms ']', where terms are registers and displacements joined by +
            // or -.
            EnumSizes ptr = getOptPTR(tokens);
            EnumRegs regSegmento = null;
            EnumRegs regBase = null;
            EnumRegs regIndice = null;
            Palabra desplazamiento = null;

            // An explicit segment override is recorded first, so a later BP or BX does not replace
            // it with its default segment.
            if (testToken(tokens, EnumToken.REG)) {
                Token token = popToken(tokens);
                regSegmento = EnumRegs.StringToReg(token.valor);
                getToken(tokens, EnumToken.DOSPUNTOS);
            }

            getToken(tokens, EnumToken.PRIZQ);
            // inPlus is the sign of the most recent operator and inOper marks an operator still
            // waiting for its operand; both start as if a '+' had been seen.
            boolean inPlus = true, inOper = false;
            while (!testToken(tokens, EnumToken.PRDER)) {
                if (testToken(tokens, EnumToken.REG)){
                    Token token = popToken(tokens);
                    // A register may only be added, so a register after '-' is rejected as an
                    // unexpected operand where an immediate was expected.
                    if (!inPlus){
                        throw new SeOperandoInesperado(token.linea, EnumOperando.REG, EnumSet.of(EnumOperando.IM));
                    }
                    EnumRegs reg = EnumRegs.StringToReg(token.valor);
                    // At most one base (BP or BX) and one index (SI or DI) are allowed; a second
                    // base, a second index or any other register throws. Without an override, BP
                    // implies SS and BX implies DS, so [BP+SI-4] gives SS, base BP, index SI and
                    // displacement -4.
                    if ((reg == EnumRegs.BP || reg == EnumRegs.BX) && regBase == null){
                        regBase = reg;
                        if (regSegmento == null){
                            regSegmento = ((reg == EnumRegs.BP) ? EnumRegs.SS : EnumRegs.DS);
                        }
                    } else if ((reg == EnumRegs.SI || reg == EnumRegs.DI) && regIndice == null){
                        regIndice = reg;
                    } else {
                        throw new SeRegistrosMemoriaInvalidos(token.linea);
                    }
                    inOper = false;
                } else if (testToken(tokens, EnumToken.SUMA, EnumToken.RESTA)){
                    Token token = popToken(tokens);
                    // Two operators in a row, such as "+ -", are rejected.
                    if (inOper){
                        throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
                    }
                    inPlus = (token.tipo == EnumToken.SUMA);
                    inOper = true;
                } else {
                    // Displacement terms accumulate into one Palabra: [BX+8-2] adds 8 and then -2,
                    // giving 6. The value stays null when no term was given.
                    Palabra offset = new Palabra(getDesplazamiento(tokens, (inPlus ? 1 : -1)));
                    if (desplazamiento == null){
                        desplazamiento = offset;
                    } else {
                        desplazamiento.add(offset);
                    }
                    inOper = false;
                }
            }
            // An address with no base and no override, such as [SI] or [1234], defaults to DS.
            if (regSegmento == null){
                regSegmento = EnumRegs.DS;
            }
            getToken(tokens, EnumToken.PRDER);
            return new OperandoMemoria(ptr, regSegmento, regBase, regIndice, desplazamiento, numero);
        }
    }

    /**
     * Reads a comma-separated list of values up to and including the terminator. Numbers are
     * stored as unsigned bit patterns of cantBytes bytes, each string character becomes its own
     * element, and '?' becomes null. Only sizes 1, 2 and 4 are accepted.
     */
    public static List<Long> getValores(List<Token> tokens, int cantBytes){
        List<Long> retorno = new ArrayList<>();
        // The mask is 2^(8*cantBytes)-1, giving 0xFF, 0xFFFF or 0xFFFFFFFF; these powers of two
        // are exact in a double, so the cast loses nothing.
        long numero, mascara =(long) (Math.pow(2, 8*cantBytes) - 1);
        Token token;
        String cadena;
        boolean sigo = true;
        do {
            if (testNumero(tokens) || testSigno(tokens)){
                switch (cantBytes){
                    case 1:
                        numero = TokenHelper.getNumero8(tokens, true);
                        break;
                    case 2:
                        numero = TokenHelper.getNumero16(tokens, true);
                        break;
                    case 4:
                        numero = TokenHelper.getNumero32(tokens, true);
                        break;
                    default:
                        throw new RuntimeException("Incorrecto numero de bytes");
                }
                // Masking turns negatives into two's complement: for DB, "1, -1" yields 1 and 255;
                // for DW, -1 yields 65535.
                retorno.add(numero & mascara);
            } else if (testToken(tokens, EnumToken.STRING)) {
                // Characters are added one element each, whatever cantBytes is, so under DW every
                // character takes two bytes.
                cadena = TokenHelper.popToken(tokens).valor;
                for (char c : cadena.toCharArray()) {
                    retorno.add((long) c);
                }
            } else if (testToken(tokens, EnumToken.WHAT)){
                // The null entry reserves space without a value; procesarDataBlock skips the
                // memory write but still advances the offset.
                TokenHelper.popToken(tokens);
                retorno.add(null);
            } else {
                token = TokenHelper.popToken(tokens);
                throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
            }
            // A comma continues the list; anything else must be a terminator, which is consumed to
            // end the list.
            if (testToken(tokens, EnumToken.COMA)){
                popToken(tokens);
            } else {
                getFDI(tokens);
                sigo = false;
            }
        } while (sigo);
        return retorno;
    }

    /**
     * Walks the data section until the list is empty or a token starts something it does not
     * handle, which is left at the head for the caller. It handles blank lines, ORG, DEFINE, SET,
     * anonymous DB/DW/DD, and named data or EQU definitions.
     */
    public static void procesarDataBlock(List<Token> tokens){
        // dataCount is the running byte offset within the current DS at which the next value is
        // placed.
        int dataCount = 0;
        while (!tokens.isEmpty()) {
            if (testFDI(tokens)){
                TokenHelper.popToken(tokens);
            } else if (testToken(tokens, EnumToken.ORG)){
                popToken(tokens);
                // ORG moves the placement offset, so later data starts at the given 16-bit
                // address.
                int direccion = (int) getNumero16(tokens, false);
                getFDI(tokens);
                dataCount = direccion;
            } else if (testToken(tokens, EnumToken.DEFINE)){
                TokenHelper.popToken(tokens);
                // DEFINE sets a register immediately, so a DS defined here is the segment used by
                // all later data.
                EnumRegs reg = EnumRegs.StringToReg(TokenHelper.getToken(tokens, EnumToken.REG).valor);
                int valor = (int) TokenHelper.getNumero16(tokens, false);
                TokenHelper.getFDI(tokens);
                Procesador.getInstance().setReg(reg, new Palabra(valor));

                // Only the four segment registers also update the matching Globals default; other
                // registers change just the processor state.
                switch (reg) {
                    case CS:
                        Globals.DEFAULT_CS = valor;
                        break;
                    case DS:
                        Globals.DEFAULT_DS = valor;
                        break;
                    case ES:
                        Globals.DEFAULT_ES = valor;
                        break;
                    case SS:
                        Globals.DEFAULT_SS = valor;
                        break;
                }
            } else if (procesarDirectivaSET(tokens)){
                // the directive has already been consumed
            } else if (testToken(tokens, EnumToken.DB, EnumToken.DW, EnumToken.DD)){
                // Anonymous data: the keyword's size() gives the bytes per value, which getValores
                // and the offset step both rely on.
                int dup = 1;
                Token tamanio = TokenHelper.popToken(tokens);
                int cantBytes = tamanio.tipo.size();
                // The repeat count comes between DUP's parentheses before the value list; without
                // DUP the values are written once.
                if (testToken(tokens, EnumToken.DUP)){
                    TokenHelper.popToken(tokens);
                    getToken(tokens, EnumToken.PIZQ);
                    dup = (int) getNumero16(tokens, false);
                    getToken(tokens, EnumToken.PDER);
                }
                List<Long> valores = getValores(tokens, cantBytes);

                // Worked case: "DW DUP(2) 1, 2" at offset 0 writes at 0, 2, 4 and 6 and leaves
                // dataCount at 8.
                for (int i=0; i<dup; i++){
                    for (Long l : valores){
                        // A '?' entry reserves its bytes by still advancing dataCount below, but
                        // writes nothing to memory.
                        if (l != null) {
                            Memoria.getInstance().addVariable(
                                    Procesador.getInstance().getReg(EnumRegs.DS),
                                    new Palabra(dataCount),
                                    tamanio.tipo,
                                    l);
                        }
                        dataCount+=cantBytes;
                    }
                }
            } else if (testToken(tokens, EnumToken.IDENT)){
                // A leading name is either a labelled data definition or an EQU constant.
                Token ident = popToken(tokens);
                if (testToken(tokens, EnumToken.DB) || testToken(tokens, EnumToken.DW) || testToken(tokens, EnumToken.DD)){
                    int dup = 1;
                    Token tamanio = TokenHelper.popToken(tokens);
                    int cantBytes = tamanio.tipo.size();
                    // The variable is registered at the current offset and DS before its values
                    // are read, so the name refers to its first value, whatever the DUP count.
                    IdentificadoresHelper.put(ident, new Identificador(ident.linea,
                            new Palabra(dataCount),
                            Procesador.getInstance().getReg(EnumRegs.DS),
                            EnumIdentificador.VARIABLE,
                            EnumAlcance.NEAR));
                    if (testToken(tokens, EnumToken.DUP)){
                        popToken(tokens);
                        getToken(tokens, EnumToken.PIZQ);
                        dup = (int) getNumero16(tokens, false);
                        getToken(tokens, EnumToken.PDER);
                    }
                    List<Long> valores = getValores(tokens, cantBytes);

                    for (int i=0; i<dup; i++){
                        for (Long l : valores){
                            if (l != null) {
                                Memoria.getInstance().addVariable(
                                        Procesador.getInstance().getReg(EnumRegs.DS),
                                        new Palabra(dataCount),
                                        tamanio.tipo,
                                        l);
                            }
                            dataCount+=cantBytes;
                        }
                    }
                } else if (testToken(tokens, EnumToken.EQU)){
                    // The name token is passed along so the constant is stored under it, and
                    // processEQU consumes the EQU token itself.
                    processEQU(ident,tokens);
                }
            } else {
                // An unrecognised token ends the data section and stays at the head for the next
                // section parser.
                break;
            }
        }
    }

    /**
     * Defines a constant and makes the rest of the stream treat it as a number.
     */
    public static void processEQU(Token token, List<Token> tokens) {
        String expr = TokenHelper.popToken(tokens).valor;
        // The popped token carries the definition text from the EQU keyword on (the name is the
        // token before it), so what follows its first "equ" is the expression.
        expr = expr.substring(expr.toLowerCase().indexOf("equ") + 3).trim();
        // The expression text is evaluated once here, so later changes to names used in it have no
        // effect on the constant.
        long value = ExpressionEvaluator.evaluate(expr);
        // The value is stored in the offset slot with segment 0; getNumero16 reads it back through
        // getBinario for EQU_IDENT tokens.
        IdentificadoresHelper.put(token, new Identificador(
                token.linea,
                new Palabra ( value ),
                new Palabra ( 0 ),
                EnumIdentificador.CONSTANTE,
                EnumAlcance.NEAR
        ));

        // Mark the remaining uses of the constant as EQU identifiers
        String ident = token.valor;
        // Only tokens still in the list, that is after this definition, are retagged; the name is
        // matched without regard to case.
        for (Token sToken : tokens) {
            if (sToken.tipo == EnumToken.IDENT && sToken.valor.equalsIgnoreCase(ident)) {
                sToken.tipo = EnumToken.EQU_IDENT;
            }
        }
    }

    /**
     * currentIP is an in/out cell. It holds the starting instruction index and receives the index
     * after the last instruction.
     */
    public static List<InstruccionInfo> procesarCodeBlock(List<Token> tokens, int[] currentIP){
        // ip counts instructions, not bytes, so each instruction advances it by exactly one.
        int ip = currentIP[0];
        List<InstruccionInfo> tokensAux = new ArrayList<>();
        // Open procedure names form a stack with the innermost at index 0, so ENDP must close them
        // in reverse order of opening.
        List<String> procedimientos = new ArrayList<>();
        while (!tokens.isEmpty()) {
            if (testFDI(tokens)) {
                TokenHelper.popToken(tokens);
            } else if (procesarDirectivaSET(tokens)){
                // the directive has already been consumed
            } else if (testToken(tokens, EnumToken.IDENT)) {
                Token ident = TokenHelper.popToken(tokens);
                // "name PROC [NEAR|FAR]" defaults to NEAR when no scope keyword is present.
                if (testToken(tokens, EnumToken.PROC)) {
                    TokenHelper.popToken(tokens);
                    EnumAlcance alcance = EnumAlcance.NEAR;
                    if (testToken(tokens, EnumToken.NEAR)){
                        popToken(tokens);
                    } else if (testToken(tokens, EnumToken.FAR)){
                        popToken(tokens);
                        alcance = EnumAlcance.FAR;
                    }
                    getFDI(tokens);
                    // The procedure's entry point is the index of the next instruction in the
                    // current CS.
                    IdentificadoresHelper.put(ident, new Identificador(ident.linea,
                            new Palabra(ip),
                            Procesador.getInstance().getReg(EnumRegs.CS),
                            EnumIdentificador.PROCEDIMIENTO,
                            alcance));
                    procedimientos.add(0, ident.valor);
                } else if (testToken(tokens, EnumToken.ENDP)) {
                    if (procedimientos.isEmpty()) {
                        throw new SiNoHayProcedimientoAbierto(ident.linea, ident.columna);
                    }
                    // ENDP checks against the innermost open procedure, so closing an outer one
                    // first throws SiCierreIncorrecto.
                    if (!procedimientos.get(0).equals(ident.valor)) {
                        throw new SiCierreIncorrecto(ident.linea, ident.columna, procedimientos.get(0), ident.valor);
                    }
                    TokenHelper.popToken(tokens);
                    getFDI(tokens);
                    procedimientos.remove(0);
                } else if (testToken(tokens, EnumToken.EQU)) {
                    // Only the EQU token is dropped here; no constant is recorded in this branch.
                    TokenHelper.popToken(tokens);
                } else {
                    // A name followed by an optional colon and then a terminator defines a label
                    // at the next instruction index; "name:" is accepted, but a bare "name"
                    // throws, expecting DOSPUNTOS.
                    Token dosp = TokenHelper.popOptToken(tokens, EnumToken.DOSPUNTOS);
                    if (testFDI(tokens)){
                        if (dosp != null) {
                            getFDI(tokens);
                            IdentificadoresHelper.put(ident, new Identificador(ident.linea,
                                    new Palabra(ip), Procesador.getInstance().getReg(EnumRegs.CS),
                                    EnumIdentificador.ETIQUETA,
                                    EnumAlcance.NEAR));
                        } else {
                            // The terminator is popped so the error can report its position and
                            // type.
                            Token t = popToken(tokens);
                            throw new SiTokenEsperadoIncorrectoException(t.linea, t.columna, EnumToken.DOSPUNTOS, t.tipo);
                        }
                    } else {
                        Token token = popToken(tokens);
                        throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
                    }
                }
            } else if (tokens.get(0).tipo.esInstruccion()) {
                // The instruction's tokens, up to and including the terminator, are moved into
                // their own list; the terminator is kept as the last element.
                List<Token> listaAux = new ArrayList<>();
                Token token = popToken(tokens);
                while (token.tipo != EnumToken.FDL && token.tipo != EnumToken.FDS) {
                    listaAux.add(token);
                    token = popToken(tokens);
                }
                listaAux.add(token);
                // Each instruction records its code segment, its index and the innermost enclosing
                // procedure, or null at top level; false marks it as outside an interrupt block.
                tokensAux.add(new InstruccionInfo(listaAux,
                        Procesador.getInstance().getReg(EnumRegs.CS),
                        ip,
                        procedimientos.isEmpty() ? null : procedimientos.get(0),
                        false));
                ip++;
            } else {
                // An unknown token while a procedure is open means its ENDP is missing. Otherwise
                // the token ends the code section and stays in the list.
                if (!procedimientos.isEmpty()){
                    Token token = popToken(tokens);
                    throw new SiCierreEsperado(token.linea, token.columna, procedimientos.get(0));
                } else {
                    break;
                }
            }
        }
        // The next free instruction index is written back so the following section continues
        // numbering from it.
        currentIP[0] = ip;
        return tokensAux;
    }

    /**
     * Parses "INTERRUPT number priority" blocks closed by INTERRUPTEND. Each handler's
     * instructions go into the returned list flagged true. Its start and end linear addresses are
     * recorded in Memoria, and the interrupt and its priority are registered with
     * InterruptsHandler.
     */
    public static List<InstruccionInfo> procesarIntBlock(List<Token> tokens,  int[] currentIP){
        int ip = currentIP[0];
        List<InstruccionInfo> tokensAux = new ArrayList<>();
        List<String> procedimientos;
        // currentInt is the number of the interrupt being parsed, or -1 between blocks.
        int numero, prioridad, currentInt = -1;
        Token token;
        Token interrupt, ident;
        Palabra cs;
        while (!tokens.isEmpty()) {
            if (testFDI(tokens)) {
                TokenHelper.popToken(tokens);
            } else if (testToken(tokens, EnumToken.INTERRUPT)){
                interrupt = TokenHelper.popToken(tokens);
                // The interrupt number and priority are both read as unsigned 16-bit values; the
                // number indexes Memoria's interruptBase and interruptLimit arrays.
                numero = (int) TokenHelper.getNumero16(tokens, false);
                currentInt = numero;
                cs = Procesador.getInstance().getReg(EnumRegs.CS);
                prioridad = (int) TokenHelper.getNumero16(tokens, false);
                TokenHelper.getFDI(tokens);

                // The start moves to the next multiple of 16 strictly above the current bits: ip 5
                // becomes 16, ip 16 becomes 32 and ip 0 becomes 16.
                ip = (ip & ~0x0F) + 16;

                // The procedure stack starts empty for each interrupt, so procedures cannot span
                // handlers.
                procedimientos = new ArrayList<>();

                // The handler's CS and aligned start index are stored as the interrupt's entry
                // point.
                Memoria.getInstance().setInfoInterrupt(
                        numero,
                        cs,
                        new Palabra(ip)
                );

                InterruptsHandler.getInstance().addInterrupt(numero, prioridad);
                // The base is the linear address of CS and the start index, with CS read once per
                // block and used for every instruction in it.
                Memoria.getInstance().interruptBase[numero] = Memoria.getLinearAddress(cs,
                        ip);
                // The inner loop reads the handler body until INTERRUPTEND, an unhandled token, or
                // the end of the list.
                while (!tokens.isEmpty()){
                    if (testFDI(tokens)) {
                        TokenHelper.popToken(tokens);
                    } else if (testToken(tokens, EnumToken.INTERRUPT)){
                        // Handlers cannot nest: another INTERRUPT before INTERRUPTEND throws at
                        // the open interrupt's position.
                        throw new SiInterrupcionYaAbierta(interrupt.linea, interrupt.columna);
                    } else if (testToken(tokens, EnumToken.INTERRUPTEND)){
                        TokenHelper.popToken(tokens);
                        TokenHelper.getFDI(tokens);
                        break;
                    } else if (tokens.get(0).tipo.esInstruccion()) {
                        List<Token> listaAux = new ArrayList<>();
                        token = popToken(tokens);
                        while (token.tipo != EnumToken.FDL && token.tipo != EnumToken.FDS) {
                            listaAux.add(token);
                            token = popToken(tokens);
                        }
                        listaAux.add(token);

                        // true marks the instruction as belonging to an interrupt handler.
                        tokensAux.add(new InstruccionInfo(listaAux,
                                cs,
                                ip,
                                procedimientos.isEmpty() ? null : procedimientos.get(0),
                                true));
                        ip++;
                    } else if (testToken(tokens, EnumToken.IDENT)){
                        ident = TokenHelper.popToken(tokens);
                        if (testToken(tokens, EnumToken.PROC)) {
                            TokenHelper.popToken(tokens);
                            EnumAlcance alcance = EnumAlcance.NEAR;
                            if (testToken(tokens, EnumToken.NEAR)){
                                popToken(tokens);
                            } else if (testToken(tokens, EnumToken.FAR)){
                                popToken(tokens);
                                alcance = EnumAlcance.FAR;
                            }
                            getFDI(tokens);
                            IdentificadoresHelper.put(ident, new Identificador(ident.linea,
                                    new Palabra(ip),
                                    cs,
                                    EnumIdentificador.PROCEDIMIENTO,
                                    alcance));
                            procedimientos.add(0, ident.valor);
                        } else if (testToken(tokens, EnumToken.ENDP)) {
                            if (procedimientos.isEmpty()) {
                                throw new SiNoHayProcedimientoAbierto(ident.linea, ident.columna);
                            }
                            if (!procedimientos.get(0).equals(ident.valor)) {
                                throw new SiCierreIncorrecto(ident.linea, ident.columna, procedimientos.get(0), ident.valor);
                            }
                            TokenHelper.popToken(tokens);
                            getFDI(tokens);
                            procedimientos.remove(0);
                        } else {
                            // Unlike in the code section, the label colon is optional here; "name"
                            // and "name:" both define a label when a terminator follows.
                            TokenHelper.popOptToken(tokens, EnumToken.DOSPUNTOS);
                            if (testFDI(tokens)){
                                getFDI(tokens);
                                IdentificadoresHelper.put(ident,
                                        new Identificador(
                                                ident.linea,
                                                new Palabra(ip),
                                                cs,
                                                EnumIdentificador.ETIQUETA,
                                                EnumAlcance.NEAR));
                            } else {
                                token = popToken(tokens);
                                throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
                            }
                        }
                    } else {
                        // An unknown token while a procedure is open means a missing ENDP.
                        // Otherwise it ends the handler body without INTERRUPTEND, and the outer
                        // loop then stops at the same token.
                        if (!procedimientos.isEmpty()){
                            token = popToken(tokens);
                            throw new SiCierreEsperado(token.linea, token.columna, procedimientos.get(0));
                        } else {
                            break;
                        }
                    }
                }
                // The limit is the linear address just past the handler's last instruction.
                Memoria.getInstance().interruptLimit[currentInt] = Memoria.getLinearAddress(cs,
                        ip);
                currentInt = -1;
            } else {
                // Any token other than a terminator or INTERRUPT ends the interrupt section and
                // stays in the list.
                break;
            }
        }
        if (currentInt != -1){
            Memoria.getInstance().interruptLimit[currentInt] = Memoria.getLinearAddress(Procesador.getInstance().getReg(EnumRegs.CS),
                    ip);
        }
        // The index past the last handler is written back for whatever section is parsed next.
        currentIP[0] = ip;
        return tokensAux;
    }

    /**
     * Each entry is "port: values". A '(' after the colon selects (value, duration) pairs, and
     * otherwise the port gets a plain value sequence. Parsing stops at the first token that is not
     * a number; blank and comment lines are skipped.
     */
    public static void procesarPortBlock(List<Token> tokens) {
        PuertoSecuencial puertoSecuencial;
        PuertoDuracionVariable puertoDuracionVariable;
        boolean primero;
        long numeroPuerto, numero;
        // maxPalabra is 65535, the largest 16-bit word.
        long maxPalabra = (long) Math.pow(256, 2) - 1;
        int duracion;

        // The section runs while lines are blank or start with a number; EQU_IDENT counts as a
        // number, so a constant can name a port.
        while (!tokens.isEmpty() && (testFDI(tokens) || testNumero(tokens))) {
            if (testFDI(tokens)) {
                TokenHelper.popToken(tokens);
                continue;
            }
            // The port number is read as unsigned 16-bit and must be followed by a colon.
            numeroPuerto = TokenHelper.getNumero16(tokens, false);
            getToken(tokens, EnumToken.DOSPUNTOS);

            // The '(' is only peeked here; the entry loop consumes it as the start of the first
            // pair.
            if (TokenHelper.testToken(tokens, EnumToken.PIZQ)) {
                puertoDuracionVariable = new PuertoDuracionVariable((int) numeroPuerto, true);
                if (testFDI(tokens)){
                    TokenHelper.getFDI(tokens);
                } else {
                    primero = true;
                    // Entries are "(value, duration)" separated by commas up to the terminator;
                    // the first entry has no leading comma.
                    while (!testFDI(tokens)) {
                        if (!primero) {
                            TokenHelper.getToken(tokens, EnumToken.COMA);
                        } else {
                            primero = false;
                        }
                        TokenHelper.getToken(tokens, EnumToken.PIZQ);
                        if (TokenHelper.testToken(tokens, EnumToken.WHAT)){
                            TokenHelper.popToken(tokens);
                            // '?' gives a random value from (int)(Math.random()*65535), which lies
                            // in 0..65534.
                            numero = (int) ( Math.random() * maxPalabra );
                        } else {
                            numero = (int) TokenHelper.getNumero16(tokens, true);
                        }
                        getToken(tokens, EnumToken.COMA);
                        // Values may be signed, while durations are read as unsigned 16-bit.
                        duracion = (int) TokenHelper.getNumero16(tokens, false);
                        TokenHelper.getToken(tokens, EnumToken.PDER);
                        puertoDuracionVariable.addDato(new Palabra(numero), duracion);
                    }
                    TokenHelper.getFDI(tokens);
                }
                // The port is added only after its whole line has been parsed, so a parse error
                // leaves it unregistered.
                PortsHandler.getInstance().agregarPuerto(puertoDuracionVariable);
            } else {
                // The plain form is a comma-separated list of values, each signed 16-bit or '?'.
                puertoSecuencial = new PuertoSecuencial((int) numeroPuerto, true);
                if (testFDI(tokens)){
                    TokenHelper.getFDI(tokens);
                } else {
                    primero = true;
                    while (!testFDI(tokens)) {
                        if (!primero) {
                            TokenHelper.getToken(tokens, EnumToken.COMA);
                        } else {
                            primero = false;
                        }
                        if (TokenHelper.testToken(tokens, EnumToken.WHAT)){
                            TokenHelper.popToken(tokens);
                            numero = (int) ( Math.random() * maxPalabra );
                        } else {
                            numero = (int) TokenHelper.getNumero16(tokens, true);
                        }
                        puertoSecuencial.addDato(new Palabra(numero));
                    }
                    TokenHelper.getFDI(tokens);
                }
                PortsHandler.getInstance().agregarPuerto(puertoSecuencial);
            }
        }
    }

    /**
     * Handles "SET OUT identifier" in the data and code sections and returns true when it consumed
     * the directive, so the caller skips its other branches.
     */
    public static boolean procesarDirectivaSET(List<Token> tokens) {
        if (testToken(tokens, EnumToken.SET)){
            popToken(tokens);
            getToken(tokens, EnumToken.OUT);

            Token signedOrUnsigned = getToken(tokens, EnumToken.IDENT);
            // The output format is signed only for the word "signed" in any case; any other
            // identifier selects unsigned.
            PortsHandler.getInstance().setFormatOutputAsSigned(
                    signedOrUnsigned.valor.equalsIgnoreCase("signed")
            );

            getFDI(tokens);

            return true;
        }

        // Nothing is consumed when the head is not SET, so the caller can go on testing the same
        // token.
        return false;
    }
}
