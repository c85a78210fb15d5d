package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.notices.MemoryAccessNotice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Ventana del segmento de datos: los primeros TAMANIO bytes de DS, BYTES_POR_FILA por fila, con el
 * desplazamiento de cada fila.
 */
public class DataSegmentWindow extends MachineWindow {

	private static final int TAMANIO = 256;
	private static final int BYTES_POR_FILA = 8;

	/**
	 * 256 / 8 = 32 rows of 9 columns: the offset label, then 8 bytes.
	 */
	private String[][] data = new String[TAMANIO / BYTES_POR_FILA][BYTES_POR_FILA + 1];
	// Direccion lineal de DS:0000 en el ultimo refresco
	private volatile int base;

	private JTable table;
	private AbstractTableModel tableModel;

	public DataSegmentWindow() {
		super(new BorderLayout());
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return data.length;
			}

			public int getColumnCount() {
				return BYTES_POR_FILA + 1;
			}

			public String getColumnName(int col) {
				return col == 0 ? "DS:Desp" : "+" + (col - 1);
			}

			public Object getValueAt(int row, int col) {
				return data[row][col];
			}
		};
		table = agregarTabla(tableModel);
		// Sin esto la tabla pide el tamanio por defecto de JTable (450x400); se piden 8 filas
		table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, 8 * table.getRowHeight()));
		// Filled once before observing, so the table has content before any notice arrives.
		refresh(false);

		Memoria.getInstance().addObserver(this);
		Procesador.getInstance().addObserver(this);
	}

	/**
	 * Muestra los datos del programa recien ensamblado.
	 */
	public void setupTable() {
		refresh(false);
	}

	void refresh(boolean delProcesador) {
		Memoria memoria = Memoria.getInstance();
		Palabra ds = Procesador.getInstance().getReg(EnumRegs.DS);
		// base is recomputed on each refresh, so anotar compares against the DS in effect now.
		base = Memoria.getLinearAddress(ds, 0);
		for (int fila = 0; fila < data.length; fila++) {
			// With DS = 1000h, row 3 is labelled "1000:0018".
			data[fila][0] = String.format("%04X:%04X", ds.getBinario(), fila * BYTES_POR_FILA);
			for (int col = 0; col < BYTES_POR_FILA; col++) {
				// Each byte is read through DS:offset, one at a time.
				long valor = memoria.getMediaPalabra(ds, new Palabra(fila * BYTES_POR_FILA + col)).getBinario();
				data[fila][col + 1] = String.format("%02X", valor);
			}
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * Cuenta una escritura de datos (DATA) en el rango mostrado; se relee la memoria porque el
	 * valor del aviso puede ser un byte, una palabra o una doble palabra.
	 */
	boolean anotar(Observable o, Object arg) {
		// Counts only DATA writes that may touch the shown range.
		return arg instanceof MemoryAccessNotice
				&& ((MemoryAccessNotice) arg).getOperation() == MemoryAccessNotice.DATA
				&& ((MemoryAccessNotice) arg).getAddress() + 3 >= base
				&& ((MemoryAccessNotice) arg).getAddress() < base + TAMANIO;
	}
}
