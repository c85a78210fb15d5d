/*
 * Launches the simulator by creating the Principal window and showing it.
 */
package com.pelnevan.arquisim.main;

import com.pelnevan.arquisim.ventanas.Principal;

public class Main {
	public static void main(String[] args) {
		  Principal ide = new Principal();
		  ide.setVisible(true);
	}
}
