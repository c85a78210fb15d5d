/*
 * Drives the emulator's main window through its menus, as a user would, and checks editing,
 * saving, opening, the examples and assembling. Each Swing call runs on the event dispatch thread
 * through enEdt, which runs a Paso synchronously and rethrows any Exception it threw on the test
 * thread. Every test shares one window, since ventana reuses the GUI held by Globals, so each test
 * depends on cerrarTodo, run after it, clearing the modified flags and closing every tab. Helpers
 * find menu items by their visible text and components by a depth-first search of the component
 * tree; EjecucionTest imports them statically.
 */
package com.pelnevan.arquisim.ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelnevan.arquisim.codigo.Globals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Test;

/**
 * Editor, archivos, ejemplos y ensamblado usados desde los menues de la ventana principal. Corre
 * bajo un display (Xvfb); el trabajo con Swing se hace en el hilo de eventos.
 */
public class PrincipalTest {

	/**
	 * El emulador es un singleton: todas las pruebas de la JVM comparten una ventana.
	 */
	static Principal ventana() {
		// Builds a Principal only when Globals holds no GUI yet; later calls in the same JVM get
		// that same window back.
		return Globals.getGui() != null ? Globals.getGui() : new Principal();
	}

	/**
	 * A step whose body may throw checked exceptions, which Runnable.run cannot.
	 */
	interface Paso {
		void correr() throws Exception;
	}

	static void enEdt(final Paso paso) throws Exception {
		// A one-element array lets the anonymous Runnable, which can only capture final locals,
		// hand the exception back.
		final Exception[] error = new Exception[1];
		// invokeAndWait returns only after the step has finished on the event thread, so the next
		// line sees its effects; it throws an Error if called from the event thread itself.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					paso.correr();
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		// Rethrowing the caught exception here keeps its own type instead of a wrapper.
		if (error[0] != null) {
			throw error[0];
		}
	}

	/**
	 * Hace clic en el item del menu, como el usuario.
	 */
	static void clic(Principal gui, String menu, String item) {
		// The item's action runs before doClick returns, so a check on the following line already
		// sees its result.
		itemDelMenu(gui, menu, item).doClick();
	}

	static JMenuItem itemDelMenu(Principal gui, String menu, String item) {
		// Every menu whose text matches exactly is searched, and the first matching item in menu
		// order wins.
		for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
			JMenu jMenu = gui.getJMenuBar().getMenu(i);
			if (jMenu.getText().equals(menu)) {
				for (int j = 0; j < jMenu.getItemCount(); j++) {
					JMenuItem jItem = jMenu.getItem(j);
					// getItem gives null for entries that are not menu items, such as separators,
					// so they are skipped.
					if (jItem != null && jItem.getText().equals(item)) {
						return jItem;
					}
				}
			}
		}
		// Naming the menu and item makes a renamed entry show up as such, not as a
		// NullPointerException.
		throw new AssertionError("No hay item " + menu + " > " + item);
	}

	/**
	 * Pre-order search: the component itself if it matches, else the first match among its
	 * children in order, else null; searching a window for JTable returns its first table in that
	 * order.
	 */
	static <T> T buscar(Component componente, Class<T> clase) {
		if (clase.isInstance(componente)) {
			return clase.cast(componente);
		}
		if (componente instanceof Container) {
			for (Component hijo : ((Container) componente).getComponents()) {
				T encontrado = buscar(hijo, clase);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}

	static String mensajes(Principal gui) {
		// Assumes the message window's first child is a scroll pane whose view is a text area; any
		// other layout throws ClassCastException.
		return ((JTextArea) ((JScrollPane) gui.getMessageWindow().getComponent(0)).getViewport().getView()).getText();
	}

	static void escribir(EditPane editPane, String texto) throws Exception {
		Document documento = editPane.getSourceCode().getDocument();
		// Inserting through the Document fires the same events as typing, which the modified-flag
		// and undo checks in these tests depend on.
		documento.insertString(documento.getLength(), texto, null);
	}

	/**
	 * Cierra lo que dejo la prueba sin preguntar por los cambios.
	 */
	@After
	public void cerrarTodo() throws Exception {
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				// With every tab marked unmodified, closeAll has no unsaved-changes question to
				// show, which would otherwise leave the test waiting on a modal dialog.
				for (int i = 0; i < gui.getMainPane().getEditTabbedPane().getTabCount(); i++) {
					((EditPane) gui.getMainPane().getEditTabbedPane().getComponentAt(i)).setModified(false);
				}
				// A false result means something stayed open, and the next test would start with
				// it.
				assertTrue(gui.getEditor().closeAll());
			}
		});
	}

	@Test
	public void unEjemploDelMenuSeEnsamblaYPasaALaVistaDeEjecucion() throws Exception {
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				clic(gui, "Ejemplos", "loop_proc.asm");
				assertEquals("loop_proc.asm", gui.getMainPane().getEditTabbedPane().getTitleAt(0));
				assertEquals(3, Principal.getMenuState());

				clic(gui, "Run", "Ensamblar");
				// Assembling switches the main pane to the execution view.
				assertSame(gui.getMainPane().getExecutePane(), gui.getMainPane().getSelectedComponent());
				assertEquals(5, Principal.getMenuState());
				assertTrue(mensajes(gui).contains("Ensamblado correctamente."));
				JTable codigo = buscar(gui.getMainPane().getExecutePane().getCodSegmentWindow(), JTable.class);
				assertEquals(11, codigo.getRowCount());
				// Column 4 shows the source line prefixed by its line number.
				assertEquals("13: CALL sumar", codigo.getValueAt(3, 4));
				// Sin .interrupts el menu de interrupciones queda vacio
				assertEquals(0, gui.popInts.getComponentCount());
			}
		});
	}

	@Test
	public void ensamblarArmaElMenuConLasInterrupcionesDelPrograma() throws Exception {
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				clic(gui, "Ejemplos", "puertos_timer.asm");
				clic(gui, "Run", "Ensamblar");
				assertEquals(1, gui.popInts.getComponentCount());
				assertEquals("Interrupción 8", ((JMenuItem) gui.popInts.getComponent(0)).getText());

				// Ensamblar de nuevo no repite la interrupcion
				clic(gui, "Run", "Ensamblar");
				// The count is still 1, so a second assembly does not add the interrupt again.
				assertEquals(1, gui.popInts.getComponentCount());
			}
		});
	}

	@Test
	public void unErrorDeEnsambladoVaALosMensajesConSuLinea() throws Exception {
		enEdt(new Paso() {
			public void correr() throws Exception {
				Principal gui = ventana();
				clic(gui, "Archivo", "New");
				escribir(gui.getMainPane().getEditPane(), ".code\n\tMOV AX, 1\n\tMOV CX, 'hola'\n");
				assertEquals(4, Principal.getMenuState());
				clic(gui, "Archivo", "New");
				// This file assembles without errors, so the run items become enabled and the
				// later check shows that a failed assembly disables them again.
				escribir(gui.getMainPane().getEditPane(), ".code\n\tMOV AX, 1\n");
				clic(gui, "Run", "Ensamblar");
				assertEquals(5, Principal.getMenuState());

				// Sin editar, el archivo con el error pasa a ser el actual
				gui.getMainPane().setSelectedComponent(gui.getMainPane().getEditTabbedPane());
				gui.getMainPane().getEditTabbedPane().setSelectedIndex(0);
				clic(gui, "Run", "Ensamblar");
				assertTrue(mensajes(gui), mensajes(gui).contains("Linea: 3, Columna: 10."));
				assertFalse(mensajes(gui).contains("Ensamblado correctamente."));
				assertSame(gui.getMainPane().getEditTabbedPane(), gui.getMainPane().getSelectedComponent());
				assertEquals(4, Principal.getMenuState());
				assertFalse(itemDelMenu(gui, "Run", "Ejecutar").isEnabled());
				assertFalse(itemDelMenu(gui, "Run", "Ejecutar un paso").isEnabled());

				// Un ensamblado correcto vuelve a permitir ejecutar
				gui.getMainPane().getEditTabbedPane().setSelectedIndex(1);
				clic(gui, "Run", "Ensamblar");
				assertTrue(itemDelMenu(gui, "Run", "Ejecutar").isEnabled());
			}
		});
	}

	@Test
	public void salirConCambiosSinGuardarPreguntaYCancelarNoCierra() throws Exception {
		enEdt(new Paso() {
			public void correr() throws Exception {
				Principal gui = ventana();
				clic(gui, "Archivo", "New");
				escribir(gui.getMainPane().getEditPane(), ".code\n");
			}
		});
		// invokeLater rather than enEdt: Salir shows a modal question, and invokeAndWait would not
		// return until it closed, so the test thread could never answer it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				clic(ventana(), "Archivo", "Salir");
			}
		});
		// Se responde Cancelar en la pregunta por los cambios
		final JOptionPane[] pregunta = new JOptionPane[1];
		long limite = System.currentTimeMillis() + 10000;
		// Polls every 20 ms for up to 10 s until a showing dialog appears, and takes the option
		// pane inside it.
		while (pregunta[0] == null) {
			assertTrue("Salir no pregunto", System.currentTimeMillis() < limite);
			Thread.sleep(20);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					pregunta[0] = buscar(w, JOptionPane.class);
				}
			}
		}
		enEdt(new Paso() {
			public void correr() {
				assertTrue(pregunta[0].getMessage().toString().contains("cambios sin guardar"));
				// Setting the option pane's value hides its dialog, as pressing Cancel would.
				pregunta[0].setValue(JOptionPane.CANCEL_OPTION);
			}
		});
		enEdt(new Paso() {
			public void correr() {
				// Checked in a later event, after the dialog has closed; the one tab still open
				// shows Salir closed nothing.
				assertEquals(1, ventana().getMainPane().getEditTabbedPane().getTabCount());
			}
		});
	}

	@Test
	public void unArchivoNuevoGuardadoCerradoYAbiertoDevuelveElMismoTexto() throws Exception {
		final File archivo = File.createTempFile("prueba", ".asm");
		// The temporary file is removed when the JVM exits.
		archivo.deleteOnExit();
		final String texto = ".code\n\tMOV AX, 1 ; uno\n";
		enEdt(new Paso() {
			public void correr() throws Exception {
				Principal gui = ventana();
				clic(gui, "Archivo", "New");
				EditPane editPane = gui.getMainPane().getEditPane();
				escribir(editPane, texto);
				assertTrue(editPane.isModified());

				// Guardar como, sin el selector de archivos
				gui.getEditor().guardar(editPane, archivo);
				assertFalse(editPane.isModified());
				assertEquals(3, Principal.getMenuState());
				assertEquals(archivo.getName(), gui.getMainPane().getEditTabbedPane().getTitleAt(0));
				// The saved bytes, read as UTF-8, equal the text exactly, with nothing added.
				assertEquals(texto, new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8));

				// Sin cambios, Cerrar no pregunta
				clic(gui, "Archivo", "Cerrar");
				assertEquals(0, gui.getMainPane().getEditTabbedPane().getTabCount());
				assertEquals(0, Principal.getMenuState());

				gui.getEditor().abrir(archivo);
				assertEquals(archivo.getName(), gui.getMainPane().getEditTabbedPane().getTitleAt(0));
				assertEquals(texto, gui.getMainPane().getEditPane().getSource());
				assertEquals(3, Principal.getMenuState());
			}
		});
	}

	@Test
	public void deshacerQuitaLaUltimaEdicionYRehacerLaVuelveAPoner() throws Exception {
		enEdt(new Paso() {
			public void correr() throws Exception {
				Principal gui = ventana();
				clic(gui, "Archivo", "New");
				EditPane editPane = gui.getMainPane().getEditPane();
				assertFalse(gui.getEditUndoAction().isEnabled());
				escribir(editPane, "MOV");
				// Two separate inserts count as two edits: one Undo leaves "MOV", and two leave
				// the empty text.
				escribir(editPane, " AX");
				assertTrue(gui.getEditUndoAction().isEnabled());

				clic(gui, "Editar", "Undo");
				assertEquals("MOV", editPane.getSource());
				assertTrue(gui.getEditRedoAction().isEnabled());

				clic(gui, "Editar", "Redo");
				assertEquals("MOV AX", editPane.getSource());

				clic(gui, "Editar", "Undo");
				clic(gui, "Editar", "Undo");
				assertEquals("", editPane.getSource());
				// Once every edit is undone, Undo is disabled again.
				assertFalse(gui.getEditUndoAction().isEnabled());
			}
		});
	}
}
