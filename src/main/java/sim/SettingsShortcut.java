/*
 * Provides a toolbar panel with one settings button that opens a settings dialog. An inner
 * listener, built once the panel has a native peer, creates the dialog and the button and handles
 * the mouse. Press, release and drag repaint the button inset or raised, and a release inside it
 * fires actionPerformed, which shows the dialog.
 */
package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

public class SettingsShortcut extends Panel
{
	private SettingsShortcutListener listener;
	public SettingsShortcut()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
	}
	/**
	 * The dialog and button exist only after this runs; each call builds a new listener, dialog
	 * and sub-panel.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		listener = new SettingsShortcutListener(this);
	}
	
	private class SettingsShortcutListener extends SimButtonListener
	{
		private SimButton Settings;
		
		private boolean buttonUpOnLastMouseDown;
		
		private Settings settingsDialog;
		public SettingsShortcutListener(SettingsShortcut parent)
		{
			// The dialog is made once here and reused for every click.
			settingsDialog=new Settings();
			
			Panel p=new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			parent.add(p);
			
			buttonUpOnLastMouseDown=true;
			
			//Settings Button
			Settings = new SimButton("sim/images/Settings.png", "Settings", NorthPanel.BUBBLE_WAIT);
			Settings.setListener(this);
			p.add(Settings);
			
		}
		/**
		 * Shows the same dialog object each time.
		 */
		public void actionPerformed(ActionEvent e)
		{
			settingsDialog.setVisible(true);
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
			// On a release inside the button, the painting flips again and the button is re-armed
			// before mouseClicked activates it. For example, press on raised gives inset, release
			// gives raised, and then the dialog opens and the button is disarmed. A release
			// outside does nothing.
			if(ib.contains(pt.x, pt.y))
			{
				if(ib.isEnabled())
				{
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
				
				mouseClicked(event);
			}
		}
		/**
		 * While armed, dragging outside the button shows the state opposite to the one chosen at
		 * press, and dragging back inside restores it.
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
	}
}
