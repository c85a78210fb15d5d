package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.handlers.PortsHandler;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Puerto;
import com.pelnevan.arquisim.codigo.notices.PortAccessNotice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.AbstractTableModel;

/**
 * Ventana de los puertos: una columna por puerto con los valores que le escribio OUT, en orden,
 * ya formateados con o sin signo por PortsHandler.
 */
public class PortWindow extends MachineWindow {

	// Numeros de los puertos escritos alguna vez; PortsHandler no da la lista de sus puertos
	private Set<Integer> numeros = new ConcurrentSkipListSet<Integer>();
	/**
	 * columnas and outs run in parallel: outs.get(i) holds the values of port columnas.get(i).
	 * Both are rebuilt only in refresh.
	 */
	private List<Integer> columnas = new ArrayList<Integer>();
	private List<List<Integer>> outs = new ArrayList<List<Integer>>();
	private int filas = 0;

	private JTable table;
	private AbstractTableModel tableModel;

	public PortWindow() {
		super(new BorderLayout());
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return filas;
			}

			public int getColumnCount() {
				return columnas.size();
			}

			public String getColumnName(int col) {
				return "Puerto " + columnas.get(col);
			}

			public Object getValueAt(int row, int col) {
				List<Integer> valores = outs.get(col);
				// A column shorter than filas returns null past its last value, which shows as an
				// empty cell.
				return row < valores.size() ? valores.get(row) : null;
			}
		};
		table = agregarTabla(tableModel);
		// Sin esto la tabla pide el tamanio por defecto de JTable (450x400)
		table.setPreferredScrollableViewportSize(new Dimension(300, 8 * table.getRowHeight()));

		PortsHandler.getInstance().addObserver(this);
		Procesador.getInstance().addObserver(this);
		// Al ensamblar se vacian los puertos sin aviso alguno; prepareToRun muestra la pestania de
		// ejecucion y con ella esta ventana, que entonces se rearma.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				refresh(false);
			}

			public void ancestorRemoved(AncestorEvent event) {
			}

			public void ancestorMoved(AncestorEvent event) {
			}
		});
	}

	/**
	 * Se rearma desde Puerto.getOuts(): los avisos de escritura tambien llegan por los datos de
	 * .ports y por el paso atras de un OUT (valor 0x000FFFFF), asi que solo se toma su numero de
	 * puerto.
	 */
	void refresh(boolean delProcesador) {
		columnas.clear();
		outs.clear();
		filas = 0;
		// The skip-list set keeps port numbers ascending, so columns go left to right by port. A
		// port with no outputs gets no column.
		for (Integer numero : numeros) {
			Puerto puerto = PortsHandler.getInstance().puerto(numero);
			if (puerto != null && !puerto.getOuts().isEmpty()) {
				// Copied, so the table keeps this snapshot until the next refresh.
				List<Integer> valores = new ArrayList<Integer>(puerto.getOuts());
				columnas.add(numero);
				outs.add(valores);
				filas = Math.max(filas, valores.size());
			}
		}
		// Structure changed rather than data changed, because the number and order of columns can
		// differ after each refresh.
		tableModel.fireTableStructureChanged();
		if (filas > 0) {
			// Keeps the latest output row in view.
			table.scrollRectToVisible(table.getCellRect(filas - 1, 0, true));
		}
	}

	/**
	 * Anota el puerto escrito.
	 */
	boolean anotar(Observable o, Object arg) {
		if (arg instanceof PortAccessNotice && ((PortAccessNotice) arg).getAccessType() == 1) {
			numeros.add(((PortAccessNotice) arg).getNumber());
			return true;
		}
		return false;
	}
}
