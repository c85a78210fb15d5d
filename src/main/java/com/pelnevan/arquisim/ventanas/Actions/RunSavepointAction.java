package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase RunSavepointAction.
 *
 */
public class RunSavepointAction extends GuiActions {

	public RunSavepointAction(String nombre, Icon icono, String descripcion, Integer mnemonic, KeyStroke accel,
			Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		Globals.debugPrint("Execute Savepoint Action");
    	
    	// Limpio la ventana de mensajes:
    	mainGui.getMessageWindow().clearMessagesTextArea();
    	
        // Agrego un punto de guardado:
        try {
			// If addSavepoint throws, the button state is left unchanged.
			Globals.program.addSavepoint();
			
			// The button is disabled only while paused, which allows one savepoint per pause. A
			// later step enables it again.
			if(mainGui.runSavepointAction.isEnabled() && Globals.getGui().isPaused()){
				mainGui.runSavepointAction.setEnabled(false);
			}
		} catch (RuntimeException e) {
			 // En caso de una excepción, se limpia la ventana de mensajes y se carga el mensaje de error :
			mainGui.getMessageWindow().clearMessagesTextArea();
			mainGui.getMessageWindow().postMessage(e.getMessage());
		}		
	}
}
