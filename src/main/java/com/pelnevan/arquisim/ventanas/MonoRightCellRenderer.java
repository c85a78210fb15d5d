package com.pelnevan.arquisim.ventanas;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer de las celdas de las tablas de la maquina: texto monoespaciado y alineado a la
 * derecha.
 */
public class MonoRightCellRenderer extends DefaultTableCellRenderer {
	public static final Font MONOSPACED_PLAIN_12POINT = new Font("Monospaced", Font.PLAIN, 12);

	public MonoRightCellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * El renderer de base toma la fuente de la tabla en cada celda, por eso se vuelve a poner la
	 * monoespaciada despues.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setFont(MONOSPACED_PLAIN_12POINT);
		// Every cell shares this one component. Font and alignment must be set again on each call,
		// because the base call overwrites them.
		return this;
	}
}
