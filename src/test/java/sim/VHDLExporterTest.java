package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import sim.engine.EngineModule;
import sim.lib.functions.Add;
import sim.lib.gates.GateAND;
import sim.lib.gates.GateNOT;
import sim.lib.gates.GateXOR;
import sim.lib.memory.Dflipflop;
import sim.lib.memory.JKflipflop;
import sim.lib.memory.Ram;
import sim.lib.memory.Rom;
import sim.lib.others.PulseGenerator;
import sim.lib.outputs.Led;
import sim.lib.sorces.Button;
import sim.lib.sorces.Clock;

/**
 * The VHDL menu's export, called below its folder dialog with the folder it would give.
 */
@ExtendWith(Bench.class)
class VHDLExporterTest
{
	static String read(File folder, String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(folder, name).toPath()));
	}

	/** the piece of gates.vhd that declares the entity */
	static String entity(String gates, String name)
	{
		for (String part : gates.split("\nlibrary IEEE;"))
			if (part.contains("entity " + name + " is"))
				return part;
		return "";
	}

	@Test
	void exportWritesTheThreeFilesWithAnEntityForEachComponent() throws Exception
	{
		// two buttons into an AND gate, its output through a NOT gate to a LED; the pins meet
		Bench.drop(new Button().createWrapper(), 6, 3);		// output at (10,5)
		Bench.drop(new Button().createWrapper(), 6, 5);		// output at (10,7)
		GateAND and = Bench.drop(new GateAND(), 10, 4);		// inputs (10,5), (10,7), output (16,6)
		GateNOT not = Bench.drop(new GateNOT(), 16, 5);		// input (16,6), output (20,6)
		Bench.drop(new Led(), 17, 5);						// input (20,6)
		// two more buttons into an XOR gate and a LED; a clock to a LED; a bus constant; a pulse
		// generator, which has no VHDL
		Bench.drop(new Button().createWrapper(), 6, 9);
		Bench.drop(new Button().createWrapper(), 6, 11);
		GateXOR xor = Bench.drop(new GateXOR(), 10, 10);
		Bench.drop(new Led(), 13, 11);
		Bench.clockAndLed(new Clock(), 5, 20);
		Bench.busConstant(0x12, 32, 24);
		Bench.drop(new PulseGenerator(), 30, 5);

		File folder = Files.createTempDirectory("vhdl").toFile();
		new VHDLExporter().Export(folder.getPath());

		String gates = read(folder, "gates.vhd");
		String main = read(folder, "main.vhd");
		String testbench = read(folder, "testbench.vhd");
		for (String name : new String[] { and.getVHDLName(), not.getVHDLName(), xor.getVHDLName() })
		{
			assertTrue(gates.contains("entity " + name + " is"), name);
			assertTrue(main.contains("entity work." + name + " port map ("), name);
		}
		assertTrue(main.contains("--Led:") && main.contains("--Button:"));
		assertTrue(main.trim().endsWith("end struct;"));
		assertTrue(testbench.contains("comp:main port map(") && testbench.trim().endsWith("end Behavioral;"));
		// the buttons' initial values are appended to their signal declarations
		assertTrue(testbench.contains(" : std_logic := '0';"));
		// times as VHDL reads them, with a space before the unit
		assertTrue(testbench.contains(" :time := 8 ns;") && testbench.contains("wait for 40 ns;"));
		assertFalse(main.contains("entity work. "));
		// the bus constant 0x12 (00010010) sets its eight nodes in node order, node 0 the least
		// significant bit: nodes 1 and 4 get '1'
		String bit = "\\ttemp\\d+ <= '([01])';\\n";
		Matcher constant = Pattern.compile("(" + bit + "){8}").matcher(main);
		assertTrue(constant.find());
		assertEquals("01001000", constant.group().replaceAll(bit, "$1"));
		// nothing is written beside the chosen folder
		assertTrue(folder.getParentFile().list((dir, name) -> name.startsWith(folder.getName() + "\\")).length == 0);
	}

	@Test
	void eachWidthCarryInAndClockEdgeGetsAnEntityOfItsOwn() throws Exception
	{
		Add wide = new Add(), narrow = new Add(), carry = new Add();
		wide.setBusSize(24);
		narrow.setBusSize(2);
		carry.setBusSize(2);
		carry.setCarryIn(true);
		Dflipflop rising = new Dflipflop(), falling = new Dflipflop();
		falling.setInvertCLK(true);
		File folder = Files.createTempDirectory("vhdl").toFile();

		for (EngineModule part : new EngineModule[] { wide, narrow, carry, rising, falling })
			part.writeVHDLEntity(folder.getPath());

		String gates = read(folder, "gates.vhd");
		assertEquals(5, gates.split("\nentity ").length - 1);
		for (EngineModule part : new EngineModule[] { narrow, carry, falling })
			assertTrue(gates.contains("entity " + part.getVHDLName() + " is"));
	}

	@Test
	void flipFlopsAndMemoriesStartWithWhatTheyHoldAndShowItAtTheEdge(@TempDir Path dir) throws Exception
	{
		// a JK flip flop set to start at 1 in its window, beside one that starts at 0
		JKflipflop zero = Bench.drop(new JKflipflop(), 5, 5), one = Bench.drop(new JKflipflop(), 5, 15);
		Bench.changeProperties(one, window -> Bench.parts(window, Choice.class).get(0).select("1"));
		// a ROM and a RAM that read the same file, word a being a ^ 5A, and a ROM that holds none
		StringBuilder text = new StringBuilder();
		for (int a = 0; a < 256; a++)
			text.append(new StringBuilder(String.format("%02X", a ^ 0x5A)).reverse());
		Path file = dir.resolve("words.mem");
		Files.writeString(file, text);
		Rom rom = Bench.drop((Rom) new Rom().createWrapper(), 20, 5);
		Rom blank = Bench.drop((Rom) new Rom().createWrapper(), 20, 15);
		Ram ram = Bench.drop((Ram) new Ram().createWrapper(), 35, 5);
		rom.setFile(file.toString());
		ram.setFile(file.toString());
		blank.setFile(dir.resolve("none.mem").toString());

		File folder = Files.createTempDirectory("vhdl").toFile();
		new VHDLExporter().Export(folder.getPath());
		String gates = read(folder, "gates.vhd");

		for (JKflipflop jk : new JKflipflop[] { zero, one })
			// Q and not-Q are set outside the clocked process, so they take temp's new value
			assertTrue(entity(gates, jk.getVHDLName()).contains("end process;\nq <= temp;\nnotq <= not temp;\n"));
		assertTrue(entity(gates, zero.getVHDLName()).contains("signal temp: std_logic := '0';"));
		assertTrue(entity(gates, one.getVHDLName()).contains("signal temp: std_logic := '1';"));
		// word 0x37 holds 0x6D; the ROM has only its two enables before the address
		String word = "55 => \"01101101\"";
		assertTrue(entity(gates, rom.getVHDLName()).contains(word));
		assertTrue(entity(gates, rom.getVHDLName()).contains("port( notce,notoe : in std_logic;"));
		assertTrue(entity(gates, ram.getVHDLName()).contains(word));
		assertTrue(entity(gates, blank.getVHDLName()).contains("signal ram : ram_t := (others => (others => '0'));"));
		assertTrue(read(folder, "main.vhd").contains("entity work." + blank.getVHDLName() + " port map ("));
	}
}
