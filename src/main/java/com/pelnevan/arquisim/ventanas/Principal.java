/*
 * Builds and shows the simulator's main window: a Swing frame with a toolbar row, menus, an
 * editor/execute pane above a message pane, and register, stack and flag views on the right. The
 * constructor initialises Globals, lays out the panes in initComponents, creates one Action per
 * command and wraps those Actions in toolbar buttons and menu items; where an Action backs both,
 * enabling or disabling it updates both. setMenuState maps a numeric status from 0 to 9 to one of
 * the setMenuState* methods, which switch those Actions on and off, and keeps the status in a
 * static field. The frame observes the Procesador singleton and moves to file status 8 when it
 * reports completion or an error. Interrupt numbers are added to and removed from a popup on the
 * interrupt button while the program runs.
 */
package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.notices.ErrorNotice;
import com.pelnevan.arquisim.ventanas.Actions.EditCopyAction;
import com.pelnevan.arquisim.ventanas.Actions.EditCutAction;
import com.pelnevan.arquisim.ventanas.Actions.EditPasteAction;
import com.pelnevan.arquisim.ventanas.Actions.EditRedoAction;
import com.pelnevan.arquisim.ventanas.Actions.EditUndoAction;
import com.pelnevan.arquisim.ventanas.Actions.FileCloseAction;
import com.pelnevan.arquisim.ventanas.Actions.FileCloseAllAction;
import com.pelnevan.arquisim.ventanas.Actions.FileNewAction;
import com.pelnevan.arquisim.ventanas.Actions.FileOpenAction;
import com.pelnevan.arquisim.ventanas.Actions.FileSaveAction;
import com.pelnevan.arquisim.ventanas.Actions.FileSaveAllAction;
import com.pelnevan.arquisim.ventanas.Actions.FileSaveAsAction;
import com.pelnevan.arquisim.ventanas.Actions.GuiActions;
import com.pelnevan.arquisim.ventanas.Actions.HelpAboutAction;
import com.pelnevan.arquisim.ventanas.Actions.RunAssembleAction;
import com.pelnevan.arquisim.ventanas.Actions.RunBackToSavepointAction;
import com.pelnevan.arquisim.ventanas.Actions.RunExecuteAction;
import com.pelnevan.arquisim.ventanas.Actions.RunExecuteStepAction;
import com.pelnevan.arquisim.ventanas.Actions.RunExecuteStepBackAction;
import com.pelnevan.arquisim.ventanas.Actions.RunInterruptAction;
import com.pelnevan.arquisim.ventanas.Actions.RunPauseAction;
import com.pelnevan.arquisim.ventanas.Actions.RunSavepointAction;
import com.pelnevan.arquisim.ventanas.Actions.RunStopAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Acts as an Observer of the Procesador singleton; it is registered only at the very end of the
 * constructor.
 */
public final class Principal extends JFrame implements Observer {

	/**
	 * Self reference used by the anonymous listeners below to reach this frame; assigned first in
	 * the constructor, so it is set before any listener can be installed.
	 */
	Principal mainGui;
	private RegisterWindow registersPane;
	private StackWindow stackPane;
	private PortWindow portPane;
	private FlagsWindow flagsPane;
	private MessageWindow messagesPane;
	private JSplitPane splitter;
	private JSplitPane horizonSplitter;
	private JToolBar toolBar;
	private JMenuBar menuBar;

	/**
	 * Popup listing interrupts that can be raised by hand. It is attached to the interrupt toolbar
	 * button and also handed to runInterruptAction; addIntToPopupMenu fills it and
	 * clearIntsPopupMenu empties it.
	 */
	JPopupMenu popInts = new JPopupMenu();

	/**
	 * Last status passed to setMenuState. Static, so getMenuState and isPaused read it without an
	 * instance, and all Principal instances share one value.
	 */
	private static int menuState = 0;

	private JMenu file;
	private JMenu run;
	private JMenu help;
	private JMenu edit;
	private JMenu examples;

	private JMenuItem fileNew,
					fileOpen,
					fileClose,
					fileCloseAll,
					fileSave,
					fileSaveAll,
					fileSaveAs,
					fileExit;

	private JMenuItem editUndo,
					editRedo,
					editCut,
					editCopy,
					editPaste;

	private JMenuItem runAssemble,
					runGo,
					runExecuteStep,
			        runExecuteStepBack,
			        runSavepoint,
			        runBackToSavepoint;

	private JMenuItem helpAbout;

	/**
	 * Menu items built from examples.list, one per line, kept in file order.
	 */
	private List<JMenuItem> examplesFile;

	/**
	 * Labels used as toolbar tooltips, action commands and icon descriptions; the step-back and
	 * savepoint labels also serve as the names and descriptions of those Actions.
	 */
	private static final String NEW = "Nuevo";
	private static final String OPEN = "Abrir";
	private static final String SAVE = "Guardar";
	private static final String SAVEALL = "Guardar todo";
	private static final String SAVEAS = "Guardar como";
	private static final String PRINT = "Imprimir";
	private static final String UNDO = "Deshacer";
	private static final String REDO = "Rehacer";
	private static final String CUT = "Cortar";
	private static final String COPY = "Copiar";
	private static final String PASTE = "Pegar";
	private static final String ASSEMBLE = "Ensamblar";
	private static final String RUN = "Ejecutar";
	private static final String RUNSTEP = "Ejecutar un paso";
	private static final String PAUSE = "Pausar ejecución";
	private static final String STOP = "Parar ejecución";
	private static final String INT = "Interrumpir";
	private static final String STEPBACK = "Ejecutar un paso hacia atrás";
	private static final String SAVEPOINT = "Crear marca de tiempo para ejecución hacia atrás";
	private static final String BACKTOSAVEPOINT = "Ir hacia atrás hasta la última marca de tiempo";

	private MainPane mainPane;
	private transient Editor editor;

	private FileNewAction fileNewAction;
	private FileOpenAction fileOpenAction;
	private FileCloseAction fileCloseAction;
	private FileCloseAllAction fileCloseAllAction;
	private FileSaveAction fileSaveAction;
	private FileSaveAllAction fileSaveAllAction;
	private FileSaveAsAction fileSaveAsAction;

	private EditUndoAction editUndoAction;
	private EditRedoAction editRedoAction;
	private EditCutAction editCutAction;
	private EditCopyAction editCopyAction;
	private EditPasteAction editPasteAction;

	private RunAssembleAction runAssembleAction;
	private RunExecuteAction runExecuteAction;
	private RunExecuteStepAction runExecuteStepAction;
	/**
	 * Public so other code can reach these three Actions directly. Step back and back-to-savepoint
	 * are enabled in statuses 5, 7 and 8 only when Procesador reports it can go back.
	 */
	public RunExecuteStepBackAction runExecuteStepBackAction;
	public RunSavepointAction   runSavepointAction;
	public RunBackToSavepointAction runBackToSavepointAction;

	private RunPauseAction runPauseAction;
	private RunStopAction runStopAction;
	private RunInterruptAction runInterruptAction;

	private HelpAboutAction helpAboutAction;



	/**
	 * Order matters here: Globals is initialised and given this frame before any component exists,
	 * the look and feel is chosen before initComponents creates the components, and the frame
	 * starts observing Procesador only after the window has been built and shown.
	 */
	public Principal() {
		mainGui = this;

		Globals.initialize();
		Globals.setMainGui(this);

		// The close operation set next is replaced with DO_NOTHING_ON_CLOSE near the end of
		// initComponents, so closing is decided by the windowClosing listener installed there.
		setTitle("ArquiSim v" + Globals.version);
		// Close the window when the close box is clicked
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		//setear el look and feel a metal
		try {
		    // Applies the installed look and feel named Metal. If none has that name, or applying
		    // it throws one of the listed exceptions, the current look and feel stays because the
		    // exceptions are ignored.
		    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
		        if ("Metal".equals(info.getName())) {
		            UIManager.setLookAndFeel(info.getClassName());
		            break;
		        }
		    }
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ignored) {

		}

		// Builds every pane, Action, menu and the toolbar, and ends by packing and showing the
		// frame.
		initComponents();

		// After this, every notification from the processor reaches update below.
		Procesador.getInstance().addObserver(this);

	}

	public EditUndoAction getEditUndoAction() {
		return editUndoAction;
	}

	public EditRedoAction getEditRedoAction() {
		return editRedoAction;
	}

	public EditCutAction getEditCutAction() {
		return editCutAction;
	}

	public EditCopyAction getEditCopyAction() {
		return editCopyAction;
	}

	public EditPasteAction getEditPasteAction() {
		return editPasteAction;
	}

	public Editor getEditor() {
		return editor;
	}

	public MainPane getMainPane() {
		return mainPane;
	}

	public RegisterWindow getRegistersPane() {
		return registersPane;
	}

	/**
	 * Creates every command Action. It must run before setUpMenuBar and setUpToolBar, which wrap
	 * these fields, and before any setMenuState* method, which dereferences them. Each Action gets
	 * a label, an icon built from a path string, a description, a mnemonic and an optional
	 * accelerator. File and edit shortcuts use the platform menu key (Ctrl, or Command on macOS),
	 * while run commands use bare function keys: F9 assembles, F5 runs, F7 steps, F6 steps back.
	 * The toolbar and the File and Edit menu items replace these icons with classpath images, and
	 * the Run menu items clear them.
	 */
	private void createActionObjects() {

		fileNewAction =
			new FileNewAction("New", new ImageIcon("/com/pelnevan/arquisim/resources/new.png"),
			                      "Crear un nuevo archivo para editar", KeyEvent.VK_N,
			                      KeyStroke.getKeyStroke
						(KeyEvent.VK_N, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					      this);

		fileOpenAction =
			new FileOpenAction("Open ...", new ImageIcon("/com/pelnevan/arquisim/resources/open.png"),
			                       "Open a file for editing", KeyEvent.VK_O,
			                       KeyStroke.getKeyStroke
						 (KeyEvent.VK_O, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					      this);

		// The accelerator is menu key plus W; C is only the mnemonic.
		fileCloseAction =
			new FileCloseAction("Cerrar", null,
					"Cerrar el archivo actual", KeyEvent.VK_C,
					KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit()
							  .getMenuShortcutKeyMask()),
					this);
		
		// Close all, Save all and Save as get a mnemonic but no accelerator.
		fileCloseAllAction =
			new FileCloseAllAction("Cerrar todo", null,
					       "Cerrar todos los archivos abiertos", KeyEvent.VK_L,
					       null,
					       this);
		
		fileSaveAction =
			new FileSaveAction("Save", new ImageIcon("/com/pelnevan/arquisim/resources/save.png"),
					   "Guardar el archivo actual", KeyEvent.VK_S,
					    KeyStroke.getKeyStroke
						(KeyEvent.VK_S, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					   this);
		
		fileSaveAllAction =
			new FileSaveAllAction("Guardar todo", new ImageIcon("/com/pelnevan/arquisim/resources/save-all.png"),
						"Guarda todos los archivos abiertos", KeyEvent.VK_V,
						null,
						this);
		
		fileSaveAsAction =
			new FileSaveAsAction("Guardar como ...", new ImageIcon("/com/pelnevan/arquisim/resources/saveas.png"),
					      "Guardar el archivo actual con un nombre diferente", KeyEvent.VK_A,
					      null,
					      this);
		

		editUndoAction =
			new EditUndoAction("Undo", new ImageIcon("/com/pelnevan/arquisim/resources/undo.png"),
			                         "Deshacer última edición", KeyEvent.VK_U,
			                         KeyStroke.getKeyStroke
						  (KeyEvent.VK_Z, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					        this);
		
		editRedoAction =
			new EditRedoAction("Redo", new ImageIcon("/com/pelnevan/arquisim/resources/redo.png"),
					         "Rehacer última edición", KeyEvent.VK_R,
					         KeyStroke.getKeyStroke
						   (KeyEvent.VK_Y, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					         this);
		

		editCutAction =
			new EditCutAction("Cut", new ImageIcon("/com/pelnevan/arquisim/resources/cut.png"),
			                  "Cortar", KeyEvent.VK_T,
					  KeyStroke.getKeyStroke
					  (KeyEvent.VK_X, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					  this);
		

		editCopyAction =
			new EditCopyAction("Copy", new ImageIcon("/com/pelnevan/arquisim/resources/copy.png"),
			                  "Copiar", KeyEvent.VK_C,
					   KeyStroke.getKeyStroke
				          (KeyEvent.VK_C, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					   this);
		

		editPasteAction =
			new EditPasteAction("Paste", new ImageIcon("/com/pelnevan/arquisim/resources/paste.png"),
			                    "Pegar", KeyEvent.VK_P,
					    KeyStroke.getKeyStroke
					    (KeyEvent.VK_V, Toolkit.getDefaultToolkit()
							.getMenuShortcutKeyMask()),
					    this);

		// Run commands use function keys with no modifier, hence the 0 mask.
		runAssembleAction =
			new RunAssembleAction("Ensamblar", new ImageIcon("/com/pelnevan/arquisim/resources/assemble.png"),
			                        "Ensamblar el archivo actual", KeyEvent.VK_A,
					        KeyStroke.getKeyStroke
						(KeyEvent.VK_F9,0),
					        this);
		

		runExecuteAction =
			new RunExecuteAction("Ejecutar", new ImageIcon("/com/pelnevan/arquisim/resources/play.png"),
					           "Ejecutar un paso", KeyEvent.VK_G,
					           KeyStroke.getKeyStroke
						       (KeyEvent.VK_F5, 0),
					           this);

		runExecuteStepAction =
			new RunExecuteStepAction("Ejecutar un paso", new ImageIcon("/com/pelnevan/arquisim/resources/play.png"),
			                           "Ejecutar un paso", KeyEvent.VK_G,
			                           KeyStroke.getKeyStroke
				                           (KeyEvent.VK_F7, 0),
			                           this);
		
		runExecuteStepBackAction =
			new RunExecuteStepBackAction(STEPBACK, new ImageIcon("/com/pelnevan/arquisim/resources/stepback.png"),
				                           STEPBACK, KeyEvent.VK_B,
				                           KeyStroke.getKeyStroke
					                           (KeyEvent.VK_F6,0),
				                           this);
		
		runSavepointAction	 =
			new RunSavepointAction(SAVEPOINT, new ImageIcon("/com/pelnevan/arquisim/resources/savepoint.png"),
					       SAVEPOINT, KeyEvent.VK_G,
					       KeyStroke.getKeyStroke
						   (KeyEvent.VK_F11, 0),
					       this);
		
		runBackToSavepointAction =
			new RunBackToSavepointAction(BACKTOSAVEPOINT, new ImageIcon("/com/pelnevan/arquisim/resources/backtosavepoint.png"),
					       BACKTOSAVEPOINT, KeyEvent.VK_G,
					       KeyStroke.getKeyStroke
							(KeyEvent.VK_F12, 0),
					       this);
				

		runPauseAction =
			new RunPauseAction(PAUSE, new ImageIcon("/com/pelnevan/arquisim/resources/pause.png"),
			                           PAUSE, KeyEvent.VK_G,
			                           KeyStroke.getKeyStroke
						     (KeyEvent.VK_F4,0),
			                           this);
		

		runStopAction =
			new RunStopAction(STOP, new ImageIcon("/com/pelnevan/arquisim/resources/stop.png"),
			                           STOP, KeyEvent.VK_G,
			                           KeyStroke.getKeyStroke
						     (KeyEvent.VK_F2, 0),
			                           this);
		

		// Receives popInts, the same popup that setUpToolBar attaches to the interrupt button.
		runInterruptAction =
			new RunInterruptAction(INT, new ImageIcon("/com/pelnevan/arquisim/resources/interrupt.png"),
			                           INT, KeyEvent.VK_G,
			                           KeyStroke.getKeyStroke
						     (KeyEvent.VK_F4, 0),
			                           this, popInts);
		
		// No mnemonic and no accelerator, so About is reached only through the Ayuda menu.
		helpAboutAction =
			new HelpAboutAction("Acerca de ...", null,
					    "Información acerca de ArquiSim.", null,
					    null,
					    this);

	}

	/**
	 * Maps an interrupt number to its item in popInts so removeIntFromPopupMenu can find it.
	 * Adding the same number twice replaces the mapping, but the earlier item stays in the popup.
	 */
	HashMap<Integer, JMenuItem> firableInts = new HashMap<>();

	/**
	 * Adds a popup item labelled with the interrupt number. Choosing it calls Procesador.interrupt
	 * with that number, which the anonymous listener captures as final. For n = 3 the item reads
	 * Interrupción 3 and raises interrupt 3.
	 */
	public void addIntToPopupMenu(final int n){
		// The icon comes from the classpath, unlike the path-string icons in createActionObjects.
		final ImageIcon imgIcon = new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/interruptItem.png"));
		final JMenuItem menuItem = new JMenuItem("Interrupción "+n , imgIcon);
		menuItem.addActionListener(new GuiActions("Interrupción " + n){
				public void actionPerformed(ActionEvent actionEvent) {
					Procesador.getInstance().interrupt(n);
				}
		});
		popInts.add(menuItem);
		firableInts.put(n, menuItem);
	}

	/**
	 * Removes the item for n from the popup, and does nothing when n was never added. The map
	 * entry stays in place; only clearIntsPopupMenu empties the map.
	 */
	public void removeIntFromPopupMenu(final int n){
		final JMenuItem menuItem = firableInts.get(n);
		if(menuItem != null) {
			popInts.remove(menuItem);
		}
	}

	/**
	 * Empties the popup and the number map together, so after this every number can be added again
	 * from scratch.
	 */
	public void clearIntsPopupMenu(){
		popInts.removeAll();
		firableInts.clear();
	}

	/**
	 * Stores the status before dispatching. An unknown status such as 12 is still kept in
	 * menuState and seen by getMenuState and isPaused, while every Action keeps its current state
	 * and a message is printed. Statuses 1 and 2 are handled the same way, and 9 is stored without
	 * touching any Action.
	 */
	public void setMenuState(int status) {
		menuState = status;
		
		switch (status) {
		case 0 :  setMenuStateInitial();  break;
		case 1 :  setMenuStateEditingNew(); break;
		case 2 :  setMenuStateEditingNew(); break;
		case 3 :  setMenuStateNotEdited(); break;
		case 4 :  setMenuStateEditing();  break;
		case 5 :  setMenuStateRunnable(); break;
		case 6 :  setMenuStateRunning();  break;
		case 7 :  setMenuStatePaused();   break;
		case 8 :  setMenuStateTerminated(); break;
		case 9:   break;
		
		default: System.out.println("Invalid File Status: " + status);
		}
	}

	/**
	 * Builds the whole window. It sizes the panes from the screen, nests them in split panes,
	 * creates the Actions, menu bar and toolbar row, sets file status 0, installs the window
	 * listeners, then packs and shows the frame. Each size is a fraction of the screen, and the
	 * fraction depends on whether that screen dimension is under 1000 pixels.
	 */
	private void initComponents() {
	
		//SE SETEAN DIMENSIONES SEGUN EL TAMAÑO DE LA PANTALLA (UMBRAL DE 1000 PIXELES)
		
		double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		
		// Example: on a 1920 by 1080 screen both dimensions are at least 1000, so the message pane
		// asks for 0.73*1920 = 1401 by 0.15*1080 = 162 pixels after truncation to int. On an 800
		// by 600 screen it asks for 536 by 72.
		double messageWidthPct = (screenWidth < 1000) ? 0.67 : 0.73;
		double messageHeightPct = (screenHeight < 1000) ? 0.12 : 0.15;
		
		double mainWidthPct = (screenWidth < 1000) ? 0.67 : 0.73;
		double mainHeightPct = (screenHeight < 1000) ? 0.6 : 0.65;
		
		double registersWidthPct = (screenWidth < 1000) ? 0.18 : 0.22;
		double registersHeightPct = (screenHeight < 1000) ? 0.2 : 0.25;
		
		
		double flagsWidthPct = (screenWidth < 1000) ? 0.18 : 0.22;
		// Unlike the other heights, the flags fraction is larger on small screens: 0.045*600 = 27
		// pixels, against 0.03*1080 = 32 on a 1080-pixel screen.
		double flagsHeightPct = (screenHeight < 1000) ? 0.045 : 0.03;
		
		double stackWidthPct = (screenWidth < 1000) ? 0.18 : 0.22;
		// Both branches give 0.50, so the stack always asks for half the screen height.
		double stackHeightPct = (screenHeight < 1000) ? 0.50 : 0.50;
		
		// On a 1920 by 1080 screen this gives 0.22*1920 = 422 by 0.8*1080 = 864 pixels.
		double rightPanelWidthPct = (screenWidth < 1000) ? 0.10 : 0.22;
		double rightPanelHeightPct = (screenHeight < 1000) ? 0.72 : 0.8;
		
		Dimension messagesPanePreferredSize =
			new Dimension((int) (screenWidth*messageWidthPct), (int) (screenHeight*messageHeightPct));
		Dimension mainPanePreferredSize =
			new Dimension ((int) (screenWidth*mainWidthPct), (int) (screenHeight*mainHeightPct));

		Dimension registersPanePreferredSize =
				new Dimension((int) (screenWidth*registersWidthPct), (int) (screenHeight*registersHeightPct));
		Dimension flagsPanePreferredSize =
				new Dimension((int) (screenWidth*flagsWidthPct), (int) (screenHeight*flagsHeightPct));
		// Debug output of the screen height and the computed flags size, useful when checking the
		// fractions above.
		Globals.debugPrint("screenHeight = "+screenHeight);
		Globals.debugPrint("screenWidth*flagsWidthPct = "+(int) (screenWidth*flagsWidthPct));
		Globals.debugPrint("screenHeight*flagsHeightPct = "+(int) (screenHeight*flagsHeightPct));
		Dimension stackPanePreferredSize =
				new Dimension ((int) (screenWidth*stackWidthPct), (int) (screenHeight*stackHeightPct));
	
		Dimension rightPanelPreferredSize = new Dimension ((int) (screenWidth*rightPanelWidthPct), (int) (screenHeight*rightPanelHeightPct));
		

		// Ventana para mostrar los registros
		registersPane = new RegisterWindow();

		// Registers get a minimum size rather than a preferred one. JSplitPane will not drag its
		// divider past a component's minimum size, so the registers keep at least this size within
		// the right-hand splits.
		registersPane.setMinimumSize(registersPanePreferredSize);
		
		// Ventana para mostrar el stack
		stackPane = new StackWindow();
		stackPane.setPreferredSize(stackPanePreferredSize);
		
		//Ventana para mostrar las flags
		flagsPane= new FlagsWindow();
		flagsPane.setPreferredSize(flagsPanePreferredSize);
		
		//Ventana para mostrar los puertos
		portPane=new PortWindow();
		

		
		JPanel rightPanel= new JPanel();
		rightPanel.setLayout(new BorderLayout());
		rightPanel.setPreferredSize(rightPanelPreferredSize);
		
		rightPanel.add(new JScrollPane(registersPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.NORTH);
		rightPanel.add(new JScrollPane(stackPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		rightPanel.add(new JScrollPane(flagsPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.SOUTH);

		// Right-hand column: stack over flags, with registers above that pair. The outer split
		// becomes the right side of horizonSplitter.
		JSplitPane divStackFlags  = new JSplitPane(JSplitPane.VERTICAL_SPLIT, stackPane, flagsPane);
		JSplitPane divRegsDivStackFlags = new JSplitPane(JSplitPane.VERTICAL_SPLIT, registersPane, divStackFlags);


		// JSplitPane binds F6 to moving focus between its sides. Mapping F6 to none on each split
		// pane keeps the key free for the step-back accelerator while focus is inside these panes.
		removeF6Accelerator(divStackFlags);
		removeF6Accelerator(divRegsDivStackFlags);

		// La ventana principal, de editar/debuguear
		editor = new Editor(this);
		// The editor has to exist first because MainPane receives it, together with the register,
		// flag, stack and port views.
		mainPane = new MainPane(this, editor, registersPane, flagsPane, stackPane, portPane, messagesPane);
		mainPane.setPreferredSize(mainPanePreferredSize);

		// La ventana con mensajes
		messagesPane = new MessageWindow();
		messagesPane.setPreferredSize(messagesPanePreferredSize);

		// Left column: the editor/execute pane over the message pane.
		splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainPane,
		                          messagesPane);

		// The one-touch arrows let either side be collapsed. resetToPreferredSizes then places the
		// divider from the preferred sizes computed above.
		splitter.setOneTouchExpandable(true);
		splitter.resetToPreferredSizes();
		removeF6Accelerator(splitter);

		// Joins the left column and the register/stack/flag column side by side. F6 is cleared on
		// this split as well.
		horizonSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitter,
				divRegsDivStackFlags);



		horizonSplitter.setOneTouchExpandable(true);
		horizonSplitter.resetToPreferredSizes();
		removeF6Accelerator(horizonSplitter);


		// Actions are created only now: after the panes exist and before the menu bar and toolbar
		// that wrap them.
		createActionObjects();

		menuBar = setUpMenuBar();
		this.setJMenuBar(menuBar);
		toolBar = setUpToolBar();
		// Toolbar row, left aligned: the buttons, the run speed panel, then the timer spinner
		// between its two labels.
		JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jp.add(toolBar);
		jp.add(RunSpeedPanel.getInstance());
		jp.add(new JLabel("Timer: cada "));
		// Spinner for the number of instructions per timer period, going by its labels. It is
		// limited to 1..999 in steps of 1 and starts from Procesador's current value.
		// SpinnerNumberModel throws IllegalArgumentException if that starting value lies outside
		// the range.
		final JSpinner timerCantInst = new JSpinner(new SpinnerNumberModel(Procesador.getInstance().getNumInstrUntilClockInt(),1, 999, 1));
		// The spinner's default number editor holds its formatted text field as the first child,
		// which the cast relies on.
		final JFormattedTextField ftf = (JFormattedTextField) timerCantInst.getEditor().getComponent(0);
		ftf.setHorizontalAlignment(SwingConstants.CENTER);
		final DefaultFormatter formatter = (DefaultFormatter) ftf.getFormatter();
		// Commits on every valid edit, so the change listener fires while typing. Typing 25 sends
		// 2 and then 25 to Procesador, without waiting for Enter or focus loss.
		formatter.setCommitsOnValidEdit(true);
		timerCantInst.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The value is an Integer because the model was built from int arguments.
				Procesador.getInstance().setNumInstrUntilClockInt((Integer) timerCantInst.getValue());
			}
		});
		jp.add(timerCantInst);
		jp.add(new JLabel(" instrucciones."));

		JPanel center = new JPanel(new BorderLayout());
		// BorderLayout puts the toolbar row on top. Adding horizonSplitter without a constraint
		// places it in the centre.
		center.add(jp, BorderLayout.NORTH);
		center.add(horizonSplitter);
		getContentPane().add(center);

		// Starts at file status 0, the number setMenuState handles with setMenuStateInitial.
		FileStatus.reset();
		FileStatus.set(0);

		// Maximiza la ventana al abrirse
		addWindowListener(new WindowAdapter() {
			// Maximises only once the window has opened. Until then the frame uses the size
			// computed by pack below.
			public void windowOpened(WindowEvent e) {
				mainGui.setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
		});

		addWindowListener(new WindowAdapter() {
			// Exits only when the editor's closeAll returns true; otherwise the window stays open
			// with everything unchanged.
			public void windowClosing(WindowEvent e) {
				if (mainGui.getEditor().closeAll()) {
					System.exit(0);
				}


			}
		});
		// Needed because EXIT_ON_CLOSE from the constructor would exit after the listeners ran,
		// even when closeAll returned false.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// pack uses the preferred sizes set above, and setVisible means constructing a Principal
		// also shows it.
		pack();
		setVisible(true);
		
	}

	/**
	 * Arma la JToolBar con todos los JButtons de la GUI
	 */
	JToolBar setUpToolBar() {
		// A fixed toolbar. Each button takes its Action, so its enabled state follows the Action.
		// The icon is then replaced with a classpath image, the text cleared so only the icon
		// shows, and focus turned off so a click does not move focus from the component that has
		// it.
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		// AGREGO BOTON NUEVO
		JButton jButtonNew = new JButton(fileNewAction);
		jButtonNew.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/add.png"), NEW));
		jButtonNew.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// The tooltip set here overrides the one the button took from the Action's description.
		// The action command becomes the same label constant.
		jButtonNew.setToolTipText(NEW);
		jButtonNew.setActionCommand(NEW);
		jButtonNew.setText("");
		jButtonNew.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonNew);

		// AGREGO BOTON ABRIR
		JButton jButtonOpen = new JButton(fileOpenAction);
		jButtonOpen.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/open.png"), OPEN));
		jButtonOpen.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonOpen.setToolTipText(OPEN);
		jButtonOpen.setActionCommand(OPEN);
		jButtonOpen.setText("");
		jButtonOpen.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonOpen);

		// AGREGO BOTON GUARDAR
		JButton jButtonSave = new JButton(fileSaveAction);
		jButtonSave.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/save.png"), SAVE));
		jButtonSave.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonSave.setToolTipText(SAVE);
		jButtonSave.setActionCommand(SAVE);
		jButtonSave.setText("");
		jButtonSave.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonSave);
		
		// AGREGO BOTON GUARDAR TODO
		JButton jButtonSaveAll = new JButton(fileSaveAllAction);
		jButtonSaveAll.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/save-all.png"), SAVEALL));
		jButtonSaveAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonSaveAll.setToolTipText(SAVEALL);
		jButtonSaveAll.setActionCommand(SAVEALL);
		jButtonSaveAll.setText("");
		jButtonSaveAll.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonSaveAll);
		
		// AGREGO BOTON GUARDAR COMO
		JButton jButtonSaveAs = new JButton(fileSaveAsAction);
		jButtonSaveAs.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/save-as.png"), SAVEAS));
		jButtonSaveAs.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonSaveAs.setToolTipText(SAVEAS);
		jButtonSaveAs.setActionCommand(SAVEAS);
		jButtonSaveAs.setText("");
		jButtonSaveAs.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonSaveAs);
		

		// AGREGO BOTON DESHACER
		JButton jButtonUndo = new JButton(editUndoAction);
		jButtonUndo.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/undo.png"), UNDO));
		jButtonUndo.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonUndo.setToolTipText(UNDO);
		jButtonUndo.setActionCommand(UNDO);
		jButtonUndo.setText("");
		jButtonUndo.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonUndo);

		// AGREGO BOTON REPETIR
		JButton jButtonRedo = new JButton(editRedoAction);
		jButtonRedo.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/redo.png"), REDO));
		jButtonRedo.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonRedo.setToolTipText(REDO);
		jButtonRedo.setActionCommand(REDO);
		jButtonRedo.setText("");
		jButtonRedo.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonRedo);
		
		// AGREGO EL RESTO DE LOS BOTONES DE EDICION SI LA OPCION ESTA EN GLOBALS
		if (Globals.SHOW_EDIT_BUTTONS) {
			// AGREGO BOTON CORTAR
			JButton jButtonCut = new JButton(editCutAction);
			// Cut, copy and paste buttons exist only when Globals.SHOW_EDIT_BUTTONS is set. Their
			// Edit menu items are added in setUpMenuBar regardless.
			jButtonCut.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/cut.png"), CUT));
			jButtonCut.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			jButtonCut.setToolTipText(CUT);
			jButtonCut.setActionCommand(CUT);
			jButtonCut.setText("");
			jButtonCut.setFocusable(false);
			// Lo agrego al toolbar
			toolBar.add(jButtonCut);

			// AGREGO BOTON COPIAR
			JButton jButtonCopy = new JButton(editCopyAction);
			jButtonCopy.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/copy.png"), COPY));
			jButtonCopy.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			jButtonCopy.setToolTipText(COPY);
			jButtonCopy.setActionCommand(COPY);
			jButtonCopy.setText("");
			jButtonCopy.setFocusable(false);
			// Lo agrego al toolbar
			toolBar.add(jButtonCopy);

			// AGREGO BOTON PEGAR
			JButton jButtonPaste = new JButton(editPasteAction);
			jButtonPaste.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/paste.png"), PASTE));
			jButtonPaste.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			jButtonPaste.setToolTipText(PASTE);
			jButtonPaste.setActionCommand(PASTE);
			jButtonPaste.setText("");
			jButtonPaste.setFocusable(false);
			// Lo agrego al toolbar
			toolBar.add(jButtonPaste);
		}

		// AGREGO BOTON ENSAMBLAR
		JButton jButtonAssemble = new JButton(runAssembleAction);
		jButtonAssemble.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/assemble.png"), ASSEMBLE));
		jButtonAssemble.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonAssemble.setToolTipText(ASSEMBLE);
		jButtonAssemble.setActionCommand(ASSEMBLE);
		jButtonAssemble.setText("");
		jButtonAssemble.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonAssemble);

		// AGREGO EL BOTON DE EJECUTAR
		JButton jButtonExecute = new JButton(runExecuteAction);
		
		// The Execute button keeps RUN as its tooltip even though the Action's own description
		// says one step.
		jButtonExecute.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/play.png"), RUN));
		jButtonExecute.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonExecute.setToolTipText(RUN);
		jButtonExecute.setActionCommand(RUN);
		jButtonExecute.setText("");
		jButtonExecute.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonExecute);

		// AGREGO EL BOTON DE EJECUTAR UN PASO
		JButton jButtonExecuteStep = new JButton(runExecuteStepAction);
		
		jButtonExecuteStep.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/runstep.png"), RUNSTEP));
		jButtonExecuteStep.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonExecuteStep.setToolTipText(RUNSTEP);
		jButtonExecuteStep.setActionCommand(RUNSTEP);
		jButtonExecuteStep.setText("");
		jButtonExecuteStep.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonExecuteStep);
		
		// AGREGO EL BOTON DE EJECUTAR UN PASO PARA ATRAS
		JButton jButtonExecuteStepBack = new JButton(runExecuteStepBackAction);
		
		jButtonExecuteStepBack.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/stepback.png"), STEPBACK));
		jButtonExecuteStepBack.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonExecuteStepBack.setToolTipText(STEPBACK);
		jButtonExecuteStepBack.setActionCommand(STEPBACK);
		jButtonExecuteStepBack.setText("");
		jButtonExecuteStepBack.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonExecuteStepBack);
		
		// AGREGO EL BOTON DE CREAR ÚLTIMO PUNTO DE RESTAURACION
		JButton jButtonRunSavepoint = new JButton(runSavepointAction);
		
		jButtonRunSavepoint.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/savepoint.png"), SAVEPOINT));
		jButtonRunSavepoint.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonRunSavepoint.setToolTipText(SAVEPOINT);
		jButtonRunSavepoint.setActionCommand(SAVEPOINT);
		jButtonRunSavepoint.setText("");
		jButtonRunSavepoint.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonRunSavepoint);
		
		// AGREGO EL BOTON DE IR HACIA ATRAS AL ULTIMO PUNTO DE RESTAURACION
		JButton jButtonBackToSavepoint = new JButton(runBackToSavepointAction);
		
		jButtonBackToSavepoint.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/backtosavepoint.png"), BACKTOSAVEPOINT));
		jButtonBackToSavepoint.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonBackToSavepoint.setToolTipText(BACKTOSAVEPOINT);
		jButtonBackToSavepoint.setActionCommand(BACKTOSAVEPOINT);
		jButtonBackToSavepoint.setText("");
		jButtonBackToSavepoint.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonBackToSavepoint);

		// AGREGO EL BOTON DE PAUSAR
		JButton jButtonPause = new JButton(runPauseAction);
		
		jButtonPause.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/pause.png"), PAUSE));
		jButtonPause.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonPause.setToolTipText(PAUSE);
		jButtonPause.setActionCommand(PAUSE);
		jButtonPause.setText("");
		jButtonPause.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonPause);

		// AGREGO EL BOTON DE PARAR
		JButton jButtonStop = new JButton(runStopAction);
		jButtonStop.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/stop.png"), STOP));
		jButtonStop.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonStop.setToolTipText(STOP);
		jButtonStop.setActionCommand(STOP);
		jButtonStop.setText("");
		jButtonStop.setFocusable(false);
		// Lo agrego al toolbar
		toolBar.add(jButtonStop);

		// AGREGO EL BOTON DE INTERRUPCIONES
		JButton jButtonInts = new JButton(runInterruptAction);
		// The interrupt button gets no tooltip or action command here. Its popup is popInts, shown
		// on the platform popup trigger (usually a right click), and lists the numbers added by
		// addIntToPopupMenu.
		jButtonInts.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/interrupt.png")));
		jButtonInts.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButtonInts.setText("");
		jButtonInts.setFocusable(false);
		jButtonInts.setComponentPopupMenu(popInts);
		// Lo agrego al toolbar
		toolBar.add(jButtonInts);

		return toolBar;
	}

	/**
	 * Arma la JMenuBar con todos los JMenus y sus items
	 */
	JMenuBar setUpMenuBar() {
		// The menus appear in the order they are added at the end: Archivo, Editar, Run, Ejemplos,
		// Ayuda.
		JMenuBar jMenuBar = new JMenuBar();

		file = new JMenu("Archivo");
		file.setMnemonic(KeyEvent.VK_F);

		edit = new JMenu("Editar");
		edit.setMnemonic(KeyEvent.VK_E);

		run = new JMenu("Run");
		run.setMnemonic(KeyEvent.VK_R);

		help = new JMenu("Ayuda");
		help.setMnemonic(KeyEvent.VK_H);
		
		examples = new JMenu("Ejemplos");
		examples.setMnemonic(KeyEvent.VK_J);

		// CREO LOS ITEMS DEL MENU FILE
		fileNew = new JMenuItem(fileNewAction);
		// File items share the toolbar's Actions and take classpath icons. Close and Close all get
		// no icon.
		fileNew.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/add.png")));
		
		fileOpen = new JMenuItem(fileOpenAction);
		fileOpen.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/open.png")));
		
		fileClose = new JMenuItem(fileCloseAction);
		fileCloseAll = new JMenuItem(fileCloseAllAction);
		
		fileSave = new JMenuItem(fileSaveAction);
		fileSave.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/save.png")));

		
		fileSaveAll = new JMenuItem(fileSaveAllAction);
		fileSaveAll.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/save-all.png")));

		
		fileSaveAs = new JMenuItem(fileSaveAsAction);
		fileSaveAs.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/save-as.png")));
		
		
	
		fileExit = new JMenuItem("Salir");
		fileExit.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent event) {
		    // Lo mismo que cerrar la ventana: el editor puede negarse, para no perder cambios.
		    mainGui.dispatchEvent(new WindowEvent(mainGui, WindowEvent.WINDOW_CLOSING));
		  }
		});

		// AGREGO LOS ITEMS AL MENU FILE
		file.add(fileNew);
		file.add(fileOpen);
		file.add(fileClose);
		file.add(fileCloseAll);
		file.addSeparator();
		file.add(fileSave);
		file.add(fileSaveAll);
		file.add(fileSaveAs);
		file.addSeparator();
		file.add(fileExit);

		
		// CREO LOS ITEMS DEL MENU EDIT
		editUndo = new JMenuItem(editUndoAction);
		// Undo and redo sit above cut, copy and paste in the Edit menu, each group followed by a
		// separator.
		editUndo.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/undo.png")));
		
		editRedo = new JMenuItem(editRedoAction);
		editRedo.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/redo.png")));

		// AGREGO LOS ITEMS AL MENU EDIT
		edit.add(editUndo);
		edit.add(editRedo);
		edit.addSeparator();
		
		// CREO LOS ITEMS DE CORTAR, COPIAR Y PEGAR
		editCut = new JMenuItem(editCutAction);
		editCut.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/cut.png")));
		
		editCopy = new JMenuItem(editCopyAction);
		editCopy.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/copy.png")));

		editPaste = new JMenuItem(editPasteAction);
		editPaste.setIcon(new ImageIcon(getClass().getResource("/com/pelnevan/arquisim/resources/paste.png")));

		// AGREGO LOS ITEMS AL MENU EDIT
		edit.add(editCut);
		edit.add(editCopy);
		edit.add(editPaste);
		edit.addSeparator();

		
		// CREO LOS ITEMS DEL MENU RUN

		runAssemble = new JMenuItem(runAssembleAction);
		// Run menu items clear the icon and show text only. Pause, stop and interrupt have no menu
		// item and are reached only from the toolbar.
		runAssemble.setIcon(null);
		
		runGo = new JMenuItem(runExecuteAction);
		runGo.setIcon(null);
		
		runExecuteStep = new JMenuItem(runExecuteStepAction);
		runExecuteStep.setIcon(null);
		
		runExecuteStepBack = new JMenuItem(runExecuteStepBackAction);
		runExecuteStepBack.setIcon(null);
		
		runSavepoint = new JMenuItem(runSavepointAction);
		runSavepoint.setIcon(null);

		runBackToSavepoint = new JMenuItem(runBackToSavepointAction);
		runBackToSavepoint.setIcon(null);
		
		// AGREGO LOS ITEMS AL MENU RUN

		run.add(runAssemble);
		run.add(runGo);
		run.add(runExecuteStep);
		run.add(runExecuteStepBack);
		run.add(runSavepoint);
		run.add(runBackToSavepoint);

		
		// CREO EL ITEM DEL MENU HELP
		helpAbout =  new JMenuItem(helpAboutAction);
		
		// AGREGO LOS ITEMS AL MENU HELP

		help.add(helpAbout);

		examplesFile = new ArrayList<>();

		// One listener serves every example item. A JMenuItem's action command defaults to its
		// text, so the chosen line of examples.list is what openExample receives.
		final ActionListener exampleActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainGui.getEditor().openExample(e.getActionCommand());
			}
		};

		// Reads the example list from the classpath as UTF-8, one name per line.
		Scanner s = new Scanner(getClass().getResourceAsStream("/com/pelnevan/arquisim/resources/examples.list"),"UTF-8");
		String exampleName;

		// hasNext looks for a token while nextLine takes a whole line. Trailing lines that hold
		// only whitespace therefore add nothing, but a blank line between names becomes an empty
		// item. A file of a, a blank line, then b gives three items.
		while(s.hasNext()){
			exampleName = s.nextLine();
			JMenuItem exampleItem = new JMenuItem(exampleName);
			examplesFile.add(exampleItem);
			exampleItem.addActionListener(exampleActionListener);
			examples.add(exampleItem);
		}
		s.close();
		
		jMenuBar.add(file);
		jMenuBar.add(edit);
		jMenuBar.add(run);
		jMenuBar.add(examples);
		jMenuBar.add(help);
		return jMenuBar;
	}

	public void haveMenuRequestFocus() {
		menuBar.requestFocus();
	}

	/**
	 * Toggles only cut, copy and paste. Undo and redo are set separately, through their own
	 * update*State calls or setEnabled.
	 */
	public void setEditEnabled(boolean state) {
		editCutAction.setEnabled(state);
		editCopyAction.setEnabled(state);
		editPasteAction.setEnabled(state);
	}
	
	/**
	 * Nothing open: New and Open are enabled and every other Action is disabled. Undo and redo are
	 * then passed to their update methods last, so their final state is whatever those methods
	 * set.
	 */
	public void setMenuStateInitial() {
		fileNewAction.setEnabled(true);
		fileOpenAction.setEnabled(true);
		
		fileCloseAction.setEnabled(false);
		fileCloseAllAction.setEnabled(false);
		fileSaveAction.setEnabled(false);
		fileSaveAsAction.setEnabled(false);
		fileSaveAllAction.setEnabled(false);
		
		editUndoAction.setEnabled(false);
		editRedoAction.setEnabled(false);
		setEditEnabled(false);
		
		runAssembleAction.setEnabled(false);
		runExecuteAction.setEnabled(false);
		runExecuteStepAction.setEnabled(false);
		runExecuteStepBackAction.setEnabled(false);
		runSavepointAction.setEnabled(false);
		runBackToSavepointAction.setEnabled(false);
		runPauseAction.setEnabled(false);
		
		runStopAction.setEnabled(false);
		runInterruptAction.setEnabled(false);

		editUndoAction.updateUndoState();
		editRedoAction.updateRedoState();
	}
	
	/**
	 * Used for statuses 1 and 2. Every file command and editing are on, and all nine run Actions
	 * are off, Assemble included.
	 */
	void setMenuStateEditingNew() {
		fileNewAction.setEnabled(true);
		fileOpenAction.setEnabled(true);
		
		fileCloseAction.setEnabled(true);
		fileCloseAllAction.setEnabled(true);
		fileSaveAction.setEnabled(true);
		fileSaveAsAction.setEnabled(true);
		fileSaveAllAction.setEnabled(true);
		
		
		runAssembleAction.setEnabled(false);
		runExecuteAction.setEnabled(false);
		runExecuteStepAction.setEnabled(false);
		runExecuteStepBackAction.setEnabled(false);
		runSavepointAction.setEnabled(false);
		runBackToSavepointAction.setEnabled(false);
		runPauseAction.setEnabled(false);
		
		runStopAction.setEnabled(false);
		runInterruptAction.setEnabled(false);

		editUndoAction.updateUndoState();
		editRedoAction.updateRedoState();
		setEditEnabled(true);

	}
	
	/**
	 * Touches only the file commands, Assemble, undo/redo and editing. Execute, step and the other
	 * run Actions keep whatever the previous status left.
	 */
	void setMenuStateNotEdited() {
		fileNewAction.setEnabled(true);
		fileOpenAction.setEnabled(true);
		
		fileCloseAction.setEnabled(true);
		fileCloseAllAction.setEnabled(true);
		fileSaveAction.setEnabled(true);
		fileSaveAsAction.setEnabled(true);
		fileSaveAllAction.setEnabled(true);
		
		runAssembleAction.setEnabled(true);

		editUndoAction.updateUndoState();
		editRedoAction.updateRedoState();
		setEditEnabled(true);
	}
	
	/**
	 * Like the status 1 and 2 handling, but with Assemble enabled. This is the only menu state
	 * that also calls Procesador.stop.
	 */
	void setMenuStateEditing() {
		fileNewAction.setEnabled(true);
		fileOpenAction.setEnabled(true);
		
		fileCloseAction.setEnabled(true);
		fileCloseAllAction.setEnabled(true);
		fileSaveAction.setEnabled(true);
		fileSaveAsAction.setEnabled(true);
		fileSaveAllAction.setEnabled(true);
		
		runAssembleAction.setEnabled(true);
		runExecuteAction.setEnabled(false);
		runExecuteStepAction.setEnabled(false);
		runExecuteStepBackAction.setEnabled(false);
		runSavepointAction.setEnabled(false);
		runBackToSavepointAction.setEnabled(false);
		runPauseAction.setEnabled(false);
		
		
		runStopAction.setEnabled(false);
		runInterruptAction.setEnabled(false);

		editUndoAction.updateUndoState();
		editRedoAction.updateRedoState();
		setEditEnabled(true);

		Procesador.getInstance().stop();
	}
	
	/**
	 * After assembling, run and single step are enabled. Step back and back-to-savepoint depend on
	 * whether Procesador can go back, and savepoint, pause, stop and interrupt stay off until
	 * running.
	 */
	void setMenuStateRunnable() {
		fileNewAction.setEnabled(true);
		fileOpenAction.setEnabled(true);
		
		fileCloseAction.setEnabled(true);
		fileCloseAllAction.setEnabled(true);
		fileSaveAction.setEnabled(true);
		fileSaveAsAction.setEnabled(true);
		fileSaveAllAction.setEnabled(true);
		
		runAssembleAction.setEnabled(true);
		runExecuteAction.setEnabled(true);
		runExecuteStepAction.setEnabled(true);
		runExecuteStepBackAction.setEnabled(Procesador.getInstance().canStepBack());
		runSavepointAction.setEnabled(false);
		runBackToSavepointAction.setEnabled(Procesador.getInstance().canStepBackToSavepoint());
		runPauseAction.setEnabled(false);
		
		runStopAction.setEnabled(false);
		runInterruptAction.setEnabled(false);

		editUndoAction.updateUndoState();
		editRedoAction.updateRedoState();
		setEditEnabled(true);

	}
	
	/**
	 * While running, every file, edit, assemble and execute command is off. Only savepoint, pause,
	 * stop and interrupt can be used.
	 */
	void setMenuStateRunning() {
		fileNewAction.setEnabled(false);
		fileOpenAction.setEnabled(false);
		
		fileCloseAction.setEnabled(false);
		fileCloseAllAction.setEnabled(false);
		fileSaveAction.setEnabled(false);
		fileSaveAsAction.setEnabled(false);
		fileSaveAllAction.setEnabled(false);
		
		runAssembleAction.setEnabled(false);
		runExecuteAction.setEnabled(false);
		runExecuteStepAction.setEnabled(false);
		runExecuteStepBackAction.setEnabled(false);
		runSavepointAction.setEnabled(true);
		runBackToSavepointAction.setEnabled(false);
		runPauseAction.setEnabled(true);
		
		

		runStopAction.setEnabled(true);
		runInterruptAction.setEnabled(true);

		editUndoAction.setEnabled(false);
		editRedoAction.setEnabled(false);
		setEditEnabled(false);

	}
	
	/**
	 * Touches only run Actions, so file, edit and Assemble Actions keep their earlier state, which
	 * is disabled when coming from status 6. Pause is off, while execute and step are on to
	 * resume.
	 */
	void setMenuStatePaused() {
		runExecuteAction.setEnabled(true);
		runExecuteStepAction.setEnabled(true);
		runExecuteStepBackAction.setEnabled(Procesador.getInstance().canStepBack());
		runSavepointAction.setEnabled(true);
		runBackToSavepointAction.setEnabled(Procesador.getInstance().canStepBackToSavepoint());
		runStopAction.setEnabled(true);
		runPauseAction.setEnabled(false);
		runInterruptAction.setEnabled(true);
	}
	
	
	/**
	 * Like the runnable state, but execute and step are off. Step back and back-to-savepoint stay
	 * available when Procesador allows them.
	 */
	void setMenuStateTerminated() {
		fileNewAction.setEnabled(true);
		fileOpenAction.setEnabled(true);
		
		fileCloseAction.setEnabled(true);
		fileCloseAllAction.setEnabled(true);
		fileSaveAction.setEnabled(true);
		fileSaveAsAction.setEnabled(true);
		fileSaveAllAction.setEnabled(true);
		
		runAssembleAction.setEnabled(true);
		runExecuteAction.setEnabled(false);
		runExecuteStepAction.setEnabled(false);
		runExecuteStepBackAction.setEnabled(Procesador.getInstance().canStepBack());
		runSavepointAction.setEnabled(false);
		runBackToSavepointAction.setEnabled(Procesador.getInstance().canStepBackToSavepoint());
		runPauseAction.setEnabled(false);
		
		runStopAction.setEnabled(false);
		runInterruptAction.setEnabled(false);

		editUndoAction.updateUndoState();
		editRedoAction.updateRedoState();
		setEditEnabled(true);

	}

	public static int getMenuState() {
		return menuState;
	}

	/**
	 * Moves to status 5, rebuilds the data segment, code segment and stack tables, then shows the
	 * execute pane. If that pane were already selected, selecting it again would not change the
	 * tabbed pane's index. Passing through the edit tab first makes the final call a real
	 * selection change.
	 */
	public void prepareToRun() {
		FileStatus.set(5);
		ExecutePane executePane = getMainPane().getExecutePane();
		executePane.getDataSegmentWindow().setupTable();
		executePane.getCodSegmentWindow().setupTable();
		executePane.getStackTable().setupTable();
		mainGui.getMainPane().setSelectedComponent(mainGui.getMainPane().getEditTabbedPane());
		mainGui.getMainPane().setSelectedComponent(executePane);
	}

	@Override
	public void update(Observable o, Object arg) {
		String msg = "";
		if (arg instanceof String)
			msg = (String) arg;
		if ( o == Procesador.getInstance() && (msg.equalsIgnoreCase("done") || arg instanceof ErrorNotice))
			FileStatus.set(8);
	}

	public MessageWindow getMessageWindow() {
		return messagesPane;
	}

	public boolean isPaused() {
		// True only in status 7, the paused state, read from the static field.
		return menuState == 7;
	}

	private void removeF6Accelerator(JSplitPane splitPane){
		// Changes only the binding used while a descendant of the split pane has focus. Other
		// input maps keep their F6 entries.
		splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "none");
	}

}
