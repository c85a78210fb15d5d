/*
 * Checks 8086 flag, arithmetic, shift, rotate and addressing rules on the shared processor
 * singleton. Each test assembles a short program and runs it whole or in counted steps, asserting
 * registers, memory and flags between steps. Two tests also undo instructions, stepping back one
 * at a time or to a savepoint.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.operandos.OperandoInmediatoDoblePalabra;

/**
 * Reglas del 8086 que el emulador debe cumplir, cada una con un programa corto ensamblado y
 * ejecutado paso a paso.
 */
public class InstruccionesTest {

	private final Procesador procesador = Procesador.getInstance();

	/**
	 * Ensambla el fuente (con .code delante) y ejecuta las primeras n instrucciones, o todas si n
	 * es negativo.
	 */
	private void ejecutar(String codigo, int n) throws Exception {
		Globals.program.assembleFromBuffer(".code\n" + codigo);
		// A negative n keeps decrementing past zero, so the loop runs until executeNextInstruction
		// returns false; n = 0 runs nothing.
		pasos(n);
	}

	private void pasos(int n) {
		while (n-- != 0 && procesador.executeNextInstruction(false));
	}

	private long reg(EnumRegs r) {
		return procesador.getReg(r).getBinario();
	}

	/**
	 * Flags aritmeticos encendidos, en el orden OF SF ZF AF PF CF.
	 */
	private String flags() {
		String s = "";
		for (EnumFlags f : new EnumFlags[] {EnumFlags.OF, EnumFlags.SF, EnumFlags.ZF, EnumFlags.AF, EnumFlags.PF, EnumFlags.CF})
			if (procesador.getFlag(f))
				s += " " + f;
		// Each set flag adds a leading space, and trim removes the first one; no set flag gives
		// "".
		return s.trim();
	}

	@Test
	public void flagsDeSumaEnSusBordes() throws Exception {
		// Traced cases: 7Fh+1 = 80h gives OF SF AF, with PF off because 80h has one bit set. FFh+1
		// wraps to 0 with CF. 7Fh+7Fh+1 = FFh sets PF, since eight bits is even parity. 0+FFh+1
		// wraps to 0.
		ejecutar("mov al,7Fh\nadd al,1\nmov al,0FFh\nadd al,1\n"
				+ "stc\nmov al,7Fh\nadc al,7Fh\nstc\nmov al,0\nadc al,0FFh\n", 2);
		assertEquals("OF SF AF", flags());
		pasos(2);
		assertEquals("ZF AF PF CF", flags());
		pasos(3);
		assertEquals("OF SF AF PF", flags());
		// The assert expects AH to still be 0, because the program only writes AL.
		assertEquals(0x00FF, reg(EnumRegs.AX));
		pasos(3);
		assertEquals("ZF AF PF CF", flags());
	}

	@Test
	public void flagsDeRestaEnSusBordes() throws Exception {
		// Runs 15 instructions in groups of 2, 2, 2, 3, 2, 2, 2. For example, 0-80h = 80h borrows,
		// so CF; 10h-1 = 0Fh borrows from the low nibble, so AF, and has four bits set, so PF; NEG
		// of 5 gives FFFBh with CF because the operand is nonzero.
		ejecutar("mov al,0\nsub al,80h\nmov al,5\nsub al,3\nmov al,10h\ncmp al,1\n"
				+ "stc\nmov al,80h\nsbb al,0\nmov ax,5\nneg ax\nmov al,80h\nneg al\nmov al,0\nneg al\n", 2);
		assertEquals("OF SF CF", flags());
		pasos(2);
		assertEquals("", flags());
		pasos(2);
		assertEquals("AF PF", flags());
		pasos(3);
		assertEquals("OF AF", flags());
		assertEquals(0x007F, reg(EnumRegs.AX));
		pasos(2);
		assertEquals("SF AF CF", flags());
		assertEquals(0xFFFB, reg(EnumRegs.AX));
		pasos(2);
		assertEquals("OF SF CF", flags());
		pasos(2);
		assertEquals("ZF PF", flags());
	}

	@Test
	public void saltoConSignoTrasCmp80h() throws Exception {
		// 80h is -128 when signed, so JG is taken after comparing 0 with it and MOV BL,1 is
		// skipped.
		ejecutar("mov al,0\ncmp al,80h\njg mayor\nmov bl,1\nmayor:\nmov cl,1\n", -1);
		assertEquals(0, reg(EnumRegs.BL));
		assertEquals(1, reg(EnumRegs.CL));
	}

	@Test
	public void mulDeByteConAlAlto() throws Exception {
		ejecutar("mov al,80h\nmov bl,2\nmul bl\n", -1);
		assertEquals(0x0100, reg(EnumRegs.AX));
		// 80h*2 = 100h leaves AH nonzero, so OF and CF are set; SF, ZF, AF and PF must be off.
		assertEquals("OF CF", flags());
	}

	@Test
	public void divisionDeByteConCocienteDemasiadoGrande() throws Exception {
		for (String ins : new String[] {"div bl", "idiv bl"}) {
			try {
				// 1000h/2 = 800h does not fit in AL, either unsigned or signed; each instruction
				// must throw a RuntimeException whose message contains "cociente".
				ejecutar("mov ax,1000h\nmov bl,2\n" + ins + "\n", -1);
				fail(ins + " deberia fallar");
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("cociente"));
			}
		}
	}

	@Test
	public void divisionDeByteConDivisorNegativo() throws Exception {
		// IDIV of 10 by FEh (-2) gives quotient FBh (-5) and remainder 0, giving AX 00FBh. DIV of
		// 1000h by FEh (254) gives 16 remainder 32, giving AX 2010h.
		ejecutar("mov ax,10\nmov bl,0FEh\nidiv bl\nmov dx,ax\nmov ax,1000h\ndiv bl\n", -1);
		assertEquals(0x00FB, reg(EnumRegs.DX));
		assertEquals(0x2010, reg(EnumRegs.AX));
	}

	@Test
	public void sarConservaElSignoDeLaParteAlta() throws Exception {
		ejecutar("mov ah,80h\nsar ah,1\n", -1);
		// AH 80h shifted right by one with its sign kept is C0h; AL stays 0.
		assertEquals(0xC000, reg(EnumRegs.AX));
	}

	@Test
	public void rotarCeroVecesNoCambiaLosFlags() throws Exception {
		ejecutar("mov al,80h\nadd al,80h\nmov cl,0\nrol al,cl\nror al,cl\n", -1);
		// 80h+80h leaves these flags, and a count of zero in CL must keep them.
		assertEquals("OF ZF PF CF", flags());
		assertEquals(0, reg(EnumRegs.AX));
	}

	@Test
	public void pasoAtrasSobreNotRestauraRegistroYMemoria() throws Exception {
		Globals.program.assembleFromBuffer(".data\nv dw 1234h\n.code\nmov ax,0F0Fh\nnot ax\nnot word ptr [v]\n");
		pasos(-1);
		Palabra ds = procesador.getReg(EnumRegs.DS);
		// v is the first data variable, at DS:0; NOT 1234h is EDCBh.
		assertEquals(0xEDCB, Memoria.getInstance().getPalabra(ds, new Palabra(0)).getBinario());
		assertEquals(0xF0F0, reg(EnumRegs.AX));
		// Each step back undoes one instruction in reverse order: first the memory write, then AX.
		procesador.stepBackInstruction(false);
		assertEquals(0x1234, Memoria.getInstance().getPalabra(ds, new Palabra(0)).getBinario());
		procesador.stepBackInstruction(false);
		assertEquals(0x0F0F, reg(EnumRegs.AX));
	}

	/**
	 * The test fails if it runs more than 10 seconds.
	 */
	@Test(timeout = 10000)
	public void volverALaMarcaTrasUnaInterrupcion() throws Exception {
		Globals.program.assembleFromBuffer(".interrupts\n!INT 9 1\nmov bx,7\niret\n!ENDINT\n"
				+ ".code\nmov ax,3\nmov cx,1\nint 9\ninc ax\n");
		pasos(1);
		int ip = procesador.getIp();
		// The savepoint is set after MOV AX,3, so going back to it undoes MOV CX,1, the interrupt
		// handler and INC AX.
		procesador.addSavepoint();
		pasos(-1);
		assertEquals(4, reg(EnumRegs.AX));
		assertEquals(7, reg(EnumRegs.BX));
		procesador.stepBackToSavepoint();
		assertEquals(3, reg(EnumRegs.AX));
		assertEquals(0, reg(EnumRegs.BX));
		assertEquals(0, reg(EnumRegs.CX));
		assertEquals(ip, procesador.getIp());
	}

	@Test
	public void inmediatoDeDoblePalabraNegativo() {
		OperandoInmediatoDoblePalabra op = new OperandoInmediatoDoblePalabra(new DoblePalabra(-2), 1);
		assertEquals(-2, op.getSigned(EnumSizes.DWORD));
		// The same bits read as signed give -2 and as unsigned give FFFFFFFEh.
		assertEquals(0xFFFFFFFEL, op.get());
	}

	@Test
	public void direccionBaseMasIndiceSuperaLos7FFFh() throws Exception {
		// 4000h+4000h = 8000h is the offset; the word must be written there, where a 16-bit signed
		// reading would go negative.
		ejecutar("mov bx,4000h\nmov si,4000h\nmov word ptr [bx+si],2222h\n", -1);
		Palabra ds = procesador.getReg(EnumRegs.DS);
		assertEquals(0x2222, Memoria.getInstance().getPalabra(ds, new Palabra(0x8000)).getBinario());
	}
}
