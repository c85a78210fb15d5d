package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Register;
import com.pelnevan.arquisim.codigo.hardware.RegisterSet;
import com.pelnevan.arquisim.codigo.notices.RegisterAccessNotice;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Ventana de los flags: una fila de etiquetas con el valor de cada uno.
 */
public class FlagsWindow extends JPanel implements Observer {

	private static final EnumFlags[] FLAGS = {EnumFlags.OF, EnumFlags.DF, EnumFlags.IF, EnumFlags.TF,
			EnumFlags.SF, EnumFlags.ZF, EnumFlags.AF, EnumFlags.PF, EnumFlags.CF};

	private JLabel[] etiquetas = new JLabel[FLAGS.length];
	private AtomicBoolean refrescoPendiente = new AtomicBoolean(false);

	public FlagsWindow() {
		super(new GridLayout(1, FLAGS.length));
		for (int i = 0; i < FLAGS.length; i++) {
			etiquetas[i] = new JLabel("", SwingConstants.CENTER);
			etiquetas[i].setFont(MonoRightCellRenderer.MONOSPACED_PLAIN_12POINT);
			add(etiquetas[i]);
		}
		refresh();

		Procesador.getInstance().addObserver(this);
		// Se observa tambien el registro FLAGS, para mostrar los flags que deja el ensamblado.
		for (Register registro : RegisterSet.getRegisters()) {
			if (registro.getName() == EnumRegs.FLAGS) {
				registro.addObserver(this);
				break;
			}
		}
	}

	private void refresh() {
		Procesador proc = Procesador.getInstance();
		for (int i = 0; i < FLAGS.length; i++) {
			etiquetas[i].setText(FLAGS[i] + "=" + (proc.getFlag(FLAGS[i]) ? 1 : 0));
		}
	}

	/**
	 * Como en RegisterWindow: los avisos del procesador refrescan y las escrituras de FLAGS fuera
	 * de una ejecucion (6) piden un refresco en el hilo de Swing.
	 */
	public void update(Observable o, Object arg) {
		if (o == Procesador.getInstance()) {
			refrescoPendiente.set(false);
			if (SwingUtilities.isEventDispatchThread()) {
				refresh();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}
		} else if (arg instanceof RegisterAccessNotice && ((RegisterAccessNotice) arg).getAccessType() == 1
				&& Principal.getMenuState() != 6 && refrescoPendiente.compareAndSet(false, true)) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (refrescoPendiente.getAndSet(false)) {
						refresh();
					}
				}
			});
		}
	}
}
