/*
 * Wraps a saved circuit file as a single component with up to eight ports. setPath scans the file
 * for Pin and register entries and fills labels, busSizes and regList, which paint, canDrop,
 * droped, selected and checkAfterSelected use to decide which port junctions exist and where they
 * sit. When the simulation is built, createEnginePeer(epl, nl) calls loadModule to rebuild the
 * inner grid's nodes and peers. It then moves every inner peer attached to pin n onto the nodes of
 * port n, adds those peers and nodes to the outer lists, and hides the inner wires and components.
 * setPath must run before droped, and droped before createEnginePeer, because the port junctions
 * must exist by then; lastPath, loadError, nextID and CustomIDs are static and shared by every
 * instance.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import sim.CentralPanel;
import sim.Grid;
import sim.GuiFileLink;
import sim.MainWindow;
import sim.SaveLoadShortcut;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.engine.NodeModule;
import sim.lib.memory.Register;
import sim.lib.memory.ShiftRegister;
import sim.lib.outputs.Pin;
import sim.lib.wires.Junction;
import sim.lib.wires.SplitterModule;
import sim.lib.wires.Wire;

/**
 * This is a class that when placed onto a canvas will load another 
 * previously created grid in as a module component.
 *
 */
public class Module extends WrapperPainted implements EngineModule {
        
  // ==============================================================================================
  // ICON ==================================================================================================
  //
	
	private static Image ICON = GuiFileLink.getImage("sim/lib/others/Module.gif");	
	public Image getIcon() { return ICON; }
		
  //
  // CONSTRUCTORS / GRID ==================================================================================
  //

	public Wrapper createWrapper() { return (Wrapper) getCopy(); }
	/**
	 * The copy takes its file from the static lastPath, the last file any instance parsed without
	 * error, not from this instance's own modpath.
	 */
	public Wrapper createWrapper(Point gridPosition) { 
		Module result = getCopy(); 
		result.setGridLocation(gridPosition);
		return result; 
	}
	public String getBubbleHelp() { return "Module"; }
	
	private String value = null;
	private int busSize;
	/**
	 * Number of hex digits needed for the largest value of busSize; setBusSize keeps it current.
	 */
	private int valueLenght;
	private String modpath = null;
	private int numPin;
	/**
	 * Set when the file holds a pin numbered 99; such a pin is not counted in numPin, and paint
	 * draws an extra line at the top right.
	 */
	private boolean pin99 = false;
	/**
	 * Indexed by pin number minus one, with null meaning no such pin. Only indices 0 to 7 become
	 * ports; a pin number above 100 or below 1 throws inside setPath's parse and is caught there.
	 */
	private String[] labels = new String [100];		//set ports
	private String modLabel = null;
	/**
	 * Written only by setPath, after a whole file has been parsed, and read by getCopy.
	 */
	public static String lastPath;
	/**
	 * Once set, nothing in this class clears it, so the load error dialog appears at most once
	 * while the program runs.
	 */
	private static boolean loadError;
	private int[] busSizes = new int [100];
	private static loadedModule[] loaded = new loadedModule [50];
	private String regName;
	/**
	 * The inner Register or ShiftRegister whose value paint and paintValue show; createEnginePeer
	 * sets it by matching regName.
	 */
	private Object regOut = null;
	private String initRegName;
	private String initRegValue;
	/**
	 * Names of the file's Register and ShiftRegister entries in file order, filled from index 0;
	 * the properties window offers them as choices.
	 */
	private String[] regList = new String [50];
	/**
	 * When true, the register value is painted as a grey square instead of as text.
	 */
	private boolean colour = false;
	/**
	 * Stays -1 until loadModule finds a ModuleID component in the inner grid.
	 */
	private int ModID = -1;
	/**
	 * Global counter handed out to ModuleID components whose stored id is 0.
	 */
	public static int nextID = 0;
	/**
	 * Keyed by module file path; holds the last id given to a ModuleID with a negative stored id,
	 * so each further instance of that file gets the next number.
	 */
	public static Map<String, Integer> CustomIDs = new HashMap<>();
	private boolean incremental;
	private int startId;
	private int setId;
	
	/**
	 * Creates a wrapper 
	 */
        public Module() {
        	super();
        	setBusSize(8);
        }
        
	/**
	 * setPath runs again on the copy, so its labels, bus sizes and register list come from a fresh
	 * parse of the file; defaultLabel must follow setPath because it reads modpath.
	 */
	public Module getCopy() {
		Module result = new Module();
		result.setPath(lastPath);
		result.setRName(regName);
     	result.defaultLabel();			
		result.setGridLocation(getGridLocation());
		result.setGridSize(getGridSize());	
		return result;
	}
	
	/**
	 * Derives the label from the file name. The path is split on slashes and backslashes and the last four
	 * characters are dropped, so "dir\\adder.mod" gives "adder". A name shorter than four
	 * characters throws.
	 */
	public void defaultLabel() {
		if (modpath != null) {
			// The pattern splits on either slash, so paths in both Windows and Unix form give the
			// same file name.
			String [] parts = modpath.split("[\\\\/]");
			String name = parts[parts.length-1];
			name = name.substring(0, name.length()-4);
			modLabel = name;
		}
	}
	
	public String getLabel() {
		return modLabel;
	}
	
	public void setLabel(String label) {
		modLabel = label;
	}
	
	public void setModID(int id) {
		ModID = id;
	}
	
	public void setRName(String reg) {
		regName = reg;
	}
	
	public void setRegOut(Object r) {
		regOut = r;
	}
	
	/**
	 * The argument is ignored; the field is returned as is.
	 */
	public int getModID(int id) {
		return ModID;
	}
	
	public String getPath() {
		return modpath;
	}
	
	/**
	 * All port and register data is cleared before parsing, so a failed or shorter file never
	 * leaves ports from the file loaded before.
	 */
	public void setPath(String file) {
		modpath = file;
		numPin = 0;
		pin99 = false;
		Arrays.fill(labels, null);
		Arrays.fill(busSizes, 0);
		Arrays.fill(regList, null);
		// Used only to learn how many grid parameters to skip.
		Grid g = new Grid();
		int z = 0;
		
		try {		
			//Load file
			BufferedReader inStream = new BufferedReader(new FileReader(file));
			// Layout read here: one header value, a blank, the grid's parameters, a blank, then
			// the component count.
			SaveLoadShortcut.GUI_FILE_LINK.extractParameter(inStream);
			SaveLoadShortcut.GUI_FILE_LINK.readBlank(inStream);
			SaveLoadShortcut.GUI_FILE_LINK.extractParameters(g.getNumberOfParameters(), inStream);
			SaveLoadShortcut.GUI_FILE_LINK.readBlank(inStream);
			
			//Extract in size
			int size = Integer.valueOf(SaveLoadShortcut.GUI_FILE_LINK.extractParameter(inStream));
				
			// Each component record is a blank, its class name, one skipped value, its basic
			// parameters and then its specific parameters.
			for (int i = 0; i < size; i++) {
				SaveLoadShortcut.GUI_FILE_LINK.readBlank(inStream);
				String className = SaveLoadShortcut.GUI_FILE_LINK.extractParameter(inStream);
				SaveLoadShortcut.GUI_FILE_LINK.extractParameter(inStream);
	
				Wrapper created =  SaveLoadShortcut.GUI_FILE_LINK.getWrapper(className);
				
				SaveLoadShortcut.GUI_FILE_LINK.extractParameters(created.getNumberOfBasicParameters(), inStream);
				
				String[] specifics = SaveLoadShortcut.GUI_FILE_LINK.extractParameters(created.getNumberOfSpecificParameters(), inStream);
				
				// A Pin's specifics are bus size, number and label. For example "4", "2", "B"
				// gives busSizes[1] = 4 and labels[1] = "B", which becomes port 2 (the top port)
				// with a 4-bit junction.
				if (className.equals("sim.lib.outputs.Pin")) {
					if (Integer.valueOf(specifics[1]) == 99) {
						pin99 = true;
					} else {
						numPin++;
					}
					// Pin 99 is also stored, at index 98, but only indices 0 to 7 are ever drawn
					// or wired.
					busSizes[Integer.valueOf(specifics[1])-1] = Integer.valueOf(specifics[0]);
					labels[Integer.valueOf(specifics[1])-1] = specifics[2];
				} else if ((className.equals("sim.lib.memory.Register")) || (className.equals("sim.lib.memory.ShiftRegister"))) {
					// Only the third specific value, the register name, is kept.
					regList[z] = specifics[2];
					z++;
				}
			}	
			lastPath = file;
		} catch (Exception e) {
			if (loadError == false) {
				JOptionPane.showMessageDialog(null, "Error loading module file, please correct file paths in Control Center", "ERROR", JOptionPane.ERROR_MESSAGE);
				loadError = true;
			}
		}
	}
	
	public String[] getRegList() {
		return regList;
	}
	
	public void initializeGridSize() { setGridSize(6, 7); }
	
	
	public void setBusSize(int size) {
		this.busSize = size;
		// For example, a size of 8 gives 255, which is "FF", so valueLenght becomes 2.
		String max = Integer.toHexString((int) Math.pow(2, busSize) -1).toUpperCase();
		getFontMetrics(new Font(FONT_NAME,Font.PLAIN,12)); 
		valueLenght = max.length();
	}
	
	public int getBusSize() { return busSize; }
	
	/**
	 * Draws only the register value over the box that paint draws, at the same text position paint
	 * uses for the name.
	 */
	public void paintValue(Graphics g) {
		if (isVisible()) {
			// initialize constants
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap/4;
			int offset = 2*gridGap;
			String val = "";
			
			// With no register attached, val stays empty, so text mode draws nothing and colour
			// mode paints black.
			if (regOut != null) {
				if (regOut instanceof sim.lib.memory.Register) {
					val = ((Register) regOut).getValue();				
				} else if (regOut instanceof sim.lib.memory.ShiftRegister) {
					val = ((ShiftRegister) regOut).getValue();				
				}
				
				g.setFont(new Font(FONT_NAME,Font.BOLD,gridGap));
			}
			// Colour mode reads the value as hexadecimal and paints a grey square with equal RGB
			// parts, so the value must lie between 0 and 255. No value, or an undefined digit,
			// paints black.
			if (colour == true) {
					int col = (val.isEmpty() || val.contains("-")) ? 0 : Integer.parseInt(val, 16);
					g.setColor(new Color(col,col,col));				
					g.fillRect(2*gridGap + increment/2, 2*gridGap + increment/2, offset-increment+1, offset-increment+1);
			} else {
				g.drawString(val, 2*gridGap + increment + 1, gridGap*2 + 5*increment);
			}
		}
	}
	
	public void paint(Graphics g) {
		if (isVisible()) {
			// initialize constants
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap/4;
			int offset = 2*gridGap;
	
			
			g.setColor(Color.WHITE);
			g.fillRect(2*gridGap +increment/2,2*gridGap + increment/2,offset-increment,offset-increment);
			
			g.setColor(brush);
			g.drawRect(2*gridGap,2*gridGap,offset,offset);
			g.drawRect(2*gridGap +increment/2,2*gridGap + increment/2,offset-increment,offset-increment);

			int start = 3*gridGap;
			int end = 5*gridGap;
						
			offset = 2*gridGap;
			
			g.setFont(new Font(FONT_NAME,Font.BOLD,gridGap*2/3));
			
			Font f = new Font(FONT_NAME,Font.PLAIN,3*increment);
			String name = "";
			
			// Falls back to the same file-name rule as defaultLabel when no label is set yet, and
			// stores the result.
			if (modLabel == null && modpath != null) {
				String [] parts = modpath.split("[\\\\/]");
				name = parts[parts.length-1];
				name = name.substring(0, name.length()-4);
				modLabel = name;
			} else if (modLabel != null) {
				name = modLabel;
			}

			int col = 0;
			
			// A register value replaces the label. "--" gives black; otherwise the digits are read
			// as hex, so "7F" gives grey level 127.
			if (regOut != null) {
				if (regOut instanceof sim.lib.memory.Register) {
					name = ((Register) regOut).getValue();		
					if (name.equals("--")) { col = 0; }
    				else col = Integer.decode("0x" + name);
				} else if (regOut instanceof sim.lib.memory.ShiftRegister) {
					name = ((ShiftRegister) regOut).getValue();				
					if (name.equals("--")) { col = 0; }
    				else col = Integer.decode("0x" + name);
				}
				
				// Colour mode fills the square and blanks the name, so drawString below draws
				// nothing.
				if (colour == true) {
					g.setColor(new Color(col,col,col));				
					g.fillRect(2*gridGap + increment/2, 2*gridGap + increment/2, offset-increment, offset-increment);
					name = "";
					g.setColor(Color.BLACK);
				} else {
					g.setFont(new Font(FONT_NAME,Font.BOLD,gridGap));
				}
			}
			
			g.drawString(name, 2*gridGap + increment + 1, gridGap*2 + 5*increment);
			offset = offset + gridGap;
			g.setFont(new Font(FONT_NAME,Font.PLAIN,gridGap*2/3));
			
			if (pin99 == true) {
				g.drawLine(start+gridGap, 2*gridGap, end, gridGap);
			}
			
			// Port 1 sits on the left at grid row 3. A bus wider than one bit is drawn as a
			// 3-pixel bar, a single bit as a 1-pixel line, and the label is cut to 5 characters.
			if (labels[0] !=null) {														
				g.drawString(labels[0].substring(0, Math.min(5, labels[0].length())), gridGap/8, gridGap*5/2 + increment);
				if (busSizes[0] > 1) {
					g.fillRect(0, start-1, 2*gridGap, 3);
				} else {
					g.fillRect(0, start, 2*gridGap, 1);
				}
			}
			
			// Port 2 is on the top at column 3. Its label is drawn with a font rotated by -90
			// degrees, so it reads upward.
			if (labels[1] !=null) {
				Font tf;
				AffineTransform af = f.getTransform();
				AffineTransform at = new AffineTransform();
				at.rotate(-Math.PI/2);
				tf = f.deriveFont(at);

				g.setFont(tf.deriveFont((float)(gridGap*2/3)));
				g.drawString(labels[1].substring(0, Math.min(5, labels[1].length())), gridGap*11/4, gridGap*2 - gridGap/8);
				if (busSizes[1] > 1) {
					g.fillRect(start-1, 0, 3, 2*gridGap);
				} else {
					g.fillRect(start, 0, 1, 2*gridGap);
				}
			}
			
			// Port 3 is on the right at row 3; the font is reset because port 2 may have left the
			// rotated one set.
			if (labels[2] !=null) {
				g.setFont(new Font(FONT_NAME,Font.PLAIN,gridGap*2/3));
				g.drawString(labels[2].substring(0, Math.min(5, labels[2].length())), gridGap*4 + gridGap/8, gridGap*5/2 + increment);
				if (busSizes[2] > 1) {
					g.fillRect(4*gridGap, start-1, 2*gridGap, 3);
				} else {
					g.fillRect(4*gridGap, start, 2*gridGap, 1);
				}
			}
			
			// Port 4 is on the bottom at column 3, again with rotated text.
			if (labels[3] !=null) {
				Font tf;
				AffineTransform af = f.getTransform();
				AffineTransform at = new AffineTransform();
				at.rotate(-Math.PI/2);
				tf = f.deriveFont(at);

				g.setFont(tf.deriveFont((float)(gridGap*2/3)));
				g.drawString(labels[3].substring(0, Math.min(5, labels[3].length())), gridGap*7/2 + gridGap/8, gridGap*6 - gridGap/8);
				if (busSizes[3] > 1) {
					g.fillRect(start-1, 4*gridGap, 3, 2*gridGap);
				} else {
					g.fillRect(start, 4*gridGap, 1, 2*gridGap);
				}
			}
			
			// Ports 5 to 8 are diagonal leads at the corners. A bus adds parallel lines to thicken
			// the lead: four extra for ports 5 to 7 and three for port 8.
			if (labels[4] !=null) {
				g.drawLine(gridGap, gridGap, 2*gridGap, 2*gridGap);
				if (busSizes[4] > 1) {
					g.drawLine(gridGap, gridGap-1, 2*gridGap, 2*gridGap-1);
					g.drawLine(gridGap, gridGap+1, 2*gridGap, 2*gridGap+1);
					g.drawLine(gridGap, gridGap-2, 2*gridGap, 2*gridGap-2);
					g.drawLine(gridGap, gridGap+2, 2*gridGap, 2*gridGap+2);
				}
			}
			
			if (labels[5] !=null) {
				g.drawLine(start+gridGap, 2*gridGap, end , gridGap);
				if (busSizes[5] > 1) {
					g.drawLine(start+gridGap, 2*gridGap-1, end, gridGap-1);
					g.drawLine(start+gridGap, 2*gridGap+1, end, gridGap+1);
					g.drawLine(start+gridGap, 2*gridGap-2, end, gridGap-2);
					g.drawLine(start+gridGap, 2*gridGap+2, end, gridGap+2);
				}
			}
			
			if (labels[6] !=null) {
				g.drawLine(start+gridGap, 4*gridGap, end , 5*gridGap);
				if (busSizes[6] > 1) {
					g.drawLine(start+gridGap, 4*gridGap-1, end, 5*gridGap-1);
					g.drawLine(start+gridGap, 4*gridGap+1, end, 5*gridGap+1);
					g.drawLine(start+gridGap, 4*gridGap-2, end, 5*gridGap-2);
					g.drawLine(start+gridGap, 4*gridGap+2, end, 5*gridGap+2);
				}
			}
			
			if (labels[7] !=null) {
				g.drawLine(gridGap, 5*gridGap, 2*gridGap, 4*gridGap);
				if (busSizes[7] > 1) {
					g.drawLine(gridGap, 5*gridGap-1, 2*gridGap, 4*gridGap-1);
					g.drawLine(gridGap, 5*gridGap+1, 2*gridGap, 4*gridGap+1);
					g.drawLine(gridGap, 5*gridGap-2, 2*gridGap, 4*gridGap-2);
				}
			}
			
		}
	}
	
	/**
	 * Junctions for pins 1 to 8 in order; each stays null until droped creates it for a pin that
	 * exists.
	 */
	private Junction portA = null;
	private Junction portB = null;
	private Junction portC = null;
	private Junction portD = null;
	private Junction portE = null;
	private Junction portF = null;
	private Junction portG = null;
	private Junction portH = null;
	
	/**
	 * Returns whether drop location is empty or not
	 */
	public boolean canDrop() {
		// Uses the same grid offsets as droped and paint. Because && short-circuits, checking
		// stops at the first port that cannot be placed.
		boolean result = true;
		
		if (labels[0] != null) {
			result = result && canDropJuncion(gridLocation.x,(gridLocation.y + 3),busSizes[0]);}
		if (labels[1] != null) {
			result = result && canDropJuncion(gridLocation.x + 3,(gridLocation.y),busSizes[1]);}
		if (labels[2] != null) {
			result = result && canDropJuncion(gridLocation.x + 6,(gridLocation.y+ 3) ,busSizes[2]);}
		if (labels[3] != null) {
			result = result && canDropJuncion((gridLocation.x + 3),(gridLocation.y + 6),busSizes[3]);}
		if (labels[4] != null) {
			result = result && canDropJuncion((gridLocation.x + 1),(gridLocation.y + 1),busSizes[4]);}
		if (labels[5] != null) {
			result = result && canDropJuncion((gridLocation.x+ 5),(gridLocation.y + 1),busSizes[5]);}
		if (labels[6] != null) {
			result = result && canDropJuncion((gridLocation.x + 5),(gridLocation.y+ 5),busSizes[6]);}
		if (labels[7] != null) {
			result = result && canDropJuncion((gridLocation.x + 1),(gridLocation.y + 5),busSizes[7]);}
		
		return result;
	}
	
	/**
	 * Creates a junction sized to each pin's bus at its offset from the top-left grid location:
	 * port 1 at (0,3), 2 at (3,0), 3 at (6,3), 4 at (3,6), 5 at (1,1), 6 at (5,1), 7 at (5,5) and
	 * 8 at (1,5).
	 */
	public void droped() {		
		if (labels[0] != null) {
			portA = setPinAt(gridLocation.x,(gridLocation.y + 3), busSizes[0]);}
		if (labels[1] != null) {
			portB = setPinAt((gridLocation.x + 3),(gridLocation.y), busSizes[1]);}
		if (labels[2] != null) {
			portC = setPinAt((gridLocation.x + 6),(gridLocation.y+ 3), busSizes[2]);}
		if (labels[3] != null) {
			portD = setPinAt((gridLocation.x + 3),(gridLocation.y + 6), busSizes[3]);}
		if (labels[4] != null) {
			portE = setPinAt((gridLocation.x + 1),(gridLocation.y + 1), busSizes[4]);}
		if (labels[5] != null) {
			portF = setPinAt((gridLocation.x+ 5),(gridLocation.y + 1), busSizes[5]);}
		if (labels[6] != null) {
			portG = setPinAt((gridLocation.x + 5),(gridLocation.y+ 5), busSizes[6]);}
		if (labels[7] != null) {
			portH = setPinAt((gridLocation.x + 1),(gridLocation.y + 5), busSizes[7]);}
		
		changeColor(Color.black);
	}
	
	/**
	 * Relies on droped having created a junction for every non-null label; if labels changed after
	 * droped, a port could be null here.
	 */
	public void selected() {
		if (labels[0] != null) portA.removePin();
		if (labels[1] != null) portB.removePin();
		if (labels[2] != null) portC.removePin();
		if (labels[3] != null) portD.removePin();
		if (labels[4] != null) portE.removePin();
		if (labels[5] != null) portF.removePin();
		if (labels[6] != null) portG.removePin();
		if (labels[7] != null) portH.removePin();
		
		changeColor(Color.green);
	}
	
	public void checkAfterSelected() {
		if (labels[0] != null) Wrapper.checkPin(portA);
		if (labels[1] != null) Wrapper.checkPin(portB);
		if (labels[2] != null) Wrapper.checkPin(portC);
		if (labels[3] != null) Wrapper.checkPin(portD);
		if (labels[4] != null) Wrapper.checkPin(portE);
		if (labels[5] != null) Wrapper.checkPin(portF);
		if (labels[6] != null) Wrapper.checkPin(portG);
		if (labels[7] != null) Wrapper.checkPin(portH);
	}
	
	/**
	 * Repaints so that a register value shown by paint tracks the simulation.
	 */
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

		
	/**
	 * Left empty; the engine build goes through the two-argument overload.
	 */
	public void createEnginePeer(EnginePeerList epl) {
	}
	
	/**
	 * Replaces the central panel's grid with a fresh one named "MODULE", hides the panel and loads
	 * the file into it. Load errors are only printed, and the code then works on whatever the grid
	 * holds.
	 */
	private Object[] loadModule(String fname) {
	
		String inFile = fname;
		
		MainWindow.CENTRAL_PANEL.createGrid("");
		CentralPanel.ACTIVE_GRID = new Grid();
		//Load file
		try {    
			MainWindow.CENTRAL_PANEL.createGrid("MODULE");
			MainWindow.CENTRAL_PANEL.setVisible(false);
			Reader inStream = new BufferedReader(new FileReader(inFile));
			SaveLoadShortcut.GUI_FILE_LINK.loadMod(inStream, CentralPanel.ACTIVE_GRID); 
			inStream.close();   
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
		
		catch (SimException e){
				e.printStackTrace();
		}
		catch (IOException e){
				e.printStackTrace();
		}
		
		//Extract grid contents
		Grid g = CentralPanel.ACTIVE_GRID;
		// The grid's component indices run junctions first, then wires, then splitters, then other
		// components; the loops below rely on that order.
		int wires = g.getNumberOfWires();
		int junctions = g.getNumberOfJunctions();
		int splitters = g.getNumberOfSplitters();
		int components = g.getNumberOfComponents();
		
		NodeList tempnl = new NodeList();	
		EnginePeerList tempepl = new EnginePeerList();
		int loop;
		
		// Nodes must exist before splitters merge them, and both must happen before component
		// peers attach to the nodes.
		for (loop = 0; loop < junctions; loop++) {
			((NodeModule) g.getComponent(loop)).createNode(tempnl);
		}
		int total = junctions+wires+splitters;
		for (loop = junctions+wires; loop < total; loop++) {
			((SplitterModule) g.getComponent(loop)).mergeNodes(tempnl);
		}
		total = total + components;
		for (loop = (junctions+wires+splitters); loop < total; loop++) {
			// For a stored id of 0, the module gets the next global id. For a negative id, the
			// first instance of a file gets its absolute value and later instances get the last
			// value plus one, so -5 gives 5, then 6. A positive id is kept. With several
			// ModuleIDs, the last one decides ModID.
			if (g.getComponent(loop) instanceof ModuleID) {
				if (((ModuleID) g.getComponent(loop)).getModID() == 0) {
					ModID = nextID;
					nextID = nextID + 1;
					((ModuleID) g.getComponent(loop)).setModID(ModID);
				} else if (((ModuleID) g.getComponent(loop)).getModID() < 0) {
					if (CustomIDs.get(modpath) != null) {
						ModID = CustomIDs.get(modpath) + 1;
					} else {
						ModID = -((ModuleID) g.getComponent(loop)).getModID();
					}
					((ModuleID) g.getComponent(loop)).setModID(ModID);
					CustomIDs.put(modpath, ModID);
				} else {
					ModID = ((ModuleID) g.getComponent(loop)).getModID();
				}
			}
			
			((EngineModule) g.getComponent(loop)).createEnginePeer(tempepl);
			
		}
		
		Object[] out = new Object[2];
		out[0] = tempepl;
		out[1] = tempnl;
		
		return out;
	}
	
	/**
	 * pinpos[n-1] is the next expected bit position in pin n's input node list; matching nodes by
	 * position makes bit i of an inner pin land on node i of the port junction.
	 */
	public void createEnginePeer(EnginePeerList epl, NodeList nl) {
		busSize = 8;
		Object[] tmp = loadModule(modpath);
		EnginePeerList tempepl = (EnginePeerList) tmp[0];
		NodeList tempnl = (NodeList) tmp[1];
		int [] pinpos = new int [busSizes.length];
		
		for (Object o: tempepl) {
			EnginePeer ept = (EnginePeer) o;	
			
			// Peers of inner Pins are neither rewired nor added to epl, so the pins disappear from
			// the built circuit and their neighbours connect straight to the port nodes.
			if (!ept.getParent().getClass().toString().equals("class sim.lib.outputs.Pin")) {
				for (int k = 0; k < ept.getInputPins().getSize(); k++) {
					// Each input node is checked against its connected peers; the first peer that
					// is a Pin decides the port, and the break below stops the search.
					for (int i = 0; i < ept.getInputPins().getItemAt(k).getConnection().getSize(); i++) {
						EnginePeer eptt = ept.getInputPins().getItemAt(k).getConnection().getItemAt(i);
				
						if (eptt.getParent().getClass().toString().equals("class sim.lib.outputs.Pin")) {		
							int n = ((Pin) eptt.getParent()).getNumber();

							// Wraps the expected position past the pin's last bit, then searches
							// from 0 if the node is not where expected. For example, if input k is
							// the node at position 2 of pin 3's list, input k becomes portC's node
							// 2.
							if (pinpos[n-1] >= eptt.getInputPins().size()) {
								pinpos[n-1] = 0;
							}
							
							if (!ept.getInputPins().getItemAt(k).equals(eptt.getInputPins().getItemAt(pinpos[n-1]))) {
								pinpos[n-1] = 0;
								while (!ept.getInputPins().getItemAt(k).equals(eptt.getInputPins().getItemAt(pinpos[n-1]))) {
									pinpos[n-1]++;
								}
							}

							// Only pin numbers 1 to 8 have ports; any other number, such as 99,
							// leaves the input on its inner node.
							switch (n) {
								case 1:
									ept.setInputPin(k,portA.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
								case 2:
									ept.setInputPin(k,portB.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
								case 3:
									ept.setInputPin(k,portC.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
								case 4:
									ept.setInputPin(k,portD.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
								case 5:
									ept.setInputPin(k,portE.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
								case 6:
									ept.setInputPin(k,portF.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
								case 7:
									ept.setInputPin(k,portG.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
								case 8:
									ept.setInputPin(k,portH.getNodes().getItemAt(pinpos[n-1]));
									pinpos[n-1]++;
									break;
							}
							
							break;
						}	
					}
				}
								
				// Cleared so the output pass starts matching from bit 0 again.
				Arrays.fill(pinpos, 0);
				
				// Same matching as for inputs, applied to each output node.
				if (ept.getOutputPins() != null) {
					for (int k = 0; k < ept.getOutputPins().getSize(); k++) {
						for (int i = 0; i < ept.getOutputPins().getItemAt(k).getConnection().getSize(); i++) {
							EnginePeer eptt = ept.getOutputPins().getItemAt(k).getConnection().getItemAt(i);
						
							if (eptt.getParent().getClass().toString().equals("class sim.lib.outputs.Pin")) {		
								int n = ((Pin) eptt.getParent()).getNumber();
								if (pinpos[n-1] >= eptt.getInputPins().getSize()) {
									pinpos[n-1] = 0;
								}
								if (!ept.getOutputPins().getItemAt(k).equals(eptt.getInputPins().getItemAt(pinpos[n-1]))) {
									pinpos[n-1] = 0;
									while (!ept.getOutputPins().getItemAt(k).equals(eptt.getInputPins().getItemAt(pinpos[n-1]))) {
										pinpos[n-1]++;
									}
								}
								switch (n) {
									case 1:
										ept.setOutputPin(k, portA.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
									case 2:
										ept.setOutputPin(k, portB.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
									case 3:
										ept.setOutputPin(k,portC.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
									case 4:
										ept.setOutputPin(k,portD.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
									case 5:
										ept.setOutputPin(k,portE.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
									case 6:
										ept.setOutputPin(k,portF.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
									case 7:
										ept.setOutputPin(k,portG.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
									case 8:
										ept.setOutputPin(k,portH.getNodes().getItemAt(pinpos[n-1]));
										pinpos[n-1]++;
										break;
								}
								
								break;
							}	
						}
					}
				}
				// Every non-Pin peer is added, whether or not any of its nodes was moved to a
				// port.
				epl.insertItem(ept);
				
				// The register named regName becomes regOut, whose value paint shows. The register
				// named initRegName is preset to initRegValue, and its outputs are driven at time
				// 0. Store bit i drives output pin i.
				if (ept.getParent() instanceof Register) {
					if (((Register) ept.getParent()).getRegName().equals(regName)) {	
						regOut = (Register) ept.getParent();
					}
					
					if (((Register) ept.getParent()).getRegName().equals(initRegName)) {
						System.out.println("regval: " + initRegValue);
						((Register) ept.getParent()).setValue(initRegValue);
						
						int busSize = ((Register) ept.getParent()).getBusSize();

						for (int i = 0; i < busSize; i++) {
							ept.setOutputPinValue(i, ((Register) ept.getParent()).getStore()[i]==1, 0);
						}
					}
				}
				
				if (ept.getParent() instanceof ShiftRegister) {
					if (((ShiftRegister) ept.getParent()).getRegName().equals(regName)) {	
						regOut = (ShiftRegister) ept.getParent();
					}
					
					if (((ShiftRegister) ept.getParent()).getRegName().equals(initRegName)) {
						System.out.println("regval: " + initRegValue);
						((ShiftRegister) ept.getParent()).setValue(initRegValue);
						
						int busSize = ((ShiftRegister) ept.getParent()).getBusSize();

						for (int i = 0; i < busSize; i++) {
							ept.setOutputPinValue(i, ((ShiftRegister) ept.getParent()).getStore()[i]==1, 0);
						}
					}
				}
				
			}
		}
		
		// Adds a peer whose parent is this module alongside the inner peers.
		EnginePeer ep = new EnginePeer(0,0,this);
		epl.insertItem(ep);
		
		// Inner nodes go to the outer list unchanged. Inner wires and the wrappers of all peers
		// connected to each node are hidden, so the inner circuit does not show on the visible
		// grid.
		for (Object n: tempnl) {
			for  (Object j: ((Node) n).getJunctiions()) {
			}
			for (Object w: ((Node) n).getWires()) {
				((Wire) w).setVisible(false);
			}
			EnginePeerList epltemp= ((Node) n).getConnection();
			for (Object c: epltemp) {
				((EnginePeer) c).getParent().getParentWrapper().setVisible(false);
			}
			nl.insertItem((Node) n);
		}
	}
	
	public void reset() {}
	
	/**
	 * Accessor method for the wrapper associated with this module. 
	 * Unnecessary for passive wrapper (such as many of the cpu elements) 
	 * @return	the wrapper associated with this module
	 */
	public Wrapper getParentWrapper() { return this; }
	
	//
	// PROPERTY SET INTERFACE ======================================================================
	//
	
	/**
	 * Return all the needed information about the component on the Grid, 
	 * with each value separated by SEPARATOR
	 * @return	String	coding of parameters
	 */
	public String getSpecificParameters() {
            // Writes six values in the order loadWrapper reads them; string concatenation writes a
            // null field as the text "null".
            return (modpath + SEPARATOR + regName + SEPARATOR + modLabel + SEPARATOR + colour + SEPARATOR + initRegName + SEPARATOR + initRegValue + SEPARATOR);
	}

	/**
	 * Load the properties needed to reinitialise the component
	 * @param	specificParameters	String []	parameters to set
	 */
	public void loadWrapper(String[] specificParameters) throws SimException {
            // setPath runs first so that the ports and register list come from the file; the
            // stored display settings are then applied over them.
            if (specificParameters.length == getNumberOfSpecificParameters()) {
                try {													
                    setPath(specificParameters[0]);
                    regName = specificParameters[1];
                    modLabel = specificParameters[2];	
                    // Only the exact text "true" turns colour mode on.
                    colour = specificParameters[3].equals("true");
                    initRegName = specificParameters[4];	
                    initRegValue = specificParameters[5];	
                    // Turns a missing init value into an empty string.
                    if (specificParameters[5] == null) {
                        initRegValue = "";
                    }
                } catch (NumberFormatException e) { 
                    throw new SimException("incorrect parameter type");
                }
            } else {
                throw new SimException("incorrect number of parameters");
            }
	}
	
	/**
	 * Accessor method for the number of parameters items used in getParameters to
	 * encode the component.
	 * @return	int		the number of parameters items
	 */
	public int getNumberOfSpecificParameters() { return 6; }
	
	/**
	 * method that tells the component that anything that `adjustToChanges' needs to be done because
	 * the grid size has changed
	 */
	protected void adjustToChanges() {
	}
	
	
	private int oldBusSize = 0; // indicates whether the current busSize has already been saved
	
	//
	// THE PROPERTIES INTERFACE =================================================================
	//
	
	/**
	 * indicates if there is a properties window associated with this component
	 * @return	always true for a module
	 */
	public boolean hasProperties() { return true; }

	/**
	 * creates and returns a new instance of the properties window, which the user can fiddle with.
	 */
	public Component getPropertyWindow() { return new ModProperties(new String [5],regList,regName, modLabel,colour,initRegName,initRegValue); }
		
	/**
	 * This takes the property object returned by the user and gets the component to reconfigure itself
	 * to act in accordance with the user's wishes.  This temporarily unpaints the object before repainting it
	 * again.
	 * @param	property	the properties object to be used
	 */
	public void respondToChanges(Component property) {
		// Erasing first and repainting after keeps the old label or value from staying on screen.
		// Only display and register settings change here; the ports stay as set by setPath.
		CentralPanel.ACTIVE_GRID.eraseComponent(this,false);	
		ModProperties mp = ((ModProperties) property);
		regName = mp.getRegName();
		modLabel = mp.getLabel();
		colour = mp.getColour();
		initRegName = mp.getInitRegName();
		initRegValue = mp.getInitRegValue();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	/**
	 * this restores the component to the way it was before the user started diddling with
	 * the properties.
	 */
	public void restoreOriginalProperties() {
		// Zero means there is nothing to restore.
		if(oldBusSize!=0) { 
			setBusSize(oldBusSize);
			oldBusSize = 0;
		}
	}
	
//	
// VHDL OUTPUT INTERFACE METHODS =======================================================================
	
	/**
	 * Method that allows components to override the name used in VHDL instantiations.
	 */
	public String getVHDLName() { return null; }
	
	public void writeVHDLEntity(String path) {
	}
}
