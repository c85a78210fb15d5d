package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.notices.MemoryAccessNotice;

import java.awt.BorderLayout;
import java.util.Observable;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Ventana de la pila: las palabras desde SS:SP hasta el tope (la pila crece hacia abajo desde 0,
 * asi que SP en 0 es la pila vacia). La primera fila es la de SP.
 */
public class StackWindow extends MachineWindow {

	private static final String[] columnNames = {"SS:SP", "Valor"};

	private String[][] data = new String[0][];

	private JTable table;
	private AbstractTableModel tableModel;

	public StackWindow() {
		super(new BorderLayout());
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return data.length;
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			public String getColumnName(int col) {
				return columnNames[col];
			}

			public Object getValueAt(int row, int col) {
				return data[row][col];
			}
		};
		table = agregarTabla(tableModel);

		Memoria.getInstance().addObserver(this);
		Procesador.getInstance().addObserver(this);
	}

	/**
	 * Muestra la pila del programa recien ensamblado.
	 */
	public void setupTable() {
		refresh(false);
	}

	void refresh(boolean delProcesador) {
		Procesador proc = Procesador.getInstance();
		Memoria memoria = Memoria.getInstance();
		Palabra ss = proc.getReg(EnumRegs.SS);
		int sp = (int) proc.getReg(EnumRegs.SP).getBinario();
		// The rows are words from SP up to FFFFh. SP FFFCh gives (4 + 1) / 2 = 2 rows, and an odd
		// SP FFFFh gives 1. SP 0 means an empty stack, not 10000h bytes.
		int filas = sp == 0 ? 0 : (0x10000 - sp + 1) / 2;
		data = new String[filas][];
		// Rows ascend by address, so row 0 is the top of the stack at SP.
		for (int i = 0, desp = sp; i < filas; i++, desp += 2) {
			data[i] = new String[] {
					String.format("%04X:%04X", ss.getBinario(), desp),
					String.format("%04X", memoria.getPalabra(ss, new Palabra(desp)).getBinario())};
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * Cuenta los PUSH y POP.
	 */
	boolean anotar(Observable o, Object arg) {
		return arg instanceof MemoryAccessNotice
				&& (((MemoryAccessNotice) arg).getOperation() == MemoryAccessNotice.PUSH
						|| ((MemoryAccessNotice) arg).getOperation() == MemoryAccessNotice.POP);
	}
}
