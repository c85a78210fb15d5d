/*
 * Swing action that hands the request to the main window's editor object by calling its newFile
 * method; its label, icon, tooltip, mnemonic and accelerator are stored by the GuiActions
 * constructor.
 */
package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase FileNewAction.
 *
 */
public class FileNewAction extends GuiActions {

	public FileNewAction(String nombre, Icon icono, String descripcion,
			Integer mnemonic, KeyStroke accel, Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
	}

	public void actionPerformed(ActionEvent actionEvent) {
		mainGui.getEditor().newFile();
	}
}
