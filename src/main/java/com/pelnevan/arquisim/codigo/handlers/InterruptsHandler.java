/*
 * Models the simulated interrupt controller: an enabled flag for interrupts 0 to 15, a priority
 * for each registered interrupt, and a queue of pending interrupts ordered by that priority.
 * Interrupts are registered with addInterrupt or updateHandler and queued with addToWaitQueue.
 * prepareInterrupt services them: it takes the highest-priority pending number, pushes FLAGS, CS
 * and IP, then loads CS and IP from that number's memory entry. The comparator reads priorities
 * back from the shared instance, so a number needs a priority before it is queued.
 */
package com.pelnevan.arquisim.codigo.handlers;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.datatypes.DoblePalabra;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Singleton
 */
public class InterruptsHandler {    
    private static InterruptsHandler ourInstance = new InterruptsHandler();

    public static InterruptsHandler getInstance() {
        return ourInstance;
    }

    /**
     * One flag per interrupt number 0 to 15; numbers of 16 and up can have a priority but no flag.
     */
    private boolean[] pic = {false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false};
    
    private Map<Integer, Integer> prioridades = new HashMap<>();
    private PriorityQueue<Integer> colaEspera = new PriorityQueue<Integer>(new InterruptPriorityComparator());
    
    public void addInterrupt(int numInterrupcion, int prioridad) {
    	// Numbers of 16 or more are ignored here, neither prioritised nor enabled; a negative
    	// number is stored in the map, then the array access throws.
    	if (numInterrupcion < 16) {
    		prioridades.put(numInterrupcion, prioridad);
            pic[numInterrupcion] = true;
    	}
    }

    public void removeInterrupt(int numInterrupcion) {
    	// The priority is dropped for any number, while the enabled table is touched only below
    	// 16.
    	prioridades.remove(numInterrupcion);
    	if (numInterrupcion < 16) {
            pic[numInterrupcion] = false;
        }
    }

    public boolean isEnabled(int numInterrupcion) {
        // Throws for numbers outside 0 to 15.
        return pic[numInterrupcion];
    }
    
    public boolean existeInterrupcion(int numInterrupcion) {
    	return prioridades.containsKey(numInterrupcion);
    }
    
    public void addToWaitQueue(int numInterrupcion) {
    	// Repeat requests are dropped, so an interrupt raised again while pending is queued and
    	// tracked only once.
    	if (!colaEspera.contains(numInterrupcion)) { // si no está encolada ya

    		Procesador.getInstance().trackScheduleInterrupt(numInterrupcion);
    		
    		colaEspera.add(numInterrupcion);
    	}
    }
    
    private int getNext() {
    	// Callers check for emptiness first; poll on an empty queue returns null, which would
    	// throw when unboxed.
    	return colaEspera.poll();
    }
    
    public int getPriority(int intNumber){
        // Unboxing throws if the number has no registered priority.
        return prioridades.get(intNumber);
    }
    
    public boolean prepareInterrupt() {
    	if (!colaEspera.isEmpty()) {

	    	int interruptNumber = getNext();
	        
	        return prepareInterrupt(interruptNumber);
    	}
    
	    return false;
	}


	public boolean prepareInterrupt(int interruptNumber) {
		Memoria memoria = Memoria.getInstance();
		Procesador procesador = Procesador.getInstance();

        procesador.trackInterrupt();
    	
        DoblePalabra segYoffset = memoria.getInfoInterrupt(interruptNumber);

        //Push PSW, CS y IP
        memoria.push(procesador.getReg(EnumRegs.FLAGS));
        // After the three pushes, IP is on top of the stack, with CS below it and FLAGS at the
        // bottom.
        memoria.push(procesador.getReg(EnumRegs.CS));
        memoria.push(new Palabra(procesador.getIp()));

        // Word 1 of the memory entry becomes CS and word 0 becomes IP.
        procesador.setReg(EnumRegs.CS, segYoffset.getPalabras()[1]);
        procesador.setIp((int)segYoffset.getPalabras()[0].getBinario());

        //Deshabilito interrupciones
        procesador.setFlag(EnumFlags.IF, false);
        // Flags are cleared after FLAGS was pushed, so the saved copy keeps the interrupted code's
        // IF and TF.
        procesador.setFlag(EnumFlags.TF, false);
        
        // This overload always returns true; the no-argument one returns false only when nothing
        // is pending.
        return true;
	}

    public Set<Integer> getInterruptNumbers() {
        // A live view of the map's keys, so later add or remove calls show through it.
        return prioridades.keySet();
    }

    public void reset() {
    	prioridades.clear();
        for (int i = 0; i < pic.length; i++) {
            pic[i] = false;
        }
        colaEspera.clear();
    }
    
    // saca una interrupcion de la cola de interrupciones pendientes
    // devuelve true si quedan, false si no quedan
    public boolean removeFromWaitQueue(int interruptNumber) {
    	colaEspera.remove((Integer)interruptNumber);
    	
    	// True means other interrupts are still pending after this one is removed.
    	return !colaEspera.isEmpty();
    }
    
    // actualiza un handler
    public void updateHandler(int intId, boolean enabled) {
    	if (enabled) {
    		if (!existeInterrupcion(intId)) {
    			// A new interrupt starts at priority 0, while one already registered keeps its
    			// priority.
    			addInterrupt(intId, 0); // al agregar la interrupcion le asigno prioridad 0
	    		if (intId < 16) {
	    			Globals.getMainGui().addIntToPopupMenu(intId);
	    		}
    		}
    	} else {
    		removeInterrupt(intId);
    		// Only numbers below 16 have popup menu entries, matching the enabled table's range.
    		if (intId < 16) {
    			Globals.getMainGui().removeIntFromPopupMenu(intId);
    		}
    	}
    }
}
