package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Register;
import com.pelnevan.arquisim.codigo.hardware.RegisterSet;
import com.pelnevan.arquisim.codigo.notices.RegisterAccessNotice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Ventana de los registros: su valor en hexadecimal, con los escritos desde el refresco anterior
 * resaltados.
 */
public class RegisterWindow extends MachineWindow {

	// null es la fila de IP, que no es un Register sino un campo del procesador
	private static final EnumRegs[] REGISTROS = {EnumRegs.AX, EnumRegs.BX, EnumRegs.CX, EnumRegs.DX,
			EnumRegs.SI, EnumRegs.DI, EnumRegs.BP, EnumRegs.SP, EnumRegs.CS, EnumRegs.DS, EnumRegs.ES,
			EnumRegs.SS, null, EnumRegs.FLAGS};
	private static final String[] columnNames = {"Registro", "Valor"};
	private static final Color COLOR_ESCRITO = new Color(255, 201, 100);

	/**
	 * valores[i] holds the hex text of REGISTROS[i], so rows follow the order of REGISTROS.
	 */
	private String[] valores = new String[REGISTROS.length];
	// Los registros se escriben desde el hilo de la ejecucion: ahi solo se anota el nombre
	private Set<EnumRegs> escritos = ConcurrentHashMap.newKeySet();
	/**
	 * The renderer reads this set, and only refresh changes it, both on the Swing thread.
	 */
	private Set<EnumRegs> marcados = new HashSet<EnumRegs>();

	private JTable table;
	private AbstractTableModel tableModel;

	public RegisterWindow() {
		super(new BorderLayout());
		tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return REGISTROS.length;
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			public String getColumnName(int col) {
				return columnNames[col];
			}

			public Object getValueAt(int row, int col) {
				if (col == 0) {
					return REGISTROS[row] == null ? "IP" : REGISTROS[row].toString();
				}
				return valores[row];
			}
		};
		table = agregarTabla(tableModel);
		table.setDefaultRenderer(Object.class, new MonoRightCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The IP row has no entry in REGISTROS and is never highlighted. Unmarked cells
				// get the table background back because the renderer is reused.
				setBackground(REGISTROS[row] != null && marcados.contains(REGISTROS[row])
						? COLOR_ESCRITO : table.getBackground());
				return this;
			}
		});
		// Sin esto la tabla pide el tamanio por defecto de JTable (450x400)
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		refresh(false);

		RegisterSet.addRegistersObserver(this);
		Procesador.getInstance().addObserver(this);
	}

	/**
	 * Con un aviso del procesador se marcan los registros escritos desde el refresco anterior; un
	 * refresco fuera de la ejecucion (por ejemplo al ensamblar) quita las marcas.
	 */
	void refresh(boolean delProcesador) {
		Procesador proc = Procesador.getInstance();
		for (int i = 0; i < REGISTROS.length; i++) {
			long valor = REGISTROS[i] == null ? proc.getIp() : proc.getReg(REGISTROS[i]).getBinario();
			// At least four hex digits: 255 shows as 00FF, and a wider value shows all its digits.
			valores[i] = String.format("%04X", valor);
		}
		marcados.clear();
		if (delProcesador) {
			// Writes noted since the last refresh become the highlight. A refresh not started by
			// the processor leaves nothing highlighted.
			marcados.addAll(escritos);
		}
		// Each refresh starts a new count of writes.
		escritos.clear();
		tableModel.fireTableDataChanged();
	}

	/**
	 * Anota el registro escrito.
	 */
	boolean anotar(Observable o, Object arg) {
		if (o instanceof Register && arg instanceof RegisterAccessNotice
				&& ((RegisterAccessNotice) arg).getAccessType() == 1) {
			// Only the register name is stored here, from the run thread; the value is read later
			// in refresh.
			escritos.add(((Register) o).getName());
			return true;
		}
		return false;
	}
}
