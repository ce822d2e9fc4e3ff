package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * Toolbar panel with the run, pause, stop, step and time step buttons, and the run jobs that the
 * Run menu calls. While a simulation is on (from the first run or step until stop or halt) the
 * circuit can not be edited, and the buttons and Run menu items follow its state: Stop is enabled
 * while it is on, Pause only while it plays.
 */
public class RunShortcut extends Panel
{
	// the one link between the grid and the engine
	public static GuiEngineLink LINK = new GuiEngineLink();
	// the thread of a continuous run, set and cleared by LINK
	public static Thread PLAY_THREAD = null;

	private RunShortcutListener listener;

	// a simulation is on (engine built) / it plays continuously
	private boolean active = false, playing = false;

	public RunShortcut()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// The buttons exist only from here on. setState calls made before this skip showState, so
		// the state is shown once the buttons are made.
		listener = new RunShortcutListener(this);
		listener.showState();
	}

	public void play()
	{
		// lockEditing reads active before setState sets it. It therefore acts only on the first
		// run, step or time step of a simulation.
		lockEditing();
		setState(true, true);
		LINK.play();
	}

	/**
	 * The run ends after its current step; the engine is kept, so it can go on.
	 */
	public void pause()
	{
		LINK.pause();
		setState(true, false);
	}

	public void stop()
	{
		LINK.stop();
		// Likewise, unlockEditing must run while active is still true, before setState clears it.
		unlockEditing();
		setState(false, false);
	}

	public void singleStep()
	{
		lockEditing();
		setState(true, false);
		LINK.step();
	}

	public void timeStep()
	{
		lockEditing();
		setState(true, false);
		LINK.slowPlay();
	}

	/**
	 * Called by LINK after an engine error has been shown: the simulation is dropped and the
	 * circuit can be edited again.
	 */
	public void halt()
	{
		LINK.halt();
		unlockEditing();
		setState(false, false);
	}

	private void lockEditing()
	{
		if (!active)
		{
			MainWindow.WEST_PANEL.realSetEnabled(false);
			// leaves add mode, clears the selection (and with it the Edit menu and the edit
			// shortcut) and takes the edit controls off the grid
			WestPanel.MODE_CONTROL.removeListeners();
			SouthPanel.STATUS_BOX.setTitle("Simulation mode");
		}
	}

	private void unlockEditing()
	{
		if (active)
		{
			// The edit listeners are put back before the west panel is enabled again.
			WestPanel.MODE_CONTROL.initialiseListeners();
			MainWindow.WEST_PANEL.realSetEnabled(true);
		}
	}

	private void setState(boolean active, boolean playing)
	{
		this.active = active;
		this.playing = playing;
		// The menu items follow the same rules as the buttons in showState.
		SimMenuBar.RUN.setEnabled(!playing);
		SimMenuBar.STEP.setEnabled(!playing);
		SimMenuBar.TIME_STEP.setEnabled(!playing);
		SimMenuBar.PAUSE.setEnabled(playing);
		SimMenuBar.STOP.setEnabled(active);
		if (listener != null)
			listener.showState();
	}

	private class RunShortcutListener extends SimButtonListener
	{
		private SimButton run, pause, stop, step, timeStep;

		public RunShortcutListener(RunShortcut parent)
		{
			Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			parent.add(p);

			run = new SimButton("sim/images/Run.png", "Run", NorthPanel.BUBBLE_WAIT);
			run.setListener(this);
			p.add(run);

			pause = new SimButton("sim/images/Pause.png", "Pause", NorthPanel.BUBBLE_WAIT);
			pause.setListener(this);
			p.add(pause);

			stop = new SimButton("sim/images/Stop.png", "Stop", NorthPanel.BUBBLE_WAIT);
			stop.setListener(this);
			p.add(stop);

			step = new SimButton("sim/images/Step.png", "Step", NorthPanel.BUBBLE_WAIT);
			step.setListener(this);
			p.add(step);

			timeStep = new SimButton("sim/images/TimeStep.png", "Time step", NorthPanel.BUBBLE_WAIT);
			timeStep.setListener(this);
			p.add(timeStep);
		}

		public void showState()
		{
			run.setEnabled(!playing);
			step.setEnabled(!playing);
			timeStep.setEnabled(!playing);
			pause.setEnabled(playing);
			stop.setEnabled(active);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			if (source == run)
				play();
			else if (source == pause)
				pause();
			else if (source == stop)
				stop();
			else if (source == step)
				singleStep();
			else if (source == timeStep)
				timeStep();
		}
	}
}
