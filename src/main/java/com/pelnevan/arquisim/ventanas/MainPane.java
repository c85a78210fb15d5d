package com.pelnevan.arquisim.ventanas;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel principal con dos pestanias: la de edicion (una pestania por archivo abierto) y la de
 * ejecucion.
 */
public class MainPane extends JTabbedPane {

	private JTabbedPane editTabbedPane;
	private ExecutePane executePane;

	/**
	 * La ventana de mensajes llega en null desde Principal, que la crea despues; se obtiene con
	 * Principal.getMessageWindow() cuando se necesita.
	 */
	public MainPane(final Principal mainGui, final Editor editor, RegisterWindow registersPane, FlagsWindow flagsPane,
			StackWindow stackPane, PortWindow portPane, MessageWindow messagesPane) {
		editTabbedPane = new JTabbedPane();
		// Al cambiar de archivo los menues siguen al archivo seleccionado, salvo con un programa
		// ensamblado (5 a 8): ahi solo se actualizan deshacer y rehacer, y nada mientras se
		// ejecuta o esta en pausa.
		editTabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int estado = Principal.getMenuState();
				if (estado < 5) {
					editor.actualizarEstado();
				} else if (estado == 5 || estado == 8) {
					mainGui.getEditUndoAction().updateUndoState();
					mainGui.getEditRedoAction().updateRedoState();
				}
			}
		});
		executePane = new ExecutePane(stackPane, portPane);
		addTab("Editar", editTabbedPane);
		addTab("Ejecutar", executePane);
	}

	public JTabbedPane getEditTabbedPane() {
		return editTabbedPane;
	}

	public ExecutePane getExecutePane() {
		return executePane;
	}

	/**
	 * El archivo seleccionado en la pestania de edicion, o null si no hay ninguno abierto.
	 */
	public EditPane getEditPane() {
		// Every tab of editTabbedPane must be an EditPane, or this cast throws ClassCastException.
		// With no tab selected, the result is null.
		return (EditPane) editTabbedPane.getSelectedComponent();
	}
}
