/*
 * Sends a value to an I/O port. The first operand selects the port number, and the second supplies
 * the data, whose own size decides how many bytes go out.
 */
package com.pelnevan.arquisim.codigo.instrucciones;

import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.handlers.PortsHandler;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Puerto;
import com.pelnevan.arquisim.codigo.operandos.Operando;

public class OUT extends Instruccion2Op {

    public OUT(int linea, String procedimiento, Operando oper1, Operando oper2) {
        super(linea, procedimiento, "OUT", oper1, oper2);
    }

    @Override
    public void execute() {
        Procesador procesador = Procesador.getInstance();
        PortsHandler portsHandler = PortsHandler.getInstance();

        // The port number is read without a size and narrowed to int before the lookup.
        long puertoLong = this.op1.get();
        Puerto puerto = portsHandler.obtenerPuerto((int)puertoLong);

        long datoLong = this.op2.get(this.op2.size());
        Palabra dato = new Palabra(datoLong);

        portsHandler.outDato(puerto, dato, this.op2.size());

        procesador.incIp();
    }

	@Override
	public long trackInstruction() {
		// Reads the port number from op1 again, so the tracking value names the same port that
		// execute wrote to.
		return super.trackInstructionBase() | Procesador.TrackerFlagForOut((int) op1.get());
	}
}
