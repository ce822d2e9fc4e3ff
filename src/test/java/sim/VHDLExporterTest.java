package sim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sim.lib.gates.GateAND;
import sim.lib.gates.GateNOT;
import sim.lib.outputs.Led;
import sim.lib.sorces.Button;

/**
 * The VHDL menu's export, called below its folder dialog with the folder it would give.
 */
class VHDLExporterTest
{
	@BeforeAll
	static void start()
	{
		if (MainWindow.MAIN_WINDOW == null)
			new MainWindow(null);
	}

	static void place(Wrapper w, int x, int y)
	{
		w.setGridLocation(x, y);
		CentralPanel.ACTIVE_GRID.addModule(w);
		assertTrue(w.canDrop());
		w.droped();
	}

	static String read(File folder, String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(folder, name).toPath()));
	}

	@Test
	void exportWritesTheThreeFilesWithAnEntityForEachComponent() throws Exception
	{
		// two buttons into an AND gate, its output through a NOT gate to a LED; the pins meet
		MainWindow.CENTRAL_PANEL.createGrid("export");
		place(new Button().createWrapper(), 6, 3);		// output at (10,5)
		place(new Button().createWrapper(), 6, 5);		// output at (10,7)
		GateAND and = new GateAND();
		place(and, 10, 4);				// inputs (10,5), (10,7), output (16,6)
		GateNOT not = new GateNOT();
		place(not, 16, 5);				// input (16,6), output (20,6)
		place(new Led(), 17, 5);		// input (20,6)

		File folder = Files.createTempDirectory("vhdl").toFile();
		new VHDLExporter().Export(folder.getPath());

		String gates = read(folder, "gates.vhd");
		String main = read(folder, "main.vhd");
		String testbench = read(folder, "testbench.vhd");
		for (String name : new String[] { and.getVHDLName(), not.getVHDLName() })
		{
			assertTrue(gates.contains("entity " + name + " is"), name);
			assertTrue(main.contains("entity work." + name + " port map ("), name);
		}
		assertTrue(main.contains("--Led:") && main.contains("--Button:"));
		assertTrue(main.trim().endsWith("end struct;"));
		assertTrue(testbench.contains("comp:main port map(") && testbench.trim().endsWith("end Behavioral;"));
		// the buttons' initial values are appended to their signal declarations
		assertTrue(testbench.contains(" : std_logic := '0';"));
		// nothing is written beside the chosen folder
		assertTrue(folder.getParentFile().list((dir, name) -> name.startsWith(folder.getName() + "\\")).length == 0);
	}
}
