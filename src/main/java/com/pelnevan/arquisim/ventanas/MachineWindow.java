package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.hardware.Procesador;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Base de las ventanas que muestran la maquina. Los avisos del procesador las refrescan. Los de la
 * memoria, los puertos y los registros llegan desde el hilo de la ejecucion: solo se anotan y,
 * fuera de una ejecucion (6), piden un refresco en el hilo de Swing, que se omite si un aviso del
 * procesador refresco antes.
 */
abstract class MachineWindow extends JPanel implements Observer {

	private AtomicBoolean refrescoPendiente = new AtomicBoolean(false);

	MachineWindow(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Agrega, en el centro, la tabla del modelo: solo de lectura, monoespaciada y alineada a la
	 * derecha.
	 */
	JTable agregarTabla(TableModel modelo) {
		JTable table = new JTable(modelo);
		table.setFocusable(false);
		table.setRowSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(Object.class, new MonoRightCellRenderer());
		add(new JScrollPane(table), BorderLayout.CENTER);
		return table;
	}

	/**
	 * Vuelve a leer la maquina; delProcesador dice si lo pide un aviso del procesador.
	 */
	abstract void refresh(boolean delProcesador);

	/**
	 * Anota un aviso de la memoria, los puertos o los registros, y dice si cambia lo que muestra la
	 * ventana.
	 */
	abstract boolean anotar(Observable o, Object arg);

	public void update(Observable o, Object arg) {
		if (o == Procesador.getInstance()) {
			// Cleared first so that a refresh already queued by anotar finds false and skips,
			// since this refresh reads the same state.
			refrescoPendiente.set(false);
			if (SwingUtilities.isEventDispatchThread()) {
				refresh(true);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refresh(true);
					}
				});
			}
		} else if (anotar(o, arg) && Principal.getMenuState() != 6 && refrescoPendiente.compareAndSet(false, true)) {
			// Reached only when compareAndSet turned the flag on, so at most one refresh is queued
			// however many notices arrive. During a run (6), only processor notices redraw.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Skips when a processor notice has refreshed since this was queued.
					if (refrescoPendiente.getAndSet(false)) {
						refresh(false);
					}
				}
			});
		}
	}
}
