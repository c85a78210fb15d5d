/*
 * Shared base for the program's Swing actions: it stores display properties in the AbstractAction
 * key map and keeps a reference to the main window, which subclasses use in actionPerformed to
 * reach the editor, panes and other actions.
 */
package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Clase GuiActions.
 *
 */
public class GuiActions extends AbstractAction{
	
	/**
	 * Main window reference; it stays null when the one-argument constructor is used.
	 */
	protected Principal mainGui;
	
	/**  
	 * Comportamiento por defecto en las subclases.
	 * */
	public GuiActions(String nombre) {
		super(nombre);		
	}
	
	/**  
	 * Comportamiento por defecto en las subclases.
	 * */
	public GuiActions(String nombre, Icon icono, String descripcion,Integer mnemonic ,KeyStroke accel,Principal gui) {
		super(nombre,icono);
		this.putValue(AbstractAction.SHORT_DESCRIPTION, descripcion);
		this.putValue(AbstractAction.MNEMONIC_KEY, mnemonic);
		this.putValue(AbstractAction.ACCELERATOR_KEY, accel);
		
		mainGui = gui;
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
	}	
}
