package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.handlers.InterruptsHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Maneja los archivos abiertos en la pestania de edicion (una pestania por archivo) y el
 * ensamblado del archivo actual.
 */
public class Editor {
	private Principal mainGui;
	// Un solo selector, asi recuerda la ultima carpeta usada.
	private JFileChooser fileChooser;
	// Numera los archivos nuevos: nuevo1.asm, nuevo2.asm, ...
	private int cantNuevos = 0;

	public Editor(Principal gui) {
		mainGui = gui;
	}

	private JTabbedPane getTabs() {
		return mainGui.getMainPane().getEditTabbedPane();
	}

	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		return fileChooser;
	}

	/**
	 * Agrega y selecciona la pestania del archivo, y muestra la vista de edicion.
	 */
	private void agregarPestania(EditPane editPane, String titulo) {
		getTabs().addTab(titulo, editPane);
		getTabs().setSelectedComponent(editPane);
		// Switches the main pane to the edit tabs, which might not be showing.
		mainGui.getMainPane().setSelectedComponent(getTabs());
		editPane.getSourceCode().requestFocusInWindow();
	}

	public void newFile() {
		cantNuevos++;
		agregarPestania(new EditPane(mainGui, "", null), "nuevo" + cantNuevos + ".asm");
		// Status 1 is a new file; guardar moves it to 3.
		FileStatus.set(1);
	}

	public void open() {
		if (getFileChooser().showOpenDialog(mainGui) == JFileChooser.APPROVE_OPTION) {
			abrir(getFileChooser().getSelectedFile());
		}
	}

	/**
	 * Abre el archivo, leido como UTF-8, en una pestania nueva con su nombre.
	 */
	void abrir(File archivo) {
		try {
			// The whole file is read at once; malformed UTF-8 bytes are replaced rather than
			// failing.
			String texto = new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
			agregarPestania(new EditPane(mainGui, texto, archivo), archivo.getName());
			FileStatus.set(3);
		} catch (IOException e) {
			// On failure no tab is added and the status is unchanged.
			mainGui.getMessageWindow().postMessage("No se pudo abrir " + archivo + ": " + e.getMessage());
		}
	}

	/**
	 * Un archivo que todavia no tiene nombre se guarda como.
	 */
	public void save() {
		// Acts on the selected pane; saveAll and puedeCerrar select the tab first for this reason.
		EditPane editPane = mainGui.getMainPane().getEditPane();
		if (editPane.getFile() == null) {
			saveAs();
		} else {
			guardar(editPane, editPane.getFile());
		}
	}

	/**
	 * El selector propone el nombre de la pestania, y no el ultimo archivo elegido.
	 */
	public void saveAs() {
		EditPane editPane = mainGui.getMainPane().getEditPane();
		String titulo = getTabs().getTitleAt(getTabs().indexOfComponent(editPane));
		// Proposes the tab title in the last used folder, e.g. "nuevo2.asm" for a new file.
		getFileChooser().setSelectedFile(new File(getFileChooser().getCurrentDirectory(), titulo));
		if (getFileChooser().showSaveDialog(mainGui) == JFileChooser.APPROVE_OPTION) {
			guardar(editPane, getFileChooser().getSelectedFile());
		}
	}

	/**
	 * Escribe el texto en el archivo, como UTF-8, y la pestania pasa a ser de ese archivo. Un
	 * archivo nuevo o editado queda como abierto sin cambios.
	 */
	void guardar(EditPane editPane, File archivo) {
		// An existing file is overwritten; try-with-resources closes the writer even when writing
		// fails.
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(archivo.toPath()), StandardCharsets.UTF_8)) {
			editPane.write(writer);
		} catch (IOException e) {
			mainGui.getMessageWindow().postMessage("No se pudo guardar " + archivo + ": " + e.getMessage());
			// On failure the pane keeps its file, title and modified flag, so puedeCerrar refuses
			// to close it.
			return;
		}
		editPane.setFile(archivo);
		editPane.setModified(false);
		getTabs().setTitleAt(getTabs().indexOfComponent(editPane), archivo.getName());
		// Only states 1 and 4 become 3; any other state is left as is.
		if (FileStatus.get() == 1 || FileStatus.get() == 4) {
			FileStatus.set(3);
		}
	}

	/**
	 * Guarda cada archivo con cambios; la pestania de cada uno se selecciona mientras se guarda,
	 * para que el selector de "guardar como" se vea sobre el archivo que pide nombre.
	 */
	public void saveAll() {
		EditPane actual = mainGui.getMainPane().getEditPane();
		for (int i = 0; i < getTabs().getTabCount(); i++) {
			EditPane editPane = (EditPane) getTabs().getComponentAt(i);
			if (editPane.isModified()) {
				getTabs().setSelectedIndex(i);
				// If the save-as dialog is cancelled, the file stays modified and the loop goes
				// on.
				save();
			}
		}
		// Restores the tab that was selected before saving.
		getTabs().setSelectedComponent(actual);
	}

	public void close() {
		EditPane editPane = mainGui.getMainPane().getEditPane();
		if (puedeCerrar(editPane)) {
			getTabs().remove(editPane);
			actualizarEstado();
		}
	}

	/**
	 * Cierra todos los archivos, preguntando por los que tienen cambios. Devuelve false si el
	 * usuario cancela; los archivos que quedan siguen abiertos.
	 */
	public boolean closeAll() {
		boolean cerrados = true;
		int abiertos = getTabs().getTabCount();
		// Always takes index 0: removing a tab shifts the rest left. Stops at the first cancel.
		while (cerrados && getTabs().getTabCount() > 0) {
			EditPane editPane = (EditPane) getTabs().getComponentAt(0);
			cerrados = puedeCerrar(editPane);
			if (cerrados) {
				getTabs().remove(editPane);
			}
		}
		// The status is updated only if at least one tab was closed.
		if (getTabs().getTabCount() != abiertos) {
			actualizarEstado();
		}
		return cerrados;
	}

	/**
	 * Pregunta si se guardan los cambios sin guardar. Si no hay cambios, o el usuario dice que no,
	 * o dice que si y el archivo se guarda, se puede cerrar.
	 */
	private boolean puedeCerrar(EditPane editPane) {
		if (!editPane.isModified()) {
			return true;
		}
		// Selects the tab so the dialog is shown over the file it asks about.
		getTabs().setSelectedComponent(editPane);
		String titulo = getTabs().getTitleAt(getTabs().indexOfComponent(editPane));
		int opcion = JOptionPane.showConfirmDialog(mainGui,
				"El archivo " + titulo + " tiene cambios sin guardar. ¿Guardarlos?",
				"Cerrar " + titulo, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if (opcion == JOptionPane.YES_OPTION) {
			save();
			// A cancelled save-as or a failed write leaves the file modified, so it is not closed.
			return !editPane.isModified();
		}
		// Cancel, or closing the dialog, keeps the file open.
		return opcion == JOptionPane.NO_OPTION;
	}

	/**
	 * El estado pasa a ser el del archivo seleccionado: 0 si no hay ninguno abierto, 4 si tiene
	 * cambios sin guardar y 3 si no.
	 */
	void actualizarEstado() {
		EditPane editPane = mainGui.getMainPane().getEditPane();
		if (editPane == null) {
			FileStatus.set(0);
		} else {
			FileStatus.set(editPane.isModified() ? 4 : 3);
		}
	}

	/**
	 * Abre el ejemplo en una pestania nueva que no es de ningun archivo: guardarlo pide un nombre.
	 */
	public void openExample(String nombre) {
		try (InputStream in = getClass().getResourceAsStream("/com/pelnevan/arquisim/resources/examples/" + nombre)) {
			String texto = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			agregarPestania(new EditPane(mainGui, texto, null), nombre);
			// Status 3 although it has no file; save still asks for a name because file is null.
			FileStatus.set(3);
		} catch (IOException e) {
			mainGui.getMessageWindow().postMessage("No se pudo abrir el ejemplo " + nombre + ": " + e.getMessage());
		}
	}

	/**
	 * Ensambla el archivo actual. Si no hay errores, arma el menu de interrupciones con las
	 * interrupciones de hardware (0 a 15) que tienen rutina y pasa a la vista de ejecucion; si
	 * hay, el mensaje del error (con su linea) queda en la ventana de mensajes y los menues
	 * vuelven al estado de edicion, sin ejecutar hasta que se ensamble bien.
	 */
	public void assemble() {
		MessageWindow mensajes = mainGui.getMessageWindow();
		mensajes.clearMessagesTextArea();
		try {
			Globals.program.assembleFromBuffer(mainGui.getMainPane().getEditPane().getSource());
			mensajes.postMessage("Ensamblado correctamente.");
			// The menu is cleared only after a successful assembly; on an error the previous menu
			// stays.
			mainGui.clearIntsPopupMenu();
			// The TreeSet sorts the numbers, so the menu is in ascending order with no repeats.
			for (int numero : new TreeSet<Integer>(InterruptsHandler.getInstance().getInterruptNumbers())) {
				// Only numbers 0 to 15 go in the menu; higher ones are left out.
				if (numero < 16) {
					mainGui.addIntToPopupMenu(numero);
				}
			}
			mainGui.prepareToRun();
		} catch (Exception e) {
			mensajes.postMessage(e.getMessage());
			// Status 4 keeps execution disabled until an assembly succeeds.
			FileStatus.set(4);
		}
	}
}
