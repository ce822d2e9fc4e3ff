/*
 * Saves a half adder circuit, places it as a module in a second circuit and saves that too, then
 * moves the half adder's file and reloads the circuit so the module cannot read its file. A daemon
 * watcher closes the error dialog that the loading thread waits on. The test then works the
 * Control Center: it selects the module's row, types the new path and presses Set Path. It checks
 * that the module's path, ports and row text follow, and that the grid is marked modified.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import sim.lib.others.Module;

/**
 * A module whose file moved is found again after its path is set in the Control Center.
 */
@ExtendWith(Bench.class)
class ControlCenterTest
{
	/** closes the one-time "Error loading module file" message once the loading thread waits on it */
	static Thread closeErrorMessage()
	{
		// The test thread is captured so the watcher can tell when loading has blocked on the
		// dialog.
		Thread loading = Thread.currentThread();
		Thread t = new Thread(() -> {
			try
			{
				while (true)
				{
					// A dialog titled ERROR is disposed only while the loading thread is WAITING,
					// and the disposal is queued on the event thread.
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing() && "ERROR".equals(((Dialog) w).getTitle())
								&& loading.getState() == Thread.State.WAITING)
							EventQueue.invokeLater(w::dispose);
					Thread.sleep(50);
				}
			}
			catch (InterruptedException e) { }
		});
		// As a daemon it cannot keep the JVM alive; the test's interrupt ends it by breaking the
		// sleep into the empty catch.
		t.setDaemon(true);
		t.start();
		return t;
	}

	@Test
	void movedModuleFileIsFoundAfterItsPathIsSet(@TempDir Path dir) throws Exception
	{
		File folder = dir.toFile();
		File file = ModuleTest.saveHalfAdder(folder);
		Bench.newCircuit();
		Bench.drop(ModuleTest.module(file.getPath()), 20, 20);
		File circuit = new File(folder, "user.toy");
		Writer out = new BufferedWriter(new FileWriter(circuit));
		SaveLoadShortcut.GUI_FILE_LINK.save(out, CentralPanel.ACTIVE_GRID);
		out.close();

		File moved = new File(new File(folder, "moved"), "halfadder.toy");
		moved.getParentFile().mkdir();
		assertTrue(file.renameTo(moved));

		Bench.newCircuit();
		Thread closer = closeErrorMessage();
		Reader in = new BufferedReader(new FileReader(circuit));
		SaveLoadShortcut.GUI_FILE_LINK.load(in, CentralPanel.ACTIVE_GRID);
		in.close();
		closer.interrupt();
		Grid grid = CentralPanel.ACTIVE_GRID;
		grid.setUnMod();	// as Open leaves it
		// The index is the junction count, which the next assertion shows is 0, so the module is
		// the grid's first child.
		Module m = (Module) grid.getComponent(grid.getNumberOfJunctions());
		assertEquals(0, grid.getNumberOfJunctions());	// its file unread, the module has no ports

		ControlCenter center = new ControlCenter();
		List list = Bench.parts(center, List.class).get(0);
		// The row still shows the old path, with two spaces, a dash and two spaces after the
		// label.
		assertEquals("halfadder  -  " + file.getPath(), list.getItem(0));
		list.select(0);
		// AWT's programmatic select fires no item event, so the event is sent to the center by
		// hand.
		center.itemStateChanged(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED));
		Bench.parts(center, TextField.class).get(0).setText(moved.getPath());
		Bench.press(center, "Set Path");

		assertEquals(moved.getPath(), m.getPath());
		assertEquals(4, grid.getNumberOfJunctions());	// the four ports of the half adder
		assertEquals("halfadder  -  " + moved.getPath(), list.getItem(0));
		// Setting the path changes the circuit, so the flag cleared by setUnMod is set again.
		assertTrue(grid.isModified());
		center.dispose();
	}
}
