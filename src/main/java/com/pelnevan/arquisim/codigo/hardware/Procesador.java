/*
 * Simulates one shared 16-bit x86-style processor: IP, an instruction-count timer that raises
 * interrupt 8, flags packed in FLAGS, breakpoints and a run/pause state, with register words kept
 * in RegisterSet and code and stack in Memoria. executeNextInstruction runs one instruction,
 * called by a single step or by the SwingWorker loop that execute starts; observers get "arg",
 * "break", "done" or an ErrorNotice. Before each instruction runs, track packs the old register
 * words, flags, memory words and port data it will change into int entries on the inner Tracker
 * stack, and stepBackInstruction pops one instruction's entries to restore them.
 */
package com.pelnevan.arquisim.codigo.hardware;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.datatypes.Palabra;
import com.pelnevan.arquisim.codigo.enumerados.EnumFlags;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.enumerados.EnumSizes;
import com.pelnevan.arquisim.codigo.handlers.InterruptsHandler;
import com.pelnevan.arquisim.codigo.handlers.PortsHandler;
import com.pelnevan.arquisim.codigo.instrucciones.Instruccion;
import com.pelnevan.arquisim.codigo.notices.ErrorNotice;
import com.pelnevan.arquisim.codigo.operandos.Operando;
import com.pelnevan.arquisim.codigo.operandos.OperandoMemoria;
import com.pelnevan.arquisim.codigo.operandos.OperandoRegistro;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.Stack;

import javax.swing.SwingWorker;

public class Procesador extends Observable {
	
	/**
	 * Created eagerly with an empty constructor; reset, not the constructor, sets registers, flags
	 * and segment defaults.
	 */
	private static Procesador singleton = new Procesador();
	
	/**
	 * Offset of the next instruction inside the CS segment; setIp keeps it to 16 bits, while incIp
	 * and decIp do not mask.
	 */
	int ip;
	/**
	 * timer counts instructions since the last clock interrupt; instructionsPerSecond paces the
	 * worker loop, and 0 lets it run without sleeping or publishing.
	 */
	int timer = 0, instructionsPerSecond = 1;
	/**
	 * Set when an enabled hardware interrupt is queued, so later instructions ask
	 * InterruptsHandler to prepare it once IF is set.
	 */
	boolean interrupted = false;
	/**
	 * After this many executed instructions the timer goes back to 0 and interrupt 8 is raised.
	 */
	int numInstrUntilClockInt = 50;
	/**
	 * Count of instructions tracked so far; savepoints store values of it.
	 */
	int currentInstructionCounter = 0;
	
	/**
	 * Monitor that the paused worker waits on and that execute notifies to resume it.
	 */
	private final Object lock = new Object();

	/**
	 * Non-null while a worker exists; done sets it back to null.
	 */
	SwingWorker threadExecute = null;
	/**
	 * execute false makes the worker wait at its next check; hayMasInstrucciones ends the worker
	 * loop once no instruction follows CS:IP.
	 */
	boolean execute = true, hayMasInstrucciones = true;
	/**
	 * Source line numbers, compared with getLinea of the instruction at CS:IP.
	 */
	Set<Integer> breakpoints = new HashSet<Integer>();
	/**
	 * Set when a breakpoint has just paused the run, so resuming executes that same instruction
	 * instead of stopping on it again.
	 */
	boolean breakAlreadyStopped = false;
	
	Procesador() {
		
	}
	
	public static Procesador getInstance() {
		return singleton;
	}
	
	public int getIp() {
		return ip;
	}
	
	public void setIp(int ip) {
		// Example: 0x10005 becomes 0x0005.
		this.ip = ip & 0xFFFF;
	}
	
	public void incIp() {
		ip++;
	}
	
	private void decIp() {
		ip--;
	}
	
	public void incTimer() {
		this.timer++;
	}
	
	public void decTimer() {
		// Undoes incTimer, including the wrap: with numInstrUntilClockInt 50, a timer of 0 (just
		// reset after reaching 50) becomes 49, and 7 becomes 6.
		this.timer = (this.timer == 0 ? this.numInstrUntilClockInt : this.timer) - 1;
	}
	
	public void resetTimer() {
		this.timer = 0;
	}
	
	public int getTimer() {
		return this.timer;
	}
	
	public void setInstructionsPerSecond(int instructionsPerSecond) {
		this.instructionsPerSecond = instructionsPerSecond;
	}
	
	public void setNumInstrUntilClockInt(int numInstrUntilClockInt) {
		this.numInstrUntilClockInt = numInstrUntilClockInt;
	}
	
	public int getNumInstrUntilClockInt() {
		return this.numInstrUntilClockInt;
	}
	
	/**
	 * An 8-bit half (parent() not null) is merged into its 16-bit parent and the parent is stored;
	 * a full register is stored as given.
	 */
	public synchronized void setReg(EnumRegs registro, Palabra valor) {
		EnumRegs regReal = registro.parent();
		
		if(regReal != null) {
			Palabra old = RegisterSet.getRegister(regReal);
			
			// Example with parent 0x3456 and value 0x12: a high half gives 0x56 | 0x1200 = 0x1256,
			// a low half gives 0x3400 | 0x12 = 0x3412.
			if(registro.esParteAlta())
				valor = new Palabra((old.getValor() & 0x00FF) | valor.getValor() << 8);
			else
				valor = new Palabra((old.getValor() & 0xFF00) | (valor.getValor() & 0x00FF));
			
			// From here on the full register is written, with the other half kept as it was.
			registro = regReal;
		}
			
		RegisterSet.updateRegister(registro, valor);
	}
	
	/**
	 * Synchronized on this object; getRegUnsafe reads the same value without taking the lock.
	 */
	public synchronized Palabra getReg(EnumRegs registro) {
		return getRegUnsafe(registro);
	}
	
	/**
	 * A high half returns bits 8-15 of its parent, a low half bits 0-7 passed through a byte cast,
	 * and a full register returns RegisterSet's word as it is.
	 */
	public Palabra getRegUnsafe(EnumRegs registro) {
		Palabra valor;
		EnumRegs regReal = registro.parent();
		
		if(regReal != null) {
			if(registro.esParteAlta())
				valor = new Palabra((RegisterSet.getRegister(regReal).getValor() >> 8) & 0x00FF);
			else
				valor = new Palabra((byte)(RegisterSet.getRegister(regReal).getValor() & 0x00FF));
		}
		else
			valor = RegisterSet.getRegister(registro);
		
		return valor;
	}
	
	/**
	 * Bit positions follow the x86 FLAGS layout: OF 11, DF 10, IF 9, TF 8, SF 7, ZF 6, AF 4, PF 2,
	 * CF 0. Each case sets its bit with OR or clears it with AND of the complement, leaving the
	 * other bits as they were.
	 */
	public void setFlag(EnumFlags flag, boolean valor) {
		Palabra flags = getReg(EnumRegs.FLAGS);
		int valFlags = (int) flags.getBinario();
		
		switch(flag)
		{
		case OF:
			valFlags = valor ? valFlags | 0x0800 : valFlags & (~0x0800);
			break;
		case DF:
			valFlags = valor ? valFlags | 0x0400 : valFlags & (~0x0400);
			break;
		case IF:
			valFlags = valor ? valFlags | 0x0200 : valFlags & (~0x0200);
			break;
		case TF:
			valFlags = valor ? valFlags | 0x0100 : valFlags & (~0x0100);
			break;
		case SF:
			valFlags = valor ? valFlags | 0x0080 : valFlags & (~0x0080);
			break;
		case ZF:
			valFlags = valor ? valFlags | 0x0040 : valFlags & (~0x0040);
			break;
		case AF:
			valFlags = valor ? valFlags | 0x0010 : valFlags & (~0x0010);
			break;
		case PF:
			valFlags = valor ? valFlags | 0x0004 : valFlags & (~0x0004);
			break;
		case CF:
			valFlags = valor ? valFlags | 0x0001 : valFlags & (~0x0001);
			break;
		}
		
		flags.setValor(valFlags);
		
		RegisterSet.updateRegister(EnumRegs.FLAGS, flags);
	}
	
	/**
	 * Tests the same bit positions setFlag uses; a flag with no case returns false.
	 */
	public boolean getFlag(EnumFlags flag) {
		Palabra flags = getReg(EnumRegs.FLAGS);
		int valFlags = (int) flags.getBinario();
		
		boolean res = false;
		
		switch(flag)
		{
		case OF:
			res = (valFlags & 0x0800) == 0x0800;
			break;
		case DF:
			res = (valFlags & 0x0400) == 0x0400;
			break;
		case IF:
			res = (valFlags & 0x0200) == 0x0200;
			break;
		case TF:
			res = (valFlags & 0x0100) == 0x0100;
			break;
		case SF:
			res = (valFlags & 0x0080) == 0x0080;
			break;
		case ZF:
			res = (valFlags & 0x0040) == 0x0040;
			break;
		case AF:
			res = (valFlags & 0x0010) == 0x0010;
			break;
		case PF:
			res = (valFlags & 0x0004) == 0x0004;
			break;
		case CF:
			res = (valFlags & 0x0001) == 0x0001;
			break;
		}
		
		return res;
	}
	
	public void interrupt(int interruptNumber) {
		interrupt(interruptNumber, false);
	}
	
	/**
	 * A software interrupt is prepared at once; a hardware one is queued and marks interrupted
	 * only when InterruptsHandler reports that number enabled, and is otherwise dropped.
	 */
	public void interrupt(int interruptNumber, boolean isSoftInterrupt) {
		InterruptsHandler ih = InterruptsHandler.getInstance();
		
		if(isSoftInterrupt) {
			ih.prepareInterrupt(interruptNumber);
		} else {
			if(ih.isEnabled(interruptNumber)) {
				interrupted = true;
				ih.addToWaitQueue(interruptNumber);
			}
		}
	}
	
	/**
	 * Pops in the reverse of the push order FLAGS, CS, IP, so the first word popped is IP.
	 */
	public void finInterrupt() {
		Memoria memoria = Memoria.getInstance();
		Palabra ip = memoria.pop(), cs = memoria.pop(),
				flags = memoria.pop();
		
		setReg(EnumRegs.CS, cs);
		setIp((int)ip.getValor());
		setReg(EnumRegs.FLAGS, flags);
		
		// The short-circuit && calls prepareInterrupt only when the restored FLAGS have IF set;
		// its result becomes the new interrupted state.
		interrupted = getFlag(EnumFlags.IF) && InterruptsHandler.getInstance().prepareInterrupt();
	}
	
	/**
	 * Fetches the instruction at CS:IP; null means nothing is there, and false is returned without
	 * tracking. Otherwise the result is whether an instruction exists at CS:IP after this one, or
	 * true when a breakpoint stopped before running it.
	 */
	public boolean executeNextInstruction(boolean withinExecute) throws RuntimeException {
		Memoria memoria = Memoria.getInstance();
		InterruptsHandler interruptsHandler = InterruptsHandler.getInstance();
		PortsHandler portsHandler = PortsHandler.getInstance();
		Instruccion i = memoria.getInstruccion(getReg(EnumRegs.CS), getIp());
		
		if(i != null) {
			try
			{
				// Breakpoints only apply inside the worker loop; a single step (withinExecute
				// false) runs through them.
				if(breakpoints.contains(i.getLinea()) && withinExecute && !breakAlreadyStopped) {
					// The instruction is left unrun; the worker then waits on lock until execute
					// is called again.
					stop();
					breakAlreadyStopped = true;
					this.setChanged();
					this.notifyObservers("break");
					return true;
				}
				// Cleared once the instruction past a breakpoint goes ahead, so reaching the same
				// line later stops again.
				breakAlreadyStopped = false;
			
				try {
					// Old values must be recorded before execute changes them; a failure while
					// tracking is printed and the instruction still runs.
					trackInstruction(i);
				} catch(Throwable e) {
					e.printStackTrace();
				}
				
				i.execute();
				// Example with 50: the 50th instruction brings timer to 50, which resets it and
				// raises interrupt 8, queued only if enabled.
				incTimer();
				if(this.getTimer() >= numInstrUntilClockInt) {
					resetTimer();
					interrupt(8);
				}
				// A queued hardware interrupt only starts while IF is set; otherwise interrupted
				// stays true and is tested again after later instructions.
				if(interrupted && getFlag(EnumFlags.IF)) {
					interruptsHandler.prepareInterrupt();
				}
				
				portsHandler.actualizarDuracionPuertos(true);
				
				// The worker publishes its own UI updates, so only a single step notifies here.
				if(!withinExecute) {
					this.setChanged();
					this.notifyObservers("arg");
				}
				
				// CS and IP are read again because the instruction may have changed them.
				return memoria.getInstruccion(getReg(EnumRegs.CS), getIp()) != null;
			}
			catch(RuntimeException e) {
				// Any runtime fault pauses the worker loop before the exception is passed on. The
				// failed instruction did not run, so its undo entries are dropped.
				this.execute = false;
				// Pops until the entry without HAS_MORE, which is the first entry pushed for this
				// instruction's group.
				int action;
				do {
					action = tracker.pop();
				} while((action & Tracker.ACT_FLAG_HAS_MORE) == Tracker.ACT_FLAG_HAS_MORE);
				// Takes back the increment track made for this instruction.
				--currentInstructionCounter;
				throw e;
			}
		} else
			return false;
	}
	
	/**
	 * The first call starts a background worker that runs at once; later calls while it is alive
	 * only resume a paused loop through lock.
	 */
	public void execute() {
		if(threadExecute == null) {
			// A run stopped by an error left execute off; the new worker must not wait for it.
			execute = true;
			// error keeps the message of a runtime fault so done can report it in place of "done".
			threadExecute = new SwingWorker<Void, Void>() {
				ErrorNotice error = null;
				
				@Override
				protected Void doInBackground() {
					// Each pass waits if paused, runs one instruction, then publishes and sleeps
					// according to instructionsPerSecond.
					while(hayMasInstrucciones) {
						Globals.debugPrint("EJECUTANDO");
						
						try {
							synchronized(lock) {
								// Woken by the notifyAll in execute; the loop then runs the next
								// instruction.
								if (!execute) {
									Globals.debugPrint("BLOQUEADO");
									
									lock.wait();
									
									Globals.debugPrint("DESBLOQUEADO");
								}
							}
							
							// A breakpoint returns true here with execute already false, so the
							// next pass waits.
							hayMasInstrucciones = executeNextInstruction(true);
							
							// With instructionsPerSecond at 0 and running, the loop neither
							// publishes nor sleeps; when paused it publishes once so the UI shows
							// where it stopped, and the inner check keeps 1000 / 0 from being
							// evaluated. Example: 4 per second sleeps 250 ms.
							if(instructionsPerSecond > 0 || !execute) {
								publish();
								if(execute) // Si el execute se encola entre que termina la ejecución y llega a este punto...
									Thread.sleep(1000 / instructionsPerSecond);
							}	
						} catch(InterruptedException e) {
							// An interrupted sleep or wait pauses the run instead of ending the
							// loop.
							e.printStackTrace();
							execute = false;
						} catch(RuntimeException e) {
							// Rethrowing ends doInBackground; done then runs and reports error.
							this.error = new ErrorNotice(e.getMessage());
							
							throw e;
						}
					}
					
					return null;
				}
				
				@Override
				protected void process(List<Void> chunks) {
					// Runs on the event dispatch thread; the published chunks carry nothing and
					// only trigger an "arg" notification.
					Globals.debugPrint("ACTUALIZANDO UI");
					setChanged();
					notifyObservers("arg");
				}
				
				@Override
				protected void done() {
					Globals.debugPrint("FIN EJECUCIÓN.");
					
					setChanged();
					if(error == null)
						notifyObservers("done");
					else
						notifyObservers(error);
					
					// Cleared so the next execute call starts a new worker instead of notifying
					// one that has ended.
					threadExecute = null;
				}
			};
			threadExecute.execute();
		} else {
			// Resumes a worker paused by stop or a breakpoint.
			synchronized(lock) {
				execute = true;
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Any instruction whose getLinea equals this line can stop the worker.
	 */
	public void addBreakpoint(int sourceLine) {
		breakpoints.add(sourceLine);
	}
	
	public void removeBreakpoint(int sourceLine) {
		breakpoints.remove(sourceLine);
	}
	
	/**
	 * Takes effect at the worker's next lock check; the instruction in progress finishes.
	 */
	public void stop() {
		execute = false;
	}
	
	/**
	 * Clears undo history and savepoints, run state, timer and breakpoints, zeroes every register,
	 * then sets SP to 0 and the segment registers to their Globals defaults, clears every flag and
	 * finally sets IF so hardware interrupts can start.
	 */
	public void reset() {
		tracker.reset();
		ip = 0;
		currentInstructionCounter = 0;
		interrupted = false;
		execute = true;
		hayMasInstrucciones = true;
		resetTimer();
		breakAlreadyStopped = false;
		// A new set, so breakpoints added earlier are gone after reset.
		breakpoints = new HashSet<Integer>();
		
		// Half registers are included; setReg merges them into their parent.
		for(EnumRegs r : EnumRegs.values()) {
			setReg(r, new Palabra(0L));
		}
		setReg(EnumRegs.SP, new Palabra(0L));
		setReg(EnumRegs.DS, new Palabra(Globals.DEFAULT_DS));
		setReg(EnumRegs.ES, new Palabra(Globals.DEFAULT_ES));
		setReg(EnumRegs.SS, new Palabra(Globals.DEFAULT_SS));
		setReg(EnumRegs.CS, new Palabra(Globals.DEFAULT_CS));
		
		for(EnumFlags f : EnumFlags.values()) {
			setFlag(f, false);
		}
		setFlag(EnumFlags.IF, true);
	}
	
	/**
	 * Linear address of CS:IP as Memoria computes it.
	 */
	public int getCurrentLinearAddress() {
		return Memoria.getLinearAddress(getReg(EnumRegs.CS), getIp());
	}
	
	/**
	 * Rewinds one instruction at a time until currentInstructionCounter equals the popped
	 * savepoint, then returns whether older savepoints remain; with no savepoints it does nothing
	 * and returns false.
	 */
	public boolean stepBackToSavepoint() {
		if(tracker.hasSavepoints()) {
			int savepoint = tracker.popSavepoint();
			
			while(currentInstructionCounter != savepoint)
				stepBackInstruction(true);
		}
		
		return tracker.hasSavepoints();
	}
	
	/**
	 * Decrements the timer, then pops entries until one lacks HAS_MORE, back to the first entry
	 * pushed for the latest group, writing each old value back. Returns whether more history
	 * remains; with an empty tracker nothing changes.
	 */
	public boolean stepBackInstruction(boolean withinExecute) throws RuntimeException {
		if(!tracker.isEmpty()) {
			decTimer();
			
			// addr and count carry state between entries of one group: an address entry is popped
			// before the data entries it applies to, and a port count before the port datum.
			int action, addr = 0, count = 1;
			
			do {
				action = tracker.pop();
				
				// Non-extra entries: bits 26-27 choose register (0), memory address (2) or memory
				// data (3).
				if((action & Tracker.MASK_IS_EXTRA_COMMAND) != Tracker.MASK_IS_EXTRA_COMMAND)
				{
					switch(action & Tracker.MASK_REG_MEM_ACT) {
						case Tracker.MASK_REG_MEM_ACT_IS_REG:
							switch(action & Tracker.MASK_ACT_REG) {
								case Tracker.ACT_REG_AX:
									// In a register entry bits 16-19 give the register number and
									// bits 0-15 its old word.
									setReg(EnumRegs.AX, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_BX:
									setReg(EnumRegs.BX, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_CX:
									setReg(EnumRegs.CX, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_DX:
									setReg(EnumRegs.DX, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_SI:
									setReg(EnumRegs.SI, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_DI:
									setReg(EnumRegs.DI, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_BP:
									setReg(EnumRegs.BP, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_SP:
									setReg(EnumRegs.SP, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_CS:
									setReg(EnumRegs.CS, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_DS:
									setReg(EnumRegs.DS, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_ES:
									setReg(EnumRegs.ES, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_SS:
									setReg(EnumRegs.SS, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_FLAGS:
									setReg(EnumRegs.FLAGS, new Palabra(action & Tracker.MASK_ACT_REG_VALUE));
									break;
								case Tracker.ACT_REG_IP:
									// IP goes through setIp, so it is masked to 16 bits.
									setIp(action & Tracker.MASK_ACT_REG_VALUE);
									break;
							}
							break;
						case Tracker.ACT_MEM_WR_ADDR:
							// Example: a 2-word write at 0x1000 was pushed as data for 0x1002,
							// data for 0x1000, then address 0x1000; popping gives the address
							// first, then restores 0x1000 and 0x1002 in that order.
							addr = (int)(action & Tracker.MASK_ADDRESS);
							break;
						case Tracker.ACT_MEM_WR_DATA:
							// Each data entry restores one 16-bit word, then moves to the next
							// word up.
							Memoria.getInstance().set(addr, (action & 0x0000FFFF));
							addr += 2;
							break;
					}
					
					// Saved flags can sit on whichever entry was current when track handled
					// FLAGS_OPT, so they are checked after that entry's own action.
					if((action & Tracker.ACT_FLAG_SET_FLAGS) == Tracker.ACT_FLAG_SET_FLAGS) {
						// Keeps the bits outside 0x08D5, then puts OF, ZF, SF, AF, PF and CF back
						// from entry bits 25 to 20.
						int flags = (int)getReg(EnumRegs.FLAGS).getBinario() & Tracker.MASK_UNSETTABLE_FLAGS;
						
						flags |= ((action & Tracker.MASK_ACT_FLAGS_O) >> Tracker.MASK_ACT_FLAGS_O_SHIFT) << 11;
						flags |= ((action & Tracker.MASK_ACT_FLAGS_Z) >> Tracker.MASK_ACT_FLAGS_Z_SHIFT) << 6;
						flags |= ((action & Tracker.MASK_ACT_FLAGS_S) >> Tracker.MASK_ACT_FLAGS_S_SHIFT) << 7;
						flags |= ((action & Tracker.MASK_ACT_FLAGS_A) >> Tracker.MASK_ACT_FLAGS_A_SHIFT) << 4;
						flags |= ((action & Tracker.MASK_ACT_FLAGS_P) >> Tracker.MASK_ACT_FLAGS_P_SHIFT) << 2;
						flags |= ((action & Tracker.MASK_ACT_FLAGS_C) >> Tracker.MASK_ACT_FLAGS_C_SHIFT);
						
						setReg(EnumRegs.FLAGS, new Palabra(flags));
					}
				}
				else
				{
					// Each test masks with the extra bit plus one action bit; since the extra bit
					// is already set, this checks the action bit alone (bits 20, 19, 18, 17 or
					// 16), and the port or interrupt number sits in bits 0-15.
					if((action & (Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_SCHEDULE_INT)) == Tracker.ACT_SCHEDULE_INT) {
						// Undoes a scheduled interrupt by taking it off the wait queue;
						// interrupted becomes what removeFromWaitQueue returns.
						interrupted = InterruptsHandler.getInstance().removeFromWaitQueue(action & 0xFFFF);
					}
					if((action & (Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_ADDR)) == Tracker.ACT_PORT_IN_ADDR) {
						addr = action & 0xFFFF;
					}
					if((action & (Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_COUNT)) == Tracker.ACT_PORT_IN_COUNT) {
						count = action & 0xFFFF;
					}
					if((action & (Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_DATA)) == Tracker.ACT_PORT_IN_DATA) {
						// Hands the value back to the port using addr and count from entries
						// popped before it; count returns to 1 for the next port read.
						PortsHandler.getInstance().inDatoStepBack(addr, action & 0xFFFF, count, (action & Tracker.PORT_IN_PREDEFINED) == Tracker.PORT_IN_PREDEFINED);
						count = 1;
					}
					if((action & (Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_OUT)) == Tracker.ACT_PORT_OUT) {
						PortsHandler.getInstance().outDatoStepBack(action & 0xFFFF);
					}
				}
				
				// Tested for every entry, but track sets it only on the last entry of a group,
				// which is popped first.
				if((action & Tracker.ACT_FLAG_INC_IP) == Tracker.ACT_FLAG_INC_IP)
					decIp();
			
			} while((action & Tracker.ACT_FLAG_HAS_MORE) == Tracker.ACT_FLAG_HAS_MORE);
			
			// Called with false, whereas executeNextInstruction passes true.
			PortsHandler.getInstance().actualizarDuracionPuertos(false);
			
			this.setChanged();
			this.notifyObservers("arg");
			
			// After a step back there is again an instruction to run.
			hayMasInstrucciones = true;
			
			// A savepoint equal to the current count marks the state being left, so it is dropped
			// before the count goes down.
			if(!canAddSavepoint())
				tracker.popSavepoint();
			currentInstructionCounter--;
		}
		
		return canStepBack();
	}
	
	/**
	 * An inner-class instance, so Tracker reads this processor's registers and
	 * currentInstructionCounter.
	 */
	private Tracker tracker = new Tracker();
	
	/**
	 * Asks the instruction which registers, flags, memory words, ports and IP change it makes and
	 * records their current values; must run before Instruccion.execute.
	 */
	public void trackInstruction(Instruccion ins) {
		track(ins.trackInstruction(), Tracker.NONE);
	}
	
	/**
	 * Entries are built one at a time in trackInfo: push stores the finished one and returns
	 * HAS_MORE as the base of the next, so only the first stored entry lacks HAS_MORE unless
	 * trackInfo starts with it. The final push stores the last entry.
	 */
	private void track(long whatToTrack, int trackInfo) {
		++currentInstructionCounter;
		
		/* REGISTROS */
		
		long trackRegs = whatToTrack & Tracker.MASK_REGS;
		// regNro starts at 1 for AX and rises as reg shifts right through the 14 register bits,
		// matching ACT_REG_AX (1) to ACT_REG_IP (14).
		int regNro = 1;
		long reg = Tracker.REG_AX;
		
		while(trackRegs != 0)
		{
			if((trackRegs & reg) != 0)
			{
				// Example: tracking AX and SP: push(0) stores nothing and trackInfo becomes number
				// 1 with AX's word; at SP that entry is stored and trackInfo becomes HAS_MORE,
				// number 8 and SP's word.
				trackInfo = tracker.push(trackInfo);
				// Clearing the handled bit lets the loop stop once no requested register remains.
				trackRegs = trackRegs ^ reg;
				trackInfo |= (regNro << Tracker.MASK_REG_SHIFT) | tracker.getReg(reg);
			}
			
			++regNro;
			reg = reg >> 1;
		}
		
		/* FLAGS */
		
		if((whatToTrack & Tracker.FLAGS_OPT) == Tracker.FLAGS_OPT)
		{
			whatToTrack = whatToTrack ^ Tracker.FLAGS_OPT;
			
			int flags = (int)getReg(EnumRegs.FLAGS).getBinario();
			// The six arithmetic flags are added to the entry currently in trackInfo, in bits 25
			// to 20, with ACT_FLAG_SET_FLAGS in bit 31.
			trackInfo |= 	Tracker.ACT_FLAG_SET_FLAGS |
							((flags >> 11) & 0x00000001) << Tracker.MASK_ACT_FLAGS_O_SHIFT |
							((flags >> 6) & 0x00000001) << Tracker.MASK_ACT_FLAGS_Z_SHIFT |
							((flags >> 7) & 0x00000001) << Tracker.MASK_ACT_FLAGS_S_SHIFT |
							((flags >> 4) & 0x00000001) << Tracker.MASK_ACT_FLAGS_A_SHIFT |
							((flags >> 2) & 0x00000001) << Tracker.MASK_ACT_FLAGS_P_SHIFT |
							(flags & 0x00000001) << Tracker.MASK_ACT_FLAGS_C_SHIFT;
		}
		
		/* MEMORIA */
		
		if((whatToTrack & Tracker.MASK_WR) != 0)
		{
			// Starts one word past the written range. Example: base 0x1000 with MEM_WR_2W gives a
			// count of 0x800000 >> 22 = 2 and addr 0x1004; the loop saves 0x1002 then 0x1000, and
			// the address entry gets 0x1000.
			int addr = (int)((whatToTrack & Tracker.MASK_ADDRESS) + (((whatToTrack & Tracker.MASK_WR) >> Tracker.MASK_WR_SHIFT) << 1));
			
			for(int cnt = 0; cnt < ((whatToTrack & Tracker.MASK_WR) >> Tracker.MASK_WR_SHIFT); ++cnt)
			{
				addr -= 2;
				trackInfo = tracker.push(trackInfo);
				// The word is read before the instruction writes it, so it is the value step back
				// restores.
				trackInfo |= Tracker.ACT_MEM_WR_DATA | (int)Memoria.getInstance().getPalabra(addr).getBinario();
			}
			
			trackInfo = tracker.push(trackInfo);
			// Pushed after the data so step back pops the start address first.
			trackInfo |= Tracker.ACT_MEM_WR_ADDR | addr;
		}
		
		/* PUERTOS */
		
		if((whatToTrack & Tracker.PORT_OUT) == Tracker.PORT_OUT) {
			// Folded into the current entry without its own push; only the port number is kept.
			trackInfo |= Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_OUT | (int)(whatToTrack & 0x0000FFFF);
		}
		else if((whatToTrack & Tracker.PORT_IN) == Tracker.PORT_IN) {
			// Two entries: the datum, then the port address, which step back pops first.
			trackInfo = tracker.push(trackInfo);
			
			int port = (int)(whatToTrack & 0x0000FFFF), dato;
			Puerto p = PortsHandler.getInstance().obtenerPuerto(port);
			
			// The value the read will take is fetched ahead: from PortsHandler.obtenerDato for a
			// variable-duration port that will be predefined, else from peekDato.
			if(p instanceof PuertoDuracionVariable && p.willBePredefinido())
				dato = (int) PortsHandler.getInstance().obtenerDato(p).getBinario();
			else
				dato = p.peekDato();
				
			trackInfo |= Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_DATA | dato | (p.willBePredefinido() ? Tracker.PORT_IN_PREDEFINED : 0);
			
			trackInfo = tracker.push(trackInfo);
			trackInfo |= Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_ADDR | port;
		}
		
		/* INCREMENTO DE IP? */
		
		if((whatToTrack & Tracker.INC_IP) == Tracker.INC_IP) {
			// Step back calls decIp once for this entry.
			trackInfo |= Tracker.ACT_FLAG_INC_IP;
		}
		
		// Stores the last entry; if trackInfo is still 0 or only HAS_MORE, push stores nothing.
		tracker.push(trackInfo);
	}
	
	/**
	 * Records a port read outside track; starting from HAS_MORE, all three entries join the group
	 * pushed before them and are popped as address, count, then the predefined datum.
	 */
	public void trackPDDV(int port, int valor, int count) {
		int trackInfo = Tracker.ACT_FLAG_HAS_MORE;
		
		trackInfo |= Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_DATA | valor | Tracker.PORT_IN_PREDEFINED;
		trackInfo = tracker.push(trackInfo);
		trackInfo |= Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_COUNT | count;
		trackInfo = tracker.push(trackInfo);
		trackInfo |= Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_PORT_IN_ADDR | port;
		trackInfo = tracker.push(trackInfo);
	}
	
	public void trackInterrupt() {
		// The interrupt pushes three words (FLAGS, CS, IP) and changes CS, FLAGS, IP and SP;
		// HAS_MORE joins this group to the instruction tracked before it, so both are undone in
		// one step back and the interrupt does not count as an instruction.
		track(Tracker.REG_CS | Tracker.REG_FLAGS | Tracker.REG_IP | TrackerFlagForPush(3), Tracker.ACT_FLAG_HAS_MORE);
		--currentInstructionCounter;
	}
	
	/**
	 * Only while IF is clear; the entry joins the group before it and lets step back take the
	 * number off the wait queue.
	 */
	public void trackScheduleInterrupt(int numInterrupcion) {
		if(!getFlag(EnumFlags.IF)) {
			int trackInfo = Tracker.ACT_FLAG_HAS_MORE;
			
			trackInfo |= Tracker.MASK_IS_EXTRA_COMMAND | Tracker.ACT_SCHEDULE_INT | numInterrupcion;
			trackInfo = tracker.push(trackInfo);
		}
	}
	
	/**
	 * Combined into the mask an instruction returns from trackInstruction.
	 */
	public static long TrackerFlagForOut(int port) {
		return Tracker.PORT_OUT | port;
	}
	
	/**
	 * Returns 0 when PortsHandler says the read will not remove a datum, so nothing is recorded
	 * for that port.
	 */
	public static long TrackerFlagForIn(int port) {
		if(PortsHandler.getInstance().willRemoveDatum(port)) {
			return Tracker.PORT_IN | port; 
		}

		return 0; 
	}

	/**
	 * Half registers map to their full register because step back restores whole 16-bit words. A
	 * memory operand gives its linear address with two words for DWORD and one otherwise; any
	 * other operand, or a register without a case, gives 0.
	 */
	public static final long TrackerFlagForOp(Operando op) {
		if(op instanceof OperandoRegistro) {
			switch(((OperandoRegistro) op).getRegistro()) {
				case AH:
				case AL:
				case AX:
					return Tracker.REG_AX;
				case BH:
				case BL:
				case BX:
					return Tracker.REG_BX;
				case CH:
				case CL:
				case CX:
					return Tracker.REG_CX;
				case DH:
				case DL:
				case DX:
					return Tracker.REG_DX;
				case SI:
					return Tracker.REG_SI;
				case DI:
					return Tracker.REG_DI;
				case BP:
					return Tracker.REG_BP;
				case SP:
					return Tracker.REG_SP;
				case CS:
					return Tracker.REG_CS;
				case DS:
					return Tracker.REG_DS;
				case ES:
					return Tracker.REG_ES;
				case SS:
					return Tracker.REG_SS;
				case FLAGS:
					return Tracker.REG_FLAGS;
			}
		} else if(op instanceof OperandoMemoria) {
			OperandoMemoria opMem = (OperandoMemoria)op;
			
			return opMem.getLinearAddress() | (opMem.getPtr() == EnumSizes.DWORD ? Tracker.MEM_WR_2W : Tracker.MEM_WR_1W);
		}
		
		return 0;
	}
	
	/**
	 * Describes a push before it happens: SP changes and the words just below SS:SP are written.
	 * Example: SP 0x0100 with 3 words records SS:0x00FA and MEM_WR_3W; any count other than 2 or 3
	 * is treated as 1.
	 */
	public static long TrackerFlagForPush(int words) {
		switch(words) {
			case 2:
				return Tracker.REG_SP | Tracker.MEM_WR_2W | Memoria.getLinearAddress(Procesador.getInstance().getReg(EnumRegs.SS), new Palabra(Procesador.getInstance().getReg(EnumRegs.SP).getBinario() - 4));
			case 3:
				return Tracker.REG_SP | Tracker.MEM_WR_3W | Memoria.getLinearAddress(Procesador.getInstance().getReg(EnumRegs.SS), new Palabra(Procesador.getInstance().getReg(EnumRegs.SP).getBinario() - 6));
			default:
				return Tracker.REG_SP | Tracker.MEM_WR_1W | Memoria.getLinearAddress(Procesador.getInstance().getReg(EnumRegs.SS), new Palabra(Procesador.getInstance().getReg(EnumRegs.SP).getBinario() - 2));
		}
	}
	
	public boolean canStepBack() {
		return !tracker.isEmpty();
	}
	
	public boolean canStepBackToSavepoint() {
		return tracker.hasSavepoints();
	}
	
	public void addSavepoint() {
		tracker.addSavepoint();
	}
	
	/**
	 * False when the top savepoint already equals currentInstructionCounter.
	 */
	public boolean canAddSavepoint() {
		return tracker.canAddSavepoint();
	}
	
	/**
	 * Undo history stored as int entries in chunks of STACK_SIZE ints, plus a stack of savepoints;
	 * the long constants describe what an instruction will change, the int ones the layout of
	 * stored entries.
	 */
	public class Tracker {
		/**
		 * Bits 30 to 43, one per register from AX (43) down to IP (30).
		 */
		public static final long MASK_REGS = 0xFFFC0000000L;
		
		public static final long REG_AX = 0x80000000000L;
		public static final long REG_BX = 0x40000000000L;
		public static final long REG_CX = 0x20000000000L;
		public static final long REG_DX = 0x10000000000L;
		public static final long REG_SI = 0x08000000000L;
		public static final long REG_DI = 0x04000000000L;
		public static final long REG_BP = 0x02000000000L;
		public static final long REG_SP = 0x01000000000L;
		public static final long REG_CS = 0x00800000000L;
		public static final long REG_DS = 0x00400000000L;
		public static final long REG_ES = 0x00200000000L;
		public static final long REG_SS = 0x00100000000L;
		public static final long REG_FLAGS = 0x00080000000L;
		public static final long REG_IP = 0x00040000000L;
		public static final long INC_IP = 0x00020000000L;
		public static final long PORT_OUT = 0x00010000000L;
		public static final long PORT_IN = 0x00008000000L;
		public static final long FLAGS_OPT = 0x00004000000L;
		
		/**
		 * Bits 22-23 hold the number of 16-bit words written; the address of the first word goes
		 * in the low 20 bits (MASK_ADDRESS).
		 */
		public static final long MASK_WR = 0x00000C00000L;
			public static final long MEM_WR_1W = 0x0000400000L;	//  4 << 20 = 1 word
			public static final long MEM_WR_2W = 0x0000800000L;	//  8 << 20 = 2 words
			public static final long MEM_WR_3W = 0x0000C00000L;	// 12 << 20 = 3 words
		protected static final int MASK_WR_SHIFT = 20 + 2;
		
		/**
		 * Ints per chunk; another chunk is used when the current one fills.
		 */
		public static final int STACK_SIZE = 0x100000;
		
		// Guarda el valor de la memoria ANTES de cambiarla
		
		protected static final int MASK_ACT_WR_SHIFT = 26;
		/**
		 * Bits 26-27 choose the kind of a non-extra entry.
		 */
		protected static final int MASK_REG_MEM_ACT = 3 << MASK_ACT_WR_SHIFT;
		protected static final int MASK_REG_MEM_ACT_IS_REG = 0 << MASK_ACT_WR_SHIFT;
		protected static final int ACT_MEM_WR_ADDR = 2 << MASK_ACT_WR_SHIFT;
		protected static final int ACT_MEM_WR_DATA = 3 << MASK_ACT_WR_SHIFT;
		
		// Si es un registro tiene 0; ACT_MEM_WR_ADDR lleva la dirección y ACT_MEM_WR_DATA el valor de ANTES de la escritura
		protected static final int MASK_REG_SHIFT = 16;	// Posición del número de registro que se modifica
		protected static final int ACT_REG_AX = 1 << MASK_REG_SHIFT;
		protected static final int ACT_REG_BX = 2 << MASK_REG_SHIFT;
		protected static final int ACT_REG_CX = 3 << MASK_REG_SHIFT;
		protected static final int ACT_REG_DX = 4 << MASK_REG_SHIFT;
		protected static final int ACT_REG_SI = 5 << MASK_REG_SHIFT;
		protected static final int ACT_REG_DI = 6 << MASK_REG_SHIFT;
		protected static final int ACT_REG_BP = 7 << MASK_REG_SHIFT;
		protected static final int ACT_REG_SP = 8 << MASK_REG_SHIFT;
		protected static final int ACT_REG_CS = 9 << MASK_REG_SHIFT;
		protected static final int ACT_REG_DS = 10 << MASK_REG_SHIFT;
		protected static final int ACT_REG_ES = 11 << MASK_REG_SHIFT;
		protected static final int ACT_REG_SS = 12 << MASK_REG_SHIFT;
		protected static final int ACT_REG_FLAGS = 13 << MASK_REG_SHIFT;
		protected static final int ACT_REG_IP = 14 << MASK_REG_SHIFT;
		
		protected static final int MASK_ACT_REG = 0xF << MASK_REG_SHIFT;
		protected static final int MASK_ACT_REG_VALUE = 0xFFFF;
		
		protected static final int MASK_IS_EXTRA_COMMAND = 1 << 28;	// Bit que identifica un comando extra (puertos e interrupciones agendadas)
		/**
		 * Extra-command action bits: 20 schedule interrupt, 19 port out, 18 port address, 17 read
		 * count, 16 port datum; the value sits in bits 0-15.
		 */
		protected static final int ACT_SCHEDULE_INT = MASK_IS_EXTRA_COMMAND | (1 << 20);
		protected static final int ACT_PORT_OUT = MASK_IS_EXTRA_COMMAND | (2 << 18);
		protected static final int ACT_PORT_IN_ADDR = MASK_IS_EXTRA_COMMAND | (1 << 18);
		protected static final int ACT_PORT_IN_COUNT = MASK_IS_EXTRA_COMMAND | (1 << 17);
		protected static final int ACT_PORT_IN_DATA = MASK_IS_EXTRA_COMMAND | (1 << 16);
		
		/**
		 * Marks a port datum as predefined; on extra-command entries bits 26-27 are not read as
		 * the memory kind.
		 */
		protected static final int PORT_IN_PREDEFINED = 1 << 27;
		
		protected static final int ACT_FLAG_SET_FLAGS = 1 << 31;	// Esta acción indica que se debe restaurar el valor del registro de FLAGS
		protected static final int ACT_FLAG_INC_IP = 1 << 29;	// Indica que se debe realizar un decremento de IP
		protected static final int ACT_FLAG_HAS_MORE = 1 << 30;	// Si el tracking de la instrucción actual tiene más ítems o terminó
		
		protected static final int MASK_UNSETTABLE_FLAGS = ~0x08D5;	// Conserva los flags distintos de CF, PF, AF, ZF, SF y OF
		
		/**
		 * Saved bits 25 to 20 hold OF, ZF, SF, AF, PF and CF, which are FLAGS bits 11, 6, 7, 4, 2
		 * and 0.
		 */
		protected static final int MASK_ACT_FLAGS_O_SHIFT = 25;
		protected static final int MASK_ACT_FLAGS_O = (1 << MASK_ACT_FLAGS_O_SHIFT);
		protected static final int MASK_ACT_FLAGS_Z_SHIFT = 24;
		protected static final int MASK_ACT_FLAGS_Z = (1 << MASK_ACT_FLAGS_Z_SHIFT);
		protected static final int MASK_ACT_FLAGS_S_SHIFT = 23;
		protected static final int MASK_ACT_FLAGS_S = (1 << MASK_ACT_FLAGS_S_SHIFT);
		protected static final int MASK_ACT_FLAGS_A_SHIFT = 22;
		protected static final int MASK_ACT_FLAGS_A = (1 << MASK_ACT_FLAGS_A_SHIFT);
		protected static final int MASK_ACT_FLAGS_P_SHIFT = 21;
		protected static final int MASK_ACT_FLAGS_P = (1 << MASK_ACT_FLAGS_P_SHIFT);
		protected static final int MASK_ACT_FLAGS_C_SHIFT = 20;
		protected static final int MASK_ACT_FLAGS_C = (1 << MASK_ACT_FLAGS_C_SHIFT);
		
		public static final long MASK_ADDRESS = 0x000FFFFF;
		
		protected static final int NONE = 0;
		
		/**
		 * currentStack -1 means empty; otherwise currentStackTop is between 1 and STACK_SIZE, and
		 * STACK_SIZE means the chunk is full so the next push opens the next one.
		 */
		private int[][] stacks;
		private int currentStack, currentStackTop;
		private final Stack<Integer> savepoints = new Stack<Integer>();
		
		public Tracker() {
			// The first chunk is allocated once and kept by reset.
			stacks = new int[][]{new int[Tracker.STACK_SIZE]};
			reset();
		}
		
		private void reset() {
			// Extra chunks are dropped; the first is reused and its old contents are ignored once
			// the top markers say empty.
			if(stacks.length > 1)
				stacks = new int[][]{stacks[0]};
			currentStack = -1;
			currentStackTop = Tracker.STACK_SIZE;
			savepoints.clear();
		}
		
		public boolean hasSavepoints() {
			return !savepoints.empty();
		}
		
		/**
		 * Stores currentInstructionCounter unless it equals the top value.
		 */
		public void addSavepoint() {
			if(savepoints.empty() || savepoints.peek() != currentInstructionCounter)
				savepoints.add(currentInstructionCounter);
		}
		
		/**
		 * 0 and a bare HAS_MORE are not entries and come back unchanged; any other value is stored
		 * and HAS_MORE is returned as the start of the next entry.
		 */
		private int push(int trackInfo) {
			if(trackInfo != 0 && trackInfo != Tracker.ACT_FLAG_HAS_MORE) {
				if(currentStackTop == Tracker.STACK_SIZE) {
					currentStackTop = 0;
					currentStack++;
					
					// Grows the chunk table by one only when no chunk is left from earlier pushes;
					// chunks emptied by pop are reused.
					if(currentStack == stacks.length) {
						int[][] tmpStacks = stacks;
						stacks = new int[currentStack + 1][];
						System.arraycopy(tmpStacks, 0, stacks, 0, currentStack);
						stacks[currentStack] = new int[Tracker.STACK_SIZE];
					}
				}
				
				stacks[currentStack][currentStackTop++] = trackInfo;
				
				return Tracker.ACT_FLAG_HAS_MORE;
			}
			
			return trackInfo;
		}
		
		private int getReg(long reg) {
			// Each REG_ constant shifted right by 30 is a distinct power of two from 1 (IP) to
			// 8192 (AX), used as the case label; any other value, including several bits at once,
			// throws Error.
			switch((int)(reg >> 30)) {
				case (int)(Tracker.REG_AX >> 30):
					return (int) Procesador.this.getReg(EnumRegs.AX).getBinario();
				case (int)(Tracker.REG_BX >> 30):
					return (int) Procesador.this.getReg(EnumRegs.BX).getBinario();
				case (int)(Tracker.REG_CX >> 30):
					return (int) Procesador.this.getReg(EnumRegs.CX).getBinario();
				case (int)(Tracker.REG_DX >> 30):
					return (int) Procesador.this.getReg(EnumRegs.DX).getBinario();
				case (int)(Tracker.REG_SI >> 30):
					return (int) Procesador.this.getReg(EnumRegs.SI).getBinario();
				case (int)(Tracker.REG_DI >> 30):
					return (int) Procesador.this.getReg(EnumRegs.DI).getBinario();
				case (int)(Tracker.REG_BP >> 30):
					return (int) Procesador.this.getReg(EnumRegs.BP).getBinario();
				case (int)(Tracker.REG_SP >> 30):
					return (int) Procesador.this.getReg(EnumRegs.SP).getBinario();
				case (int)(Tracker.REG_CS >> 30):
					return (int) Procesador.this.getReg(EnumRegs.CS).getBinario();
				case (int)(Tracker.REG_DS >> 30):
					return (int) Procesador.this.getReg(EnumRegs.DS).getBinario();
				case (int)(Tracker.REG_ES >> 30):
					return (int) Procesador.this.getReg(EnumRegs.ES).getBinario();
				case (int)(Tracker.REG_SS >> 30):
					return (int) Procesador.this.getReg(EnumRegs.SS).getBinario();
				case (int)(Tracker.REG_FLAGS >> 30):
					return (int) Procesador.this.getReg(EnumRegs.FLAGS).getBinario();
				case (int)(Tracker.REG_IP >> 30):
					return getIp();
				default:
					throw new Error("Error en tracker");
			}
		}
		
		private boolean isEmpty() {
			return currentStack == -1;
		}
		
		/**
		 * Precondition: not empty. Example: after one push (chunk 0, top 1), pop reads index 0,
		 * sees top 0 and moves to chunk -1 with top STACK_SIZE, which isEmpty reports as empty.
		 */
		private int pop() {
			--currentStackTop;
			
			int item = stacks[currentStack][currentStackTop];
			
			if(currentStackTop == 0) {
				--currentStack;
				currentStackTop = Tracker.STACK_SIZE;
			}
			
			return item;
		}

		/**
		 * Stack.pop throws EmptyStackException with no savepoints; both callers first check that
		 * one exists.
		 */
		private int popSavepoint() {
			return savepoints.pop();
		}
		
		private boolean canAddSavepoint() {
			return savepoints.isEmpty() || savepoints.peek() != currentInstructionCounter;
		}
	}
}
