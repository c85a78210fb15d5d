package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.Globals;

/**
 * Estado del archivo actual, numerado como lo numera Principal.setMenuState: 0 sin archivo,
 * 1 y 2 archivo nuevo, 3 abierto sin cambios, 4 editado, 5 ensamblado, 6 ejecutando,
 * 7 en pausa y 8 terminado.
 */
public class FileStatus {

	private static int status = 0;

	public static void reset() {
		status = 0;
	}

	/**
	 * Registra el estado y lo aplica a los menues de la ventana principal.
	 */
	public static void set(int nuevoStatus) {
		status = nuevoStatus;
		// Globals.getGui() must already exist when this runs; reset() only clears the value and
		// leaves the menus as they are.
		Globals.getGui().setMenuState(status);
	}

	public static int get() {
		return status;
	}
}
