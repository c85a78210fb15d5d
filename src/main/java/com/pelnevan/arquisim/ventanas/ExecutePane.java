package com.pelnevan.arquisim.ventanas;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * Pestania de ejecucion: el segmento de codigo arriba; abajo el segmento de datos y los puertos.
 * La pila queda en el panel derecho de Principal.
 */
public class ExecutePane extends JPanel {

	private CodeSegmentWindow codSegmentWindow;
	private DataSegmentWindow dataSegmentWindow;
	private StackWindow stackWindow;

	public ExecutePane(StackWindow stackWindow, PortWindow portWindow) {
		super(new BorderLayout());
		// Kept only to be returned by getStackTable; it is not added to this panel.
		this.stackWindow = stackWindow;
		codSegmentWindow = new CodeSegmentWindow();
		dataSegmentWindow = new DataSegmentWindow();

		// Un JInternalFrame nace oculto
		codSegmentWindow.setVisible(true);
		// La tabla de codigo pide mas alto del que hay; con un alto chico el divisor deja abajo el
		// alto pedido por los datos y los puertos, y el resto es para el codigo.
		codSegmentWindow.setPreferredSize(new Dimension(200, 200));
		dataSegmentWindow.setBorder(BorderFactory.createTitledBorder("Segmento de datos"));
		portWindow.setBorder(BorderFactory.createTitledBorder("Puertos (OUT)"));

		JSplitPane abajo = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, dataSegmentWindow, portWindow);
		// Extra width is split equally between data and ports.
		abajo.setResizeWeight(0.5);
		JSplitPane divisor = new JSplitPane(JSplitPane.VERTICAL_SPLIT, codSegmentWindow, abajo);
		// All extra height goes to the code; the bottom keeps its preferred height.
		divisor.setResizeWeight(1.0);
		// Como en Principal: F6 es el paso hacia atras, no el cambio de foco del JSplitPane
		quitarF6(abajo);
		quitarF6(divisor);
		add(divisor, BorderLayout.CENTER);
	}

	private void quitarF6(JSplitPane splitPane) {
		// Only the ancestor map of this split pane is changed; F6 in other maps is left bound.
		splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "none");
	}

	public CodeSegmentWindow getCodSegmentWindow() {
		return codSegmentWindow;
	}

	public DataSegmentWindow getDataSegmentWindow() {
		return dataSegmentWindow;
	}

	public StackWindow getStackTable() {
		return stackWindow;
	}
}
