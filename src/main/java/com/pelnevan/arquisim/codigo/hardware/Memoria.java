package com.pelnevan.arquisim.codigo.hardware;

import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.MediaPalabra;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.handlers.InterruptsHandler;
import com.pelnevan.arquisim.codigo.instrucciones.Instruccion;
import com.pelnevan.arquisim.codigo.notices.MemoryAccessNotice;
import com.pelnevan.arquisim.compilador.enumerados.EnumToken;

import java.util.ArrayList;
import java.util.Observable;

/**
 * clase para la memoria, es una clase utilitaria que encapsula el almacenamiento de
 * los datos.
 */
public class Memoria extends Observable {
	/**
	 * 1 MiB of byte cells, so every segment*16+offset address is reduced modulo TAM before
	 * indexing.
	 */
	public static final int TAM = 1024 * 1024;
	private static Memoria singleton = new Memoria();

	// Base y limite por interrupcion; la posicion MAIN_ID corresponde al programa principal
	public int[] interruptBase = new int[MAIN_ID + 1];
	public int[] interruptLimit = new int[MAIN_ID + 1];
	public static final int MAIN_ID = 256;

	public static Memoria getInstance() {
		return singleton;
	}

	MediaPalabra[] memoria;
	ArrayList<Instruccion> codigo;

	private Memoria() {
		this.reset();
	}

	/**
	 * Splits a 20-bit linear address into a segment holding its top four bits and the low 16 bits
	 * as offset; e.g. 0x12345 gives segment 0x1000, offset 0x2345, which recombines to 0x12345.
	 */
	void set(int linealAddress, int value) {
		this.set(new Palabra((linealAddress & 0xf0000) >> 4), new Palabra(linealAddress & 0xffff), new Palabra(value));
	}

	public void set(Palabra segmento, Palabra desplazamiento, MediaPalabra dato) {
		// Byte writes only notify observers when the segment equals DS, so writes through other
		// segments are not shown as data accesses.
		int dir = (int) ((segmento.getBinario() * 16 + desplazamiento.getBinario()) % TAM);
		memoria[dir] = dato;
		Procesador proc = Procesador.getInstance();
		if (segmento.getBinario() == proc.getReg(EnumRegs.DS).getBinario()) {
			notifyAnyObservers(1, dir, (int) dato.getBinario(), MemoryAccessNotice.DATA);
		}
	}

	public void set(Palabra segmento, Palabra desplazamiento, Palabra dato) {
		set(segmento, desplazamiento, dato, true);
	}

	private void set(Palabra segmento, Palabra desplazamiento, Palabra dato, boolean notifyObservers) {
		// Word writes notify regardless of segment, unlike the byte and double-word overloads.
		int dir = (int) ((segmento.getBinario() * 16 + desplazamiento.getBinario()) % TAM);
		MediaPalabra mps[] = dato.getBytes();

		// Low byte goes first (little-endian); dir+1 is not wrapped, so a word at TAM-1 overruns
		// the array.
		memoria[dir] = mps[0];
		memoria[dir + 1] = mps[1];

		actualizarVector(dir);

		if (notifyObservers) {
			notifyAnyObservers(1, dir, (int) dato.getBinario(), MemoryAccessNotice.DATA);
		}
	}

	/**
	 * Escritura en la tabla de vectores de interrupcion: la palabra escrita en dir actualiza el
	 * vector que la contiene.
	 */
	private void actualizarVector(int dir) {
		if (dir < 1024) {
			// Each interrupt vector is 4 bytes, so address 0x0A..0x0B belongs to vector 2 starting
			// at 8.
			int intId = dir >> 2;
			int intAddr = intId << 2;
			// The handler is marked present only if both the offset word and the segment word of
			// the vector are non-zero.
			InterruptsHandler.getInstance().updateHandler(
					intId,
					(memoria[intAddr++].getBinario() | memoria[intAddr++].getBinario()) != 0
							&& (memoria[intAddr++].getBinario() | memoria[intAddr++].getBinario()) != 0);
		}
	}

	public void set(Palabra segmento, Palabra desplazamiento, DoblePalabra dato) {
		int dir = (int) ((segmento.getBinario() * 16 + desplazamiento.getBinario()) % TAM);
		MediaPalabra mps[] = dato.getBytes();

		memoria[dir] = mps[0];
		memoria[dir + 1] = mps[1];
		memoria[dir + 2] = mps[2];
		memoria[dir + 3] = mps[3];

		// Cada palabra actualiza su vector de interrupcion
		actualizarVector(dir);
		actualizarVector(dir + 2);

		Procesador proc = Procesador.getInstance();
		if (segmento.getBinario() == proc.getReg(EnumRegs.DS).getBinario()) {
			notifyAnyObservers(1, dir, (int) dato.getBinario(), MemoryAccessNotice.DATA);
		}

	}

	/**
	 * A null type is ignored silently; any type other than DB, DW or DD throws.
	 */
	public void addVariable(Palabra segmento, Palabra desplazamiento, EnumToken tipo, long valor) {
		if (null != tipo) {
			switch (tipo) {
			case DB:
				Memoria.getInstance().set(segmento, desplazamiento, new MediaPalabra(valor));
				break;
			case DW:
				Memoria.getInstance().set(segmento, desplazamiento, new Palabra(valor));
				break;
			case DD:
				Memoria.getInstance().set(segmento, desplazamiento, new DoblePalabra(valor));
				break;
			default:
				throw new RuntimeException("Se esperaba DB DW o DD pero se encontro otra cosa");
			}
		}
	}

	public MediaPalabra getMediaPalabra(Palabra segmento, Palabra desplazamiento) {
		int dir = (int) ((segmento.getBinario() * 16 + desplazamiento.getBinario()) % TAM);
		return memoria[dir];
	}

	public Palabra getPalabra(Palabra segmento, Palabra desplazamiento) {
		int dir = (int) ((segmento.getBinario() * 16 + desplazamiento.getBinario()) % TAM);
		MediaPalabra mp1 = memoria[dir];
		MediaPalabra mp2 = memoria[dir + 1];
		return new Palabra(mp1, mp2);
	}

	/**
	 * No modulo here, so callers must pass an address below TAM-1.
	 */
	public Palabra getPalabra(int linearAddress) {
		MediaPalabra mp1 = memoria[linearAddress];
		MediaPalabra mp2 = memoria[linearAddress + 1];
		return new Palabra(mp1, mp2);
	}

	public DoblePalabra getDoblePalabra(Palabra segmento, Palabra desplazamiento) {
		int dir = (int) ((segmento.getBinario() * 16 + desplazamiento.getBinario()) % TAM);
		MediaPalabra mp1 = memoria[dir];
		MediaPalabra mp2 = memoria[dir + 1];
		MediaPalabra mp3 = memoria[dir + 2];
		MediaPalabra mp4 = memoria[dir + 3];
		return new DoblePalabra(new Palabra(mp1, mp2), new Palabra(mp3, mp4));
	}

	public Instruccion getInstruccion(Palabra seg, int ip) {
		return getInstruccion((int) seg.getBinario(), ip);
	}

	/**
	 * Code is indexed by linear address in a separate list, not in the byte array; out-of-range or
	 * INVALID_OPCODE slots yield null.
	 */
	public Instruccion getInstruccion(int seg, int ip) {
		try {
			// Same address addInstruccion stores at.
			int linearAddress = Memoria.getLinearAddress(new Palabra(seg), ip);
			Instruccion ins = codigo.get(linearAddress);
			if (ins == null || ins.equals(Instruccion.INVALID_OPCODE)) {
				return null;
			} else {
				return ins;
			}
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public void addInstruccion(Palabra segmento, Palabra desplazamiento, Instruccion instruccion) {
		int linearAddress = Memoria.getLinearAddress(segmento, desplazamiento);
		// Grows to about twice the address (masked to 20 bits), and at least past the address,
		// padding with INVALID_OPCODE to avoid regrowing per instruction.
		if (codigo.size() <= linearAddress) {
			int toSize = Math.max((linearAddress << 1) & 0xFFFFF, linearAddress + 1);
			for (int idx = codigo.size(); idx < toSize; ++idx) {
				codigo.add(Instruccion.INVALID_OPCODE);
			}
		}
		codigo.set(linearAddress, instruccion);
	}

	public static int getLinearAddress(Palabra segmento, Palabra desplazamiento) {
		return (int) ((segmento.getBinario() << 4) + desplazamiento.getBinario());
	}

	public static int getLinearAddress(Palabra segmento, int desplazamiento) {
		return (int) ((segmento.getBinario() << 4) + desplazamiento);
	}

	/**
	 * Obtiene la info del vector del numero de interrupcion dado por el
	 * argumento En el primer DW, se obtiene el offset del metodo a ejecutar y
	 * en el segundo DW, se obtiene el segmento
	 */
	public DoblePalabra getInfoInterrupt(int interruptNumber) {
		// No range check; interruptNumber must be 0..255 to stay within the vector table.
		int dir = 4 * interruptNumber;
		MediaPalabra mp1 = memoria[dir];// Obtengo el offset del codigo a
										// ejecutar como el primer DW
		MediaPalabra mp2 = memoria[dir + 1];
		MediaPalabra mp3 = memoria[dir + 2];// obtengo el segmento del codigo a
											// ejecutar
		MediaPalabra mp4 = memoria[dir + 3];

		return new DoblePalabra(new Palabra(mp1, mp2), new Palabra(mp3, mp4));
	}

	/**
	 * Setea la info del vector del numero de interrupcion dado por el argumento
	 * En el primer DW, se obtiene el offset del metodo a ejecutar y en el
	 * segundo DW, se obtiene el segmento
	 */
	public void setInfoInterrupt(int interruptNumber, Palabra segmento, Palabra offset) {
		int dir = 4 * interruptNumber;
		MediaPalabra arrSeg[] = segmento.getBytes();
		MediaPalabra arrOff[] = offset.getBytes();
		// mp1,mp2 contiene el offset
		// mp3,mp4 contiene el segmento
		memoria[dir] = arrOff[0];
		memoria[dir + 1] = arrOff[1];
		memoria[dir + 2] = arrSeg[0];
		memoria[dir + 3] = arrSeg[1];
	}

	public void push(Palabra palabra) {
		Procesador proc = Procesador.getInstance();
		Palabra ss = proc.getReg(EnumRegs.SS);
		Palabra sp = proc.getReg(EnumRegs.SP);
		// SP is decremented before the write, so SP always points at the last pushed word.
		int nuevoSP = (int)(sp.getBinario() - 2);
		set(ss, new Palabra(nuevoSP), palabra, false);
		proc.setReg(EnumRegs.SP, new Palabra(nuevoSP));
		notifyAnyObservers(1, MemoryAccessNotice.PUSH);
	}

	public Palabra pop() {
		Procesador proc = Procesador.getInstance();
		Palabra ss = proc.getReg(EnumRegs.SS);
		Palabra sp = proc.getReg(EnumRegs.SP);

		// Only SP equal to 0 counts as an empty stack.
		if (sp.getBinario() == 0) {
			throw new RuntimeException("Error: se intent\u00f3 hacer POP con el stack vac\u00edo.");
		}

		Palabra res = this.getPalabra(ss, sp);
		// SP advances only after the word is read.
		proc.setReg(EnumRegs.SP, new Palabra(sp.getBinario() + 2));
		notifyAnyObservers(1, MemoryAccessNotice.POP);

		return res;
	}

	public ArrayList<Instruccion> getCodigo() {
		return codigo;
	}

	/**
	 * Reinica la memoria del sistema, dejandola vacia
	 */
	public void reset() {
		// Recreating every cell also discards any interrupt vectors and loaded code.
		memoria = new MediaPalabra[TAM];
		for (int i = 0; i < TAM; i++) {
			memoria[i] = new MediaPalabra(0L);
		}

		for (int i = 0; i < MAIN_ID + 1; i++) {
			this.interruptBase[i] = this.interruptLimit[i] = 0;
		}

		codigo = new ArrayList<Instruccion>();
	}

	private void notifyAnyObservers(int type, int operation) {
		if (countObservers() > 0) {
			setChanged();
			notifyObservers(new MemoryAccessNotice(type, operation));
		}
	}

	private void notifyAnyObservers(int type, int address, int value, int operation) {
		if (countObservers() > 0) {
			setChanged();
			notifyObservers(new MemoryAccessNotice(type, address, value, operation));
		}
	}
}
