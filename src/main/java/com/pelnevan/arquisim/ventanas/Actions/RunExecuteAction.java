/*
 * Action that clears the message window and then runs the loaded program through
 * Globals.program.execute(); a RuntimeException thrown during the run is posted to the message
 * window instead of propagating to Swing.
 */
package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase RunExecuteAction.
 *
 */
public class RunExecuteAction extends GuiActions{
	
	public RunExecuteAction(String nombre, Icon icono, String descripcion,
			 Integer mnemonic, KeyStroke accel, Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
        Globals.debugPrint("Execute Action");
        
        // Limpio la ventana de mensajes antes de ejecutar el programa:
        mainGui.getMessageWindow().clearMessagesTextArea();
        
        // Ejecuto el programa:
        try {
        	// The savepoint action is enabled before execute() is called, so it stays enabled even
        	// when execution throws.
        	mainGui.runSavepointAction.setEnabled(true);
			Globals.program.execute();
			
		} catch (RuntimeException e) {
			mainGui.getMessageWindow().postMessage(e.getMessage());
		}
        
	}
}
