/*
 * Swing action that, when fired from a menu item, button or key binding, asks the main window's
 * edit pane to paste text; its label, icon, tooltip, mnemonic and accelerator are set by
 * GuiActions.
 */
package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase EditPasteAction.
 * 
 */
public class EditPasteAction extends GuiActions {
	public EditPasteAction(String name, Icon icon, String descrip,
			Integer mnemonic, KeyStroke accel, Principal gui) {
		super(name, icon, descrip, mnemonic, accel, gui);
	}

	public void actionPerformed(ActionEvent e) {
		mainGui.getMainPane().getEditPane().pasteText();
	}
}
