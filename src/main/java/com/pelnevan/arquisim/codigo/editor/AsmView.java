package com.pelnevan.arquisim.codigo.editor;

import com.pelnevan.arquisim.compilador.Compilador;
import com.pelnevan.arquisim.compilador.datatypes.TokenExpresion;
import com.pelnevan.arquisim.compilador.enumerados.EnumToken;
import com.pelnevan.arquisim.compilador.helpers.MatcherHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Vista de texto plano que colorea el codigo assembler con las mismas expresiones que usa el
 * lexico del compilador, asi cada token se ve como lo lee el ensamblador.
 */
public class AsmView extends PlainView {

	private static final Color COLOR_INSTRUCCION = new Color(0, 0, 205);
	private static final Color COLOR_DIRECTIVA = new Color(128, 0, 128);
	private static final Color COLOR_BLOQUE = new Color(204, 102, 0);
	private static final Color COLOR_NUMERO = new Color(0, 128, 128);
	private static final Color COLOR_REGISTRO = new Color(0, 128, 0);
	private static final Color COLOR_STRING = new Color(200, 0, 0);
	private static final Color COLOR_COMENTARIO = new Color(128, 128, 128);

	public AsmView(Element elem) {
		super(elem);
	}

	/**
	 * La linea se recorre token a token desde su comienzo, porque puede llegar en partes cuando
	 * hay texto seleccionado, y se dibuja lo de cada token que cae entre p0 y p1. El texto que
	 * ninguna expresion reconoce va con el color normal, de a un caracter.
	 */
	@Override
	protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
		Document documento = getDocument();
		Element linea = getElement().getElement(getElement().getElementIndex(p0));
		int inicio = linea.getStartOffset();
		// The last line's end offset is one past the document length, so it is clamped to avoid
		// reading past the end.
		String texto = documento.getText(inicio, Math.min(linea.getEndOffset(), documento.getLength()) - inicio);
		Segment segmento = getLineBuffer();

		int posicion = inicio;
		// The scan starts at the line start, not at p0, so token boundaries match those of the
		// whole line; text before p0 is scanned but not drawn.
		while (posicion < p1) {
			String resto = texto.substring(posicion - inicio);
			TokenExpresion expresion = MatcherHelper.buscarPrimerMatch(Compilador.getExpresiones(), resto);
			// Unmatched text advances one character, so the loop always moves forward and ends.
			int largo = 1;
			Color color = getContainer().getForeground();
			if (expresion != null && expresion.getTipo() != EnumToken.REST) {
				Matcher matcher = Pattern.compile(expresion.getExpresion()).matcher(resto);
				// A zero-length match would not advance, so it falls back to one character in the
				// normal color.
				if (matcher.lookingAt() && matcher.end() > 0) {
					largo = matcher.end();
					color = getColor(expresion.getTipo());
				}
			}

			// Clips the token to [p0, p1): a token crossing a selection edge is drawn only in
			// part.
			int desde = Math.max(posicion, p0);
			int hasta = Math.min(posicion + largo, p1);
			if (desde < hasta) {
				g.setColor(color);
				documento.getText(desde, hasta - desde, segmento);
				x = Utilities.drawTabbedText(segmento, x, y, g, this, desde);
			}
			posicion += largo;
		}
		return x;
	}

	private Color getColor(EnumToken tipo) {
		if (tipo.esInstruccion()) {
			return COLOR_INSTRUCCION;
		} else if (tipo.esDirectiva() || tipo.esTamanio()) {
			return COLOR_DIRECTIVA;
		} else if (tipo.esBloque()) {
			return COLOR_BLOQUE;
		} else if (tipo.esNumero()) {
			return COLOR_NUMERO;
		} else if (tipo == EnumToken.REG) {
			return COLOR_REGISTRO;
		} else if (tipo == EnumToken.STRING) {
			return COLOR_STRING;
		} else if (tipo == EnumToken.COMENTARIO) {
			return COLOR_COMENTARIO;
		} else {
			return getContainer().getForeground();
		}
	}
}
