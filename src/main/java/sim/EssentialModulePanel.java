package sim;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sim.lib.wires.FatWire;
import sim.lib.wires.ThinWire;
import sim.util.BubbleListener;

/**
* This class contains a basic panel which is meant to be used to add the edit
* and wire module placement panels under the components tab of the module chooser.
*
**/

public class EssentialModulePanel extends ModulePanel implements ItemListener
{

	//Track when each of the 7 listed bus sizes was last chosen
	private class TrackBusUsage {
		public long lastUsed;
		public int busSize;
		public TrackBusUsage(long time, int size) { lastUsed = time; busSize = size; }
	}
	private TrackBusUsage[] available;

	//Modifiable bus size for Fat Wire instances.
	public static int BUS_SIZE = 8;

//GUI ATTRIBUTES
	//Dropdown to choose bus size
	private Choice busSize = new Choice();
	//Dummy fat wire for configuration/edits
	private FatWire prototype;

	//Constructor
	public EssentialModulePanel()
	{
		// Prepare list of busSize trackers, assume list is built in order of value.
		long currentTime = System.currentTimeMillis();
		// Seven usage records parallel the first seven dropdown entries; "More..." is always the
		// last entry and has no record.
		available = new TrackBusUsage[7];
		available[0] = new TrackBusUsage(currentTime, 2);
		available[1] = new TrackBusUsage(currentTime, 3);
		available[2] = new TrackBusUsage(currentTime, 5);
		available[3] = new TrackBusUsage(currentTime, 8);
		available[4] = new TrackBusUsage(currentTime, 10);
		available[5] = new TrackBusUsage(currentTime, 13);
		available[6] = new TrackBusUsage(currentTime, 16);

		busSize.add("2");
		busSize.add("3");
		busSize.add("5");
		busSize.add("8");
		busSize.add("10");
		busSize.add("13");
		busSize.add("16");
		busSize.add("More...");
		busSize.select("8");

		busSize.addItemListener(this);
		busSize.addMouseListener( new BubbleListener(busSize,"Bus size",500) );
	}

	//Add the panels to this console
	public void addNotify()
	{
		super.addNotify();

		setLayout(new BorderLayout(0,5));

		Panel p = new Panel(new FlowLayout(FlowLayout.CENTER,0,0));
		p.add(busSize);
		add(p,BorderLayout.NORTH);

		p = new Panel(new FlowLayout(FlowLayout.CENTER,0,0));
		ModuleButton mb = WestPanel.MODE_CONTROL.getEditButton();
		initializeListeners( mb );
		p.add(mb);

		mb = new ModuleButton( new ThinWire() );
		initializeListeners( mb );
		p.add(mb);

		mb = new ModuleButton( new FatWire() );
		prototype = (FatWire)mb.getStructure();
		initializeListeners( mb );
		p.add(mb);

		add(p,BorderLayout.CENTER);
	}

	//Listens for events from the busSize dropdown
	// - "More..." opens the property dialog and adds the chosen size to the list,
	//   replacing the least recently used entry
	public void itemStateChanged(ItemEvent e)
	{
		String selected = (String)e.getItem();

		if(selected.equals("More...")){
   	   WrapperMenu.PROPERTY_DIALOG.activate(prototype);
         //First, determine if the chosen size is already listed
			boolean success = false;
			int where = 0;
			try{
	         int busSize;
				for(int loop = 0; loop < available.length; loop++){
	            busSize = available[loop].busSize;
	            if(busSize == EssentialModulePanel.BUS_SIZE){
	               available[loop].lastUsed = System.currentTimeMillis();
	               success = true;
						this.busSize.select( Integer.toString(BUS_SIZE) );
	            }
				}
			}catch(NumberFormatException nfe){ }
			if(!success){
				// Picks the least recently used size to evict; ties keep the lowest index, since
				// the comparison is strict.
				long smallest = available[0].lastUsed;
				for(int loop = 1; loop < available.length; loop++){
					if(available[loop].lastUsed < smallest){
						smallest = available[loop].lastUsed;
						where = loop;
					}
				}
				// The evicted entry is removed before the new one is inserted, so the list keeps
				// seven sizes plus "More...".
				busSize.remove( Integer.toString(available[where].busSize) );
				available[where].busSize = BUS_SIZE;
				available[where].lastUsed = System.currentTimeMillis();
				where = available.length - 1;
				try{
					// This scans the first seven entries for the last one larger than the new
					// size; when none is larger, it inserts just before "More...".
					for(int loop = 0; loop < where; loop++){
						// "More..." is never parsed here because the loop stops before the last
						// index, so the catch only guards against unexpected entries.
						if( (Integer.valueOf( busSize.getItem(loop) ).intValue()) > BUS_SIZE ){
							where = loop;
						}
					}
				}catch(NumberFormatException nfe){ }
				busSize.insert(Integer.toString(BUS_SIZE),where);
				busSize.select(where);
			}
		}
		else{
			try{
		      // Choosing a listed size sets the global bus size that new fat wires use and marks
		      // that size as recently used.
		      BUS_SIZE = Integer.valueOf( selected ).intValue();
				for(int loop = 0; loop < available.length; loop++){
	            int busSize = available[loop].busSize;
	            if(busSize == EssentialModulePanel.BUS_SIZE)
	               available[loop].lastUsed = System.currentTimeMillis();
					
				}
			}catch(NumberFormatException nfe){ }
		}
	}

}
