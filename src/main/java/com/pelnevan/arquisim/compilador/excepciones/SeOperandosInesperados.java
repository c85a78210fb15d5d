/*
 * Unchecked error for an invalid operand pair, reporting both received kinds, every allowed pair
 * and the line.
 */
package com.pelnevan.arquisim.compilador.excepciones;

import com.pelnevan.arquisim.codigo.enumerados.EnumOperando;

import java.util.EnumMap;
import java.util.Map;

public class SeOperandosInesperados extends RuntimeException
{
	int linea;
	
	/**
	 * Expands the map into one "first,second" line per allowed pair, with keys in declaration
	 * order. A key A mapped to {B, C} yields "A,B" and "A,C" on separate lines, and a key with an
	 * empty array yields no line.
	 */
	static String esperadosToString(EnumMap<EnumOperando, EnumOperando[]> esperados){
		String cadena = "";
		for (Map.Entry<EnumOperando, EnumOperando[]> entrada : esperados.entrySet())	{
			EnumOperando esperado1 = entrada.getKey();
			EnumOperando[] esperados2 = entrada.getValue();
			for(EnumOperando esperado2:esperados2){
				cadena += esperado1+","+ esperado2+"\n";
			}
		}
		return cadena;
	}
	
	public SeOperandosInesperados(int linea, EnumOperando recibido1, EnumOperando recibido2, EnumMap<EnumOperando, EnumOperando[]> esperados) {
		super("(ERR_UNSOP)Error semantico:\nOperandos invalidos, recibido '"+ recibido1 +"','"+recibido2+"'" 
				+".\nEsperados: \n" + esperadosToString(esperados)+ 
				"\nLinea: "+ linea + ".\n");
		this.linea = linea;
	}

	/**
	 * @return the linea
	 */
	public int getLinea() {
		return linea;
	}

	/**
	 * @param linea
	 *            the linea to set
	 */
	public void setLinea(int linea) {
		// Updates only the field; getMessage still shows the line given to the constructor.
		this.linea = linea;
	}
}
