package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase RunExecuteStepBackAction.
 *
 */
public class RunExecuteStepBackAction extends GuiActions{

	public RunExecuteStepBackAction(String nombre, Icon icono,
			String descripcion, Integer mnemonic, KeyStroke accel,
			Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
	}

	public void actionPerformed(ActionEvent actionEvent) {
    	Globals.debugPrint("Execute Step Back Action");
    	
        // Retrocedo un paso del programa:
        try {
			// The button stays enabled only while executeStepBack returns true. The message area
			// is not cleared unless an error occurs.
			mainGui.runExecuteStepBackAction.setEnabled(Globals.program.executeStepBack());
			// Savepoint availability is checked again after the step back, using canAddSavepoint.
			mainGui.runSavepointAction.setEnabled(Globals.program.canAddSavepoint());
			
		} catch (RuntimeException e) {
			// En caso de una excepción, se limpia la ventana de mensajes y se carga el mensaje de error :
			mainGui.getMessageWindow().clearMessagesTextArea();
			mainGui.getMessageWindow().postMessage(e.getMessage());
		}
	}
}
