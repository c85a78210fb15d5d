/*
 * Compiles assembly source text for a simulated processor with 8086-style registers into
 * Instruccion objects held by the Memoria singleton, in four passes the caller runs in order.
 * lexico splits the text into positioned tokens using the expresiones table. preSintactico walks
 * those tokens block by block, turning .code and .interrupts lines into InstruccionInfo entries
 * and handing .data, .ports, EQU and #SET to TokenHelper. sintactico builds one Instruccion per
 * entry and stores it at its segment and index. semantico then checks what Memoria holds, reading
 * the .code range that preSintactico wrote into Memoria's interrupt tables, so it must run after
 * the other passes.
 */
package com.pelnevan.arquisim.compilador;

import com.pelnevan.arquisim.codigo.Identificadores;
import com.pelnevan.arquisim.codigo.datatypes.Identificador;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumAlcance;
import com.pelnevan.arquisim.codigo.enumerados.EnumIdentificador;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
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
import com.pelnevan.arquisim.codigo.instrucciones.IDIV;
import com.pelnevan.arquisim.codigo.instrucciones.IMUL;
import com.pelnevan.arquisim.codigo.instrucciones.IN;
import com.pelnevan.arquisim.codigo.instrucciones.INC;
import com.pelnevan.arquisim.codigo.instrucciones.INT;
import com.pelnevan.arquisim.codigo.instrucciones.INVALID;
import com.pelnevan.arquisim.codigo.instrucciones.IRET;
import com.pelnevan.arquisim.codigo.instrucciones.Instruccion;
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
import com.pelnevan.arquisim.compilador.datatypes.InstruccionInfo;
import com.pelnevan.arquisim.compilador.datatypes.Token;
import com.pelnevan.arquisim.compilador.datatypes.TokenExpresion;
import com.pelnevan.arquisim.compilador.enumerados.EnumToken;
import com.pelnevan.arquisim.compilador.excepciones.LeMatchErrorException;
import com.pelnevan.arquisim.compilador.excepciones.SeInterrupcionFaltaIRet;
import com.pelnevan.arquisim.compilador.excepciones.SeProcedimientoFaltaRet;
import com.pelnevan.arquisim.compilador.excepciones.SiBloqueNoDefinido;
import com.pelnevan.arquisim.compilador.excepciones.SiBloqueYaDefinido;
import com.pelnevan.arquisim.compilador.excepciones.SiTokenInesperadoException;
import com.pelnevan.arquisim.compilador.helpers.CheckHelper;
import com.pelnevan.arquisim.compilador.helpers.MatcherHelper;
import com.pelnevan.arquisim.compilador.helpers.TokenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every pass works through the static expresiones table and the Memoria,
 * Procesador and Identificadores singletons. Nothing in this class resets those singletons, so a
 * second compilation in the same run starts from whatever they already contain.
 */
public class Compilador {
	
	/**
	 * Pairs each token kind with a Java regex. Keyword patterns are case-insensitive and wrapped
	 * in \b, so \bPUSH\b does not match the text PUSHF and \bJNB\b does not match JNBE. The EQU
	 * pattern spans EQU, one whitespace character, then everything up to the next ';' or line
	 * break. Number forms: HEXAA needs a leading digit (1Ah, 0FFh), so FFh does not fit it but
	 * fits IDENT; HEXAB is 0x1F, OCTAL 17q, BINARIO 101b, DECIMAL plain digits. REST matches any
	 * remaining text, even none, and lexico turns a REST token into an error.
	 */
	static TokenExpresion[] expresiones = {
		// STRINGS ============================================================
		new TokenExpresion("((\"[^\"]*\")|('[^']*'))", EnumToken.STRING),
		// COMENTARIOS ========================================================
		new TokenExpresion("(;[^\\r\\n]*)", EnumToken.COMENTARIO),
		// INSTRUCCIONES ======================================================
		new TokenExpresion("(?i)(\\bADD\\b)", EnumToken.ADD),
		new TokenExpresion("(?i)(\\bADC\\b)", EnumToken.ADC),
		new TokenExpresion("(?i)(\\bSUB\\b)", EnumToken.SUB),
		new TokenExpresion("(?i)(\\bSBB\\b)", EnumToken.SBB),
		new TokenExpresion("(?i)(\\bMUL\\b)", EnumToken.MUL),
		new TokenExpresion("(?i)(\\bIMUL\\b)", EnumToken.IMUL),
		new TokenExpresion("(?i)(\\bDIV\\b)", EnumToken.DIV),
		new TokenExpresion("(?i)(\\bIDIV\\b)", EnumToken.IDIV),
		new TokenExpresion("(?i)(\\bNEG\\b)", EnumToken.NEG),
		new TokenExpresion("(?i)(\\bCBW\\b)", EnumToken.CBW),
		new TokenExpresion("(?i)(\\bINC\\b)", EnumToken.INC),
		new TokenExpresion("(?i)(\\bDEC\\b)", EnumToken.DEC),
		new TokenExpresion("(?i)(\\bAND\\b)", EnumToken.AND),
		new TokenExpresion("(?i)(\\bOR\\b)", EnumToken.OR),
		new TokenExpresion("(?i)(\\bXOR\\b)", EnumToken.XOR),
		new TokenExpresion("(?i)(\\bNOT\\b)", EnumToken.NOT),
		new TokenExpresion("(?i)(\\bCMP\\b)", EnumToken.CMP),
		new TokenExpresion("(?i)(\\bSAL\\b)", EnumToken.SAL),
		new TokenExpresion("(?i)(\\bSHL\\b)", EnumToken.SHL),
		new TokenExpresion("(?i)(\\bSHR\\b)", EnumToken.SHR),
		new TokenExpresion("(?i)(\\bSAR\\b)", EnumToken.SAR),
		new TokenExpresion("(?i)(\\bROL\\b)", EnumToken.ROL),
		new TokenExpresion("(?i)(\\bROR\\b)", EnumToken.ROR),
		new TokenExpresion("(?i)(\\bMOV\\b)", EnumToken.MOV),
		new TokenExpresion("(?i)(\\bIN\\b)", EnumToken.IN),
		new TokenExpresion("(?i)(\\bOUT\\b)", EnumToken.OUT),
		new TokenExpresion("(?i)(\\bCALL\\b)", EnumToken.CALL),
		new TokenExpresion("(?i)(\\bJMP\\b)", EnumToken.JMP),
		new TokenExpresion("(?i)(\\bRET\\b)", EnumToken.RET),
		new TokenExpresion("(?i)(\\bJA\\b)", EnumToken.JA),
		new TokenExpresion("(?i)(\\bJNBE\\b)", EnumToken.JNBE),
		new TokenExpresion("(?i)(\\bJB\\b)", EnumToken.JB),
		new TokenExpresion("(?i)(\\bJNAE\\b)", EnumToken.JNAE),
		new TokenExpresion("(?i)(\\bJC\\b)", EnumToken.JC),
		new TokenExpresion("(?i)(\\bJNB\\b)", EnumToken.JNB),
		new TokenExpresion("(?i)(\\bJAE\\b)", EnumToken.JAE),
		new TokenExpresion("(?i)(\\bJBE\\b)", EnumToken.JBE),
		new TokenExpresion("(?i)(\\bJNA\\b)", EnumToken.JNA),
		new TokenExpresion("(?i)(\\bJE\\b)", EnumToken.JE),
		new TokenExpresion("(?i)(\\bJZ\\b)", EnumToken.JZ),
		new TokenExpresion("(?i)(\\bJG\\b)", EnumToken.JG),
		new TokenExpresion("(?i)(\\bJNLE\\b)", EnumToken.JNLE),
		new TokenExpresion("(?i)(\\bJGE\\b)", EnumToken.JGE),
		new TokenExpresion("(?i)(\\bJNL\\b)", EnumToken.JNL),
		new TokenExpresion("(?i)(\\bJL\\b)", EnumToken.JL),
		new TokenExpresion("(?i)(\\bJNGE\\b)", EnumToken.JNGE),
		new TokenExpresion("(?i)(\\bJNG\\b)", EnumToken.JNG),
		new TokenExpresion("(?i)(\\bJLE\\b)", EnumToken.JLE),
		new TokenExpresion("(?i)(\\bJNC\\b)", EnumToken.JNC),
		new TokenExpresion("(?i)(\\bJNE\\b)", EnumToken.JNE),
		new TokenExpresion("(?i)(\\bJNZ\\b)", EnumToken.JNZ),
		new TokenExpresion("(?i)(\\bJNO\\b)", EnumToken.JNO),
		new TokenExpresion("(?i)(\\bJNS\\b)", EnumToken.JNS),
		new TokenExpresion("(?i)(\\bJO\\b)", EnumToken.JO),
		new TokenExpresion("(?i)(\\bJS\\b)", EnumToken.JS),
		new TokenExpresion("(?i)(\\bPUSH\\b)", EnumToken.PUSH),
		new TokenExpresion("(?i)(\\bPOP\\b)", EnumToken.POP),
		new TokenExpresion("(?i)(\\bPUSHF\\b)", EnumToken.PUSHF),
		new TokenExpresion("(?i)(\\bPOPF\\b)", EnumToken.POPF),
		new TokenExpresion("(?i)(\\bSTC\\b)", EnumToken.STC),
		new TokenExpresion("(?i)(\\bCLC\\b)", EnumToken.CLC),
		new TokenExpresion("(?i)(\\bCLI\\b)", EnumToken.CLI),
		new TokenExpresion("(?i)(\\bSTI\\b)", EnumToken.STI),
		new TokenExpresion("(?i)(\\bINT\\b)", EnumToken.INT),
		new TokenExpresion("(?i)(\\bIRET\\b)", EnumToken.IRET),
		new TokenExpresion("(?i)(\\bNOP\\b)", EnumToken.NOP),
		new TokenExpresion("(?i)(\\bHLT\\b)", EnumToken.HLT),
		// OTROS COMANDOS =====================================================
		new TokenExpresion("(?i)(\\bBYTE\\b)", EnumToken.BYTE),
		new TokenExpresion("(?i)(\\bWORD\\b)", EnumToken.WORD),
		new TokenExpresion("(?i)(\\bDWORD\\b)", EnumToken.DWORD),
		new TokenExpresion("(?i)(\\bDB\\b)", EnumToken.DB),
		new TokenExpresion("(?i)(\\bDW\\b)", EnumToken.DW),
		new TokenExpresion("(?i)(\\bDD\\b)", EnumToken.DD),
		new TokenExpresion("(?i)(\\bORG\\b)", EnumToken.ORG),
		new TokenExpresion("(?i)(\\bOFFSET\\b)", EnumToken.OFFSET),
		new TokenExpresion("(?i)(\\bSEGMENT\\b)", EnumToken.SEGMENT),
		new TokenExpresion("(?i)(\\bDUP\\b)", EnumToken.DUP),
		new TokenExpresion("(?i)(!ENDINT)", EnumToken.INTERRUPTEND),
		new TokenExpresion("(?i)(!INT)", EnumToken.INTERRUPT),
		new TokenExpresion("(?i)(#DEFINE)", EnumToken.DEFINE),
		new TokenExpresion("(?i)(\\bPROC\\b)", EnumToken.PROC),
		new TokenExpresion("(?i)(\\bENDP\\b)", EnumToken.ENDP),
		new TokenExpresion("(?i)(\\bNEAR\\b)", EnumToken.NEAR),
		new TokenExpresion("(?i)(\\bFAR\\b)", EnumToken.FAR),
		new TokenExpresion("(?i)(\\bEQU\\s)[^;\\r\\n]*+", EnumToken.EQU),
		new TokenExpresion("(?i)(#SET)", EnumToken.SET),
		// BLOQUES ============================================================
		new TokenExpresion("(?i)(\\.INTERRUPTS)", EnumToken.INTBLOCK),
		new TokenExpresion("(?i)(\\.PORTS)", EnumToken.PORTBLOCK),
		new TokenExpresion("(?i)(\\.CODE)", EnumToken.CODEBLOCK),
		new TokenExpresion("(?i)(\\.DATA)", EnumToken.DATABLOCK),
		// VARIOS =============================================================
		new TokenExpresion("(?i)(\\bPTR\\b)", EnumToken.PTR),
		// CARACTERES =========================================================
		new TokenExpresion("\\(", EnumToken.PIZQ),
		new TokenExpresion("\\)", EnumToken.PDER),
		new TokenExpresion("\\[", EnumToken.PRIZQ),
		new TokenExpresion("\\]", EnumToken.PRDER),
		new TokenExpresion("\\{", EnumToken.LLAVEIZQ),
		new TokenExpresion("\\}", EnumToken.LLAVEDER),		
		new TokenExpresion("\\.", EnumToken.PUNTO),		 // .
		new TokenExpresion(",", EnumToken.COMA),		 // ,
		new TokenExpresion(":", EnumToken.DOSPUNTOS),	 // :
		new TokenExpresion(";", EnumToken.PUNTOYCOMA),	 // ;
		new TokenExpresion("\\?", EnumToken.WHAT),
		new TokenExpresion("(?i)(\\b(AX|AH|AL|BX|BH|BL|CX|CH|CL|DX|DH|DL|CS|DS|ES|SS|SP|BP|SI|DI|FLAGS)\\b)", EnumToken.REG),
		new TokenExpresion("=", EnumToken.IGUAL),
		new TokenExpresion("\\+", EnumToken.SUMA),
		new TokenExpresion("-", EnumToken.RESTA),
		new TokenExpresion("\\*", EnumToken.MULTI),
		new TokenExpresion("/", EnumToken.DIVI),
		// DEFINICIONES =======================================================
		new TokenExpresion("(?i)([0-9][0-9a-f]*h)", EnumToken.HEXAA),
		new TokenExpresion("(?i)(0x[0-9a-f]+)", EnumToken.HEXAB),
		new TokenExpresion("(?i)([0-7]+q)", EnumToken.OCTAL),
		new TokenExpresion("(?i)([01]+b)", EnumToken.BINARIO),
		new TokenExpresion("([0-9]+)", EnumToken.DECIMAL),
		new TokenExpresion("(?i)([a-z_][a-z_0-9]*)", EnumToken.IDENT),
		// OTROS ==============================================================
		new TokenExpresion("\\r\\n|\\r|\\n", EnumToken.FDL),
		new TokenExpresion("[ \\t]+", EnumToken.BLANK),
		new TokenExpresion("([\\S\\s]*)", EnumToken.REST)
	};
	
	/**
	 * Returns the shared static array itself, not a copy, so a change a caller makes to an element
	 * changes what every later lexico call matches.
	 */
	public static TokenExpresion[] getExpresiones() {
		return expresiones;
	}
	
	/**
	 * Scans the text left to right; at each offset MatcherHelper picks an expression that fits the
	 * remaining text, and that expression's first occurrence becomes the lexeme. Blanks and
	 * comments are dropped, each line break becomes an FDL token valued "EOL", and an FDS token
	 * valued "EOS" is always appended, so empty text yields a one-token list. Positions are
	 * 1-based. Example: "MOV AX, 5\n" gives MOV(1,1), REG AX(1,5), COMA(1,7), DECIMAL 5(1,9),
	 * FDL(1,10) and FDS(2,2).
	 */
	public List<Token> lexico(String texto) throws Exception {

		// Collects only the tokens later passes need; whitespace and comments never reach it.
		List<Token> retorno = new ArrayList<Token>();
		
		Token ultimoMatcheado;
		String capturado;
		TokenExpresion expresionMatchea;
		// linea and columna always describe where the next lexeme starts, because both are
		// advanced before the token is classified.
		int linea = 1;
		int columna = 1;
		int i = 0;
		int largoCaptura;
		int largo = texto.length();

		while (i < largo) {
			// Matching is done on texto.substring(i), so every pattern sees only the text from the
			// current offset onward.
			expresionMatchea = MatcherHelper.buscarPrimerMatch(expresiones, texto.substring(i));

			// No expression fits at all, so the error points at the current line and column. A
			// REST token further down throws the same exception, but at that token's own position.
			if (expresionMatchea == null)
				throw new LeMatchErrorException(linea, columna);
			
			// The lexeme is extracted again with the chosen pattern. Its length is what moves both
			// i and columna, so a three-letter mnemonic moves the column by three.
			capturado = MatcherHelper.getPrimeraOcurrencia(texto.substring(i), expresionMatchea.getExpresion());
			ultimoMatcheado = new Token(expresionMatchea.getTipo(), capturado, linea, columna);

			// Se mueve el offset a la posición final
			largoCaptura = capturado.length();
			i += largoCaptura;
			columna += largoCaptura;

			// A line break of any style (\r\n, \r or \n) counts as one line. The FDL token keeps
			// the column where the break began, and then linea advances and columna resets to 1
			// for the next line.
			if (ultimoMatcheado.tipo == EnumToken.FDL) {
				retorno.add(new Token(ultimoMatcheado.tipo, "EOL", ultimoMatcheado.linea, ultimoMatcheado.columna));

				linea++;
				columna = 1;
			} else if (ultimoMatcheado.tipo == EnumToken.STRING) {
				// The surrounding quotes are removed: 'Hola' becomes Hola and "" becomes the empty
				// string. The token keeps the line and column of the opening quote.
				retorno.add(new Token(ultimoMatcheado.tipo, ultimoMatcheado.valor.substring(1, ultimoMatcheado.valor.length() - 1), ultimoMatcheado.linea, ultimoMatcheado.columna));
			} else
				if (ultimoMatcheado.tipo == EnumToken.BLANK || ultimoMatcheado.tipo == EnumToken.COMENTARIO) {
					
					// Skipped only after i and columna have already moved past the blank or
					// comment, so tokens after it keep their true columns.
					continue;
				} else
					if (ultimoMatcheado.tipo == EnumToken.REST)
						throw new LeMatchErrorException(ultimoMatcheado.linea, ultimoMatcheado.columna);
					else
						retorno.add(new Token(ultimoMatcheado.tipo, ultimoMatcheado.valor, ultimoMatcheado.linea, ultimoMatcheado.columna));
		}

		// The end marker sits one column past the last consumed character. After a final line
		// break that is column 2 of the new line, and for empty text it is (1,2).
		retorno.add(new Token(EnumToken.FDS, "EOS", linea, columna + 1));
		
		return retorno;
	}
	
	/**
	 * Consumes the token list from the front until it is empty and dispatches on each top-level
	 * token. A block keyword hands the tokens that follow to the matching TokenHelper block
	 * processor, an identifier followed by EQU goes to processEQU, and #SET goes to
	 * procesarDirectivaSET. Only .code and .interrupts add InstruccionInfo entries, appended in
	 * the order those blocks appear. Each block may appear at most once and in any order, but
	 * .code is required.
	 */
	public List<InstruccionInfo> preSintactico(List<Token> tokens) throws Exception {
		Token token;
		List<InstruccionInfo> instrucciones = new ArrayList<InstruccionInfo>();
		// A one-element array lets the block processors advance the instruction offset in place.
		// .interrupts and .code both receive this same array, so offsets given out in one block
		// carry on into the other.
		int[] currentIP = new int[]{0};
		// The four flags record which blocks have been seen. A second occurrence of a block
		// keyword throws SiBloqueYaDefinido at that keyword's line and column, naming the block.
		boolean codigo = false;
		boolean puertos = false;
		boolean interrupciones = false;
		boolean datos = false;
		
		// Runs until the list is empty, so the trailing FDS token from lexico is popped and
		// skipped like a blank line.
		while(!tokens.isEmpty()) {
			token = TokenHelper.popToken(tokens);
			
			// Bloque de código
			if (token.tipo == EnumToken.CODEBLOCK) {
				if (!codigo) {
					// The same getFDI check that sintactico runs after every instruction's
					// operands is applied right after the block keyword.
					TokenHelper.getFDI(tokens);

					// Slot MAIN_ID of the interrupt tables records where the .code block starts
					// and ends in linear memory, so semantico checks it with the same loop as real
					// interrupt handlers.
					Memoria.getInstance().interruptBase[Memoria.MAIN_ID] = Memoria.getLinearAddress(Procesador.getInstance().getReg(EnumRegs.CS), currentIP[0]);
					// Execution starts where .code starts, also when .interrupts came first.
					Procesador.getInstance().setIp(currentIP[0]);
					
					// currentIP[0] is read again after this call, so the limit recorded below
					// reflects whatever offset procesarCodeBlock leaves behind.
					instrucciones.addAll(TokenHelper.procesarCodeBlock(tokens, currentIP));
					
					// The range is end-exclusive, because semantico iterates while direccion <
					// limit. If this address comes out as 0, semantico treats the slot as unused
					// and skips its checks entirely.
					Memoria.getInstance().interruptLimit[Memoria.MAIN_ID] = Memoria.getLinearAddress(Procesador.getInstance().getReg(EnumRegs.CS), currentIP[0]);
					
					codigo = true;
				} else {
					throw new SiBloqueYaDefinido(token.linea, token.columna, ".code");
				}
				
			// Bloque de interrupciones
			} else if (token.tipo == EnumToken.INTBLOCK) {
				if (!interrupciones) {
					TokenHelper.getFDI(tokens);
					
					// Entries from .interrupts join the same list as those from .code, so
					// sintactico handles them in source-block order. This method writes no
					// interrupt-table range for this block.
					instrucciones.addAll(TokenHelper.procesarIntBlock(tokens, currentIP));
					
					interrupciones = true;
				} else
					throw new SiBloqueYaDefinido(token.linea, token.columna, ".interrupts");
				
			// Bloque de puertos
			} else if (token.tipo == EnumToken.PORTBLOCK) {
				if (!puertos) {
					TokenHelper.getFDI(tokens);
					
					// procesarPortBlock returns nothing to collect here, and the flag alone
					// records that the block was seen.
					TokenHelper.procesarPortBlock(tokens);
					
					puertos = true;
				} else
					throw new SiBloqueYaDefinido(token.linea, token.columna, ".ports");
				
			// Bloque de datos y/o constantes
			} else if (token.tipo == EnumToken.DATABLOCK) {
				if (!datos) {
					TokenHelper.getFDI(tokens);
					
					// Like .ports, the data block adds no InstruccionInfo and does not touch
					// currentIP.
					TokenHelper.procesarDataBlock(tokens);
					
					datos = true;
				} else
					throw new SiBloqueYaDefinido(token.linea, token.columna, ".data");
				
			// Otros
			} else if (token.tipo == EnumToken.FDL) {
				// Empty lines between blocks are skipped.
				continue;
			} else if (token.tipo == EnumToken.FDS) {
				continue;
			} else if (token.tipo == EnumToken.IDENT && !tokens.isEmpty() && TokenHelper.testToken(tokens, EnumToken.EQU)) {
				// The list is checked for emptiness before testToken peeks at its head. processEQU
				// receives the identifier that was already popped together with a list whose head
				// is the EQU token.
				TokenHelper.processEQU(token, tokens);
			} else if (token.tipo == EnumToken.SET) {
				// popToken has already removed #SET, so it is put back at index 0 and
				// procesarDirectivaSET receives the directive from its first token.
				tokens.add(0, token);
				TokenHelper.procesarDirectivaSET(tokens);
			} else {
				// Any other top-level token, for example an instruction written before any block
				// keyword, is reported at its own position.
				throw new SiTokenInesperadoException(token.linea, token.columna, token.tipo);
			}
		}
		
		// Checked only after every token has been consumed, so an error inside an earlier block is
		// reported before a lack of .code.
		if (!codigo)
			throw new SiBloqueNoDefinido(".code");
		
		// Each entry carries its token list, segment, index and enclosing procedure name for
		// sintactico.
		return instrucciones;
	}
	
	/**
	 * Builds one Instruccion per InstruccionInfo. The first token picks the opcode, the remaining
	 * tokens are read as that opcode's operands through TokenHelper, and the result is stored with
	 * Memoria.addInstruccion at the entry's segment and index. Each instruction carries its source
	 * line and enclosing procedure name. Nothing is returned: the output is what Memoria holds
	 * afterwards. An opcode token with no branch here throws SiTokenInesperadoException at the
	 * opcode's position.
	 */
	public void sintactico(List<InstruccionInfo> instrucciones) throws Exception {
		Instruccion ins;
		Operando op, op1, op2;
		Palabra segmento;
		Token oper;
		List<Token> tokens;
		int indice;
		
		// Entries are handled in list order. An exception on one entry stops the pass, and the
		// entries before it stay stored in Memoria.
		for(InstruccionInfo info : instrucciones) {
			tokens = info.getTokens();
			segmento = info.getSegmento();
			indice = info.getIndice();
			
			// The opcode comes off the front first, so getOperando starts at the first operand
			// token.
			oper = TokenHelper.popToken(tokens);
			
			// The branches differ only in operand shape and instruction class. Every branch ends
			// by storing at the same segment and the same Palabra-wrapped indice.
			if (oper.tipo == EnumToken.ADD) {
				// Two-operand form: operand 1, then a comma required by getToken, then operand 2,
				// then getFDI closes the entry. The second argument of getOperando is the operand
				// position; the third is 0 for every opcode except the conditional jumps.
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new ADD(oper.linea, info.getProcedimiento(), op1, op2);
				
				// indice is the offset within segmento that preSintactico assigned to this entry.
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.ADC) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new ADC(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.SUB) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new SUB(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.SBB) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new SBB(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.MUL) {
				// One-operand form: a single getOperando at position 1, then getFDI.
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new MUL(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.IMUL) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new IMUL(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.DIV) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new DIV(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.IDIV) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new IDIV(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.NEG) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new NEG(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.CBW) {
				// Opcodes without operands, like CBW here, only run the getFDI check before the
				// instruction is built.
				TokenHelper.getFDI(tokens);
				
				ins = new CBW(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.INC) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new INC(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.DEC) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new DEC(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.AND) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new AND(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.OR) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new OR(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.XOR) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new XOR(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.NOT) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new NOT(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.CMP) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new CMP(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.SAL) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				// SAL and SHL both build SAL_SHL. The token text is passed as the first argument
				// exactly as written, in either spelling and any letter case, since the pattern is
				// case-insensitive.
				ins = new SAL_SHL(oper.valor, oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.SHL) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new SAL_SHL(oper.valor, oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.SHR) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new SHR(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.SAR) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new SAR(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.ROL) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new ROL(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.ROR) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new ROR(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.MOV) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new MOV(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.IN) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new IN(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.OUT) {
				op1 = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getToken(tokens, EnumToken.COMA);
				op2 = TokenHelper.getOperando(tokens, 2, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new OUT(oper.linea, info.getProcedimiento(), op1, op2);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.CLC) {
				TokenHelper.getFDI(tokens);
				
				ins = new CLC(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.STC) {
				TokenHelper.getFDI(tokens);
				
				ins = new STC(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.CLI) {
				TokenHelper.getFDI(tokens);
				
				ins = new CLI(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.STI) {
				TokenHelper.getFDI(tokens);
				
				ins = new STI(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.CALL) {
				// CALL passes 0 as the third argument of getOperando, as JMP does below, unlike
				// the conditional jumps.
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new CALL(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JMP) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new JMP(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.RET) {
				TokenHelper.getFDI(tokens);
				
				// RET takes its scope from the identifier of its enclosing procedure. A RET inside
				// a procedure whose identifier has FAR scope is built with FAR. When no identifier
				// is found under that name, NEAR is used.
				Identificador procIdent = Identificadores.getInstance().get(info.getProcedimiento());
				
				ins = new RET(oper.linea, info.getProcedimiento(), (procIdent != null ? procIdent.getAlcance() : EnumAlcance.NEAR));
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JA) {
				// Conditional jumps pass the instruction's own indice as the third argument of
				// getOperando, whereas the other opcodes pass 0.
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				// Alias mnemonics share one class: JA and JNBE both build JA_JNBE, with the token
				// text passed along as written.
				ins = new JA_JNBE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNBE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JA_JNBE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JB) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JB_JNAE_JC(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNAE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JB_JNAE_JC(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JC) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JB_JNAE_JC(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNB) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNB_JAE_JNC(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JAE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNB_JAE_JNC(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNC) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNB_JAE_JNC(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JBE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JBE_JNA(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNA) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JBE_JNA(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JE_JZ(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JZ) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JE_JZ(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JG) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JG_JNLE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNLE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JG_JNLE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JGE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JGE_JNL(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNL) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JGE_JNL(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JL) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JL_JNGE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNGE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JL_JNGE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNG) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNG_JLE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JLE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNG_JLE(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNE) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNE_JNZ(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNZ) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNE_JNZ(oper.valor, oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNO) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				// JNO, JNS, JO and JS each have a class of their own, so no mnemonic text is
				// passed to them.
				ins = new JNO(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JNS) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JNS(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JO) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JO(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.JS) {
				op = TokenHelper.getOperando(tokens, 1, indice);
				TokenHelper.getFDI(tokens);
				
				ins = new JS(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.PUSH) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new PUSH(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.POP) {
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new POP(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.PUSHF) {
				TokenHelper.getFDI(tokens);
				
				ins = new PUSHF(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.POPF) {
				TokenHelper.getFDI(tokens);
				
				ins = new POPF(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.INT) {
				// The interrupt number is read as an ordinary position-1 operand.
				op = TokenHelper.getOperando(tokens, 1, 0);
				TokenHelper.getFDI(tokens);
				
				ins = new INT(oper.linea, info.getProcedimiento(), op);
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.IRET) {
				TokenHelper.getFDI(tokens);
				
				ins = new IRET(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.NOP) {
				TokenHelper.getFDI(tokens);
				
				ins = new NOP(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);
			} else if (oper.tipo == EnumToken.HLT) {
				TokenHelper.getFDI(tokens);
				
				ins = new HLT(oper.linea, info.getProcedimiento());
				
				Memoria.getInstance().addInstruccion(segmento, new Palabra(indice), ins);				
			} else {
				// Reached by any token that is not one of the opcodes above, for example a data
				// keyword placed inside a code line.
				throw new SiTokenInesperadoException(oper.linea, oper.columna, oper.tipo);
			}
		}
	}
	
	/**
	 * Runs two checks over Memoria's code list, and both loops index that list by linear address.
	 * First, each identifier of kind PROCEDIMIENTO must reach a RET or IRET before its run of
	 * instructions ends. Second, each used interrupt-table slot from 0 through MAIN_ID has every
	 * instruction in its range passed to CheckHelper, and every slot except MAIN_ID must contain
	 * an IRET that belongs to no procedure. The first failure throws, and this method changes
	 * nothing itself.
	 */
	public void semantico() throws Exception {
		ArrayList<Instruccion> codigo = Memoria.getInstance().getCodigo();
				
		Identificador dir;
		
		// Identifiers are visited in the map's key order, so when several procedures lack a RET,
		// which one is reported depends on that order.
		for(String ident : Identificadores.getInstance().getIdentificadores().keySet()) {
			dir = Identificadores.getInstance().getIdentificadores().get(ident);
			
			if(dir.getTipo() == EnumIdentificador.PROCEDIMIENTO) {
				Boolean encontreRET = false;
				Instruccion ins;
				
				// Scans forward from the procedure's first instruction. Example: procedure P at
				// linear 40 with code[40]=MOV and code[41]=RET, both tagged P, passes at 41. If
				// code[41] were untagged main code instead, the scan stops there and P is reported
				// as lacking a RET.
				for(int i = Memoria.getLinearAddress(dir.getSegmento(), dir.getDesplazamiento());i < codigo.size();i++) {
					ins = codigo.get(i);
					
					// A null slot, an INVALID entry, or an instruction of another procedure or of
					// none ends the run. Only the first contiguous run of this procedure's
					// instructions is searched.
					if(ins == null || ins instanceof INVALID || ins.getProcedimiento() == null || !ins.getProcedimiento().equals(ident))
						break;
					
					// An IRET satisfies the procedure check just as a RET does.
					if(ins instanceof RET || ins instanceof IRET) {
						encontreRET = true;
						break;
					}
				}
				
				if(!encontreRET)
					throw new SeProcedimientoFaltaRet(ident);
			}
		}
		
		Memoria mem = Memoria.getInstance();
		
		// Slots 0 to 255 are interrupt handlers and slot MAIN_ID is the .code block, as set up in
		// preSintactico.
		for (int intNro = 0;intNro <= Memoria.MAIN_ID;intNro++) {
			// A limit of 0 marks a slot with no recorded range, and such a slot is skipped
			// entirely.
			if (mem.interruptLimit[intNro] != 0) {
				// encontreIRET becomes true only through an IRET that belongs to no procedure, and
				// only it is consulted after the loop.
				boolean encontreIRET = false,encontreREToIRET;
				Instruccion ins;
				
				encontreREToIRET = false;
				
				// Both ends are linear addresses recorded for this slot. The limit is exclusive,
				// matching the .code limit that preSintactico takes as the offset after the block.
				for(int direccion = mem.interruptBase[intNro];direccion < mem.interruptLimit[intNro];direccion++) {
					ins = codigo.get(direccion);
					
					// Each branch casts before the call so that Java picks, at compile time, the
					// checkInstruccion overload for that exact class. Passing the
					// Instruccion-typed variable would not select those class-specific overloads.
					// An entry that matches no branch, including null, is passed over unchecked.
					if(ins instanceof ADC) {
						ADC insSub = (ADC)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof ADD) {
						ADD insSub = (ADD)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof AND) {
						AND insSub = (AND)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof CALL) {
						CALL insSub = (CALL)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof CBW) {
						CBW insSub = (CBW)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof CLC) {
						CLC insSub = (CLC)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof CLI) {
						CLI insSub = (CLI)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof CMP) {
						CMP insSub = (CMP)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof DEC) {
						DEC insSub = (DEC)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof DIV) {
						DIV insSub = (DIV)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof IN) {
						IN insSub = (IN)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof INC) {
						INC insSub = (INC)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof INT) {
						INT insSub = (INT)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof IRET) {
						// An IRET that belongs to a procedure is still checked, but it does not
						// count as the handler's own IRET.
						CheckHelper.checkInstruccion((IRET)ins);
						
						if(ins.getProcedimiento() == null) {
							encontreREToIRET = true;
							encontreIRET = true;
						}
					} else if(ins instanceof JA_JNBE) {
						JA_JNBE insSub = (JA_JNBE)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JB_JNAE_JC) {
						JB_JNAE_JC insSub = (JB_JNAE_JC)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JBE_JNA) {
						JBE_JNA insSub = (JBE_JNA)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JE_JZ) {
						JE_JZ insSub = (JE_JZ)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JG_JNLE) {
						JG_JNLE insSub = (JG_JNLE)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JGE_JNL) {
						JGE_JNL insSub = (JGE_JNL)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JL_JNGE) {
						JL_JNGE insSub = (JL_JNGE)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JMP) {
						JMP insSub = (JMP)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JNB_JAE_JNC) {
						JNB_JAE_JNC insSub = (JNB_JAE_JNC)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JNE_JNZ) {
						JNE_JNZ insSub = (JNE_JNZ)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JNG_JLE) {
						JNG_JLE insSub = (JNG_JLE)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JNO) {
						JNO insSub = (JNO)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JNS) {
						JNS insSub = (JNS)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JO) {
						JO insSub = (JO)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof JS) {
						JS insSub = (JS)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof MOV) {
						MOV insSub = (MOV)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof MUL) {
						MUL insSub = (MUL)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof NEG) {
						NEG insSub = (NEG)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof NOP) {
						NOP insSub = (NOP)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof NOT) {
						NOT insSub = (NOT)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof OR) {
						OR insSub = (OR)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof OUT) {
						OUT insSub = (OUT)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof POP) {
						POP insSub = (POP)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof POPF) {
						POPF insSub = (POPF)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof PUSH) {
						PUSH insSub = (PUSH)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof PUSHF) {
						PUSHF insSub = (PUSHF)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof RET) {
						// A RET goes through CheckHelper like any other instruction, but it never
						// sets encontreIRET. A handler whose range ends only in RET therefore
						// fails the IRET rule.
						RET insSub = (RET)ins;
						CheckHelper.checkInstruccion(insSub);
						
						if(ins.getProcedimiento() != null) {
							encontreREToIRET = true;
						}
					} else if(ins instanceof ROL) {
						ROL insSub = (ROL)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof ROR) {
						ROR insSub = (ROR)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof SAL_SHL) {
						SAL_SHL insSub = (SAL_SHL)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof SAR) {
						SAR insSub = (SAR)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof SBB) {
						SBB insSub = (SBB)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof SHR) {
						SHR insSub = (SHR)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof STC) {
						STC insSub = (STC)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof STI) {
						STI insSub = (STI)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof SUB) {
						SUB insSub = (SUB)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof HLT) {
						// HLT is checked like the others and does not stand in for the IRET that a
						// handler slot requires.
						HLT insSub = (HLT)ins;
						CheckHelper.checkInstruccion(insSub);
					} else if(ins instanceof XOR) {
						XOR insSub = (XOR)ins;
						CheckHelper.checkInstruccion(insSub);
					}
				}
				
				// The .code range in slot MAIN_ID is checked like a handler but does not need an IRET.
				if(intNro != Memoria.MAIN_ID && !encontreIRET)
					throw new SeInterrupcionFaltaIRet(intNro);
			} 
		}
		
	}
}
