package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.hardware.Procesador;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel con la velocidad de ejecucion: un slider de 1 a 40 instrucciones por segundo y, en su
 * ultima posicion, la velocidad maxima (0 para el procesador, que entonces no refresca las
 * ventanas entre instrucciones).
 */
public class RunSpeedPanel extends JPanel {
	private static final int VELOCIDAD_MAXIMA = 40;
	private static final int VELOCIDAD_INICIAL = 10;

	/**
	 * Created when the class loads, and the constructor then sends the initial speed to the
	 * processor.
	 */
	private static RunSpeedPanel instance = new RunSpeedPanel();

	private JSlider slider;
	private JLabel etiqueta;

	public static RunSpeedPanel getInstance() {
		return instance;
	}

	private RunSpeedPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// La posicion siguiente a la maxima representa "sin pausa entre instrucciones".
		slider = new JSlider(1, VELOCIDAD_MAXIMA + 1, VELOCIDAD_INICIAL);
		slider.setFocusable(false);
		// El ancho de la etiqueta queda fijo en el del texto mas largo, para que el panel no se mueva.
		etiqueta = new JLabel("Velocidad: " + VELOCIDAD_MAXIMA + " inst/seg");
		etiqueta.setPreferredSize(etiqueta.getPreferredSize());
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				actualizarVelocidad();
			}
		});
		add(slider);
		add(etiqueta);
		// Sends the initial value (10) before any slider move.
		actualizarVelocidad();
	}

	private void actualizarVelocidad() {
		int valor = slider.getValue();
		// Only the last position, 41, gets here, and it maps to 0.
		if (valor > VELOCIDAD_MAXIMA) {
			Procesador.getInstance().setInstructionsPerSecond(0);
			etiqueta.setText("Velocidad: máx");
		} else {
			Procesador.getInstance().setInstructionsPerSecond(valor);
			etiqueta.setText("Velocidad: " + valor + " inst/seg");
		}
	}
}
