/*
 * Models a pulse generator component: each time its single input changes, it drives every output
 * with the bit stored for the current step of that output's pattern, then moves to the next step
 * in a loop. setParameters allocates the pattern table and sets the grid height. canDrop, droped
 * and paint all use one layout: outputs on the right edge, the input on the left at the centre
 * row, and an empty centre row when the output count is even. createEnginePeer must run before
 * evaluateOutput, because it resets the step counter and the stored input.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

public class PulseGenerator extends WrapperPainted implements EngineModule {
	/**
	 * Loaded once and shared by every instance.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/others/PulseGeneratorIcon.gif");
	
	public Image getIcon() {
		return ICON;
	}
  
	public Wrapper createWrapper() {
		return getCopy();
	}

	public Wrapper createWrapper(Point gridPosition) {
		PulseGenerator result = getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}

	public String getBubbleHelp() {
		return "Pulse generator";
	}
    
	/*--------------------------------------------------------------------------------------------
	 * Graphics functionaliy
	 *--------------------------------------------------------------------------------------------*/
	
	public PulseGenerator() {
		super();
		// Defaults to 4 outputs and a 4-step period; setParameters also sets the grid height to 6.
		setParameters(4, 4);
	}
	
	protected PulseGenerator getCopy() {
		PulseGenerator result = new PulseGenerator();
		// setParameters gives the copy a fresh all-false table, so each row is then cloned and the
		// copy can be edited without changing this generator's rows.
		result.setParameters(outputSize, periodInCycles);
		for (int loop = 0; loop < outputSize; loop++)
			result.pulses[loop] = pulses[loop].clone();
		result.changeDelay(delay);
		return result;
	}

	public void initializeGridSize() {
		setGridSize(4, 4);
	}
	
	public void paint(Graphics g) {
		if (isVisible()) {
			
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment = gridGap / 4;
			// Labels for outputs below middle are drawn first; the branches below differ in
			// whether the centre row holds an output.
			int middle = outputSize / 2;
			int up, tripple, height, textOffset;
			g.setColor(brush);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * increment));
			
			up = gridGap;
			height = gridGap * getGridSize().height;
			// Here tripple is the vertical centre, where the input stub and its chevron are drawn;
			// below it is reused as the x position of the output stubs.
			tripple = height / 2;
			textOffset = 2 * increment;
			
			g.drawRect(gridGap, textOffset, 2 * gridGap, height - 4 * increment);
			
			g.drawLine(0, tripple, gridGap, tripple);
			g.drawLine(gridGap, tripple + textOffset, (gridGap + textOffset), tripple);
			g.drawLine(gridGap, tripple - textOffset, (gridGap + textOffset), tripple);
			
			tripple = (3 * gridGap);
			textOffset = tripple - increment;
			
			FontMetrics fm = getFontMetrics(getFont());
			
			for (height = 0; height < middle; height++) {
				g.drawString(	Integer.toString(height), 
								textOffset - fm.stringWidth(Integer.toString(height)), 
								up + increment);
				g.drawLine(tripple, up, (tripple + gridGap), up);
				up += gridGap;
			}
			
			// With an odd count the middle output sits on the input row: 5 outputs give labels 0
			// to 4 on rows 1 to 5. With an even count one row is skipped: 4 outputs give labels 0
			// and 1 on rows 1 and 2, then 2 and 3 on rows 4 and 5.
			if (outputSize % 2 != 0) {
				g.drawString(	Integer.toString(height), 
								textOffset - fm.stringWidth(Integer.toString(height)), 
								up + increment);
				g.drawLine(tripple, up, (tripple + gridGap), up);
				up += gridGap;
				for (height = middle + 1; height < outputSize; height++) {
					g.drawString(	Integer.toString(height), 
									textOffset - fm.stringWidth(Integer.toString(height)), 
									up + increment);
					g.drawLine(tripple, up, (tripple + gridGap), up);
					up += gridGap;
				}
			} else {
				up += gridGap;
				for (height = middle; height < outputSize; height++) {
					g.drawString(	Integer.toString(height), 
									textOffset - fm.stringWidth(Integer.toString(height)), 
									up + increment);
					g.drawLine(tripple, up, (tripple + gridGap), up);
					up += gridGap;
				}
			}
		}
	}

	
	/*--------------------------------------------------------------------------------------------
	 * Simulator functionaliy
	 *--------------------------------------------------------------------------------------------*/
	
    private JunctionList output = new JunctionList();
    private Junction input = null;
    private int outputSize, periodInCycles;
    private boolean[][] pulses;
    
    public void setParameters(int size, int period) {
    	int loop, loop2;
    	outputSize= size;
    	periodInCycles = period;
    	// Indexed as [output][step]; every cell starts false.
    	pulses = new boolean[outputSize][periodInCycles];
    	for (loop = 0; loop < outputSize; loop++) {
    		for (loop2 = 0; loop2 < periodInCycles; loop2++) {
    			pulses[loop][loop2] = false;
    		}
    	}
    	// After the loop, loop equals outputSize, so the height is one row per output plus spare
    	// rows: 4 or 5 outputs both give 6.
    	setGridSize(4,2*(loop/2)+2);
    }
    
	/**
	 * Checks the same positions that droped later fills, in the same order, and stops at the first
	 * position that cannot take a junction.
	 */
	public boolean canDrop() {
		boolean result = true;
		int middle = outputSize / 2;
		int loop = 0;
		int end = gridLocation.x + gridSize.width;
		
		while ((loop < middle) && result) {
			result = canDropJuncion(end, gridLocation.y + 1 + loop,1);
			loop++;
		}
		
		if (result) {
			if (outputSize % 2 != 0) {
				result = canDropJuncion(end, gridLocation.y + 1 + middle,1);
				loop = middle + 1;
				while ((loop < outputSize) && result) {
					result = canDropJuncion(end, gridLocation.y + 1 + loop,1);
					loop++;
				}
			} else {
				loop = middle;
				while ((loop < outputSize) && result) {
					// In the even case the offset is 2 instead of 1, which skips the centre row
					// kept for the input.
					result = canDropJuncion(end, gridLocation.y + 2 + loop,1);
					loop++;
				}
			}
		}
		
		if (result) {
			result = canDropJuncion(gridLocation.x, gridLocation.y + 1 + middle,1);
		}
		
		return result;
	}

	public void droped() {
        
        int middle = outputSize / 2;
        int loop = 0;
        int end = gridLocation.x + gridSize.width;
        
        // The list is resized first, so changeItem can address every index from 0 to outputSize-1.
        output.setSize(outputSize);
        
        while (loop < middle) {
			output.changeItem(loop, setPinAt(end, gridLocation.y + 1 + loop,1));
			loop++;
		}
		
		if (outputSize % 2 != 0) {
			output.changeItem(middle, setPinAt(end, gridLocation.y + 1 + middle,1));
			loop = middle + 1;
			while (loop < outputSize) {
				output.changeItem(loop, setPinAt(end, gridLocation.y + 1 + loop,1));
				loop++;
			}
		} else {
			loop = middle;
			while (loop < outputSize) {
				output.changeItem(loop, setPinAt(end, gridLocation.y + 2 + loop,1));
				loop++;
			}
		}
			
		input = setPinAt(gridLocation.x, gridLocation.y + 1 + middle,1);
        changeColor(Color.black);
        
        // Placing the component commits any property edit, so the table kept for
        // restoreOriginalProperties is dropped.
        oldPulses = null;
    }
    
    /**
     * Relies on droped having filled input and the output list.
     */
    public void selected() {
		for (int loop = 0; loop < outputSize; loop++) 
			output.getItemAt(loop).removePin();
        input.removePin();
        changeColor(Color.green);
    }
    
    public void checkAfterSelected() {
		for (int loop = 0; loop < outputSize; loop++) 
			checkPin(output.getItemAt(loop));
    	checkPin(input);
    }
    
    /*--------------------------------------------------------------------------------------------
     * Simulator functionaliy
     *--------------------------------------------------------------------------------------------*/
    
    protected double delay = 1.0;
    protected int currentCycle;
    protected boolean pastInput;
    
	/**
	 * Reacts to both rising and falling edges, because the XOR is true on any change. For example,
	 * with pastInput false and an input of true, step 0 is sent at currentTime+delay and
	 * currentCycle becomes 1. A full input clock period therefore uses two steps.
	 */
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		double time;
		if (pastInput ^ currentInputs[0].getValue()) {
			time = currentTime + delay;
			for (int index = 0; index < outputSize; index++) {
				peer.setOutputPinValue(index, pulses[index][currentCycle], time);
			}
			currentCycle = (currentCycle + 1) % periodInCycles;
		}
		// Saved on every call, so the next call can detect a change.
		pastInput = currentInputs[0].getValue();
	}

	public void createEnginePeer(EnginePeerList epl) {
		// One input pin and outputSize output pins; output index i is bound to the first node of
		// junction i, so it matches row i of pulses.
		EnginePeer ep = new EnginePeer(1, outputSize, this);
		ep.setInputPin(0, input.getNodes().getItemAt(0));
		for (int index=0;index < outputSize; index++)
			ep.setOutputPin(index, output.getItemAt(index).getNodes().getItemAt(0));
		// Each simulation run starts at step 0 with the input taken as low.
		pastInput = false;
		currentCycle = 0;
		epl.insertItem(ep);
	}

	
	public void reset() {
	}

	public Wrapper getParentWrapper() {
		return this;
	}




	
	
	/*--------------------------------------------------------------------------------------------
     * Saving and loading functionaliy
     *--------------------------------------------------------------------------------------------*/
    
    public double getDelay() {
    	return delay;
    }
    
    public void changeDelay(double newValue) {
    	delay = newValue;
    }

	/**
	 * Saved as period, output count, delay and then outputSize*periodInCycles characters, output
	 * by output. For example, 2 outputs with period 3 give 6 characters, and the first 3 belong to
	 * output 0.
	 */
	public String getSpecificParameters() {
		String result = Integer.toString(periodInCycles) + SEPARATOR + outputSize + SEPARATOR 
				+ delay + SEPARATOR;
		for (int loop = 0; loop < outputSize; loop++) {
			for (int index = 0; index < periodInCycles; index++) {
				if (pulses[loop][index]) {
					result += '1';
				} else {
					result += '0';
				}
			}
		}
		result += SEPARATOR;
		return result;
	}

	public void loadWrapper(String[] specificParameters) throws SimException {
		if (specificParameters.length == getNumberOfSpecificParameters()) {
            try {
                // Field 1 holds the output count and field 0 the period, which is the reverse of
                // the argument order of setParameters.
                setParameters(	Integer.valueOf(specificParameters[1]).intValue(),
                                Integer.valueOf(specificParameters[0]).intValue());
                delay = Double.valueOf(specificParameters[2]).doubleValue();
                for (int loop = 0; loop < outputSize; loop++) {
					for (int index = 0; index < periodInCycles; index++) {
						// Character index is step + period*output, matching the save order; for
						// example, period 4, output 1, step 2 reads character 6.
						pulses[loop][index] = 
							(specificParameters[3].charAt(index + (periodInCycles * loop)) == '1');
					}
				}
            } catch (NumberFormatException e) {
                // Only number-parsing errors are turned into a SimException here.
                throw new SimException("incorrect parameter type");
            }
        } else {
            throw new SimException("incorrect number of parameters");
        }
	}

	public int getNumberOfSpecificParameters() {
		return 4;
	}



	/*--------------------------------------------------------------------------------------------
     * Properties functionaliy
     *--------------------------------------------------------------------------------------------*/
    private boolean[][] oldPulses = null;
    
    public boolean hasProperties() {
        return true;
    }

    public Component getPropertyWindow() {
        // The window receives the current delay, sizes and pattern table.
        return (new PulseGeneratorProperties(delay, outputSize, periodInCycles, pulses));
    }

    public void respondToChanges(Component property) {
        // Erased before the change and repainted afterwards, because new sizes can change the grid
        // height.
        CentralPanel.ACTIVE_GRID.eraseComponent(this);
    	PulseGeneratorProperties x = (PulseGeneratorProperties)property;
        delay = x.getDelay();
        // The old table is kept here because setParameters then replaces pulses with a new one.
        oldPulses = pulses;
        setParameters(x.getOutputSize(), x.getPeriod());
        for (int loop = 0; loop < outputSize; loop++) {
        	// Each row is taken as the window returns it.
        	pulses[loop] = x.getPulse(loop);
        }
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    public void restoreOriginalProperties() {
        if (oldPulses != null) {
        	// setParameters restores the old sizes and grid height; the old table is then put back
        	// in place of the blank one. The delay stays as last set, and oldPulses must have at
        	// least one row.
        	setParameters(oldPulses.length, oldPulses[0].length);
        	pulses = oldPulses;  	
        	oldPulses = null;
        }
    }
	
}
