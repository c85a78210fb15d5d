/*
 * Shows the loaded program's instructions as a table inside an internal frame, with one cached
 * table model per code segment: the main program plus each interrupt whose limit is nonzero.
 * setupTable must run after construction, because it builds the segment selector, builds each
 * segment's rows from Memoria and installs the main segment. As an observer of Procesador, update
 * finds the instruction at CS:IP, switches to the segment whose source-line range holds it, and
 * highlights its row. Breakpoint checkboxes edit a set of source lines shared by all segments, and
 * each change is forwarded to Globals.program.
 */
package com.pelnevan.arquisim.ventanas;

import com.pelnevan.arquisim.codigo.Globals;
import com.pelnevan.arquisim.codigo.enumerados.EnumRegs;
import com.pelnevan.arquisim.codigo.hardware.Memoria;
import com.pelnevan.arquisim.codigo.hardware.Procesador;
import com.pelnevan.arquisim.codigo.hardware.Register;
import com.pelnevan.arquisim.codigo.hardware.RegisterSet;
import com.pelnevan.arquisim.codigo.instrucciones.Instruccion;
import com.pelnevan.arquisim.compilador.helpers.MatcherHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class CodeSegmentWindow extends JInternalFrame implements Observer {
	private JPanel programArgumentsPanel;
	private JTextField programArgumentsTextField;
	private static final int PROGRAM_ARGUMENT_TEXTFIELD_COLUMNS=40;

	private JTable table;
	private JScrollPane tableScroller;
	/**
	 * Rows of the selected segment; setupSegment also uses this field as scratch while building
	 * each segment, so selectSegment must reassign it afterwards.
	 */
	private Object [][] data;
	private Container contentPane;
	
	private CodeTableModel tableModel;
	
	/**
	 * The renderer paints the highlight only while this is true; setHighlight clears it when the
	 * current address lies outside the selected segment.
	 */
	private boolean codeHighlighting = true;
	private boolean breakpointsEnabled = true;
	/**
	 * Source line numbers, not row indexes; it is created once in the constructor, so breakpoints
	 * survive a rebuild by setupTable and are re-checked there.
	 */
	private Set<Integer> breakpoints;
	/**
	 * Row index within the selected segment's table, not a source line or an address.
	 */
	private int highlightRow;
	JComboBox segmentSelector;
	
	/**
	 * The order must match the *_COLUMN constants below and the header tool tips in
	 * MyTippedJTable.
	 */
	private static String [] columnNames = {"Bkpt","Línea","Índice","Instrucción","Fuente"};
	// The lowest source line in the currently displayed Code segment
	private int minLine;
	// The highest source line in the currently displayed Code segment
	private int maxLine;
	
	private static final int BREAK_COLUMN = 0;
	private static final int LINE_COLUMN = 1;
	private static final int INDEX_COLUMN = 2;
	private static final int CODE_COLUMN = 3;
	private static final int SOURCE_COLUMN = 4;

    /**
     * No table exists yet, so update skips its redraw work until setupTable has run.
     */
    public CodeSegmentWindow() {
        super("Segmento de código",
    		  true, //resizable
    		  false, //not closable
    		  true, //maximizable
    		  true);//iconifiable
        contentPane = this.getContentPane();
        this.programArgumentsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));  
        programArgumentsPanel.add(new JLabel("Program Arguments: "));
        this.programArgumentsTextField = new JTextField(CodeSegmentWindow.PROGRAM_ARGUMENT_TEXTFIELD_COLUMNS);
        programArgumentsTextField.setToolTipText(
               "Arguments provided to program at runtime via $a0 (argc) and $a1 (argv)");
        programArgumentsPanel.add(programArgumentsTextField);
        breakpoints = new HashSet<Integer>();
        Procesador.getInstance().addObserver(this);
        // Only the first register named CS is observed.
        for(Register registro: RegisterSet.getRegisters()) {
        	  if( registro.getName() == EnumRegs.CS) {
        		  registro.addObserver(this);
        		  break;
        	  }
          }

    }
    /**
     * This can be called again to rebuild: removeAll drops the old components, and new
     * SegmentItems force every model to be rebuilt from memory.
     */
    public void setupTable() {
        this.codeHighlighting = true;
        this.breakpointsEnabled = true;

    	Memoria mem = Memoria.getInstance();

        JPanel features = new JPanel();
        segmentSelector = new JComboBox();
        segmentSelector.setEditable(false);
        segmentSelector.setFocusable(false);
        

        // Segment id MAIN_ID stands for the main program
        SegmentItem mainSegment = new SegmentItem(Memoria.MAIN_ID);
		segmentSelector.addItem(mainSegment);
        // Interrupt ids run from 0 to MAIN_ID - 1, and a limit of 0 marks an interrupt with no
        // code, so it gets no selector entry.
        for (int intNro=0; intNro < Memoria.MAIN_ID; intNro++){
        	if (mem.interruptLimit[intNro] != 0) {
        		segmentSelector.addItem(new SegmentItem(intNro));
        	}
		}
        features.add(segmentSelector);
        
        // The listener is attached after the items are added, so filling the combo box cannot call
        // selectSegment before the table below exists.
        segmentSelector.addActionListener( new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		SegmentItem item = (SegmentItem) segmentSelector.getSelectedItem();
        		selectSegment(item);
        		setHighlight(item);
			}
        });

        // The real model is installed later by selectSegment.
        this.table = new MyTippedJTable(null);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setRowSelectionAllowed(false);
        this.table.setFocusable(false);

        contentPane.removeAll();
		// Builds every segment's model up front, so switching segments later only swaps models.
		for (int idx= segmentSelector.getModel().getSize()-1; idx>= 0; idx--) {
			setupSegment( (SegmentItem) segmentSelector.getItemAt(idx));
		}
		selectSegment(mainSegment);
        setHighlight(mainSegment);
        this.tableScroller = new JScrollPane(this.table,
        			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        			JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// "South" places the selector panel below the table, which fills the rest of the content
		// pane.
		contentPane.add(features, "South");
        contentPane.add(this.tableScroller);
    }
    /**
     * Row i holds the instruction at address base + i; for example, base 10 and limit 14 give 4
     * rows for addresses 10 to 13. minLine comes from the first row and maxLine from the last. An
     * empty segment keeps maxLine at -1, so repositionSegment never matches it for any positive
     * line.
     */
    private void setupSegment( SegmentItem segment ) {
		// The null check means each SegmentItem builds its rows only once.
		if ( segment.tableModel == null) {
			Memoria mem = Memoria.getInstance();
			ArrayList<Instruccion> sourceCode = mem.getCodigo();
			int size = mem.interruptLimit[segment.segmentId] - mem.interruptBase[segment.segmentId];
	        this.data = new Object[size][columnNames.length];
	        int linea = -1;
	        for (int dir = mem.interruptBase[segment.segmentId],
	        		i = 0; dir < mem.interruptLimit[segment.segmentId]; dir++,i++) {
	        	Instruccion instruccion = sourceCode.get(dir);
	        	linea = instruccion.getLinea();
	        	if (i==0) {
	        		segment.minLine = linea;
	        	}
	        	String code = Globals.program.getSourceCode();
		        // Rebuilt rows re-check the stored breakpoints and register them with the program
		        // again.
		        if (this.breakpoints.contains(linea)) {
		        	this.data[i][BREAK_COLUMN] = true;
		        	Globals.program.addBreakpoint(linea);
		        } else {
		        	this.data[i][BREAK_COLUMN] = false;
		        }
		        this.data[i][LINE_COLUMN] = linea;
		        this.data[i][INDEX_COLUMN] = i;
		        this.data[i][CODE_COLUMN] = instruccion.toString();
		        this.data[i][SOURCE_COLUMN] = linea + ": " + MatcherHelper.getLine(code, linea-1).trim();
	        }
	        segment.maxLine = linea;
	        segment.tableModel = new CodeTableModel(data);
		}
    }
    /**
     * Installs a segment's cached model and copies its line range, which update uses to decide
     * whether to switch segments. Widths and renderers are set again after setModel, because
     * JTable by default creates fresh columns from a new model and drops the earlier settings.
     * Bkpt gets no custom renderer, so its Boolean class gives the default checkbox.
     */
    private void selectSegment(SegmentItem segment) {
		Globals.debugPrint("Segmento: " + segment);
		this.tableModel = segment.tableModel;
		this.data = this.tableModel.data;
		this.minLine = segment.minLine;
		this.maxLine = segment.maxLine;
        this.table.setModel(this.tableModel);

        this.table.getColumnModel().getColumn(BREAK_COLUMN).setMinWidth(40);
        this.table.getColumnModel().getColumn(LINE_COLUMN).setMinWidth(80);
        this.table.getColumnModel().getColumn(INDEX_COLUMN).setMinWidth(80);
        this.table.getColumnModel().getColumn(CODE_COLUMN).setMinWidth(300);
        
        this.table.getColumnModel().getColumn(BREAK_COLUMN).setMaxWidth(50);
        this.table.getColumnModel().getColumn(LINE_COLUMN).setMaxWidth(90);
        this.table.getColumnModel().getColumn(INDEX_COLUMN).setMaxWidth(90);
        this.table.getColumnModel().getColumn(CODE_COLUMN).setMaxWidth(500);
        
        this.table.getColumnModel().getColumn(BREAK_COLUMN).setPreferredWidth(40);
        this.table.getColumnModel().getColumn(LINE_COLUMN).setPreferredWidth(80);
        this.table.getColumnModel().getColumn(INDEX_COLUMN).setPreferredWidth(80);
        this.table.getColumnModel().getColumn(CODE_COLUMN).setPreferredWidth(300);
        this.table.getColumnModel().getColumn(SOURCE_COLUMN).setPreferredWidth(280);
        
        this.table.getColumnModel().getColumn(LINE_COLUMN).setCellRenderer(
        		new CodeSegmentCellRender(MonoRightCellRenderer.MONOSPACED_PLAIN_12POINT, SwingConstants.CENTER));        
        this.table.getColumnModel().getColumn(INDEX_COLUMN).setCellRenderer(
        		new CodeSegmentCellRender(MonoRightCellRenderer.MONOSPACED_PLAIN_12POINT, SwingConstants.CENTER)); 
        this.table.getColumnModel().getColumn(CODE_COLUMN).setCellRenderer(
        		new CodeSegmentCellRender(MonoRightCellRenderer.MONOSPACED_PLAIN_12POINT, SwingConstants.LEFT));
        this.table.getColumnModel().getColumn(SOURCE_COLUMN).setCellRenderer(
        		new CodeSegmentCellRender(MonoRightCellRenderer.MONOSPACED_PLAIN_12POINT, SwingConstants.LEFT));

        ((CodeTableModel)this.table.getModel()).refresh();

    }
    /**
     * Maps the processor's linear address to a row by subtracting the segment base; for example,
     * base 100 and address 103 give row 3. An address outside [base, limit) turns highlighting
     * off, so no row is painted.
     */
    private void setHighlight(SegmentItem segment) {
        int currentLinearAddress =  Procesador.getInstance().getCurrentLinearAddress();
    	Memoria mem = Memoria.getInstance();
    			
        if(mem.interruptBase[segment.segmentId] <= currentLinearAddress 
        		&& mem.interruptLimit[segment.segmentId] > currentLinearAddress) {
	        this.highlightRow=(currentLinearAddress -
	        		mem.interruptBase[segment.segmentId]);
	        this.codeHighlighting=true;
	        
	        this.table.scrollRectToVisible(this.table.getCellRect(highlightRow,0,true));
	        // A whole-table change event makes every cell re-render, moving the highlight.
	        this.table.tableChanged(new TableModelEvent(this.table.getModel()));
	    } else {
	        this.codeHighlighting=false;
	    }

    }
    // Reaccion ante cualquier cambio de la maquina
    public void update(Observable observable, Object arg){
    	String argString = "";
        if (arg instanceof String) {
            argString = (String) arg;
        }
        // Salto de linea en la maquina
        if(observable == Procesador.getInstance()) {
        	// The table is null until setupTable has run.
        	if (this.table != null) {
	        	Procesador proc = Procesador.getInstance();
	    		int ip = proc.getIp();
	    		Memoria memoria = Memoria.getInstance();
	    		Instruccion i = memoria.getInstruccion(proc.getReg(EnumRegs.CS), ip);
	    		// No highlighting happens when there is no decodable instruction at CS:IP.
	    		if (i != null && i != Instruccion.INVALID_OPCODE) {
	    			int line = i.getLinea();
	                
	                // When the line lies outside the displayed segment's range, the table switches
	                // first, so the row search below scans the right data.
	                if(  line < this.minLine
	                		|| line > this.maxLine)
	                {
	                    repositionSegment(line);
	                }
	                this.codeHighlighting = true;
	                highlightRowForLine(line);
	    		}	                           
        	}
            // This check sits outside the table null test, so a "break" notification (in any case)
            // pauses the program even before the table exists.
            if (argString.equalsIgnoreCase("break")){
                Globals.program.pause();
            }
        }
    }

    /**
     * The search takes the first row with a matching source line, so when several instructions
     * share one line, the first of them is highlighted. If no row matches, highlightRow keeps its
     * previous value.
     */
    void highlightRowForLine(int line) {
    	for(int i= 0; i < this.data.length; i++) {
    		if ( ((Integer)this.data[i][LINE_COLUMN]).intValue() == line) {
    			this.highlightRow = i;
    			break;
    		}
    	}  
        this.table.scrollRectToVisible(this.table.getCellRect(this.highlightRow,0,true));
        this.table.tableChanged(new TableModelEvent(this.table.getModel()));
    }
    /**
     * Scans from the last selector entry back, and the first segment whose line range holds the
     * line wins; when none matches, the display stays as it is. The combo box selection itself is
     * not changed here.
     */
    private void repositionSegment(int line) {
		for (int idx= segmentSelector.getModel().getSize()-1; idx>= 0; idx--) {
			SegmentItem item = (SegmentItem) segmentSelector.getItemAt(idx);
            if (item.minLine <= line && item.maxLine >= line) {
            	selectSegment(item);
            	break;
            }
		}
    }
	/**
	 * Selector entry that carries a segment id, its lazily built model and its source-line range;
	 * toString supplies the text shown in the combo box.
	 */
	private static class SegmentItem {
		int segmentId;
		String label;
		private int maxLine;
		private int minLine;
		private CodeTableModel tableModel;
		public SegmentItem(int segmentId) {
			this.segmentId = segmentId;
			// Any id other than MAIN_ID is labelled as an interrupt number.
			this.label = (segmentId != Memoria.MAIN_ID) 
			? String.format("Interrupción %d", segmentId)
			: "Main";
		}
		public String toString() {
			return this.label;
		}
	}
    /**
     * Wraps the row array that setupSegment built, and keeps that same array for later edits.
     */
    private class CodeTableModel extends AbstractTableModel {
    	Object [][] data;
        public CodeTableModel(Object [][] data) {
        	this.data = data;
        }

        public int getColumnCount() {
            return CodeSegmentWindow.columnNames.length;
        }

        public int getRowCount() {
            return this.data.length;
        }

        public String getColumnName(int col) {
            return CodeSegmentWindow.columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            // Requests outside the array get null instead of an exception.
            if ((row < this.data.length) && (col < this.data[row].length)) {
                return this.data[row][col];
            } else {
                return null;
            }
        }
        /**
         * The class comes from row 0: Boolean in Bkpt makes JTable use a checkbox, and the other
         * columns hold Integer or String.
         */
        public Class getColumnClass(int c) {
           return getValueAt(0, c).getClass();
        }
        /**
         * Only the breakpoint checkbox can be edited; the other columns are read-only.
         */
        public boolean isCellEditable(int row, int col) {
        	return  (col == BREAK_COLUMN); 
        		
        }
        /**
         * A Bkpt toggle updates both the shared line set and Globals.program, keyed by the row's
         * source line. Other rows with the same line are not re-checked until the tables are
         * rebuilt.
         */
        public void setValueAt(Object value, int row, int col){
        	if (col != CODE_COLUMN) {
	        	this.data[row][col] = value;
	        	if (col == BREAK_COLUMN) {
	        		int lineaSource =  (Integer)this.data[row][LINE_COLUMN];
	        		if( ((Boolean)value).booleanValue()) {
	        			CodeSegmentWindow.this.breakpoints.add(lineaSource);
	        			Globals.program.addBreakpoint(lineaSource);
	        		} else {
	        			CodeSegmentWindow.this.breakpoints.remove(lineaSource);
	        			Globals.program.removeBreakpoint(lineaSource);
	        		}
	        	}
	        	// Fires a data-changed event for the whole table so every row redraws.
	        	fireTableDataChanged();
        	}

        }
        
        public void  refresh(){
            this.fireTableDataChanged();
        }

    }
    
    private class CodeSegmentCellRender extends DefaultTableCellRenderer {
        private Font font;
        private int alignment;
        
        public CodeSegmentCellRender(Font font, int alignment) {
            this.font = font;
            this.alignment = alignment;
        }
        
        /**
         * A highlighted row gets an orange background. Other rows alternate white and light grey
         * by parity, and only even rows reset the foreground to black.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            cell.setFont(this.font);
            cell.setHorizontalAlignment(this.alignment);
            
            if (codeHighlighting && row == CodeSegmentWindow.this.highlightRow) {
                cell.setBackground(new Color(255,201,100));
            } else if (row%2 == 0) {
                cell.setBackground(Color.white);
                cell.setForeground(Color.black);
            } else {
                cell.setBackground(new Color(235,235,235));
            }
            
            return cell;
        }
    }
    
    /**
     * Table whose header shows per-column tool tips and toggles breakpoint editing when the Bkpt
     * header is clicked.
     */
    private class MyTippedJTable extends JTable {
    	private JTableHeader tableHeader;
    	MyTippedJTable(CodeTableModel m){
    		super(m);
    	}
    	
        /**
         * Indexed by model column index, in the same order as columnNames.
         */
        private String [] columnToolTips = {
                "Si está seleccionado, agrega un breakpoint en la línea indicada. Click en el encabezado para deshabilitar/habilitar los breakpoints",
                "Nro. de línea del código original",
                "Índice en el segmento de código",
                "Instrucción a ejecutar en la línea",
                "Línea de código fuente"
            };

            //Implement table header tool tips.
            protected JTableHeader createDefaultTableHeader() {
            	// Keeps a reference so getRectForColumnIndex can query the header.
            	this.tableHeader = new TextTableHeader(columnModel);

            	return this.tableHeader;
            }
            /**
             * Finds the view position of a model column before asking the header for its
             * rectangle. If no column matches, the index is used as a view position instead.
             */
            public Rectangle getRectForColumnIndex(int realIndex) {
            	for(int i = 0; i < columnModel.getColumnCount(); i++) {
            		if (columnModel.getColumn(i).getModelIndex() == realIndex) {
            			return this.tableHeader.getHeaderRect(i);
            		}
            	}
            	return this.tableHeader.getHeaderRect(realIndex);
            }

            private class TextTableHeader extends JTableHeader {
                public TextTableHeader(TableColumnModel cm) {
                    super(cm);
                	this.addMouseListener( new CodeTableHeaderMouseListener());
                
                }

                //Return the tip of the column under the mouse.
                public String getToolTipText(MouseEvent e) {
                    Point p = e.getPoint();
                    int index = columnModel.getColumnIndexAtX(p.x);
                    // Converts the view position to a model index, so the tip follows the column's
                    // content.
                    int realIndex = columnModel.getColumn(index).getModelIndex();
                    return columnToolTips[realIndex];
                }
                private class CodeTableHeaderMouseListener implements MouseListener{
                	public void mouseClicked(MouseEvent e) {
                		Point p = e.getPoint();
                		int index = columnModel.getColumnIndexAtX(p.x);
                		int realIndex = columnModel.getColumn(index).getModelIndex();
                		
                		// The click only flips whether the checkbox editor is enabled; the stored
                		// breakpoints and Globals.program are unchanged. The event then repaints
                		// Bkpt for rows 0 through data.length - 1.
                		if (realIndex == BREAK_COLUMN) {
                			// The Boolean column's editor is shared by all its rows, so disabling
                			// this one checkbox component affects every row.
                			JCheckBox check = (JCheckBox) ((DefaultCellEditor)TextTableHeader.this.table.getCellEditor(0, index)).getComponent();
                			CodeSegmentWindow.this.breakpointsEnabled = !CodeSegmentWindow.this.breakpointsEnabled;
                			check.setEnabled(CodeSegmentWindow.this.breakpointsEnabled);
            				TextTableHeader.this.table.tableChanged(
            						new TableModelEvent(
            								tableModel, 
            								0, data.length-1, 
            								BREAK_COLUMN));
                			
                		}
					}
					/**
					 * MouseListener requires these methods; only clicks are handled.
					 */
					public void mouseEntered(MouseEvent e) {
					}
					public void mouseExited(MouseEvent e) {
					}
					public void mousePressed(MouseEvent e) {
					}

					public void mouseReleased(MouseEvent e) {
					}
                }
            }
    }

}
