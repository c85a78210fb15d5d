package com.pelnevan.arquisim.codigo.handlers;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.hardware.Puerto;
import com.pelnevan.arquisim.codigo.hardware.PuertoDuracionVariable;
import com.pelnevan.arquisim.codigo.hardware.PuertoSecuencial;
import com.pelnevan.arquisim.codigo.notices.PortAccessNotice;

import java.util.HashMap;
import java.util.Observable;
import java.util.Random;

/**
 * Singleton
 */
public class PortsHandler extends Observable {
    /**
     * Ports by number, created on demand and shared through the singleton.
     */
    private static PortsHandler ourInstance = new PortsHandler();

    private HashMap<Integer, Puerto> puertos = new HashMap<Integer, Puerto>();

	private Random generadorRandom;
    
    /**
     * Chooses whether OUT values are shown as signed or unsigned numbers.
     */
    private boolean formatOutputAsSigned = true;
    
    public void setFormatOutputAsSigned(boolean formatOutputAsSigned) {
		this.formatOutputAsSigned = formatOutputAsSigned;
	}

	public static PortsHandler getInstance() {
        return ourInstance;
    }

    public PortsHandler() {
    	generadorRandom = new Random();
    }

    /**
     * The first port registered for a number is kept; later ones with the same number are ignored.
     */
    public void agregarPuerto(Puerto puerto) {
        if (!puertos.keySet().contains(puerto.getNumero())) {
            puertos.put(puerto.getNumero(), puerto);
        }
    }

    //Si el puerto no existe se crea uno secuencial.
    public Puerto obtenerPuerto(int numero) {
        // An unknown number creates a non-predefined sequential port, so the return value is never
        // null.
        Puerto p = puertos.getOrDefault(numero, null);
        if (p == null) {
			p = new PuertoSecuencial(numero, false);
			agregarPuerto(p);
        }
        
        return p;
    }

    public void agregarDatoPS(Puerto puerto, Palabra dato) {
        if (puerto instanceof PuertoSecuencial) {
            PuertoSecuencial ps = (PuertoSecuencial) puerto;
            ps.addDato(dato);

            // Notice type 1 is used for writes, type 0 for reads.
            notifyAnyObservers(1, puerto.getNumero(), (int)dato.getBinario());
        }
    }
    
    public void outDato(Puerto puerto, Palabra dato, EnumSizes outSize){
    	// Only values in 0..255 for BYTE or 0..65535 for WORD are reinterpreted; others pass
    	// through.
    	int datoOut = (int)dato.getBinario();
    	// formateo el byte/palabra a escribir segun se elija salida signada o no signada
    	if (formatOutputAsSigned) {
			if ((outSize == EnumSizes.BYTE) && (datoOut > 127) && (datoOut < 256)) { 
				// para un byte, si tiene como representación binaria un numero > 127 de signo=0 (positivo),
				// entonces corresponde a un numero negativo
				// Ej.: si el binario 1111 1111, representa: -1 y NO su representación en decimal
				datoOut = -(256-datoOut);
			} else if ((outSize == EnumSizes.WORD) && (datoOut > 32767) && (datoOut < 65536)) { 
				// para una palabra, si tiene como representación binaria un numero > 32767 de signo=0 (positivo),
				// entonces corresponde a un numero negativo
				// Ej.: si el binario 1111 1111 1111 1111, representa: -1 y NO su representación en decimal
				datoOut = -(65536-datoOut);
			}
		}
        // The displayed form is logged, while a non-predefined sequential port stores the raw word
        // as input data.
        puerto.datosOUT.add(datoOut);
        if (puerto instanceof PuertoSecuencial && !puerto.getPredefinido()) {
            PuertoSecuencial ps = (PuertoSecuencial) puerto;
            ps.addDato(dato);
        }
        // Observers get the formatted value, e.g. byte 0xFE is sent as -2.
        notifyAnyObservers(1, puerto.getNumero(), datoOut);
    }

    public void agregarDatoPDDV(Puerto puerto, Palabra dato, int duracion) {
        if (puerto instanceof PuertoDuracionVariable) {
            PuertoDuracionVariable pddv = (PuertoDuracionVariable) puerto;
            pddv.addDato(dato, duracion);
            notifyAnyObservers(1, puerto.getNumero(), (int)dato.getBinario());
        }
    }

    /**
     * With no data left, a random word is produced and the port stops being predefined.
     */
    public Palabra obtenerDato(Puerto puerto) {
    	Palabra dato = puerto.getDato();
    	
    	if (dato == null) {
    		puerto.setPredefinido(false);
    		dato = new Palabra(generadorRandom.nextInt());
    		
    		// SE CONVIERTE AL PUERTO SI NO TIENE UN DATO
    		// para evitar problemas si se hacen varios pasos para atras y luego pasos para adelante  
    		if (puerto instanceof PuertoSecuencial) {
                PuertoSecuencial ps = (PuertoSecuencial) puerto;
                ps.addDato(dato);
            } else if (puerto instanceof PuertoDuracionVariable) {
                PuertoDuracionVariable pddv = (PuertoDuracionVariable) puerto;
                // A duration of -1 is passed for the stored random value.
                pddv.addDato(dato, -1);
            }
    	}
    	
    	notifyAnyObservers(0, puerto.getNumero(), (int)dato.getBinario());
    	
    	return dato;
    }

    /**
     * Moves the duration of the first queued value forward or back on every variable-duration
     * port.
     */
    public void actualizarDuracionPuertos(boolean forward) {
        for (Puerto puerto : puertos.values()) {
            if (puerto instanceof PuertoDuracionVariable) {
                PuertoDuracionVariable pddv = (PuertoDuracionVariable) puerto;
                pddv.updateDuracionPrimerDato(forward);
            }
        }
    }

    /**
     * Drops every port, including predefined ones, and goes back to signed OUT values.
     */
    public void reset() {
        puertos.clear();
        formatOutputAsSigned = true;
    }
    
    private void notifyAnyObservers(int type, int number, int value) {
        // Skips setChanged when nobody listens, so no change mark is left pending.
        if (countObservers() > 0) {
            setChanged();
            notifyObservers(new PortAccessNotice(type, number, value));
        }
    }
    
    public Puerto puerto(Integer puerto){
    	return puertos.get(puerto);
    }

	/**
	 * Undoes the last OUT; the special value tells observers to remove that entry rather than show
	 * it.
	 */
	public void outDatoStepBack(int puerto) {
		Puerto p = puertos.getOrDefault(puerto, null);
		if (p != null && !p.datosOUT.isEmpty()) {

			p.datosOUT.remove(p.datosOUT.size() - 1);
			notifyAnyObservers(1, puerto, 0x000FFFFF); // notifica un OUT con un valor especial
		}
	}

	/**
	 * Restores the predefined flag before handing the read value back to the port.
	 */
	public void inDatoStepBack(int puerto, int value, int count, boolean isPredefined) {
		Puerto p = puertos.getOrDefault(puerto, null);
		if (p != null) {
			p.setPredefinido(isPredefined);
			p.inDatoStepBack(value, count);
		}
	}

	/**
	 * Unknown ports report false.
	 */
	public boolean willRemoveDatum(int puerto) {
		Puerto p = puertos.getOrDefault(puerto, null);
		if (p != null) {
			return p.willRemoveDatum();
		}
		return false;
	}
}
