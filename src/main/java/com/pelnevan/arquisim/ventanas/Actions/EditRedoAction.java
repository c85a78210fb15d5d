package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.ventanas.EditPane;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase EditRedoAction.
 * 
 */
public class EditRedoAction extends GuiActions {

	public EditRedoAction(String nombre, Icon icono, String descripcion,
			Integer mnemonic, KeyStroke accel, Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
		// Starts disabled. Only updateRedoState turns it on, once the edit pane's undo manager
		// reports canRedo.
		this.setEnabled(false);
	}

	public void actionPerformed(ActionEvent actionEvent) {
		EditPane ep = mainGui.getMainPane().getEditPane();

		/*
		 * - Si hay un archivo abierto en el editor, se realiza un redo y se
		 * actualizan los botones (undo/redo)
		 */
		if (ep != null) {
			ep.redo();
			// A redo changes what can be undone as well, so both buttons are refreshed.
			this.updateRedoState();
			mainGui.getEditUndoAction().updateUndoState();
		}
	}

	/**
	 * Keeps the button in line with the undo manager. It is always disabled when no edit pane
	 * exists.
	 */
	public void updateRedoState() {
		EditPane ep = mainGui.getMainPane().getEditPane();

		if (ep != null) {
			setEnabled(ep.getUndoManager().canRedo());
		} else {
			setEnabled(false);
		}
	}
}
