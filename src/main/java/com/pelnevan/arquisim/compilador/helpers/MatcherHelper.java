package com.pelnevan.arquisim.compilador.helpers;

import com.pelnevan.arquisim.compilador.datatypes.TokenExpresion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherHelper
{
  public static TokenExpresion buscarPrimerMatch(TokenExpresion[] expresiones, String texto)
  {
    for (TokenExpresion expresion : expresiones) {
      if (Pattern.compile(expresion.getExpresion()).matcher(texto).lookingAt()) {
        return expresion;
      }
    }
    return null;
  }
  
  public static String getPrimeraOcurrencia(String texto, String patron) throws Exception
  {
      // Compilamos la expresión
      Pattern pat = Pattern.compile(patron);
      
      // Buscamos el patrón en la expresión
      Matcher matcher = pat.matcher(texto);
      
      // Devolvemos la primera ocurrencia
      if (matcher.find()) {
            return matcher.group(); 
    }
     
      // En caso de que no encontramos algo arrojamos una excepción
      else {
        // TODO: que excepción? 
        throw new Exception("Error al tratar de matchear en el lexico");
      }
  }
  
  /**
   * Obtenemos una linea especifica de una cadena de texto 
   */
  public static String getLine(String cadena, int linea) {
      
      // Obtenemos cada linea de la cadena separada por un salto de linea
      String[] arreglo = cadena.split("\n");
      
      // Obtenemos la linea que se desea obtener
      return arreglo[linea];
  }
}
