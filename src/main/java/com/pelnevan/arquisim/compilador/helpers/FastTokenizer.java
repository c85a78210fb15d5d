package com.pelnevan.arquisim.compilador.helpers;

/**
 * Clase que permite tokenizar una String sin utilizar las expresiones
 * regulares de String.split()
 */
class FastTokenizer {
    String delimiters = "";
    String includeDelimiters = "";

    char[] chars;
    int pos;
    boolean eof;

    private final static char GE = 1;
    private final static char LE = 2;
    private final static char AND = 3;
    private final static char OR = 4;
    private final static char NE = 5;
    private final static char SHL = 6;
    private final static char SHR = 7;

    public FastTokenizer(String source) {
        chars = new char[source.length()];
        source.getChars(0, source.length(), chars, 0);
    }

    /**
     * Verifica si llegamos al final de los tokens
     */
    public boolean eof() {
    	return eof;
    }
    
    /**
     * Retorna el siguiente token
     */
    public String nextToken() {
        String tk = "";
        
    	if(pos >= chars.length) {
    		eof = true;
    	}
    	
        while (pos < chars.length) {
            char c = chars[pos++];
            if (delimiters.indexOf(c) != -1) {
                if (includeDelimiters.indexOf(c) != -1) {
                    // El delimitador es un token propio: si ya hay texto, se deja para la proxima llamada.
                    if (!tk.isEmpty()) {
                        pos--;
                        return tk;
                    }
                    tk = tk + c;
                }
                if (!tk.isEmpty()) {
                    return tk;
                } else {
                    continue;
                }
            }
            tk = tk + c;
        }
        return tk;
    }

}
