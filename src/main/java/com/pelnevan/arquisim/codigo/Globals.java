package com.pelnevan.arquisim.codigo;

/**
 * Clase para definir las variables y metodos que son globales
 * a todo el programa.
 * 
 */
public class Globals {

	//Gui asociada al emulador
	static com.pelnevan.arquisim.ventanas.Principal mainGui = null;
	
	/**
	 * Returns the same field as getGui(); both stay null until setMainGui is called.
	 */
	public static com.pelnevan.arquisim.ventanas.Principal getMainGui() {
		return mainGui;
	}
	
	public static void setMainGui(com.pelnevan.arquisim.ventanas.Principal gui) {
		mainGui = gui;
	}
	
	
	//TODO: Revisar si el flag se setea o se lee de un archivo de configuracion
	/*
	 * En caso de que no se pueda encontrar un RET en el main cuando se llega al final
	 * de este, si se setea en true se levantara un excepcion. Si se deja en false se 
	 * terminara la ejecucion de manera forzada dejando los registros de CS e IP en 0.
	 */
	public static final boolean ERROR_SI_NO_HAY_RET_EN_MAIN = false;
	
	public static final boolean TRACK_INSTRUCTIONS = true;
	
	/**
	 * Turns on or off the console output of debugPrint for the whole program.
	 */
	public static void setDebug (boolean deb) {
		debug = deb;
	}
	
	/**
	 * Prints only while debug is true, so calls can be left in place at no visible cost.
	 */
	public static void debugPrint (String msg){
		if (debug){
			System.out.println(msg);
		}
	}
	
	private static boolean debug = false;
	
	public static final String version = "1.3.7.2";
	
	// Tamanio por defecto de segmentos de la instancia inicial de un programa.
	public static int DEFAULT_CS = 256;
	/**
	 * Data, extra and stack segments get twice the code segment default, 512 against 256.
	 */
	public static int DEFAULT_DS = 512;
	public static int DEFAULT_ES = 512;
	public static int DEFAULT_SS = 512;

	/**
	 * Programa actualmente cargado al emulador.
	 */
	public static final Program program = new Program();
	
	private static boolean initialized = false;
	/**
	 * Marca el emulador como inicializado (solo la primera vez).
	 */
	public static void initialize(){
		// Calling it again has no further effect.
		if (!initialized){
			initialized = true;
		}
	}

	public static com.pelnevan.arquisim.ventanas.Principal getGui() {
		return mainGui;
	}

	/**
	 * Public and mutable, so any class can change it at runtime.
	 */
	public static boolean SHOW_EDIT_BUTTONS = false;
}
