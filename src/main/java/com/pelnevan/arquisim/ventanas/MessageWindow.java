package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.notices.ErrorNotice;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Ventana de mensajes: muestra los resultados del ensamblado y los errores de la ejecucion.
 */
public class MessageWindow extends JPanel implements Observer {

	private JTextArea messagesTextArea;

	public MessageWindow() {
		super(new BorderLayout());
		messagesTextArea = new JTextArea();
		messagesTextArea.setEditable(false);
		messagesTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(messagesTextArea), BorderLayout.CENTER);

		// El error de una ejecucion llega como ErrorNotice en las notificaciones del procesador.
		Procesador.getInstance().addObserver(this);
	}

	/**
	 * Agrega el mensaje al final, en una linea propia.
	 */
	public void postMessage(String mensaje) {
		messagesTextArea.append(mensaje + "\n");
	}

	public void clearMessagesTextArea() {
		// Empties the text, so the next postMessage starts on the first line.
		messagesTextArea.setText("");
	}

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ErrorNotice) {
			final String mensaje = ((ErrorNotice) arg).getErrorMessage();
			// Execution errors can be notified from the run thread. The text area is only touched
			// on the Swing thread, and queued messages keep their arrival order.
			if (SwingUtilities.isEventDispatchThread()) {
				postMessage(mensaje);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						postMessage(mensaje);
					}
				});
			}
		}
	}
}
