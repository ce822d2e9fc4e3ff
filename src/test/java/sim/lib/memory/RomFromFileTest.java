package sim.lib.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import sim.Bench;
import sim.lib.sorces.BusConstant;

/** A ROM whose content file is chosen in its hex editor reads the stored words in a run. */
@ExtendWith(Bench.class)
class RomFromFileTest {

	@Test
	void givesTheStoredWordAtTheAddress(@TempDir Path dir) throws Exception {
		// 256 words of two hex digits, each stored least significant digit first: word a is a ^ 5A
		StringBuilder text = new StringBuilder();
		for (int a = 0; a < 256; a++) {
			String word = String.format("%02X", a ^ 0x5A);
			// Word 0x37 is 0x37 ^ 0x5A = 0x6D, written as "D6".
			text.append(word.charAt(1)).append(word.charAt(0));
		}
		Path file = dir.resolve("words.mem");
		Files.writeString(file, text);

		Rom rom = Bench.drop((Rom) new Rom().createWrapper(), 20, 20);
		// The editor is opened through the menu item so that rom.editor exists before a file is
		// chosen.
		rom.respondToMenuItem("Show Content...");
		rom.editor.changeFile(file.toString());
		assertEquals(file.toString(), rom.getFile());

		// address 37 on the left at (20, 22); chip and output enable held low at (22, 27), (28, 27)
		BusConstant address = (BusConstant) new BusConstant().createWrapper();
		// Placed so its right edge meets the ROM at column 20.
		Bench.drop(address, 20 - address.getGridSize().width, 20);
		// The text is read as hex: 37 is 0x37.
		address.respondToString("37");
		Bench.constant(false, 90, 20, 27);
		Bench.constant(false, 90, 26, 27);
		Bench.run();
		assertEquals(0x37 ^ 0x5A, Bench.value(30, 22));
		// Closes the editor so its window does not stay open after the test.
		rom.editor.dispatchEvent(new WindowEvent(rom.editor, WindowEvent.WINDOW_CLOSING));
	}
}
