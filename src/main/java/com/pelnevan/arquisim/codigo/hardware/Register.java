/*
 * A single named and numbered processor register that holds a word. Each synchronized read and
 * write sends observers a RegisterAccessNotice carrying the register name, with type 0 for a read
 * and 1 for a write.
 */
package com.pelnevan.arquisim.codigo.hardware;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.notices.RegisterAccessNotice;

import java.util.Observable;

/**
 * Representa al registro del procesador
 */
public class Register extends Observable {
	private EnumRegs name;
	private int number;
	private volatile Palabra value;

	public Register(EnumRegs name, int num, Palabra value) {
		this.name = name;
		this.value = value;
		this.number = num;
	}

	public EnumRegs getName() {
		return name;
	}

	public synchronized Palabra getValue() {
		// 0: lectura
		this.notifyAnyObservers(0);
		return value;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Returns the word it replaced.
	 */
	public synchronized Palabra setValue(Palabra val) {
		Palabra old = this.value;
		this.value = val;

		// 1: escritura
		this.notifyAnyObservers(1);

		return old;
	}

	/**
	 * The count check skips building a notice when no one is listening. setChanged must run first,
	 * or notifyObservers sends nothing.
	 */
	private void notifyAnyObservers(int type) {
		if (countObservers() > 0) {
			setChanged();
			notifyObservers(new RegisterAccessNotice(type, name));
		}
	}
}
