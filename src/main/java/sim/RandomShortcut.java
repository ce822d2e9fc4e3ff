/*
 * Provides a toolbar panel with one toggle button for random delay that stays inset or raised
 * between clicks. The button and its mouse handling live in an inner listener; a completed click
 * fires actionPerformed, which copies the inset state to the menu bar's RANDOM item and this
 * class's flag.
 */
package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

public class RandomShortcut extends Panel 
{
	/**
	 * This class's own flag, separate from Random.RANDOM; it tracks whether the button is inset.
	 */
	public static boolean RANDOM = false;
	private RandomShortcutListener listener;
	public RandomShortcut()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
	}
	/**
	 * The listener, and with it the button, is only created here, so setRandom needs addNotify to
	 * have run first. Each call builds a new listener and sub-panel.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		listener = new RandomShortcutListener(this);
	}
	public void setRandom(boolean israndom)
	{
		listener.setRandom(israndom);
	}
	private class RandomShortcutListener extends SimButtonListener
	{
		private SimButton random;
		
		private boolean buttonUpOnLastMouseDown;
		
		public RandomShortcutListener(RandomShortcut parent)
		{
			Panel p=new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			parent.add(p);
			
			buttonUpOnLastMouseDown=true;
			
			//Random Button
			random = new SimButton("sim/images/Random.png", "Random delay", NorthPanel.BUBBLE_WAIT);
			random.setListener(this);
			p.add(random);
			
		}
		/**
		 * Runs after the press has already flipped the painting, so isInset() is the new toggle
		 * state.
		 */
		public void actionPerformed(ActionEvent e)
		{
			SimMenuBar.RANDOM.setState(random.isInset());
			RANDOM = random.isInset();
			
		}
		public void activate(SimButton ib)
		{
			ib.processActionEvent();
			ib.setArmed(false);
		}
		public void arm(SimButton ib)
		{
			ib.setArmed(true);
		}
		public void disarm(SimButton ib)
		{
			ib.setArmed(false);
		}
		/**
		 * Use it to allow the buttons can be switch instead of pressed or not.
		 */
		public void mousePressed(MouseEvent event)
		{
			// Flips the painted state on press and records which way it went. For example, a
			// raised button becomes inset with buttonUpOnLastMouseDown false.
			SimButton ib=(SimButton)event.getSource();
			if(ib.isEnabled())
				if(ib.isRaised())
				{
					ib.paintInset();
					buttonUpOnLastMouseDown=false;
					arm(ib);
				}
				else
				{
					ib.paintRaised();
					buttonUpOnLastMouseDown=true;
					arm(ib);
				}
		}
		public void mouseClicked(MouseEvent event)
		{
			SimButton ib=(SimButton)event.getSource();
			if(ib.isEnabled())
				if(ib.isArmed())
					activate(ib);
		}
		public void mouseReleased(MouseEvent event)
		{
			SimButton ib=(SimButton)event.getSource();
			//If mouse released point is contained within the component, activate
			Point pt=event.getPoint();
			// A release outside the button leaves it armed but never activates it.
			if(ib.contains(pt.x, pt.y))
				mouseClicked(event);
		}
		/**
		 * While armed, dragging inside shows the state chosen at press, and dragging outside shows
		 * the opposite. For example, after pressing a raised button, it stays inset inside and is
		 * repainted raised outside.
		 */
		public void mouseDragged(MouseEvent event)
		{
			SimButton ib=(SimButton)event.getSource();
			if(ib.isEnabled())
				if(ib.isArmed())
				{
					Point loc=event.getPoint();
					if(ib.contains(loc.x, loc.y))
						if(buttonUpOnLastMouseDown)
							if(!ib.isRaised())
								ib.paintRaised();
							else;
						else
							if(ib.isRaised())
								ib.paintInset();
							else;
					else
						if(buttonUpOnLastMouseDown)
							if(ib.isRaised())
								ib.paintInset();
							else;
						else
							if(!ib.isRaised())
								ib.paintRaised();
							else;
				}
		}
		/**
		 * Sets the painting directly and updates RANDOM without firing actionPerformed or touching
		 * the menu bar.
		 */
		public void setRandom(boolean israndom)
		{
			if(israndom)
				random.paintInset();
			else random.paintRaised();
			RANDOM = random.isInset();
		}
		
	}
}
