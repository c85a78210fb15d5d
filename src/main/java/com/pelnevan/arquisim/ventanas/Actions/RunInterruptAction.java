/*
 * Action that shows the JPopupMenu given to its constructor just below the button that fired it.
 */
package com.pelnevan.arquisim.ventanas.Actions;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.ventanas.Principal;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Clase RunInterruptAction.
 *
 */
public class RunInterruptAction extends GuiActions{

	JPopupMenu popInts;
	
	public RunInterruptAction(String nombre, Icon icono, String descripcion,
            Integer mnemonic, KeyStroke accel, Principal gui, JPopupMenu popInts) {
	   super(nombre, icono, descripcion, mnemonic, accel, gui);
	   this.popInts = popInts;
	}

   public void actionPerformed(ActionEvent actionEvent) {
       Globals.debugPrint("Interrupt Action");        
       // The event source must be a JButton; any other source fails this cast with
       // ClassCastException.
       JButton b = (JButton) actionEvent.getSource(); //boton presionado
       // A y offset equal to the button height puts the popup's top-left corner at the button's
       // bottom-left edge; with a null menu the click only logs.
       if (popInts != null)
           popInts.show(b, 0, b.getHeight());
   }

}
