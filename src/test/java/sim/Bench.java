package sim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import sim.engine.Data;
import sim.engine.EngineException;
import sim.engine.NodeList;
import sim.lib.outputs.Led;
import sim.lib.sorces.BusConstant;
import sim.lib.sorces.Clock;
import sim.lib.sorces.Constant;
import sim.lib.wires.Junction;
import sim.lib.wires.ThinWire;

/**
 * The one test fixture, used by every test class with @ExtendWith(Bench.class): the program is
 * started once per JVM as it starts itself and is never closed; each test gets a new circuit and
 * a warning window that records instead of showing; after each test the settings the tests may
 * change are put back. Its static methods build, run and read small circuits on the active grid
 * as the program does, and work the program's dialogs.
 */
public final class Bench implements BeforeEachCallback, AfterEachCallback
{
	/** Records the warning instead of showing the modal window. */
	public static class Warnings extends OkWindow
	{
		/**
		 * The texts of the last warning given in the running test; both stay null until one is
		 * given.
		 */
		public String description, message;

		/**
		 * The main window is the owner, so a Warnings can only be made once beforeEach has started
		 * the program.
		 */
		public Warnings() { super(MainWindow.MAIN_WINDOW); }

		public void setDescription(String text) { description = text; }

		public void setMessage(String text) { message = text; }

		/**
		 * Never shows, so a warning that would open a modal window cannot block the test thread.
		 */
		public void setVisible(boolean visible) { }
	}

	/** Answers the file dialog with one file, without showing anything; counts the questions. */
	public static class ChosenFile extends FileDialog
	{
		private final File file;
		public int asked = 0;

		ChosenFile(File file)
		{
			super(MainWindow.MAIN_WINDOW);
			this.file = file;
		}

		/**
		 * Counts only the calls that would show the dialog, so a test can tell that Save after
		 * Save As asked nothing more.
		 */
		public void setVisible(boolean visible) { if (visible) asked++; }

		public String getFile() { return file.getName(); }

		/**
		 * Ends with the separator, so directory and file name joined give the chosen file's full
		 * path again.
		 */
		public String getDirectory() { return file.getParent() + File.separator; }
	}

	/** The warnings of the running test. */
	public static Warnings warnings;

	// the settings as the program starts with them
	private static OkWindow okWindow;
	private static FileDialog fileDialog;
	private static String workspace;
	private static double stepSize;
	private static long speed;
	private static boolean showFlow;
	private static Color oneColor, zeroColor;
	private static int busSize;
	private static boolean randomDelay;
	private static double randomBound;

	@Override
	public void beforeEach(ExtensionContext context)
	{
		// True only before the first test of the JVM. The start values are saved here, before any
		// test changes them, and afterEach puts them back.
		if (MainWindow.MAIN_WINDOW == null)
		{
			new MainWindow(null);
			okWindow = MainWindow.OK_WINDOW;
			fileDialog = SaveLoadShortcut.FILEDIALOG;
			workspace = MainWindow.WORKSPACE;
			stepSize = SimulationProperties.STEP_SIZE;
			speed = SimulationProperties.SPEED;
			showFlow = SimulationProperties.SHOW_FLOW;
			oneColor = SimulationProperties.ONE_COLOR;
			zeroColor = SimulationProperties.ZERO_COLOR;
			busSize = EssentialModulePanel.BUS_SIZE;
			randomDelay = Random.RANDOM;
			randomBound = Settings.delay;
		}
		// A new recorder for each test, so a message left by an earlier test cannot satisfy an
		// assertion.
		warnings = new Warnings();
		MainWindow.OK_WINDOW = warnings;
		newCircuit();
	}

	@Override
	public void afterEach(ExtensionContext context)
	{
		// Puts back every static the tests may set, including the dialogs a test replaced with
		// Warnings or ChosenFile.
		MainWindow.OK_WINDOW = okWindow;
		SaveLoadShortcut.FILEDIALOG = fileDialog;
		MainWindow.WORKSPACE = workspace;
		SimulationProperties.STEP_SIZE = stepSize;
		SimulationProperties.SPEED = speed;
		SimulationProperties.SHOW_FLOW = showFlow;
		SimulationProperties.ONE_COLOR = oneColor;
		SimulationProperties.ZERO_COLOR = zeroColor;
		EssentialModulePanel.BUS_SIZE = busSize;
		Random.RANDOM = randomDelay;
		Settings.delay = randomBound;
		newCircuit(); // also stops a run the test left going
		RunShortcut.LINK.setRealTime(0); // tests that play an engine themselves move the run's clock
	}

	/** New: an empty circuit on a fresh active grid, as the toolbar's New button makes it. */
	public static void newCircuit()
	{
		NorthPanel.STORE_SHORTCUT.createNew();
	}

	/** Answers the program's file dialog with the file until the test ends. */
	public static ChosenFile chooseFile(File file)
	{
		ChosenFile dialog = new ChosenFile(file);
		SaveLoadShortcut.FILEDIALOG = dialog;
		return dialog;
	}

	/** Adds the component to the grid, checks the place and drops it there. */
	public static <W extends Wrapper> W drop(W w, int x, int y)
	{
		// The location is set before the module joins the grid. canDrop is asserted before droped,
		// so a refused place fails the test with its coordinates instead of being dropped.
		w.setGridLocation(x, y);
		CentralPanel.ACTIVE_GRID.addModule(w);
		assertTrue(w.canDrop(), w.getClass().getSimpleName() + " can not drop at " + x + "," + y);
		w.droped();
		return w;
	}

	/** A horizontal thin wire from (x, y) to (x + length, y). */
	public static void wire(int x, int y, int length)
	{
		ThinWire w = new ThinWire();
		w.setGridSize(length, 0);
		drop(w, x, y);
	}

	/** A vertical thin wire from (x, y) to (x, y + length). */
	public static void verticalWire(int x, int y, int length)
	{
		ThinWire w = new ThinWire();
		w.setGridSize(0, length);
		drop(w, x, y);
	}

	/** A one-bit constant; facing down its pin is at (x + 2, y + 4), facing up at (x + 2, y). */
	public static Constant constant(boolean value, int angle, int x, int y) throws SimException
	{
		Constant c = (Constant) new Constant().createWrapper();
		// Only true is loaded; for false the new constant is left as it is made.
		if (value)
			c.loadWrapper(new String[] { "true" });
		c.setAngle(angle);
		return drop(c, x, y);
	}

	/** A bus constant facing down whose output pin is at (x, y). */
	public static BusConstant busConstant(int value, int x, int y)
	{
		BusConstant c = (BusConstant) new BusConstant().createWrapper();
		c.setAngle(270);
		// The bus constant is centred over its pin and 4 points above it. With a width of 4, a pin
		// at (10, 20) puts it at (8, 16).
		drop(c, x - c.getGridSize().width / 2, y - 4);
		// The value is given after the drop, as hex text; 255 becomes "ff".
		c.respondToString(Integer.toHexString(value));
		return c;
	}

	/** The clock at (5,5) wired to a LED facing it; the LED's input is at (14,7). */
	public static Led clockAndLed(Clock clock)
	{
		return clockAndLed(clock, 5, 5);
	}

	/** The clock at (x,y) wired to a LED facing it; the LED's input is at (x + 9, y + 2). */
	public static Led clockAndLed(Clock clock, int x, int y)
	{
		drop(clock, x, y);
		// The wire runs from (x + 4, y + 2) to (x + 9, y + 2). At (5,5) it runs from (9,7) to
		// (14,7), where the turned LED's input lies.
		wire(x + 4, y + 2, 5);
		Led led = new Led();
		led.setAngle(180);
		return drop(led, x + 9, y + 1);
	}

	/**
	 * Changes the component's properties as the edit flow does: selects it, lets edit type into
	 * its property window, applies the window and drops the component again.
	 */
	public static void changeProperties(Wrapper w, Consumer<Container> edit)
	{
		// The same order as the edit flow: select, check, then open the property window. The
		// window's fields only exist after this.
		w.selected();
		w.checkAfterSelected();
		Component window = w.getPropertyWindow();
		edit.accept((Container) window);
		// Applies whatever edit typed; the component is then checked and dropped again at its own
		// place.
		w.respondToChanges(window);
		assertTrue(w.canDrop());
		w.droped();
	}

	/** Builds the engine from the active grid as the run buttons do and plays it to time 50. */
	public static void run() throws EngineException
	{
		RunShortcut.LINK.createPeer().playSlow(50);
	}

	/** What lies at the grid point (x, y) of the active grid. */
	public static Component at(int x, int y)
	{
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Grid points are turned into pixels before the lookup.
		return grid.getComponentAt(grid.convertToNormal(x, y));
	}

	/** The value on the junction at (x, y), least significant node first; null if a bit is undefined. */
	public static Integer value(int x, int y)
	{
		NodeList nodes = ((Junction) at(x, y)).getNodes();
		int result = 0;
		// Reads from the last node down, so node 0 ends as the least significant bit. Nodes 0 to 3
		// holding 1, 1, 0, 0 give 3.
		for (int bit = nodes.getSize() - 1; bit >= 0; bit--)
		{
			Data d = nodes.getItemAt(bit).getHistory();
			// One undefined bit makes the whole value null, never a partial number.
			if (d.isUndefined())
				return null;
			result = 2 * result + (d.getValue() ? 1 : 0);
		}
		return result;
	}

	/** The number of nodes of the junction at (x, y), 0 where there is none. */
	public static int nodesAt(int x, int y)
	{
		Component c = at(x, y);
		// Also 0 where something other than a junction lies.
		return c instanceof Junction ? ((Junction) c).getNumberOfNodes() : 0;
	}

	/** The parts of the given type in the window, in the order the window shows them. */
	public static <T extends Component> List<T> parts(Container window, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		// Depth first: a matching container comes before its own children, which is the order the
		// window shows them.
		for (Component c : window.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(parts((Container) c, type));
		}
		return found;
	}

	/** Presses the mouse on the middle of the component. */
	public static void click(Component c)
	{
		// Only a press, with no release, at the component's middle, with button 1 and no
		// modifiers.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				c.getWidth() / 2, c.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
	}

	/** Opens a modal dialog as open does, on the event thread, and waits until a window of the type shows. */
	public static <T extends Window> T openModal(Runnable open, Class<T> type) throws InterruptedException
	{
		// Opening a modal dialog blocks until it closes, so it is opened later on the event
		// thread. This thread polls every 20 ms, with no limit, until a visible window of the type
		// appears.
		EventQueue.invokeLater(open);
		while (true)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible())
					return type.cast(w);
			Thread.sleep(20);
		}
	}

	/** Presses the window's button with the label, as a click does. */
	public static void press(Container window, String label)
	{
		// The first button with the label in window order; get() throws if there is none.
		Button b = parts(window, Button.class).stream().filter(p -> p.getLabel().equals(label)).findFirst().get();
		// Sent straight to the button, so only its action listeners run, as a click would make
		// them.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
	}
}
