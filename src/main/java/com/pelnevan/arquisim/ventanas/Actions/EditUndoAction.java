package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.ventanas.EditPane;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase EditUndoAction. 
 *
 */
public class EditUndoAction extends GuiActions {

	public EditUndoAction(String nombre, Icon icono, String descripcion,
			Integer mnemonic, KeyStroke accel, Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
		// Starts enabled, unlike redo. The first updateUndoState call sets it to the undo
		// manager's canUndo.
		this.setEnabled(true);
	}

	public void actionPerformed(ActionEvent actionEvent) {
		EditPane ep = mainGui.getMainPane().getEditPane();

		/*Si hay un archivo abierto en el editor,
		 * se realiza un undo y se actualizan los botones (undo/redo)
		 */
		if (ep != null) {
			ep.undo();
			// An undo also makes a redo possible, so both buttons are refreshed.
			this.updateUndoState();
			mainGui.getEditRedoAction().updateRedoState();
		}
	}

	/**
	 * Keeps the button in line with the undo manager. It is always disabled when no edit pane
	 * exists.
	 */
	public void updateUndoState() {
		EditPane ep = mainGui.getMainPane().getEditPane();

		if (ep != null) {
			setEnabled(ep.getUndoManager().canUndo());
		} else {
			setEnabled(false);
		}
	}
}
