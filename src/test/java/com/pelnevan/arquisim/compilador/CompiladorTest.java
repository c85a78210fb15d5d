/*
 * Assembles complete sources with the shared Program and runs them on the processor singleton,
 * capped at 10000 instructions. The tests then check registers, memory and port output lists. One
 * test feeds malformed sources and checks the exact exception class and the position in the
 * message. The segments are restored after each test, because #DEFINE changes them for later
 * assemblies.
 */
package com.pelnevan.arquisim.compilador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.handlers.PortsHandler;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.compilador.excepciones.LeMatchErrorException;
import com.pelnevan.arquisim.compilador.excepciones.SeInterrupcionFaltaIRet;
import com.pelnevan.arquisim.compilador.excepciones.SeOperandosDistintoTamanioException;
import com.pelnevan.arquisim.compilador.excepciones.SeOperandosInesperados;
import com.pelnevan.arquisim.compilador.excepciones.SeProcedimientoFaltaRet;
import com.pelnevan.arquisim.compilador.excepciones.SiBloqueNoDefinido;
import com.pelnevan.arquisim.compilador.excepciones.SiBloqueYaDefinido;
import com.pelnevan.arquisim.compilador.excepciones.SiCierreIncorrecto;
import com.pelnevan.arquisim.compilador.excepciones.SiNoExisteIdentificador;
import com.pelnevan.arquisim.compilador.excepciones.SiValorNumericoNoRepresentable8;
import com.pelnevan.arquisim.compilador.excepciones.SiYaExisteIdentificador;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Ensambla fuentes con Program.assembleFromBuffer y los ejecuta con el procesador, sin ventana:
 * no usan HLT ni escriben debajo de la direccion lineal 1024.
 */
public class CompiladorTest {
	/**
	 * Read once when the class loads, before any test can run #DEFINE.
	 */
	private static final int CS = Globals.DEFAULT_CS, DS = Globals.DEFAULT_DS;

	@After
	public void segmentosPorDefecto() {
		// #DEFINE cambia los segmentos por defecto de los ensamblados siguientes.
		Globals.DEFAULT_CS = CS;
		Globals.DEFAULT_DS = DS;
	}

	/** Ensambla el fuente y lo ejecuta hasta que no quedan instrucciones. */
	private static void correr(String fuente) throws Exception {
		Globals.program.assembleFromBuffer(fuente);
		// The cap stops a program that never runs out of instructions.
		for (int i = 0; i < 10000 && Procesador.getInstance().executeNextInstruction(false); i++);
	}

	private static long reg(EnumRegs registro) {
		return Procesador.getInstance().getReg(registro).getBinario();
	}

	private static List<Integer> outs(int puerto) {
		// Each run's asserts expect only that run's OUT values, so an assembly starts with empty
		// output lists.
		return PortsHandler.getInstance().puerto(puerto).getOuts();
	}

	@Test
	public void programaConTodosLosBloquesCorre() throws Exception {
		correr("""
				.data
				xdata DB 3, 4, 5 ; un nombre, no el bloque .data
				total DW ?
				.ports
				; sensores
				20: 7, 8
				30: (9, 5)
				.code
					jmp inicio
				sumar PROC
					add al, [xdata + si]
					ret
				sumar ENDP
				inicio:
					in al, 30
					mov bl, al
					mov al, 0
					mov si, 0
					mov cx, 3
				ciclo:
					call sumar
					inc si
					dec cx
					jnz ciclo
					mov [total], ax
					in al, 20
					out 21, al
					in al, 20
					out 21, al
					mov ax, -1
					out 22, ax
				""");
		// Port 30 yields 9 for BL, and BH stays 0. The loop adds 3+4+5 = 12 into AL and stores it
		// in total at DS:3, after the three bytes of xdata. The two IN from port 20 read 7 then 8.
		// SP returns to 0 after the three CALL/RET pairs. -1 is written to port 22 with signed
		// output.
		assertEquals(0xFFFF, reg(EnumRegs.AX));
		assertEquals(9, reg(EnumRegs.BX));
		assertEquals(0, reg(EnumRegs.CX));
		assertEquals(3, reg(EnumRegs.SI));
		assertEquals(0, reg(EnumRegs.SP));
		assertEquals(12, Memoria.getInstance().getPalabra(Procesador.getInstance().getReg(EnumRegs.DS), new Palabra(3)).getBinario());
		assertEquals(Arrays.asList(7, 8), outs(21));
		assertEquals(Arrays.asList(-1), outs(22));
	}

	@Test
	public void constanteEQUComoInmediato() throws Exception {
		correr("""
				N EQU (0FFh - 0x1F) / 2 + 17q * -101b + 3
				.data
				M EQU -(2 * (3 + 1))
				.code
					mov ax, N
					mov bx, M
				""");
		// (FFh-1Fh)/2 = 112, 17q is octal 15, and 15*-101b = -75; 112-75+3 = 40. M is -(2*4) = -8,
		// which is FFF8h in 16 bits.
		assertEquals(40, reg(EnumRegs.AX));
		assertEquals(0xFFF8, reg(EnumRegs.BX));
	}

	@Test
	public void erroresDelEnsambladorConSuLinea() {
		// Each case gives the source, the exact exception class and a text its message must
		// contain. Columns count a tab as one, so "$" after "\tmov ax, 5 " is column 12. CRLF
		// counts as one line break.
		Object[][] casos = {
			{".code\n\tmov ax, 5 $\n", LeMatchErrorException.class, "Linea: 2, Columna: 12."},
			{".code\n\tjmp nada\n", SiNoExisteIdentificador.class, "Linea: 2, Columna: 6."},
			{".code\r\n\tnop\r\n\tjmp nada\r\n", SiNoExisteIdentificador.class, "Linea: 3, Columna: 6."},
			{".data\nx DB 1\nx DW 2\n.code\n\tnop\n", SiYaExisteIdentificador.class, "Linea: 3."},
			{".code\n\tnop\n.code\n\tnop\n", SiBloqueYaDefinido.class, "Linea: 3, Columna: 1."},
			{".data\nx DB 1\n", SiBloqueNoDefinido.class, ".code"},
			{".code\np PROC\n\tret\nq ENDP\n", SiCierreIncorrecto.class, "Linea: 4, Columna: 1."},
			{".code\n\tjmp fin\np PROC\n\tnop\np ENDP\nfin:\n\tnop\n", SeProcedimientoFaltaRet.class, "'p'"},
			{".interrupts\n!INT 9 1\n\tnop\n!ENDINT\n.code\n\tnop\n", SeInterrupcionFaltaIRet.class, "interrupcion 9 "},
			{".data\nx DB 300\n.code\n\tnop\n", SiValorNumericoNoRepresentable8.class, "Linea: 2, Columna: 6."},
			{".code\n\tnop\n\tmov 5, ax\n", SeOperandosInesperados.class, "Linea: 3."},
			{".code\n\tmov al, bx\n", SeOperandosDistintoTamanioException.class, "Linea: 2."},
			{"N EQU 2 +\n.code\n\tnop\n", RuntimeException.class, "EQU: 2 +."},
		};
		for (Object[] caso : casos) {
			try {
				Globals.program.assembleFromBuffer((String) caso[0]);
				fail("Ensamblo sin error:\n" + caso[0]);
			} catch (Exception e) {
				// getClass is compared for equality, so a subclass of the expected exception fails
				// the case.
				assertEquals((String) caso[0], caso[1], e.getClass());
				assertTrue(e.getMessage(), e.getMessage().contains((String) caso[2]));
			}
		}
	}

	@Test
	public void setOutUnsignedArribaYEnCode() throws Exception {
		// #SET OUT unsigned before .code makes an AL of -1 come out as 255.
		correr("#SET OUT unsigned\n.code\n\tmov al, -1\n\tout 5, al\n");
		assertEquals(Arrays.asList(255), outs(5));

		// Un nuevo ensamblado vuelve a la salida signada
		correr(".code\n\tmov al, -1\n\tout 5, al\n");
		assertEquals(Arrays.asList(-1), outs(5));

		// The directive also works between instructions inside .code; MOV BX,2 after it must still
		// run.
		correr(".code\n\tmov al, -1\n#SET OUT unsigned\n\tout 5, al\n\tmov bx, 2\n");
		assertEquals(Arrays.asList(255), outs(5));
		assertEquals(2, reg(EnumRegs.BX));
	}

	@Test
	public void interrupcionesAntesDeCode() throws Exception {
		correr("""
				.interrupts
				!INT 9 1
					mov bx, 7
					iret
				!ENDINT
				.code
					mov ax, 3
					int 9
					inc ax
				""");
		// The .interrupts block may come before .code; INT 9 runs the handler, which sets BX, and
		// IRET returns to INC AX.
		assertEquals(4, reg(EnumRegs.AX));
		assertEquals(7, reg(EnumRegs.BX));
	}

	@Test
	public void doblePalabraEn8000h() throws Exception {
		correr(".data\nORG 8000h\nx DD 12345678h\n.code\n\tmov ax, WORD PTR [x]\n\tmov dx, [8002h]\n");
		// ORG puts x at 8000h; the low word 5678h is at 8000h and the high word 1234h at 8002h,
		// read through a direct address.
		assertEquals(0x5678, reg(EnumRegs.AX));
		assertEquals(0x1234, reg(EnumRegs.DX));
		assertEquals(0x12345678L, Memoria.getInstance().getDoblePalabra(Procesador.getInstance().getReg(EnumRegs.DS), new Palabra(0x8000)).getBinario());
	}

	@Test
	public void segmentoDeCodigoDefinido() throws Exception {
		// Con CS 101h la instruccion 17 (IP 16) esta en 1020h, donde (CS << 4) | IP daria 1010h.
		correr(".data\n#DEFINE CS 101h\n.code\n" + "\tinc ax\n".repeat(20));
		// All 20 INC instructions must run from segment 101h.
		assertEquals(20, reg(EnumRegs.AX));

		correr(".data\n#DEFINE CS 0\n.code\n\tmov ax, 9\n\tinc ax\n");
		// Segment 0 must also be accepted as a code segment; the @After method restores the
		// default afterwards.
		assertEquals(10, reg(EnumRegs.AX));
	}
}
