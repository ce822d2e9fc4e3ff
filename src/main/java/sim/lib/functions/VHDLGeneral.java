/*
 * Generates VHDL entities and appends them to gates.vhd in a given directory, with one static
 * method per port shape: two buses to a bus, two buses to a bit, one bus to a bus, and one bus to
 * a bit. Each method first scans the file for a trimmed line declaring the named entity, and only
 * when none matches does it append library clauses, a port list and a behavioural architecture.
 * The caller's function string is spliced in verbatim, so it must name the internal signals x, y,
 * cin_vect and f exactly as they are declared here.
 */
package sim.lib.functions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Scanner;

public class VHDLGeneral {

	
	//function = VHDL statement(s) assigning the signal f from x and y
	public static void write2busto1busFunction(String path, String VHDLName, int busSize, String function,boolean cin, boolean cout){
		
		String fileName = "gates.vhd";

		// All four writers share the gates.vhd lookup-then-append pattern. A line declaring the
		// entity skips writing, and a missing file means the entity is written.
		File file = new File(path + "/" + fileName);
		boolean written = false;

		try {
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// Trimmed equality, unlike a substring test, keeps a name such as X from matching
				// a longer name such as X_2 that starts with it.
				if (line.trim().equals("entity " + VHDLName + " is")) {
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (!written) {

			// building entity
			Writer writer = null;
			try {
				// The true flag opens the file in append mode, which keeps entities written by
				// earlier calls and creates the file if it is absent.
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use IEEE.numeric_std.all;\n");
				writer.write("use IEEE.std_logic_unsigned.all;\n");

				// Entity Name
				writer.write("\nentity " + VHDLName + " is\n");

				// Port List
				writer.write("port( x0: in std_logic;\n");

				// x0 is written together with "port(", so this loop starts at 1; with busSize 1 it
				// adds nothing and x0 is the only x port.
				for (int x = 1; x < busSize; x++) {
					writer.write("x" + x + ": in std_logic;\n");
				}
				for (int x = 0; x < busSize; x++) {
					writer.write("y" + x + ": in std_logic;\n");
				}
				
				if(cin){
					writer.write("cin: in std_logic;\n");
				}
				
				// Every output but the last ends with a semicolon, because VHDL forbids one after
				// the final port before ");".
				for (int x = 0; x < busSize; x++) {
					writer.write("F" + x + ": out std_logic");
					if(x!=busSize-1){
						writer.write(";\n");
					}
				}
				// The separator comes first here because the last F port was written without one.
				if(cout){
					writer.write(";\ncout: out std_logic\n");
				}
				writer.write(");\n");
				writer.write("end " + VHDLName + ";\n\n");

				// Building Architecture
				writer.write("architecture behav of " + VHDLName + " is\n");
				writer.write("signal x: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
				writer.write("signal y: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
				
				if(cin){
					writer.write("signal cin_vect: std_logic_vector(0 downto 0);\n");
				}
				
				// With a carry out, f gets one extra top bit for the function's result to fill.
				// For busSize 4, f is "4 downto 0", F0..F3 take f(0)..f(3), and cout takes f(4).
				if(cout){
					writer.write("signal f: std_logic_vector(" + (busSize) + " downto 0);\n");
				}
				else{
					writer.write("signal f: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
				}

				// behaviour
				writer.write("begin\n");
				for (int x = 0; x < busSize; x++) {
					// Only this writer maps an undefined 'U' input to '0' before the function sees
					// it; the other three copy the input bits unchanged.
					writer.write("x(" + x + ") <= '0' when x" + x + " = 'U' else x" + x + ";\n");
					writer.write("y(" + x + ") <= '0' when y" + x + " = 'U' else y" + x + ";\n");
					
				}
				if(cin){
					writer.write("cin_vect(0) <= cin;\n");
				}
				// The function must assign the whole of f, including the carry bit when cout is
				// set, or the port copies below read undriven bits.
				writer.write(function+"\n");
				for (int x = 0; x < busSize; x++) {
					// VHDL identifiers ignore case, so f0 here drives the port declared as F0.
					writer.write("f" + x + " <= f(" + x + ");\n");
				}
				if(cout){
					writer.write("cout <= f("+(busSize)+");\n");
				}
				
				// end
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		
		
		
	}
	
	/**
	 * Compares two equal-width buses into the single output F. The function is a boolean condition
	 * over x and y, such as "x = y", and is wrapped in a when/else that yields '1' or '0'.
	 */
	public static void write2busto1bitFunction(String path, String VHDLName, int busSize, String function){
		String fileName = "gates.vhd";

		File file = new File(path + "/" + fileName);
		boolean written = false;

		try {
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.trim().equals("entity " + VHDLName + " is")) {
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (!written) {

			// building entity
			Writer writer = null;
			try {
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use IEEE.numeric_std.all;\n");

				// Entity Name
				writer.write("\nentity " + VHDLName + " is\n");

				// Port List
				writer.write("port( x0: in std_logic;\n");

				for (int x = 1; x < busSize; x++) {
					writer.write("x" + x + ": in std_logic;\n");
				}
				for (int x = 0; x < busSize; x++) {
					writer.write("y" + x + ": in std_logic;\n");
				}
 
				// F is the only output and also the last port, so it takes no trailing semicolon.
				writer.write("F: out std_logic\n");

				writer.write(");\n");
				writer.write("end " + VHDLName + ";\n\n");

				// Building Architecture
				writer.write("architecture behav of " + VHDLName + " is\n");
				writer.write("signal x: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
				writer.write("signal y: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
				
				// behaviour
				writer.write("begin\n");
				for (int x = 0; x < busSize; x++) {
					writer.write("x(" + x + ") <= x" + x + ";\n");
					writer.write("y(" + x + ") <= y" + x + ";\n");
				}
				// Because f and F are the same VHDL identifier, this line drives the output port
				// directly, and no internal f signal is declared.
				writer.write("f <= '1' when "+function+" else '0';\n");
				// end
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		
	}
	
	/**
	 * One bus in and one bus out of the same width, with no carry and no 'U' mapping. The function
	 * must assign f from x, and f is then copied bit by bit to the F ports.
	 */
	public static void write1busto1busFunction(String path, String VHDLName, int busSize, String function) {
		String fileName = "gates.vhd";

		File file = new File(path + "/" + fileName);
		boolean written = false;

		try {
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.trim().equals("entity " + VHDLName + " is")) {
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (!written) {

			// building entity
			Writer writer = null;
			try {
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use IEEE.numeric_std.all;\n");

				// Entity Name
				writer.write("\nentity " + VHDLName + " is\n");

				// Port List
				writer.write("port( x0: in std_logic;\n");

				for (int x = 1; x < busSize; x++) {
					writer.write("x" + x + ": in std_logic;\n");
				}
				for (int x = 0; x < busSize; x++) {
					writer.write("F" + x + ": out std_logic");
					// Only the last output line ends without a semicolon, which closes the port
					// list correctly.
					if(x==busSize-1){
						writer.write("\n");
					}
					else{
						writer.write(";\n");
					}
				}
				writer.write(");\n");
				writer.write("end " + VHDLName + ";\n\n");

				// Building Architecture
				writer.write("architecture behav of " + VHDLName + " is\n");
				writer.write("signal x: std_logic_vector(" + (busSize - 1) + " downto 0);\n");
				writer.write("signal f: std_logic_vector(" + (busSize - 1) + " downto 0);\n");

				// behaviour
				writer.write("begin\n");
				for (int x = 0; x < busSize; x++) {
					writer.write("x(" + x + ") <= x" + x + ";\n");
				}
				
				writer.write(function+"\n");
				
				for (int x = 0; x < busSize; x++) {
					writer.write("f" + x + " <= f(" + x + ");\n");
				}

				// end
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}
	
	
	//function can be binary operation using vectors or single bits
	public static void write1busto1bitFunction(String path, String VHDLName, int busSize, String function) {
		// For a call such as NotEqualTo's, passing "x /= " plus the constant 5, the emitted body
		// line reads "f <= '1' when x /= 5 else '0';".
		String fileName = "gates.vhd";

		File file = new File(path + "/" + fileName);
		boolean written = false;

		try {
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.trim().equals("entity " + VHDLName + " is")) {
					written = true;
				}
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (!written) {

			// building entity
			Writer writer = null;
			try {
				writer = new FileWriter(path + "/" + fileName, true);
				writer.write("\nlibrary IEEE;\n");
				writer.write("use IEEE.STD_LOGIC_1164.ALL;\n");
				writer.write("use IEEE.numeric_std.all;\n");

				// Entity Name
				writer.write("\nentity " + VHDLName + " is\n");

				// Port List
				writer.write("port( x0: in std_logic;\n");

				for (int x = 1; x < busSize; x++) {
					writer.write("x" + x + ": in std_logic;\n");
				}
				
				writer.write("F: out std_logic\n");

				writer.write(");\n");
				writer.write("end " + VHDLName + ";\n\n");

				// Building Architecture
				writer.write("architecture behav of " + VHDLName + " is\n");
				writer.write("signal x: std_logic_vector(" + (busSize - 1) + " downto 0);\n");

				// behaviour
				writer.write("begin\n");
				for (int x = 0; x < busSize; x++) {
					writer.write("x(" + x + ") <= x" + x + ";\n");
				}
				// No f signal is declared here, so f names the output port F, in the same way as
				// in write2busto1bitFunction.
				writer.write("f <= '1' when "+function+" else '0';\n");
				// end
				writer.write("end behav;\n");
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}
}
