/*
 * Checks a token's text against an identifier table held in a static field, taken from
 * Identificadores.getInstance() when the class loads, before writing to it or reading from it. put
 * rejects a name already present; the get variants and getEQU throw when it is absent, so a name
 * must be put before any lookup of it succeeds.
 */
package com.pelnevan.arquisim.compilador.helpers;

import com.pelnevan.arquisim.codigo.Identificadores;
import com.pelnevan.arquisim.codigo.datatypes.Identificador;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumIdentificador;
import com.pelnevan.arquisim.compilador.datatypes.Token;
import com.pelnevan.arquisim.compilador.excepciones.SiNoExisteIdentificador;
import com.pelnevan.arquisim.compilador.excepciones.SiYaExisteIdentificador;

public class IdentificadoresHelper
{
   static Identificadores ids = Identificadores.getInstance();
   
   public static void put(Token ident, Identificador id)
   {
	  if(ids.exists(ident.valor))
	  {
		  // The error carries both the new token's line and the line stored with the earlier
		  // entry.
		  throw new SiYaExisteIdentificador(ident.linea, ident.valor, ids.get(ident.valor).getLinea());
	  }
      ids.put(ident.valor, id);
   }

   public static Identificador get(Token ident)
   {
	   if(!ids.exists(ident.valor)) {
		   throw new SiNoExisteIdentificador(ident.linea, ident.columna, ident.valor);
	   }
	   
	  return ids.get(ident.valor);
   }

   /**
    * A name that exists with a different type raises the same error as a missing name.
    */
   public static Identificador get(Token ident, EnumIdentificador tipo)
   {
	  if(ids.exists(ident.valor) && ids.get(ident.valor).getTipo() == tipo)
	  {
	    return ids.get(ident.valor);
	  }	  
	  else {
		  throw new SiNoExisteIdentificador(ident.linea, ident.columna, ident.valor);
	  }
   }

   /**
    * Returns the stored entry's displacement rather than the entry itself.
    */
   public static Palabra getEQU(Token ident)
   {
	  if (ids.exists(ident.valor)) {
		return ids.get(ident.valor).getDesplazamiento();
	  }
	  
	  else {
		  throw new SiNoExisteIdentificador(ident.linea, ident.columna, ident.valor);
	  }
   }
}
