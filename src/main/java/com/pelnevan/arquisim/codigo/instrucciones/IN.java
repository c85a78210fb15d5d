/*
 * Reads a value from a simulated I/O port. The port number comes from the second operand, and the
 * handler looks the port up and returns its data, which is written into the first operand at that
 * operand's size before IP advances.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.handlers.PortsHandler;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Puerto;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class IN extends Instruccion2Op{

	public IN(int linea, String procedimiento, Operando oper1, Operando oper2) {
		super(linea, procedimiento, "IN", oper1, oper2);
	}

	public void execute(){
		Procesador procesador = Procesador.getInstance();
		PortsHandler portsHandler = PortsHandler.getInstance();

		EnumSizes size = op1.size();
		long puertoLong = op2.get();
		Puerto puerto = portsHandler.obtenerPuerto((int)puertoLong);
		Palabra dato = portsHandler.obtenerDato(puerto);

        op1.set(dato.getValor(), size);

		procesador.incIp();
	}

	@Override
	public long trackInstruction() {
		// The tracking value depends on which port is read, so the port number is fetched again
		// here.
		return super.trackInstruction() | Procesador.TrackerFlagForIn((int)op2.get());
	}
}
