/*
 * A static, process-wide table of the processor's registers. Lookups scan it by name and then call
 * the Register's own accessors, so reads and writes notify observers. The segment registers start
 * from the Globals defaults, FLAGS starts at 512 (only bit 9 set), and every other register starts
 * at zero. getRegisters returns the live array itself.
 */
package com.pelnevan.arquisim.codigo.hardware;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;

import java.util.Observer;

public class RegisterSet {

	// Inicializa el acceso a los registros
	private static Register[] regSet = {
			new Register(EnumRegs.AX, 0, new Palabra(0L)),
			new Register(EnumRegs.BX, 1, new Palabra(0L)),
			new Register(EnumRegs.CX, 2, new Palabra(0L)),
			new Register(EnumRegs.DX, 3, new Palabra(0L)),
			new Register(EnumRegs.CS, 4, new Palabra(Globals.DEFAULT_CS)),
			new Register(EnumRegs.DS, 5, new Palabra(Globals.DEFAULT_DS)),
			new Register(EnumRegs.ES, 6, new Palabra(Globals.DEFAULT_ES)),
			new Register(EnumRegs.SS, 7, new Palabra(Globals.DEFAULT_SS)),
			new Register(EnumRegs.SP, 8, new Palabra(0L)),
			new Register(EnumRegs.BP, 9, new Palabra(0L)),
			new Register(EnumRegs.SI, 10, new Palabra(0L)),
			new Register(EnumRegs.DI, 11, new Palabra(0L)),
			new Register(EnumRegs.FLAGS, 12, new Palabra(512L)) };

	public static Register[] getRegisters() {
		return regSet;
	}

	/**
	 * FLAGS is skipped, so the observer never hears about flag reads or writes.
	 */
	public static void addRegistersObserver(Observer observer) {
		for (int i = 0; i < regSet.length; ++i) {
			if (regSet[i].getName() != EnumRegs.FLAGS) {
				regSet[i].addObserver(observer);
			}
		}
	}

	/**
	 * An unknown name gives a new zero word and does not notify anyone.
	 */
	public static Palabra getRegister(EnumRegs reg) {
		for (int i = 0; i < regSet.length; ++i) {
			if (regSet[i].getName() == reg) {
				return regSet[i].getValue();
			}
		}
		return new Palabra(0L);
	}

	/**
	 * An unknown name is ignored without any error, and break stops the scan at the first match.
	 */
	public static void updateRegister(EnumRegs reg, Palabra val) {
		for (int i = 0; i < regSet.length; ++i) {
			if (regSet[i].getName() == reg) {
				regSet[i].setValue(val);
				break;
			}
		}
	}
}
