package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase RunExecuteStepAction.
 *
 */
public class RunExecuteStepAction extends GuiActions{

	public RunExecuteStepAction(String nombre, Icon icono,
			String descripcion, Integer mnemonic, KeyStroke accel,
			Principal gui) {
		super(nombre, icono, descripcion, mnemonic, accel, gui);
	}

	public void actionPerformed(ActionEvent actionEvent) {
        Globals.debugPrint("Execute Step Action");
        
        // Limpio la ventana de mensajes antes de ejecutar el programa:
        mainGui.getMessageWindow().clearMessagesTextArea();
        
        // Ejecuto un paso del programa:
        try {
			Globals.program.executeStep();
			// Step back is enabled only if the processor reports canStepBack after this step. If
			// executeStep throws, neither button changes.
			mainGui.runExecuteStepBackAction.setEnabled(Procesador.getInstance().canStepBack());
			
			// After any step that succeeds, the savepoint button is turned on again.
			if(!mainGui.runSavepointAction.isEnabled()){
				mainGui.runSavepointAction.setEnabled(true);
			}
		} catch (RuntimeException e) {
			 // En caso de una excepción, se limpia la ventana de mensajes y se carga el mensaje de error :
			mainGui.getMessageWindow().clearMessagesTextArea();
			// The area is cleared again, so the error replaces anything the step posted.
			mainGui.getMessageWindow().postMessage(e.getMessage());
		}
	}
}
