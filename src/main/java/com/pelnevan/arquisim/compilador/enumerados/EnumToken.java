/*
 * Enumerates the compiler's token kinds and classifies them: toString gives each one a Spanish
 * category label, while the es* predicates, size and getMultiplicador answer narrower questions
 * about a single kind. The groups overlap unevenly: toString labels BYTE, WORD, DWORD and the four
 * block tokens "Directiva", but esDirectiva returns false for them and leaves them to esTamanio
 * and esBloque, and NEAR and FAR count both as directives and as alcance.
 */
package com.pelnevan.arquisim.compilador.enumerados;

public enum EnumToken {

	ADD, ADC, SUB, SBB, MUL, IMUL, DIV, IDIV, NEG, CBW, INC, DEC, AND, OR, XOR, NOT, CMP, SAL, SHL, SHR, SAR, ROL, ROR, MOV, IN, OUT, CLC, STC, CLI, STI, CALL, JMP, RET, JA, JNBE, JB,
	JNAE, JC, JNB, JAE, JNC, JBE, JNA, JE, JZ, JG, JNLE, JGE, JNL, JL, JNGE, JNG, JLE, JNE, JNZ, JNO, JNS, JO, JS, PUSH, POP, PUSHF, POPF, INT, IRET, NOP, HLT, HEXAA, HEXAB,
	DECIMAL, OCTAL, BINARIO, STRING, REG, IDENT, EQU_IDENT, PIZQ, PDER, PRIZQ, PRDER, LLAVEIZQ, LLAVEDER, PUNTO, COMA, DOSPUNTOS, PUNTOYCOMA, IGUAL, SUMA, RESTA, MULTI, DIVI, WHAT, ORG,
	OFFSET, SEGMENT, DUP, PROC, NEAR, FAR, ENDP, PTR, DB, DW, DD, EQU, INTBLOCK, PORTBLOCK, CODEBLOCK, DATABLOCK, INTERRUPT, INTERRUPTEND, DEFINE, SET, BYTE, WORD, DWORD, COMENTARIO,
	FDL, FDS, FDI, BLANK, REST;

	/**
	 * Replaces the constant name with its category label, so string concatenation in error
	 * messages shows "Registro" rather than REG. Every constant has a case here, and a constant
	 * added without one would print as an empty string.
	 */
	@Override
	public String toString() {
		String retorno = "";
		switch(this) {
		case ADD:
		case ADC:
		case SUB:
		case SBB:
		case MUL:
		case IMUL:
		case DIV:
		case IDIV:
		case NEG:
		case CBW:
		case INC:
		case DEC:
		case AND:
		case OR:
		case XOR:
		case NOT:
		case CMP:
		case SAL:
		case SHL:
		case SHR:
		case SAR:
		case ROL:
		case ROR:
		case MOV:
		case IN:
		case OUT:
		case CLC:
		case STC:
		case CLI:
		case STI:
		case CALL:
		case JMP:
		case RET:
		case JA:
		case JNBE:
		case JB:
		case JNAE:
		case JC:
		case JNB:
		case JAE:
		case JNC:
		case JBE:
		case JNA:
		case JE:
		case JZ:
		case JG:
		case JNLE:
		case JGE:
		case JNL:
		case JL:
		case JNGE:
		case JNG:
		case JLE:
		case JNE:
		case JNZ:
		case JNO:
		case JNS:
		case JO:
		case JS:
		case PUSH:
		case POP:
		case PUSHF:
		case POPF:
		case INT:
		case IRET:
			retorno = "Instruccion";
			break;
		// NOP and HLT get the same label as the group above, through a separate case list.
		case NOP:
		case HLT:
			retorno = "Instruccion";
			break;
		case REG:
			retorno = "Registro";
			break;
		case IDENT:
			retorno = "Identificador";
			break;
		case EQU_IDENT:
			retorno = "Constante";
			break;
		case HEXAA:
		case HEXAB:
		case OCTAL:
		case BINARIO:
		case STRING:
		case DECIMAL:
			retorno = "Tipo de datos";
			break;
		case PIZQ:
		case PDER:
		case PRIZQ:
		case PRDER:
		case LLAVEIZQ:
		case LLAVEDER:
		case PUNTO:
		case COMA:
		case DOSPUNTOS:
		case PUNTOYCOMA:
		case IGUAL:
		case SUMA:
		case RESTA:
		case MULTI:
		case WHAT:
		case DIVI:
			retorno = "Simbolo";
			break;
		case PTR:
		case BYTE:
		case WORD:
		case DWORD:
		case DB:
		case DW:
		case DD:
		case ORG:
		case OFFSET:
		case DUP:
		case SEGMENT:
		case PROC:
		case INTBLOCK:
		case PORTBLOCK:
		case CODEBLOCK:
		case DATABLOCK:
		case NEAR:
		case FAR:
		case INTERRUPT:
		case INTERRUPTEND:
		case DEFINE:
		case SET:
		case ENDP:
		case EQU:
			retorno = "Directiva";
			break;
		case COMENTARIO:
			retorno = "Comentario";
			break;
		case FDL:
			retorno = "Fin de linea";
			break;
		case FDS:
			retorno = "Fin de String";
			break;
		case FDI:
			retorno = "Fin de Instruccion";
			break;
		case BLANK:
			retorno = "Espacio en blanco";
			break;
		case REST:
			retorno = "Resto";
			break;
		}
		return retorno;
	}
	
	/**
	 * Returns 1, 2 or 4 for DB, DW and DD, and 0 for every other constant, so a zero result also
	 * tells the caller that the token is none of the three.
	 */
	public int size() {
		int retorno = 0;
		switch (this) {
			case DB: retorno = 1; break;
			case DW: retorno = 2; break;
			case DD: retorno = 4; break;
		}
		
		return retorno;
	}
	
	/**
	 * Accepts exactly the constants that toString labels "Instruccion", NOP and HLT included.
	 */
	public boolean esInstruccion(){
		switch (this) {
		case ADD:
		case ADC:
		case SUB:
		case SBB:
		case MUL:
		case IMUL:
		case DIV:
		case IDIV:
		case NEG:
		case CBW:
		case INC:
		case DEC:
		case AND:
		case OR:
		case XOR:
		case NOT:
		case CMP:
		case SAL:
		case SHL:
		case SHR:
		case SAR:
		case ROL:
		case ROR:
		case MOV:
		case IN:
		case OUT:
		case CLC:
		case STC:
		case CLI:
		case STI:
		case CALL:
		case JMP:
		case RET:
		case JA:
		case JNBE:
		case JB:
		case JNAE:
		case JC:
		case JNB:
		case JAE:
		case JNC:
		case JBE:
		case JNA:
		case JE:
		case JZ:
		case JG:
		case JNLE:
		case JGE:
		case JNL:
		case JL:
		case JNGE:
		case JNG:
		case JLE:
		case JNE:
		case JNZ:
		case JNO:
		case JNS:
		case JO:
		case JS:
		case PUSH:
		case POP:
		case PUSHF:
		case POPF:
		case INT:
		case IRET:
		case NOP:
		case HLT:
			return true;
		default:
			return false;
		}
	}
	
	public boolean esBloque(){
		switch (this) {
		case INTBLOCK:
		case PORTBLOCK:
		case CODEBLOCK:
		case DATABLOCK:
			return true;
		default :
			return false;
		}
	}
	
	public boolean esDirectiva(){
		switch (this) {
		case PTR:
		case DB:
		case DW:
		case DD:
		case ORG:
		case OFFSET:
		case DUP:
		case SEGMENT:
		case PROC:
		case NEAR:
		case FAR:
		case INTERRUPT:
		case INTERRUPTEND:
		case DEFINE:
		case SET:
		case ENDP:
		case EQU:
			return true;
		default :
			return false;
		}
	}
	
	public boolean esTamanio(){
		switch (this) {
		case BYTE:
		case WORD:
		case DWORD:
			return true;
		default :
			return false;
		}
	}
	
	public boolean esAlcance(){
		switch (this) {
		case NEAR:
		case FAR:
			return true;
		default :
			return false;
		}
	}
	
	/**
	 * Covers the numeric literal kinds only. STRING is left out even though toString also calls it
	 * "Tipo de datos".
	 */
	public boolean esNumero(){
		switch (this) {
		case HEXAA:
		case HEXAB:
		case OCTAL:
		case BINARIO:
		case DECIMAL:
			return true;
		default :
			return false;
		}
	}	
	
	/**
	 * Sign of an additive operator: multiplying a value of 5 by the result for RESTA gives -5, and
	 * by the result for SUMA gives 5. Any other token, MULTI and DIVI included, gives 0.
	 */
	public int getMultiplicador() {
		switch (this) {
		case SUMA:
			return +1;
		case RESTA:
			return -1;
		default:
			return 0;
		}
	}

}
