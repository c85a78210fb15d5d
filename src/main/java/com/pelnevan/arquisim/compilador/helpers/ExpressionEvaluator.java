package com.pelnevan.arquisim.compilador.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Evalua la expresion de un EQU: numeros en las formas del lexico (decimal, 0FFh, 0x1F, 17q,
 * 101b), + - * / (division entera), menos unario y parentesis.
 */
public class ExpressionEvaluator {
	private String expresion;
	private List<String> tokens = new ArrayList<String>();
	private int pos = 0;

	private ExpressionEvaluator(String expresion) {
		this.expresion = expresion;
		FastTokenizer tokenizer = new FastTokenizer(expresion);
		tokenizer.delimiters = " \t+-*/()";
		tokenizer.includeDelimiters = "+-*/()";
		String token = tokenizer.nextToken();
		while (!tokenizer.eof()) {
			// Empty tokens are not kept, so blanks between operators leave nothing in the list.
			if (!token.isEmpty()) {
				tokens.add(token);
			}
			token = tokenizer.nextToken();
		}
	}

	/**
	 * Devuelve el valor de la expresion; una expresion mal formada lanza una RuntimeException que
	 * la nombra.
	 */
	public static long evaluate(String expresion) {
		ExpressionEvaluator evaluador = new ExpressionEvaluator(expresion);
		long valor = evaluador.suma();
		// All tokens must be consumed, so "1 2" or "3)" fail instead of giving the first value.
		if (evaluador.pos != evaluador.tokens.size()) {
			throw evaluador.error();
		}
		return valor;
	}

	private RuntimeException error() {
		return new RuntimeException("(ERR_EQU)Error sintactico:\nExpresion invalida en EQU: " + expresion + ".\n");
	}

	private boolean sigue(String operador) {
		if (pos < tokens.size() && tokens.get(pos).equals(operador)) {
			pos++;
			return true;
		}
		return false;
	}

	/**
	 * suma calls producto, so * and / bind tighter; the loops are left-associative: 10-2-3 = 5.
	 */
	private long suma() {
		long valor = producto();
		while (true) {
			if (sigue("+")) {
				valor += producto();
			} else if (sigue("-")) {
				valor -= producto();
			} else {
				return valor;
			}
		}
	}

	private long producto() {
		long valor = factor();
		while (true) {
			if (sigue("*")) {
				valor *= factor();
			} else if (sigue("/")) {
				long divisor = factor();
				// A zero divisor is reported as an invalid expression, not as an
				// ArithmeticException.
				if (divisor == 0) {
					throw error();
				}
				// Long division truncates toward zero: -7/2 = -3.
				valor /= divisor;
			} else {
				return valor;
			}
		}
	}

	private long factor() {
		// Unary minus applies to one factor and may repeat: "--5" = 5, "-2*3" = -6.
		if (sigue("-")) {
			return -factor();
		}
		if (sigue("(")) {
			long valor = suma();
			if (!sigue(")")) {
				throw error();
			}
			return valor;
		}
		if (pos == tokens.size()) {
			throw error();
		}
		return numero(tokens.get(pos++));
	}

	/**
	 * Lee un numero como lo hace TokenHelper: 0x seguido de hexadecimal, o con sufijo h, q o b.
	 */
	private long numero(String texto) {
		String t = texto.toUpperCase();
		try {
			// A token must start with a digit, so names and "FFh" are rejected; "0FFh" = 255.
			if (!Character.isDigit(t.charAt(0))) {
				throw error();
			}
			if (t.startsWith("0X")) {
				return Long.parseLong(t.substring(2), 16);
			}
			// Suffix forms: "17q" = 15, "101b" = 5; "0x1F" = 31 is handled above.
			String cuerpo = t.substring(0, t.length() - 1);
			switch (t.charAt(t.length() - 1)) {
			case 'H':
				return Long.parseLong(cuerpo, 16);
			case 'Q':
				return Long.parseLong(cuerpo, 8);
			case 'B':
				return Long.parseLong(cuerpo, 2);
			default:
				return Long.parseLong(t);
			}
		} catch (NumberFormatException e) {
			throw error();
		}
	}
}
