package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RunBackToSavepointAction extends GuiActions{
	public RunBackToSavepointAction(String nombre, Icon icono, String descripcion, Integer mnemonic, KeyStroke accel,
			Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		Globals.debugPrint("Execute Back To Savepoint Action");
    	
    	// Limpio la ventana de mensajes:
    	mainGui.getMessageWindow().clearMessagesTextArea();
    	
        // Vuelvo al punto de guardado:
        try {
        	// The return value of executeStepBackToSavepoint alone decides whether this button
        	// stays enabled. If it throws, the button keeps its state.
        	mainGui.runBackToSavepointAction.setEnabled(Globals.program.executeStepBackToSavepoint());
		} catch (RuntimeException e) {
			 // En caso de una excepción, se limpia la ventana de mensajes y se carga el mensaje de error :
			mainGui.getMessageWindow().clearMessagesTextArea();
			// The area was just cleared, so only the error text is shown.
			mainGui.getMessageWindow().postMessage(e.getMessage());
		}
	}
}
