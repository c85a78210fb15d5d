/*
 * Holds the loaded source text and drives the emulator's singletons from it. Assembly reads a file
 * into sourceCode, resets memory, processor, ports, interrupts and the identifier table, then runs
 * the compiler's lexical, pre-syntactic, syntactic and semantic passes in that order. Breakpoints
 * and savepoints are passed to the Procesador singleton, and so are running, stepping, pausing and
 * stopping. Those last calls first set a menu state on the main GUI, so Globals.setMainGui must
 * have been called before them.
 */
package com.pelnevan.arquisim.codigo;

import com.pelnevan.arquisim.codigo.handlers.InterruptsHandler;
import com.pelnevan.arquisim.codigo.handlers.PortsHandler;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.compilador.Compilador;
import com.pelnevan.arquisim.compilador.datatypes.Token;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Clase que contiene el programa cargado en el emulador.
 * 
 */
public class Program {
	
	private String filename;
    private java.util.ArrayList tokenList;
    private String sourceCode;

    public String getFilename() {
    	return filename;
    }

    public void setFilename(String filename) {
    	this.filename = filename;
    }

    public java.util.ArrayList getTokenList() {
    	return tokenList;
    }

    public void setTokenList(java.util.ArrayList tokenList) {
    	this.tokenList = tokenList;
    }

    public String getSourceCode() {
    	return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
    	this.sourceCode = sourceCode;
    }
    
	/**
	 * Rebuilds sourceCode line by line with a newline after every line, so a file holding "a\nb"
	 * with no final newline is stored as "a\nb\n".
	 */
	public void readSource(String file) {
		Globals.debugPrint("FILE: " + file);
		String line=null;
		filename = file;
		sourceCode = "";
		// The reader is closed on both paths; an IOException is passed on, so nothing is assembled.
		try (BufferedReader inputFile = new BufferedReader(new FileReader(file))) {
			line=inputFile.readLine(); 
			while (line != null){
				Globals.debugPrint("LINE: " + line);
				sourceCode += line;
				sourceCode += "\n";
				line=inputFile.readLine(); 
			}	
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("No se pudo leer el archivo " + file + ": " + e.getMessage());
		}		
		Globals.debugPrint("SOURCE: " + sourceCode);		
	}
    
	/**
	 * Ensamblado del programa actualmente cargado al emulador.
	 */
	public boolean assemble(String fileToAssemble) throws Exception {
		readSource(fileToAssemble);
		return assembleFromBuffer();
	}

	public boolean executeStep() { 
		Globals.getGui().setMenuState(7);
		return Procesador.getInstance().executeNextInstruction(false);		
	}

	public boolean executeStepBack() {
		Globals.getGui().setMenuState(7);
		return Procesador.getInstance().stepBackInstruction(false);
	}
	
	public void execute() {
		Globals.getGui().setMenuState(6);
		Procesador.getInstance().execute();
	}

	public void pause() {
		Globals.getGui().setMenuState(7);
		// solo paro la ejecucion
		Procesador.getInstance().stop();
	}
	
	public void stop() {
		Globals.getGui().setMenuState(8);
		// para la ejecucion
		Procesador.getInstance().stop();
	}

	public void addBreakpoint(int lineSource) {
		Procesador.getInstance().addBreakpoint(lineSource);
	}

	public void removeBreakpoint(int lineSource) {
		Procesador.getInstance().removeBreakpoint(lineSource);
	}
	
	public void addSavepoint() {
		Procesador.getInstance().addSavepoint();
	}
	
	public boolean executeStepBackToSavepoint() {
		Globals.getGui().setMenuState(7);
		return Procesador.getInstance().stepBackToSavepoint();
	}
	
	public boolean canAddSavepoint() {
		return Procesador.getInstance().canAddSavepoint();
	}

	/**
	 * Every shared singleton is reset first, so no memory, register, port, interrupt or identifier
	 * from the previous program survives into this assembly.
	 */
	public boolean assembleFromBuffer() throws Exception {
		Globals.debugPrint("SOURCE: " + sourceCode);
		Memoria.getInstance().reset();
		Procesador.getInstance().reset();
    	PortsHandler.getInstance().reset();
    	InterruptsHandler.getInstance().reset();
    	Identificadores.getInstance().reset();
    	System.gc();
		Compilador compilador = new com.pelnevan.arquisim.compilador.Compilador();
		try {
			java.util.List<Token> tokens = compilador.lexico(sourceCode);
			Globals.debugPrint("TOKENS:\n" + tokens);
        	// preSintactico reworks the lexer's token list before sintactico consumes it;
        	// semantico runs only if both earlier passes returned without throwing.
        	compilador.sintactico(compilador.preSintactico(tokens));        	
        	compilador.semantico();
        	// true is the only value returned; a failed pass shows up as the rethrown exception
        	// instead.
        	return true;
		} catch (Exception e) {
			Globals.debugPrint(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Only the source text is replaced; filename keeps whatever readSource last stored.
	 */
	public boolean assembleFromBuffer(String sourceBuffer) throws Exception {
		this.sourceCode = sourceBuffer;
		return assembleFromBuffer();
	}
}
