package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sim.lib.others.Module;

/**
 * A module whose file moved is found again after its path is set in the Control Center.
 */
class ControlCenterTest
{
	@BeforeAll
	static void start()
	{
		if (MainWindow.MAIN_WINDOW == null)
			new MainWindow(null);
	}

	static <T extends Component> T find(Container c, Class<T> type, String label)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (label == null || label.equals(((Button) child).getLabel())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** closes the one-time "Error loading module file" message while the circuit loads */
	static Thread closeErrorMessage()
	{
		Thread t = new Thread(() -> {
			while (!Thread.interrupted())
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isVisible() && "ERROR".equals(((Dialog) w).getTitle()))
						w.dispose();
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	@Test
	void movedModuleFileIsFoundAfterItsPathIsSet() throws Exception
	{
		File folder = Files.createTempDirectory("control").toFile();
		File file = ModuleTest.saveHalfAdder(folder);
		MainWindow.CENTRAL_PANEL.createGrid("user");
		ModuleTest.place(ModuleTest.module(file.getPath()), 20, 20);
		File circuit = new File(folder, "user.toy");
		Writer out = new BufferedWriter(new FileWriter(circuit));
		SaveLoadShortcut.GUI_FILE_LINK.save(out, CentralPanel.ACTIVE_GRID);
		out.close();

		File moved = new File(new File(folder, "moved"), "halfadder.toy");
		moved.getParentFile().mkdir();
		assertTrue(file.renameTo(moved));

		MainWindow.CENTRAL_PANEL.createGrid("user");
		Thread closer = closeErrorMessage();
		Reader in = new BufferedReader(new FileReader(circuit));
		SaveLoadShortcut.GUI_FILE_LINK.load(in, CentralPanel.ACTIVE_GRID);
		in.close();
		closer.interrupt();
		Grid grid = CentralPanel.ACTIVE_GRID;
		grid.setUnMod();	// as Open leaves it
		Module m = (Module) grid.getComponent(grid.getNumberOfJunctions());
		assertEquals(0, grid.getNumberOfJunctions());	// its file unread, the module has no ports

		ControlCenter center = new ControlCenter();
		List list = find(center, List.class, null);
		assertEquals("halfadder  -  " + file.getPath(), list.getItem(0));
		list.select(0);
		center.itemStateChanged(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED));
		find(center, TextField.class, null).setText(moved.getPath());
		center.actionPerformed(new ActionEvent(find(center, Button.class, "Set Path"), ActionEvent.ACTION_PERFORMED, ""));

		assertEquals(moved.getPath(), m.getPath());
		assertEquals(4, grid.getNumberOfJunctions());	// the four ports of the half adder
		assertEquals("halfadder  -  " + moved.getPath(), list.getItem(0));
		assertTrue(grid.isModified());
		center.dispose();
	}
}
