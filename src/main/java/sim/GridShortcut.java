/*
 * A toolbar panel with a zoom selector and a grid-visibility toggle, both acting on whichever grid
 * CentralPanel.ACTIVE_GRID points to at the time. The controls and their listener are created in
 * addNotify, so setGridVisibility and setZoom must only be called after the panel is added to a
 * displayed container. Mouse events on the toggle repaint it and fire actionPerformed, which keeps
 * the View menu checkbox and the grid dots in step. Zoom changes go through Grid.changeZoom, and a
 * failure opens the shared message window.
 */
package sim;

import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import sim.util.BubbleListener;
import sim.util.SimButton;
import sim.util.SimButtonListener;

public class GridShortcut extends Panel{
	private GridShortcutListener listener;

	public GridShortcut(){
		setLayout(new FlowLayout(FlowLayout.LEFT,8,0));
	}

	public void addNotify(){
		super.addNotify();
		// The listener's constructor adds the zoom choice and the toggle button to this panel.
		listener = new GridShortcutListener(this);
	}

	public void setGridVisibility(boolean state){
		listener.setGridVisibility(state);
	}

	public void setZoom(String s){
		listener.setZoom(s);
	}

	private class GridShortcutListener extends SimButtonListener implements ItemListener{
		private boolean buttonUpOnLastMouseDown = true;
		private Choice zoomControl = new Choice();
		private SimButton gridSwitch;

		public GridShortcutListener(GridShortcut parent){
			zoomControl.add("200%");
			zoomControl.add("150%");
			zoomControl.add("100%");
			zoomControl.add("75%");
			zoomControl.add("50%");
			zoomControl.select("100%");
			zoomControl.addMouseListener(new BubbleListener(zoomControl,"Zoom control",500));

			zoomControl.addItemListener(this);
			parent.add(zoomControl);

			gridSwitch = new SimButton("sim/images/GridIcon.png","Grid control",500);
			gridSwitch.setListener(this);
			gridSwitch.setInset(true);
			parent.add(gridSwitch);
		}

		public void actionPerformed(ActionEvent e){
			// Inset means the grid is visible, while changeGridVisibility takes a hide flag, so a
			// raised button passes true to hide the dots.
			SimMenuBar.VIEW_GRID.setState(gridSwitch.isInset());//true stands for grid visible
			CentralPanel.ACTIVE_GRID.changeGridVisibility(gridSwitch.isRaised());
		}

		public void activate(SimButton ib){
			ib.processActionEvent();
			ib.setArmed(false);
		}

		public void arm(SimButton ib){
			ib.setArmed(true);
		}

		public void disarm(SimButton ib){
			ib.setArmed(false);
		}

		/**
		 * A press flips the look at once and records the new state: a raised button becomes inset
		 * and the flag becomes false.
		 */
		public void mousePressed(MouseEvent event){
			SimButton ib = (SimButton)event.getSource();
			if(ib.isEnabled()){
				if(ib.isRaised()){
					ib.paintInset();
					buttonUpOnLastMouseDown = false;
					arm(ib);
				}else{
					ib.paintRaised();
					buttonUpOnLastMouseDown = true;
					arm(ib);
				}
			}
		}

		public void mouseClicked(MouseEvent event){
			SimButton ib = (SimButton)event.getSource();
			if(ib.isEnabled() && ib.isArmed())
				activate(ib);
		}

		/**
		 * A release inside the button counts as a click; activate then disarms it, so a later
		 * mouseClicked for the same press finds it unarmed and does nothing.
		 */
		public void mouseReleased(MouseEvent event){
			SimButton ib=(SimButton)event.getSource();
			Point pt = event.getPoint();
			if(ib.contains(pt.x,pt.y)){// inside the button's area
				mouseClicked(event);
			}
		}

		/**
		 * While armed, the toggled look is kept inside the button and undone outside; pressed
		 * while raised (flag false), dragging out paints it raised again.
		 */
		public void mouseDragged(MouseEvent event){
			SimButton ib=(SimButton)event.getSource();
			if(ib.isEnabled() && ib.isArmed()){
				Point loc = event.getPoint();
				if(ib.contains(loc.x,loc.y)){
					if(buttonUpOnLastMouseDown){
						if(!ib.isRaised()) ib.paintRaised();
					}else{
						if(ib.isRaised()) ib.paintInset();
					}
				}else{// outside the button's area
					if(buttonUpOnLastMouseDown){
						if(ib.isRaised()) ib.paintInset();
					}else{
						if(!ib.isRaised()) ib.paintRaised();
					}
				}
			}
		}

		public void itemStateChanged(ItemEvent e){
			try{
				String selected = (String)e.getItem();
				if(selected.equals("200%")){
					CentralPanel.ACTIVE_GRID.changeZoom(200);
				}else if(selected.equals("150%")){
					CentralPanel.ACTIVE_GRID.changeZoom(150);
				}else if(selected.equals("100%")){
					CentralPanel.ACTIVE_GRID.changeZoom(100);
				}else if(selected.equals("75%")){
					CentralPanel.ACTIVE_GRID.changeZoom(75);
				}else if(selected.equals("50%")){
					CentralPanel.ACTIVE_GRID.changeZoom(50);
				}
			}catch(SimException ex){
				// changeZoom has already restored the old zoom, so the choice is reselected to
				// match it.
				zoomControl.select(Integer.toString(CentralPanel.ACTIVE_GRID.getZoom()) + "%");
				MainWindow.OK_WINDOW.setDescription("Can not change zoom");
				MainWindow.OK_WINDOW.setMessage(ex.getMessage());
				MainWindow.OK_WINDOW.setVisible(true);
			}
		}

		public void setGridVisibility(boolean state){
			// True means visible, so its negation is the hide flag; the button is repainted
			// directly, without firing actionPerformed.
			CentralPanel.ACTIVE_GRID.changeGridVisibility(!state);
			SimMenuBar.VIEW_GRID.setState(state);
			if(state) gridSwitch.paintInset();
			else gridSwitch.paintRaised();
		}

		/**
		 * Unlike itemStateChanged, the choice is updated only after changeZoom succeeds; a string
		 * other than the five entries changes no zoom.
		 */
		public void setZoom(String zoom){
			try{
				if(zoom.equals("200%")){
					CentralPanel.ACTIVE_GRID.changeZoom(200);
				}else if(zoom.equals("150%")){
					CentralPanel.ACTIVE_GRID.changeZoom(150);
				}else if(zoom.equals("100%")){
					CentralPanel.ACTIVE_GRID.changeZoom(100);
				}else if(zoom.equals("75%")){
					CentralPanel.ACTIVE_GRID.changeZoom(75);
				}else if(zoom.equals("50%")){
					CentralPanel.ACTIVE_GRID.changeZoom(50);
				}
				zoomControl.select(zoom);
			}catch(SimException ex){
				MainWindow.OK_WINDOW.setDescription("Can not change zoom");
				MainWindow.OK_WINDOW.setMessage(ex.getMessage());
				MainWindow.OK_WINDOW.setVisible(true);
			}
		}
	}//end of class
}
