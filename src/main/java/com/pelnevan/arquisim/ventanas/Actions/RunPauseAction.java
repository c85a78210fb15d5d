/*
 * Action that logs a debug line and asks the shared program object held in Globals to pause;
 * unlike the execute and step actions, it neither clears the message window nor catches
 * exceptions.
 */
package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase RunPauseAction.
 *
 */
public class RunPauseAction extends GuiActions{

	public RunPauseAction(String nombre, Icon icono, String descripcion,
			Integer mnemonic, KeyStroke accel, Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
	}

	public void actionPerformed(ActionEvent actionEvent) {
		 Globals.debugPrint("Pause Action");
		 Globals.program.pause();
	}
}
