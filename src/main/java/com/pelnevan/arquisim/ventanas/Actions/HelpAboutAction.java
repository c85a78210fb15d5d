/*
 * Action that opens an information dialog describing the simulator and its credits, with the
 * version number read from Globals.version placed on the first line of the text.
 */
package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Clase HelpAboutAction.
 *
 */
public class HelpAboutAction extends GuiActions {
	
	public HelpAboutAction(String name, Icon icon, String descrip, Integer mnemonic, KeyStroke accel, Principal gui) {
		super(name, icon, descrip, mnemonic, accel, gui);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The main window is the dialog's parent, so the dialog is placed relative to it and
		// blocks until dismissed; an ImageIcon built with no image is passed in place of the
		// look-and-feel's information icon.
		JOptionPane.showMessageDialog(mainGui,
				"ArquiSim " + Globals.version + "\n" +
				"ArquiSim es un simulador para la arquitectura INTEL 8086. \n" +
				"Está inspirado en el simulador MARS para la arquitectura MIPS.\n" +
				"ArquiSim fue desarrollado como proyecto de grado de la carrera Ingeniería en Computación de la Facultad de Ingeniería de la UdeLar.\n" +
				"Los integrantes del proyecto fueron:\n" +
				"* Ana Pérez.\n" +
				"* Luis Gómez.\n" +
				"* Carlos Ruiz.\n\n" +
				"Con la tutoría de:\n" + 
				"* María Díaz.",
				"Acerca de ArquiSim",
				JOptionPane.INFORMATION_MESSAGE, 
				new ImageIcon());
	}
}
