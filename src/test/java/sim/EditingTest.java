package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import sim.lib.functions.Increment;
import sim.lib.gates.GateNOT;
import sim.lib.wires.FatWire;
import sim.lib.wires.Junction;
import sim.lib.wires.ThinWire;

/**
 * Placing, wiring and editing on the real grid of a started main window, driven through the
 * toolbar's mode control and mouse events on the grid as the program receives them.
 */
@ExtendWith(Bench.class)
class EditingTest
{
	/**
	 * Runs on the event thread and waits, so the next assertion sees the result.
	 */
	private static void onEdt(Runnable r) throws Exception
	{
		EventQueue.invokeAndWait(r);
	}

	private static Grid grid()
	{
		return CentralPanel.ACTIVE_GRID;
	}

	/** Makes the mode control switch to the mode of a toolbar button for this module. */
	private static void choose(CreationModule module) throws Exception
	{
		// Null means edit mode, which is chosen through the toolbar's edit button.
		ModuleButton button = (module == null) ? WestPanel.MODE_CONTROL.getEditButton() : new ModuleButton(module);
		onEdt(() -> WestPanel.MODE_CONTROL.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
	}

	/** Sends a mouse event at a grid point, offset by some pixels, to the active grid. */
	private static void mouse(int id, int gridX, int gridY, int dx, int dy) throws Exception
	{
		onEdt(() -> {
			java.awt.Point p = grid().convertToNormal(gridX, gridY);
			// Every event carries button 1 as held, even moves and releases.
			grid().dispatchEvent(new MouseEvent(grid(), id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					p.x + dx, p.y + dy, 1, false, MouseEvent.BUTTON1));
		});
	}

	private static void drawWire(CreationModule wire, int x1, int y1, int x2, int y2) throws Exception
	{
		choose(wire);
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 0, 0);
		// The drag goes through the midpoint before it reaches the end, as a hand would.
		mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 0, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0, 0);
	}

	/** Places a NOT gate with its top left corner at the grid point (its pins at y+1). */
	private static void placeNot(int x, int y) throws Exception
	{
		choose(new GateNOT());
		// Moved first, so the prototype follows the pointer to the point before the press places
		// it. The 2 pixel offset keeps the pointer inside the point's cell.
		mouse(MouseEvent.MOUSE_MOVED, x, y, 2, 2);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 2, 2);
	}

	/** Selects the module under the grid point by a click in edit mode. */
	private static void select(int gridX, int gridY) throws Exception
	{
		choose(null);
		mouse(MouseEvent.MOUSE_PRESSED, gridX, gridY, 0, 0);
		mouse(MouseEvent.MOUSE_RELEASED, gridX, gridY, 0, 0);
	}

	@Test
	void dropOnABusIsRefusedAndOnAFreePlaceAccepted() throws Exception
	{
		drawWire(new FatWire(), 5, 10, 15, 10);
		assertEquals(1, grid().getNumberOfWires());

		// the gate's input pin would sit on the 8-node bus
		placeNot(8, 9);
		assertTrue(SouthPanel.STATUS_BOX.getText().contains("can not drop here"));
		placeNot(8, 20);
		choose(null); // takes the prototype off the grid
		// Only the second gate stays; the refused one left nothing behind.
		assertEquals(1, grid().getNumberOfComponents());
		// The input pin sits at (x, y + 1), here (8,21).
		assertTrue(Bench.at(8, 21) instanceof Junction);
		assertFalse(Bench.at(8, 10) instanceof GateNOT);
	}

	@Test
	void wireDrawnFromAPinSharesItsJunctionAndOneEndingOnABusIsRefused() throws Exception
	{
		placeNot(10, 10);
		// A NOT gate brings one junction for each of its two pins.
		assertEquals(2, grid().getNumberOfJunctions());
		drawWire(new ThinWire(), 14, 11, 20, 11);
		assertEquals(1, grid().getNumberOfWires());
		// The wire starts on the output pin at (14,11) and shares that junction, so only its far
		// end at (20,11) adds one.
		assertEquals(3, grid().getNumberOfJunctions());

		drawWire(new FatWire(), 20, 14, 25, 14);
		// This vertical wire would end on the bus at (20,14), so it is refused and the count stays
		// 2.
		drawWire(new ThinWire(), 20, 11, 20, 14);
		assertEquals(2, grid().getNumberOfWires());
		assertTrue(SouthPanel.STATUS_BOX.getText().contains("can not drop here"));
	}

	@Test
	void rotatingAGateMovesItsPins() throws Exception
	{
		placeNot(10, 10);
		assertTrue(Bench.at(10, 11) instanceof Junction);
		// (12,11) lies on the gate's body, between its pins at (10,11) and (14,11).
		select(12, 11);
		assertTrue(SimMenuBar.ROTATE_LEFT.isEnabled());
		assertTrue(SimMenuBar.PROPERTY.isEnabled());

		onEdt(() -> NorthPanel.EDIT_SHORTCUT.rotateLeft());
		select(30, 30); // a press on the background drops the selection
		assertFalse(SimMenuBar.ROTATE_LEFT.isEnabled());

		// at 90 degrees the output is at the top and the input at the bottom
		assertTrue(Bench.at(11, 10) instanceof Junction);
		// Turned, the pins from (10,11) and (14,11) move to (11,10) and (11,14).
		assertTrue(Bench.at(11, 14) instanceof Junction);
		assertFalse(Bench.at(10, 11) instanceof Junction);
		assertFalse(Bench.at(14, 11) instanceof Junction);
	}

	private static void shift(int id) throws Exception
	{
		// Shift goes down before the second press and up after it, so only that press adds to the
		// selection.
		onEdt(() -> grid().dispatchEvent(new KeyEvent(grid(), id, System.currentTimeMillis(), 0, KeyEvent.VK_SHIFT,
				KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	void gatesDraggedTogetherOntoABusGoBackEachToItsPlace() throws Exception
	{
		drawWire(new FatWire(), 5, 30, 25, 30);
		placeNot(10, 10);
		placeNot(10, 20);
		select(12, 11);
		// the second gate joins with shift held, and both are dragged down by 9: its input lands on the bus
		shift(KeyEvent.KEY_PRESSED);
		mouse(MouseEvent.MOUSE_PRESSED, 12, 21, 0, 0);
		shift(KeyEvent.KEY_RELEASED);
		// From y 21 to 30: the second gate's input moves from (10,21) to (10,30), on the bus that
		// runs from x 5 to 25.
		mouse(MouseEvent.MOUSE_DRAGGED, 12, 30, 0, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 12, 30, 0, 0);
		select(40, 40);	// a press on the background drops them, which is refused
		// Both gates are back where they were placed, not just the one that touched the bus.
		assertTrue(Bench.at(10, 11) instanceof Junction);
		assertTrue(Bench.at(10, 21) instanceof Junction);
		assertTrue(Bench.at(12, 11) instanceof GateNOT);
		assertTrue(Bench.at(12, 21) instanceof GateNOT);
	}

	@Test
	void deleteKeyRemovesAGateAndItsPinsAsEditDeleteDoes() throws Exception
	{
		placeNot(10, 10);
		choose(null);
		assertEquals(1, grid().getNumberOfComponents());
		select(12, 11);
		grid().setUnMod(); // as saved
		onEdt(() -> grid().dispatchEvent(new KeyEvent(grid(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(0, grid().getNumberOfComponents());
		assertEquals(0, grid().getNumberOfJunctions());
		assertFalse(SimMenuBar.DELETE.isEnabled());
		// Modified again only because of the delete, since setUnMod came just before it.
		assertTrue(grid().isModified());
	}

	/** Opens the property dialog for the wrapper, types the value and presses the button. */
	private static void editProperty(Wrapper target, String value, String button) throws Exception
	{
		editProperty(() -> WrapperMenu.PROPERTY_DIALOG.activate(target), value, button);
	}

	/** Opens the property dialog as open does, types the value into its first field and presses the button. */
	private static void editProperty(Runnable open, String value, String button) throws Exception
	{
		// The dialog is modal, so it is opened through openModal instead of being called here.
		PropertyDialog dialog = Bench.openModal(open, PropertyDialog.class);
		onEdt(() -> {
			Bench.parts(dialog, TextField.class).get(0).setText(value);
			Bench.press(dialog, button);
		});
		// An empty job waits until the events queued by the press have run, before visibility is
		// checked.
		onEdt(() -> {});
		assertFalse(dialog.isVisible());
	}

	@Test
	void propertiesOkSetsABusSizeAndALaterCancelKeepsIt() throws Exception
	{
		Increment unit = Bench.drop(new Increment(), 10, 10);
		editProperty(unit, "4", "OK");
		assertEquals(4, unit.getBusSize());
		// Cancel must not apply the 6 that was typed.
		editProperty(unit, "6", "Cancel");
		assertEquals(4, unit.getBusSize());
	}

	@Test
	void busSizeMoreSetsTheSizeOfNewBuses() throws Exception
	{
		EssentialModulePanel panel = Bench.parts(MainWindow.WEST_PANEL, EssentialModulePanel.class).get(0);
		Choice sizes = Bench.parts(panel, Choice.class).get(0);
		// "More..." opens the dialog for a size that is not in the list.
		editProperty(() -> panel.itemStateChanged(new ItemEvent(sizes, ItemEvent.ITEM_STATE_CHANGED, "More...", ItemEvent.SELECTED)),
				"12", "OK");
		assertEquals("12", sizes.getSelectedItem());
		// Only a new bus takes the chosen size.
		assertEquals(12, ((FatWire) new FatWire().createWrapper()).getNumberOfNodes());
	}
}
