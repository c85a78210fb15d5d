package com.pelnevan.arquisim.ventanas;

import static com.pelnevan.arquisim.ventanas.PrincipalTest.buscar;
import static com.pelnevan.arquisim.ventanas.PrincipalTest.clic;
import static com.pelnevan.arquisim.ventanas.PrincipalTest.enEdt;
import static com.pelnevan.arquisim.ventanas.PrincipalTest.escribir;
import static com.pelnevan.arquisim.ventanas.PrincipalTest.mensajes;
import static com.pelnevan.arquisim.ventanas.PrincipalTest.ventana;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.ventanas.PrincipalTest.Paso;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Ejecucion desde la ventana principal: las acciones del menu Run y las ventanas de la maquina.
 * Corre bajo un display (Xvfb); el trabajo con Swing se hace en el hilo de eventos.
 */
public class EjecucionTest {

	private static final String PASO = "Ejecutar un paso";
	private static final String PASO_ATRAS = "Ejecutar un paso hacia atrás";

	/**
	 * Espera, fuera del hilo de eventos, a que la ejecucion deje la ventana en el estado dado y a
	 * que la ventana de registros muestre el IP del procesador: el estado cambia en el hilo de la
	 * ejecucion, antes de que el refresco de las ventanas llegue al hilo de eventos.
	 */
	private static void esperarEstado(int estado) throws Exception {
		// Both waits share one 10-second deadline. On timeout the message shows the state last
		// seen, not the expected one.
		long limite = System.currentTimeMillis() + 10000;
		while (Principal.getMenuState() != estado) {
			assertTrue("estado " + Principal.getMenuState(), System.currentTimeMillis() < limite);
			Thread.sleep(20);
		}
		// The state is changed by the execution thread before the windows are refreshed on the
		// event thread. Polling the IP cell waits for that refresh, so the reads that follow see
		// final values.
		final boolean[] alDia = new boolean[1];
		while (!alDia[0]) {
			assertTrue("registros sin refrescar", System.currentTimeMillis() < limite);
			enEdt(new Paso() {
				public void correr() {
					// Formats the processor IP as four uppercase hex digits to match the register
					// table. For example, IP 16 reads as "0010".
					alDia[0] = registro(ventana(), "IP").equals(String.format("%04X", Procesador.getInstance().getIp()));
				}
			});
			Thread.sleep(20);
		}
	}

	private static JTable tabla(Component ventana) {
		return buscar(ventana, JTable.class);
	}

	/**
	 * A missing register fails with its name instead of reading row -1.
	 */
	private static int fila(JTable registros, String nombre) {
		for (int fila = 0; fila < registros.getRowCount(); fila++) {
			if (registros.getValueAt(fila, 0).equals(nombre)) {
				return fila;
			}
		}
		throw new AssertionError("No hay registro " + nombre);
	}

	private static Object registro(Principal gui, String nombre) {
		JTable registros = tabla(gui.getRegistersPane());
		return registros.getValueAt(fila(registros, nombre), 1);
	}

	private static Color fondo(Principal gui, String nombre) {
		JTable registros = tabla(gui.getRegistersPane());
		int fila = fila(registros, nombre);
		// prepareRenderer returns the component as it would be painted, so its background includes
		// the highlight.
		return registros.prepareRenderer(registros.getCellRenderer(fila, 1), fila, 1).getBackground();
	}

	private static JTable pila(Principal gui) {
		return tabla(gui.getMainPane().getExecutePane().getStackTable());
	}

	/**
	 * Sin pausa entre instrucciones, como el usuario con el slider al final.
	 */
	@Before
	public void velocidadMaxima() throws Exception {
		enEdt(new Paso() {
			public void correr() {
				// Makes sure the shared window exists before the speed slider is looked up.
				ventana();
				JSlider slider = buscar(RunSpeedPanel.getInstance(), JSlider.class);
				slider.setValue(slider.getMaximum());
			}
		});
	}

	@After
	public void cerrarTodo() throws Exception {
		// Reuses the cleanup in PrincipalTest, so the shared window starts the next test with no
		// open tabs.
		new PrincipalTest().cerrarTodo();
	}

	@Test
	public void ejecutarHastaElFinMuestraLosOutDeCadaPuertoYLosRegistrosFinales() throws Exception {
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				clic(gui, "Ejemplos", "puertos_timer.asm");
				clic(gui, "Run", "Ensamblar");
				clic(gui, "Run", "Ejecutar");
			}
		});
		// Running to the end, and stopping on a runtime error, both leave state 8.
		esperarEstado(8);
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				JTable puertos = tabla(buscar(gui.getMainPane().getExecutePane(), PortWindow.class));
				assertEquals(2, puertos.getColumnCount());
				assertEquals("Puerto 20", puertos.getColumnName(0));
				assertEquals(20, puertos.getRowCount());
				for (int fila = 0; fila < 20; fila++) {
					// Port 20 receives 2, 4, ..., 40 in order. Row 19 holds 40, which is why AX
					// ends at 0028 hex.
					assertEquals(2 * (fila + 1), puertos.getValueAt(fila, 0));
				}
				// El timer (cada 50 instrucciones) corrio dos veces
				assertEquals("Puerto 30", puertos.getColumnName(1));
				assertEquals(1, puertos.getValueAt(0, 1));
				assertEquals(2, puertos.getValueAt(1, 1));
				// The shorter port column is padded with null after its last value.
				assertNull(puertos.getValueAt(2, 1));

				assertEquals("0028", registro(gui, "AX"));
				assertEquals("0000", registro(gui, "CX"));
				assertEquals("0006", registro(gui, "IP"));
			}
		});
	}

	@Test
	public void unPasoHaciaAtrasDevuelveLosRegistrosYLaPila() throws Exception {
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				clic(gui, "Ejemplos", "loop_proc.asm");
				clic(gui, "Run", "Ensamblar");
			}
		});
		// El paso llega despues, en otro evento, como el clic del usuario
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				clic(gui, "Run", PASO);
				assertEquals("0005", registro(gui, "CX"));
				// El registro escrito por el paso queda resaltado
				assertNotEquals(fondo(gui, "AX"), fondo(gui, "CX"));
				clic(gui, "Run", PASO);
				clic(gui, "Run", PASO);
				clic(gui, "Run", PASO);
				// CALL sumar: la direccion de retorno queda en la pila
				assertEquals("0009", registro(gui, "IP"));
				// CALL pushes a two-byte return address. SP wraps from 0000 to FFFE, and the table
				// shows that address, 0004.
				assertEquals("FFFE", registro(gui, "SP"));
				assertEquals(1, pila(gui).getRowCount());
				assertEquals("0004", pila(gui).getValueAt(0, 1));

				clic(gui, "Run", PASO_ATRAS);
				// One step back restores IP to the CALL at 0003 and empties the stack table.
				assertEquals("0003", registro(gui, "IP"));
				assertEquals("0000", registro(gui, "SP"));
				assertEquals(0, pila(gui).getRowCount());
				clic(gui, "Run", PASO_ATRAS);
				clic(gui, "Run", PASO_ATRAS);
				clic(gui, "Run", PASO_ATRAS);
				// Four steps back match the four forward steps, so everything returns to its
				// values before the first instruction.
				assertEquals("0000", registro(gui, "CX"));
				assertEquals("0000", registro(gui, "IP"));
			}
		});
	}

	@Test
	public void ejecutarSeDetieneEnLaLineaConBreakpoint() throws Exception {
		final JTable[] codigo = new JTable[1];
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				clic(gui, "Ejemplos", "loop_proc.asm");
				clic(gui, "Run", "Ensamblar");
				codigo[0] = tabla(gui.getMainPane().getExecutePane().getCodSegmentWindow());
				// Fila 4: linea 14, ADD SI, 2
				codigo[0].getModel().setValueAt(true, 4, 0);
				clic(gui, "Run", "Ejecutar");
			}
		});
		// A breakpoint stop leaves state 7, not the end state 8.
		esperarEstado(7);
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				// The breakpoint is cleared before resuming. Otherwise the next pass of the loop
				// could stop again instead of reaching state 8.
				codigo[0].getModel().setValueAt(false, 4, 0);
				// Se detuvo antes de ejecutar la linea 14 en la primera vuelta
				assertEquals("0004", registro(gui, "IP"));
				assertEquals("0005", registro(gui, "CX"));
				assertEquals("0000", registro(gui, "SI"));
				assertEquals("0003", registro(gui, "AX"));
				clic(gui, "Run", "Ejecutar");
			}
		});
		esperarEstado(8);
	}

	@Test
	public void laInterrupcionDelMenuDelBotonCorreSuRutina() throws Exception {
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				clic(gui, "Ejemplos", "puertos_timer.asm");
				clic(gui, "Run", "Ensamblar");
				clic(gui, "Run", PASO);

				((JMenuItem) gui.popInts.getComponent(0)).doClick();
				clic(gui, "Run", PASO);
				// Tras la instruccion se entra a la rutina de la interrupcion 8, con FLAGS, CS e IP
				// en la pila
				assertEquals("0010", registro(gui, "IP"));
				assertEquals(3, pila(gui).getRowCount());
				// Row 0 is the top of the stack, holding the return IP. Row 1 holds CS.
				assertEquals("0002", pila(gui).getValueAt(0, 1));
				assertEquals("0100", pila(gui).getValueAt(1, 1));
			}
		});
	}

	@Test
	public void unErrorDeEjecucionTerminaConSuMensaje() throws Exception {
		enEdt(new Paso() {
			public void correr() throws Exception {
				Principal gui = ventana();
				clic(gui, "Archivo", "New");
				// POP with an empty stack fails on the second instruction. After that, AX is 1 and
				// IP is left at 0001.
				escribir(gui.getMainPane().getEditPane(), ".code\n\tMOV AX, 1\n\tPOP BX\n\tMOV CX, 2\n");
				clic(gui, "Run", "Ensamblar");
				clic(gui, "Run", "Ejecutar");
			}
		});
		esperarEstado(8);
		enEdt(new Paso() {
			public void correr() {
				Principal gui = ventana();
				assertTrue(mensajes(gui), mensajes(gui).contains("se intentó hacer POP con el stack vacío"));
				assertEquals("0001", registro(gui, "AX"));
				assertEquals("0001", registro(gui, "IP"));

				// El paso hacia atras deshace MOV AX, 1, la ultima instruccion que corrio
				clic(gui, "Run", PASO_ATRAS);
				assertEquals("0000", registro(gui, "AX"));
				assertEquals("0000", registro(gui, "IP"));
				clic(gui, "Run", "Ejecutar");
			}
		});
		// Ejecutar corre otra vez hasta el mismo error
		esperarEstado(8);
		enEdt(new Paso() {
			public void correr() {
				assertEquals("0001", registro(ventana(), "AX"));
			}
		});
	}
}
