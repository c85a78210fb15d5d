package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.editor.AsmViewFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.undo.UndoManager;

/**
 * Un archivo abierto en el editor: el texto, coloreado por AsmView, con su historial para
 * deshacer y rehacer.
 */
public class EditPane extends JPanel {

	private Principal mainGui;
	private JEditorPane sourceCode;
	private UndoManager undoManager = new UndoManager();

	// null para un archivo nuevo o un ejemplo
	private File file;
	private boolean modified = false;

	/**
	 * Kit de texto plano cuyas vistas colorean el codigo assembler.
	 */
	private static class AsmEditorKit extends DefaultEditorKit {
		@Override
		public ViewFactory getViewFactory() {
			return new AsmViewFactory();
		}
	}

	public EditPane(Principal gui, String texto, File archivo) {
		super(new BorderLayout());
		mainGui = gui;
		file = archivo;

		sourceCode = new JEditorPane();
		// The kit is set before setText, because setting a kit installs a new document; text set
		// earlier would be lost.
		sourceCode.setEditorKit(new AsmEditorKit());
		sourceCode.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		// El texto inicial se carga antes de escuchar el documento, asi no cuenta como edicion.
		sourceCode.setText(texto);
		sourceCode.setCaretPosition(0);
		add(new JScrollPane(sourceCode), BorderLayout.CENTER);

		// The document is taken after setEditorKit, which replaced it.
		Document documento = sourceCode.getDocument();
		// Cualquier cambio deja el archivo editado, lo que tambien detiene una ejecucion.
		documento.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				editado();
			}

			public void removeUpdate(DocumentEvent e) {
				editado();
			}

			// Attribute changes do not count as edits.
			public void changedUpdate(DocumentEvent e) {
			}
		});
		// Los botones se actualizan despues de agregar la edicion al historial.
		documento.addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent e) {
				// Undo and redo also fire insert and remove events, so the file stays marked
				// modified even when undone back to its saved text.
				undoManager.addEdit(e.getEdit());
				mainGui.getEditUndoAction().updateUndoState();
				mainGui.getEditRedoAction().updateRedoState();
			}
		});
	}

	private void editado() {
		modified = true;
		// The status is set only when it is not already 4, not on every keystroke.
		if (FileStatus.get() != 4) {
			FileStatus.set(4);
		}
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * Undo or redo with nothing to do is a no-op instead of a CannotUndoException.
	 */
	public void undo() {
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
	}

	public void redo() {
		if (undoManager.canRedo()) {
			undoManager.redo();
		}
	}

	public void cutText() {
		sourceCode.cut();
	}

	public void copyText() {
		sourceCode.copy();
	}

	public void pasteText() {
		sourceCode.paste();
	}

	/**
	 * El texto del documento, con los fines de linea como "\n".
	 */
	String getSource() {
		try {
			// Reading from 0 to the length is always in range; the checked exception is wrapped
			// unchecked.
			return sourceCode.getDocument().getText(0, sourceCode.getDocument().getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Escribe el texto con los fines de linea que tenia el archivo al abrirse.
	 */
	void write(Writer writer) throws IOException {
		sourceCode.write(writer);
	}

	File getFile() {
		return file;
	}

	void setFile(File archivo) {
		file = archivo;
	}

	boolean isModified() {
		return modified;
	}

	void setModified(boolean modificado) {
		modified = modificado;
	}

	JEditorPane getSourceCode() {
		return sourceCode;
	}
}
