package com.pelnevan.arquisim.compilador.excepciones;

import com.pelnevan.arquisim.compilador.enumerados.EnumToken;

/**
 * Declara un error en la ubicacion del programa donde se produce un
 * TokenEsperado no coincide con el TokenRecibido.
 */
public class SiTokenEsperadoIncorrectoException extends RuntimeException {

	int linea;
	int columna;
	EnumToken esperado;
	EnumToken recibido;

	/**
	 * esperado and recibido must not be null, because toString is called on them while the message
	 * is built.
	 */
	public SiTokenEsperadoIncorrectoException(int linea, int columna, EnumToken esperado, EnumToken recibido) {
		// The message shows the category from EnumToken.toString, not the constant name, so the
		// expected MOV is shown as <Instruccion>.
		super("(ERR_BADTOKEN)Error sintactico:\nSe esperaba <" + esperado.toString() + "> pero se recibio <"
				+ recibido.toString() + ">.\nLinea: " + linea + ", Columna: " + columna + ".\n");
		// Changing linea or columna later through the setters does not update the message, which
		// was fixed at construction.
		this.linea = linea;
		this.columna = columna;
		this.esperado = esperado;
		this.recibido = recibido;
	}

	/**
	 * @return the linea
	 */
	public int getLinea() {
		return linea;
	}

	/**
	 * @param linea
	 *            the linea to set
	 */
	public void setLinea(int linea) {
		this.linea = linea;
	}

	/**
	 * @return the columna
	 */
	public int getColumna() {
		return columna;
	}

	/**
	 * @param columna
	 *            the columna to set
	 */
	public void setColumna(int columna) {
		this.columna = columna;
	}

}
