/*
 * Generates a VHDL project from the circuit in the simulator: main.vhd holds a top entity whose
 * ports stand for the I/O devices, testbench.vhd instantiates that entity and drives its inputs,
 * and gates.vhd is emptied. Export() asks the user for export settings and a folder, then hands
 * the folder to Export(String). Export(String) takes the component list from a new
 * SimulationEngine and walks it several times: to reserve connection ids, to declare ports, to
 * declare wire signals and to instantiate components. Parallel lists filled during the port pass
 * carry the new port ids into the testbench and into the assignments at the end of main. Some
 * steps call a peer's writeVHDLEntity(path) while a file is still being written, so the writer for
 * that file is closed before the call and reopened in append mode after it.
 */
package sim;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.SimulationEngine;
import sim.lib.memory.Ram;

/**
 * Holds no fields; each Export(String) call builds its bookkeeping lists locally, but it reads
 * static settings from VHDLExportChoices and the wire count from CentralPanel.ACTIVE_GRID.
 */
public class VHDLExporter
{
	//The export function
	public void Export() throws IOException 
	{
		VHDLExportChoices simDialog = new VHDLExportChoices();//user choices for export
		simDialog.setVisible(true);
		// A new SWT Display and Shell exist only to host the folder dialog; open() returns null
		// when the user cancels.
		Display d = new Display ();
		Shell shell = new Shell (d);
		DirectoryDialog dlg = new DirectoryDialog (shell); //open a dialog to choose where to export
		String path = dlg.open();
		// Disposing the Display also releases the shell and dialog created on it, before any file
		// is written.
		d.dispose();
		if (path != null)
			Export(path);
	}
	
	//writes main.vhd, testbench.vhd and gates.vhd into the folder path
	public void Export(String path) throws IOException
	{
		// Both writers live outside the try so later passes keep using them; if opening fails the
		// exception is only printed, the writer stays null and the first later write on it throws
		// NullPointerException.
		Writer writer = null;
		Writer writer2 = null;
		
		try //create the output files
		{
			// Paths are joined with a slash. A cancelled folder dialog (null path) exports nothing.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path+"/main.vhd")));
			
			// main.vhd gets only its library clauses now; its entity is written after every peer's
			// writeVHDLEntity call below.
			writer.write("library IEEE;\n");
			writer.write("use IEEE.STD_LOGIC_1164.ALL;\n\n");
			writer2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path+"/testbench.vhd")));
			writer2.write("library IEEE;\n");
			writer2.write("use IEEE.STD_LOGIC_1164.ALL;\n");
			writer2.write("use ieee.numeric_std.all;\n");
			// Opening gates.vhd without append and closing it at once leaves it empty at the start
			// of each export; writeLib is the shown method that appends to it.
			Writer gwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path+"/gates.vhd")));
			gwriter.write("");
			gwriter.close();
		}
		catch (Exception e)
		{
		  e.printStackTrace();
		}
		
		// The component list comes from a newly created SimulationEngine; each peer's getParent()
		// supplies the VHDL name and the writeVHDLEntity calls used below.
		GuiEngineLink link = new GuiEngineLink();
		SimulationEngine se = link.createPeer();
		EnginePeerList epl = se.getComponents();
		
		for (Object o : epl)
		{
			EnginePeer ep = (EnginePeer)o;
			// Every component, I/O devices included, is called once here; button, constant, clock
			// and bus-constant peers are called a second time later.
			ep.getParent().writeVHDLEntity(path);
		}
		
		
		 
		// Only the sign is used: a negative count skips both reserving connection ids and
		// declaring wire signals.
		int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires(); //the number of wires of the program
		
		// It drives separators: "port(" is written when it leaves 0, the first port has no leading
		// ";", every later port gets ";\n", and the closing ");" is written only if it reached 2.
		int flag = 0; //if the port is open=0, is already written there=1, is over=2
		// Fresh port ids must differ from every connection id, so a port tempN never shares a name
		// with a wire signal tempN.
		int newid = 0; //new id for the signals
		writer.write("entity main is\n");
		writer2.write("entity testbench is\n");
		writer2.write("end testbench;\n");
		writer2.write("architecture Behavioral of testbench is\n");
		writer2.write("component main\n");
		writer2.write("port(\n");
		
		// Filled only by the signal-declaration pass in main's architecture.
		List<Integer> ids = new ArrayList<Integer>();//ids of temp signals
		List<Integer> idsforio = new ArrayList<Integer>();//ids of input and output temp signals
		// Flat list of triples: port id, connection id of the device pin, and kind (2 clock, 3
		// button, 4 constant, 5 LED, 6 NumberDisplay, 7 LCD).
		List<Integer> idsforoutput = new ArrayList<Integer>();//ids of output temp signals and devices which are connected to them
		// Flat list of pairs: port id and testbench kind (0 output device, 1 clock, -1 button, 2
		// constant), in the order the port lines are written.
		List<Integer> ioids = new ArrayList<Integer>();//ids of input and output temp signals and their types
		// The id lists and peer lists for clocks, buttons and constants are appended together, so
		// the same index links a port id to its peer.
		List<Integer> clockids = new ArrayList<Integer>();//ids of clocks
		List<Integer> buttonids = new ArrayList<Integer>();//ids of buttons
		List<Integer> constantids = new ArrayList<Integer>();//ids of constants
		List<EnginePeer> clockeps = new ArrayList<EnginePeer>();//clock peers
		List<EnginePeer> buttoneps = new ArrayList<EnginePeer>();//button peers
		List<EnginePeer> constanteps = new ArrayList<EnginePeer>();//constant peers
		List<EnginePeer> busconstanteps = new ArrayList<EnginePeer>();//bus constant peers
		
		//collect the ids of all connected signals
		for (Object o : epl) 
		{
			EnginePeer ep = (EnginePeer)o;
			
			// This pass writes nothing; it fills idsforio with each distinct connection id so
			// fresh port ids skip them. Example: connections 0, 1 and 3 reserve those ids, so the
			// first fresh id is 2 and the next is 4.
			if (wires >= 0)
			{
				int id = 0; //temp signal id
				int size=1; //signal size
				int i = 0;
				boolean found = false; //if the signal is already declared
				// Input pins are read without a null check, unlike output pins, so every peer must
				// return an input pin list.
				while (i < ep.getInputPins().getSize()) 
				{
					found = false;
					// Many pins can share one connection, so the found check keeps each id in the
					// list once.
					id = ep.getInputPins().getItemAt(i).getConnection().getId();
					for (int a : idsforio)
						if (a == id)
							found = true;
					if (!found)
					{
						size=ep.getInputPins().getItemAt(i).getConnection().getSize();
						idsforio.add(id);
					}
					i=i+1;
				}
				
				if (ep.getOutputPins() != null)
				{
					i = 0;
					while (i< ep.getOutputPins().getSize())
					{
						found = false;
						size=ep.getOutputPins().getItemAt(i).getConnection().getSize();
						id = ep.getOutputPins().getItemAt(i).getConnection().getId();
						for (int j : idsforio)
							if (j == id)
								found = true;
						if (!found)
						{
							idsforio.add(id);
						}
						i=i+1;
					}
				}
			}
		}
		
		//ports declaration
		for (Object o : epl)
		{
			EnginePeer ep = (EnginePeer)o;
			String Name = ep.getParent().getVHDLName();
			if (Name == null) continue; //no VHDL (pins, modules)
			int id = 0;
			int i = 0;
			int inputSize = 0;
			int size = 1;
			boolean found = false;
			// Names are compared by reference (==), so these branches match only when getVHDLName
			// returns the very same String instance as the literal.
			if (Name == "Led" || Name == "LCD" || Name == "NumberDisplay")
			{
				if (flag == 0) //if the first declaration
				{
					writer.write("port(\n");
					flag = 1;
				}
				if (Name=="Led") 
				{
					// An LED gets one out port, tied later to the connection of its single input
					// pin.
					id = ep.getInputPins().getItemAt(0).getConnection().getId();
					found = true;
					// Counts newid up until it is not in idsforio; adding the result to idsforio
					// keeps every later search from reusing it, even where newid is not
					// incremented afterwards.
					while (found) //look for an unused signal id
					{
						found = false;
						for (int j : idsforio)
							if (j == newid)
								found = true;
						if (found)
							newid++;
					}
					size=ep.getInputPins().getItemAt(0).getConnection().getSize();
					idsforio.add(newid);
					idsforoutput.add(newid);
					idsforoutput.add(id);
					idsforoutput.add(5); //led
					ioids.add(newid);
					ioids.add(0);
					// flag is 1 or 2 here because the block above already moved it off 0.
					if (flag==1)
					{
						writer.write("--" + Name);
						writer2.write("--" + Name);
						writer.write(":\ntemp" + newid + " : out std_logic");
						writer2.write(":\ntemp" + newid + " : out std_logic");
						flag = 2;
					}
					else if (flag == 2)
					{
						writer.write(";\n--" + Name + ":\ntemp" + newid + " : out std_logic");
						writer2.write(";\n--" + Name + ":\ntemp" + newid + " : out std_logic");
					}
					newid++;
				}
				else
				{
					// LCD and NumberDisplay get one out port per input pin; only the first port
					// line carries the --Name comment.
					inputSize = ep.getInputPins().getSize();
					if (flag==1) //new port declaration
					{
						id = ep.getInputPins().getItemAt(0).getConnection().getId();
						found = true;
						while (found) //look for an unused signal id
						{
							found = false;
							for (int j : idsforio)
								if (j == newid)
									found = true;
							if (found)
								newid++;
						}
						size=ep.getInputPins().getItemAt(0).getConnection().getSize();
						idsforio.add(newid);
						idsforoutput.add(newid);
						idsforoutput.add(id);
						if (Name=="NumberDisplay")
							idsforoutput.add(6); //Number Display
						else
							idsforoutput.add(7); //LCD
						ioids.add(newid);
						ioids.add(0);
						writer.write("--" + Name);
						writer2.write("--" + Name);
						writer.write(":\ntemp" + newid + " : out std_logic");
						writer2.write(":\ntemp" + newid + " : out std_logic");
						// Starts at index 1 because pin 0 was declared just above.
						i=1;
						while (i < inputSize)
						{
							found = false;
							id = ep.getInputPins().getItemAt(i).getConnection().getId();
							found = true;
							while (found) //look for an unused signal id
							{
								found = false;
								for (int j : idsforio)
									if (j == newid)
										found = true;
								if (found)
									newid++;
							}
							size=ep.getInputPins().getItemAt(i).getConnection().getSize();
							idsforio.add(newid);
							idsforoutput.add(newid);
							idsforoutput.add(id);
							if (Name=="NumberDisplay")
								idsforoutput.add(6); //Number Display
							else
								idsforoutput.add(7); //LCD
							ioids.add(newid);
							ioids.add(0);
							writer.write(";\ntemp" + newid + " : out std_logic");
							writer2.write(";\ntemp" + newid + " : out std_logic");
							newid++;
							i=i+1;
						}
						flag = 2;
					}
					else 
					{
						id = ep.getInputPins().getItemAt(0).getConnection().getId();
						found = true;
						while (found) //look for an unused signal id
						{
							found = false;
							for (int j : idsforio)
								if (j == newid)
									found = true;
							if (found)
								newid++;
						}
						size=ep.getInputPins().getItemAt(0).getConnection().getSize();
						idsforio.add(newid);
						idsforoutput.add(newid);
						idsforoutput.add(id);
						if (Name=="NumberDisplay")
							idsforoutput.add(6); //Number Display
						else
							idsforoutput.add(7); //LCD
						ioids.add(newid);
						ioids.add(0);
						writer.write(";\n--" + Name + ":\ntemp" + newid + " : out std_logic");
						writer2.write(";\n--" + Name + ":\ntemp" + newid + " : out std_logic");
						i=1;
						while (i < inputSize)
						{
							id = ep.getInputPins().getItemAt(i).getConnection().getId();
							found = true;
							while (found) //look for an unused signal id
							{
								found = false;
								for (int j : idsforio)
									if (j == newid)
										found = true;
								if (found)
									newid++;
							}
							size=ep.getInputPins().getItemAt(0).getConnection().getSize();
							idsforio.add(newid);
							idsforoutput.add(newid);
							idsforoutput.add(id);
							if (Name=="NumberDisplay")
								idsforoutput.add(6); //Number Display
							else
								idsforoutput.add(7); //LCD
							ioids.add(newid);
							ioids.add(0);
							writer.write(";\ntemp" + newid + " : out std_logic");
							writer2.write(";\ntemp" + newid + " : out std_logic");
							newid++;
							i=i+1;
						}
					}
				}
			}
			else if (Name == "Button" || Name == "Clock" || Name.contains("CONSTANT") || Name.contains("BusConstant"))
			{
				// Bus constants get no port; they are only queued and handled in main's
				// architecture right after its begin.
				if (Name.contains("BusConstant"))
					busconstanteps.add(ep);
				else
				{
					if (flag == 0)
					{
						writer.write("port(");
						flag = 1;
					}
					// Input devices are keyed on their first output pin: the new in port later
					// drives that pin's connection.
					id = ep.getOutputPins().getItemAt(0).getConnection().getId();
					found = true;
					while (found) //look for an unused signal id
					{
						found = false;
						for (int j : idsforio)
							if (j == newid)
								found = true;
						if (found)
							newid++;
					}
					size=ep.getOutputPins().getItemAt(0).getConnection().getSize();
					idsforio.add(newid);
					idsforoutput.add(newid);
					idsforoutput.add(id);
					// This kind (2, 3, 4) picks how the last pass of main links the port to the
					// wire; the ioids kind (1, -1, 2) picks how the testbench treats the signal.
					if (Name=="Clock") 
						idsforoutput.add(2); //clock
					else if (Name=="Button")
						idsforoutput.add(3); //button
					else if (Name.contains("CONSTANT"))
						idsforoutput.add(4); //constant
					if (flag==1)
					{
						id = ep.getOutputPins().getItemAt(0).getConnection().getId();
						writer.write("--" + Name);
						writer2.write("--" + Name);
						if (Name=="Clock")
						{
							writer.write(":\ntemp" + newid + " : in std_logic");
							writer2.write(":\ntemp" + newid + " : in std_logic");
							ioids.add(newid);
							ioids.add(1);
							clockids.add(newid);
							clockeps.add(ep);
						}
						else if (Name=="Button")
						{
							writer.write(":\ntemp" + newid + " : in std_logic");
							writer2.write(":\ntemp" + newid + " : in std_logic");
							ioids.add(newid);
							ioids.add(-1);
							buttonids.add(newid);
							buttoneps.add(ep);
						}
						else if (Name.contains("CONSTANT"))
						{
							writer.write(":\ntemp" + newid + " : in std_logic");
							writer2.write(":\ntemp" + newid + " : in std_logic");
							ioids.add(newid);
							ioids.add(2);
							constantids.add(newid);
							constanteps.add(ep);
						}
						flag = 2;
					}
					else 
					{
						found = false;
						id = ep.getOutputPins().getItemAt(0).getConnection().getId();
						for (int j : ids)
							if (j == id)
								found = true;
						if (!found)
						{
							size=ep.getOutputPins().getItemAt(0).getConnection().getSize();
							if (Name=="Clock")
							{
								writer.write(";\n--" + Name + ":\ntemp" + newid + " : in std_logic");
								writer2.write(";\n--" + Name + ":\ntemp" + newid + " : in std_logic");
								ioids.add(newid);
								ioids.add(1);
								clockids.add(newid);
								clockeps.add(ep);
							}
							else if (Name=="Button")
							{
								writer.write(";\n--" + Name + ":\ntemp" + newid + " : in std_logic");
								writer2.write(";\n--" + Name + ":\ntemp" + newid + " : in std_logic");
								ioids.add(newid);
								ioids.add(-1);
								buttonids.add(newid);
								buttoneps.add(ep);
							}
							else if (Name.contains("CONSTANT"))
							{
								writer.write(";\n--" + Name + ":\ntemp" + newid + " : in std_logic");
								writer2.write(";\n--" + Name + ":\ntemp" + newid + " : in std_logic");
								ioids.add(newid);
								ioids.add(2);
								constantids.add(newid);
								constanteps.add(ep);
							}
						}
					}
				}
			}
		}
		
		// flag ends at 0 or 2; with no I/O device it stays 0 and main gets no port clause.
		if (flag == 2)
		{
			writer.write(");\n");
			writer2.write(");\n");
		}
		
		writer.write("end main;\n" + "\n");
		writer2.write("end component;\n" + "\n");
		
		// Each ioids pair becomes a testbench signal with the same name as its port; clock signals
		// start at '0' so the clock process toggles from a defined value.
		for (int i = 0; i < ioids.size()/2;i++)
		{
			int kind = 0;
			writer2.write("signal temp" + ioids.get(2*i) + " : std_logic");
			kind = ioids.get(2*i+1);
			if (kind == 0) //LED, NumberDisplay or LCD
				writer2.write(";\n");
			else if (kind == 1) //CLOCK
			{
				writer2.write(" := '0';\n");
			}
			else if (kind == -1) //BUTTON
			{
				// For buttons and constants the signal line is left without a terminator; closing
				// writer2 flushes its buffer to the file before the peer call runs, and reopening
				// with append=true makes later text follow whatever the file then holds.
				writer2.close();
				// indexOf maps the port id back to the position shared by buttonids and buttoneps.
				buttoneps.get(buttonids.indexOf((ioids.get(2*i)))).getParent().writeVHDLEntity(path);
				writer2 = new FileWriter(path+"/testbench.vhd",true);
			}
			else if (kind == 2) //CONSTANT
			{
				writer2.close();
				constanteps.get(constantids.indexOf((ioids.get(2*i)))).getParent().writeVHDLEntity(path);
				writer2 = new FileWriter(path+"/testbench.vhd",true);
			}
		}
		
		// Clock i gets constant clk_period i, written before its peer call, so each clk_period
		// index pairs with the clock at the same index in clockids for the processes below.
		for (int i = 0; i < clockids.size();i++)
		{
			int kind = 1;
			if (kind > 0)
				writer2.write("constant clk_period" + i);
			writer2.close();
			clockeps.get(i).getParent().writeVHDLEntity(path);
			writer2 = new FileWriter(path+"/testbench.vhd",true);
		}
		
		writer2.write("begin\n");
		writer2.write("comp:main port map(");
		// Positional port map: ioids holds the ports in declaration order, so each tempN lands on
		// its own port; no comma follows the last one.
		for (int i = 0; i < ioids.size()/2; i++)
		{
			writer2.write("temp" + ioids.get(2*i));
			if (i+1 != ioids.size()/2)
				writer2.write(", ");
		}
		writer2.write(");\n");
		
		// Each clock signal flips every half clk_period, giving one full cycle per period.
		for (int i = 0; i < clockids.size();i++)
		{
			writer2.write("clk_gen" + i + ":process\n");
			writer2.write("begin\n");
			writer2.write("wait for clk_period" + i + " / 2;\n");
			writer2.write("temp" + clockids.get(i) + "<= '1';\n");
			writer2.write("wait for clk_period" + i + " / 2;\n");
			writer2.write("temp" + clockids.get(i) + "<= '0';\n");
			writer2.write("end process;\n");
		}
		
		// Button i waits (i+1)*20 ns, inverts for 40 ns, and the process repeats; button 0 flips
		// at 20 ns and back at 60 ns, button 1 at 40 ns and 80 ns.
		for (int i = 0; i < buttonids.size();i++)
		{
			writer2.write("button_gen" + i + ":process\n");
			writer2.write("begin\n");
			writer2.write("wait for "+ ((i+1)*20) +" ns;\n");
			writer2.write("temp" + buttonids.get(i) + "<= not temp" + buttonids.get(i)+";\n");
			writer2.write("wait for 40 ns;\n");
			writer2.write("temp" + buttonids.get(i) + "<= not temp" + buttonids.get(i)+";\n");
			writer2.write("end process;\n");
		}
		

		writer2.write("end Behavioral;");
		// testbench.vhd is complete here; everything after writes only main.vhd.
		writer2.close();

		writer.write("architecture struct of main is\n");//architecture begins
		
		// Declares one internal signal per distinct connection id, tracked in ids, so every wire
		// has a tempN to map component ports onto.
		if (wires >= 0)
		{
			int id = 0; //temp signal id
			int size=1; //signal size
			int i = 0;
			boolean found = false; //if the signal is already declared
			for (Object o : epl) //signals declaration for all wires
			{
				EnginePeer ep = (EnginePeer)o;
				i = 0;
				while (i < ep.getInputPins().getSize())
				{
					found = false;
					id = ep.getInputPins().getItemAt(i).getConnection().getId();
					for (int j : ids)
						if (j == id)
							found = true;
					if (!found)
					{
						size=ep.getInputPins().getItemAt(i).getConnection().getSize();
						writer.write("signal temp" + id + ": std_logic;\n");
						ids.add(id);
					}
					i=i+1;
				}
				if (ep.getOutputPins() != null)
				{
					i = 0;
					while (i< ep.getOutputPins().getSize())
					{
						found = false;
						size=ep.getOutputPins().getItemAt(i).getConnection().getSize();
						id = ep.getOutputPins().getItemAt(i).getConnection().getId();
						for (int j : ids)
							if (j == id)
								found = true;
						if (!found)
						{
							writer.write("signal temp" + id + ": std_logic;\n");
							ids.add(id);
						}
						i=i+1;
					}
				}
			}
		}
		
		writer.write("\nbegin\n");
		
		//BusConstants
		for (int i = 0; i < busconstanteps.size(); i++)
		{
					// Same close, call, append-reopen sequence as in the testbench, so anything
					// the peer appends to main.vhd lands right after begin.
					writer.close();
					busconstanteps.get(i).getParent().writeVHDLEntity(path);
					writer = new FileWriter(path+"/main.vhd",true);
		}
		
		// Counts only instantiated components, giving labels comp_0, comp_1 and so on that are
		// unique within main.
		int id = 0; //component id
		int inputSize=0;
		
		for(Object o: epl) //components writing to main
		{
			EnginePeer ep = (EnginePeer)o;
			String Name = ep.getParent().getVHDLName();
			if (Name == null) continue; //no VHDL (pins, modules)
			if (Name.contains("CONSTANT") == false && Name != "Button" && Name != "Clock" && Name != "Led" && Name != "LCD" && Name != "NumberDisplay" && Name.contains("BusConstant") == false) //skip I/O devices and constants
			{
				writer.write("\tcomp_" + id + " : entity work." + ep.getParent().getVHDLName() + " port map (");
				id++;
				inputSize = ep.getInputPins().getSize();
				// For Ram, the first three inputs are mapped, the next getBusSize() inputs are
				// skipped and the rest follow; bus size 8 with 14 inputs maps pins 0-2 and 11-13.
				if (ep.getParent() instanceof Ram)
				{
					for (int i = 0; i < 3; i++) //adds The first input signals
					{
						ep.getInputPins().getItemAt(i).getConnection().getSize();
						writer.write("temp" + ep.getInputPins().getItemAt(i).getConnection().getId() + ",");
					}
					
					for (int i = 3+((Ram)ep.getParent()).getBusSize(); i < ep.getInputPins().getSize(); i++) //remaining inputs after the bus pins
					{
						ep.getInputPins().getItemAt(i).getConnection().getSize();
						writer.write("temp" + ep.getInputPins().getItemAt(i).getConnection().getId() + ",");
					}
				}
				else
				{
					for (int i = 0; i < inputSize; i++) //inputs signals
					{
						ep.getInputPins().getItemAt(i).getConnection().getSize();
						writer.write("temp" + ep.getInputPins().getItemAt(i).getConnection().getId() + ",");
					}
				}
				if (ep.getOutputPins() != null)
				{
					// Outputs follow inputs and match the entity's ports by position; the last
					// output closes the map with ");".
					for (int i = 0; i < ep.getOutputPins().getSize()-1; i++) //outputs signals
					{
						ep.getOutputPins().getItemAt(i).getConnection().getSize();
						writer.write("temp" + ep.getOutputPins().getItemAt(i).getConnection().getId() + ",");
					}
					writer.write("temp" + ep.getOutputPins().getItemAt(ep.getOutputPins().getSize()-1).getConnection().getId() + ");\n");
				}
				else //no output pins
					writer.write(");\n");
			}
		}
		
		// Read in triples: 3*i is the port id, 3*i+1 the device's connection id, 3*i+2 the kind.
		for (int i = 0; i < idsforoutput.size()/3; i++)
		{
			int kind = idsforoutput.get(3*i+2);
			
			// A clock port is divided down: the process counts rising edges, drives the clock's
			// wire high at FROM/TO/2 and low, with a reset of count, at FROM/TO-1; FROM=100, TO=10
			// gives '1' at count 5 and '0' at count 9.
			if (kind == 2) //clock
			{
				writer.write("\tprocess (temp" +idsforoutput.get(3*i) + ") is\n");
					writer.write("\tvariable count: integer := 0;\n");
				 	writer.write("\tbegin\n");
				 	writer.write("\tif rising_edge(temp" + idsforoutput.get(3*i) + ") then");
				 			writer.write("\tcount := count + 1;\n");
				 			writer.write("\tif count = "+(int)(VHDLExportChoices.FROM/VHDLExportChoices.TO/2.0) +" then\n");
				 				writer.write("\ttemp" + idsforoutput.get(3*i+1) + " <= " + "'1';\n");
				 			writer.write("\telsif count = "+(int)(VHDLExportChoices.FROM/VHDLExportChoices.TO-1.0) +" then\n");
				 				writer.write("\tcount := 0;\n");
				 				writer.write("\ttemp" + idsforoutput.get(3*i+1) + " <= " + "'0';\n");
				 			writer.write("\tend if;\n");
		 			writer.write("\tend if;\n");
	 			writer.write("\tend process;\n");	
			}
			else if (kind == 5 || kind == 6 || kind == 7) //LED, NumberDisplay or LCD
			{
				// Output devices copy the wire onto the out port, inverted when the LED or
				// NumberDisplay colour setting is not ONE_COLOR; LCD (kind 7) is never inverted.
				writer.write("\ttemp" + idsforoutput.get(3*i) + " <= ");
				if ((kind == 5 && VHDLExportChoices.LED_COLOR != SimulationProperties.ONE_COLOR)||(kind == 6 && VHDLExportChoices.ND_COLOR != SimulationProperties.ONE_COLOR))
					writer.write("not ");
				writer.write("temp" + idsforoutput.get(3*i+1) + ";\n");
			}
			else if (kind == 3 || kind == 4)//Button or Constant
			{
				// Input devices drive the wire from the in port, the opposite direction to
				// outputs, inverted when PB_COLOR for buttons or SW_COLOR for constants is not
				// ONE_COLOR.
				writer.write("\ttemp" + idsforoutput.get(3*i+1) + " <= ");
				if ((kind == 3 && VHDLExportChoices.PB_COLOR != SimulationProperties.ONE_COLOR)||(kind == 4 && VHDLExportChoices.SW_COLOR != SimulationProperties.ONE_COLOR))
					writer.write("not ");
				writer.write("temp" + idsforoutput.get(3*i) + ";\n");
			}
		}
		
				
		writer.write("end struct;");
		writer.close();
		
	}
	
	
	/**********************************************************************************************************************************************/
	public static void writeLib(String path){
		    // Appends an IEEE library header to gates.vhd in the given folder, keeping earlier
		    // content; any exception is discarded without a message.
		    try{ 
				FileWriter gwriter = new FileWriter(path+"/gates.vhd",true);
				gwriter.write("\nlibrary IEEE;\n");
				gwriter.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				gwriter.close();
			}
		    catch(Exception e){}
	}
}
