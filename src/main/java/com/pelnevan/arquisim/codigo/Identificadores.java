/*
 * Keeps one shared table from identifier names to Identificador records, reached through
 * getInstance; reset swaps in a fresh empty map, which Program.assembleFromBuffer does before each
 * assembly.
 */
package com.pelnevan.arquisim.codigo;

import com.pelnevan.arquisim.codigo.datatypes.Identificador;

import java.util.HashMap;
import java.util.Map;

public class Identificadores {

	private static Identificadores singleton = new Identificadores();
	
	public static Identificadores getInstance() {
		return singleton;
	}
	
	Identificadores() {
		reset();
	}
	
	public void reset() {
		identificadores = new HashMap<String, Identificador>();
	}
	
	Map<String,Identificador> identificadores;

	public void put(String ident, Identificador id){
		identificadores.put(ident, id);
	}
	
	public Identificador get(String ident) {
		return identificadores.get(ident);
	}
	
	public boolean exists(String ident) {
		return identificadores.containsKey(ident);
	}
	
	public void remove(String ident) {
		identificadores.remove(ident);
	}

	/**
	 * Returns the live map held in the field, so changes made through it alter the table itself.
	 */
	public Map<String, Identificador> getIdentificadores() {
		return identificadores;
	}
	
}
