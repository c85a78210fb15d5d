/*
 * Shows the nine flags in one row of "name=0/1" labels, read from the processor. The window
 * observes the processor and the FLAGS register. MachineWindow.update refreshes on processor
 * notices, and asks anotar whether a register notice should queue a refresh.
 */
package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Register;
import com.pelnevan.arquisim.codigo.hardware.RegisterSet;
import com.pelnevan.arquisim.codigo.notices.RegisterAccessNotice;

import java.awt.GridLayout;
import java.util.Observable;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Ventana de los flags: una fila de etiquetas con el valor de cada uno.
 */
public class FlagsWindow extends MachineWindow {

	/**
	 * Sets the label order from left to right; the grid and the label array both take their size
	 * from this array.
	 */
	private static final EnumFlags[] FLAGS = {EnumFlags.OF, EnumFlags.DF, EnumFlags.IF, EnumFlags.TF,
			EnumFlags.SF, EnumFlags.ZF, EnumFlags.AF, EnumFlags.PF, EnumFlags.CF};

	private JLabel[] etiquetas = new JLabel[FLAGS.length];

	public FlagsWindow() {
		super(new GridLayout(1, FLAGS.length));
		for (int i = 0; i < FLAGS.length; i++) {
			etiquetas[i] = new JLabel("", SwingConstants.CENTER);
			etiquetas[i].setFont(MonoRightCellRenderer.MONOSPACED_PLAIN_12POINT);
			add(etiquetas[i]);
		}
		refresh(false);

		Procesador.getInstance().addObserver(this);
		// Se observa tambien el registro FLAGS, para mostrar los flags que deja el ensamblado.
		for (Register registro : RegisterSet.getRegisters()) {
			if (registro.getName() == EnumRegs.FLAGS) {
				registro.addObserver(this);
				// Stops at the first register named FLAGS; if there is none, only processor
				// notices refresh the row.
				break;
			}
		}
	}

	void refresh(boolean delProcesador) {
		Procesador proc = Procesador.getInstance();
		for (int i = 0; i < FLAGS.length; i++) {
			// delProcesador is not used, so every refresh rereads all nine flags, as in "CF=1".
			etiquetas[i].setText(FLAGS[i] + "=" + (proc.getFlag(FLAGS[i]) ? 1 : 0));
		}
	}

	/**
	 * Cuenta las escrituras de FLAGS.
	 */
	boolean anotar(Observable o, Object arg) {
		// Processor notices take the other branch of update, so only FLAGS register notices get
		// here; access type 1 queues a refresh.
		return arg instanceof RegisterAccessNotice && ((RegisterAccessNotice) arg).getAccessType() == 1;
	}
}
