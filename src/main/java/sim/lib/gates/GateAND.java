/*
 * Models an AND gate with a configurable number of inputs, an inversion flag per input and one for
 * the output. evaluateOutput reads the current input values, combines them in three-valued logic
 * and schedules the result on output pin 0 at the current time plus the gate delay. Eight paint
 * methods draw the same symbol for each rotation, with and without a flip, all sized from the
 * active grid gap. writeVHDLEntity appends a matching VHDL entity to gates.vhd, using getVHDLName
 * both as the entity name and as the key that stops a configuration from being written twice. All
 * of these read the inherited fields inputSize, invertInputs, invertOutput and delay.
 */
package sim.lib.gates;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Random;
import java.util.Scanner;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Settings;
import sim.VHDLExporter;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Fundamental logic gate that performs AND operation among its inputs
 */
public class GateAND extends MultiInputGate
{    
    /** The illustrative icon */
    private static Image ICON = GuiFileLink.getImage("sim/lib/gates/AndIcon.gif");

    /**
     * Every instance returns the same class-wide image, loaded once when the class is initialised.
     */
    @Override
    public Image getIcon()
    {
        return ICON;
    }

    @Override
    public String getBubbleHelp()
    {
        return "AND gate";
    }

    @Override
    protected Wrapper getCopy()
    {
        // The input size is set before the inversion loop below, which writes one flag for each
        // index from 0 to inputSize - 1. Grid size, location, angle and flip are copied too, so
        // the copy lands with the same shape and placement as the original.
        GateAND result = new GateAND();
        result.setInputSize(inputSize);
        result.setOutputInvert(invertOutput);
        result.setGridSize(getGridSize());
        result.setGridLocation(getGridLocation());
        result.setAngle(getAngle());
        result.setFlipped(isFlipped());
        for (int loop = 0; loop < inputSize; loop++)
            result.setInputInvert(invertInputs[loop], loop);
        result.changeDelay(delay);
        return result;
    }

    @Override
    public void evaluateOutput(double currentTime, Data currentInputs[], EnginePeer peer)
    {
        // Output events are scheduled relative to the time of the input change. For example,
        // currentTime 100 with delay 5 gives 105.
        double time = delay + currentTime;
        Random random = new Random();	
        time = delay + currentTime;

        // With random mode on and a nonzero delay, uniform jitter in [0, Settings.delay) is added,
        // because nextDouble returns a value in [0, 1). For example, delay 5, currentTime 100 and
        // Settings.delay 2 give a time in [105, 107). A zero-delay gate is never jittered.
        if (sim.Random.RANDOM && delay != 0){
            time = time + random.nextDouble()*Settings.delay;
        }


        // Defined zeros dominate undefined inputs. The loop stops at the first effective zero, so
        // inputs 1, undefined, 0 give 0, while inputs 1, undefined give undefined. An undefined
        // input is not checked against its inversion flag at all.
        boolean foundFalse = false;
        boolean foundUndefined = false;
        for (int loopNumber = 0; loopNumber < inputSize && foundFalse == false; loopNumber++)
        {
            if (currentInputs[loopNumber].isUndefined())
            {
                foundUndefined = true;
            } else if ((currentInputs[loopNumber].getValue() ^ invertInputs[loopNumber]) == false)
            {
                foundFalse = true;
            }
        }
        // Passing invertOutput as the value folds the output bubble into the result. With an
        // inverted output, the zero case drives 1 and the all-ones case drives 0. Undefined is
        // passed through unchanged whatever the output inversion.
        if (foundFalse)
        {
            // We found a zero, so output a zero
            peer.setOutputPinValue(0, invertOutput, time);
        } else if (foundUndefined)
        {
            // We found a undefined, so output a undefined
            peer.setOutputPinUndefined(0, time);
        } else
        {
            // Otherwise, all are ones, so output a one
            peer.setOutputPinValue(0, !invertOutput, time);
        }
    }

    /**
     * Draws the gate facing right, with inputs on the left, index 0 at the top and the output on
     * the right.
     */
    @Override
    protected void paintNormal_0(Graphics g)
    {
        // Every dimension is a multiple of a quarter grid gap. With gridGap 8, increment is 2, the
        // pin length is 14, the bubble diameter is 4, the body starts at x 14 and the output
        // starts at x 34. Sizes round down when gridGap is not a multiple of 4.
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.height) * gridGap) / 2;
		int middle = (inputSize) / 2;
        // Input pin length in pixels
        int length = 7 * increment;
        // Inversion circle diameter in pixels
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.height) * gridGap;
		// The curved part's diameter
		int cornerX = 10 * increment;

		g.setColor(brush);
        // The flat back of the body, at the end of the input pins, inset by 3 increments at the
        // top and bottom.
        g.drawLine(length, up, length, gHeight - up);
		// An inverted output draws the bubble just past the body tip at x = height + 1 and starts
		// the line after it. Otherwise the line runs from the tip straight to 6 grid gaps.
		if (invertOutput)
		{
			g.drawLine(height + 1 + diameter, center, gWidth, center);
			g.drawOval(height + 1, center - increment, diameter, diameter);
		} else
		{
			g.drawLine(height, center, gWidth, center);
		}
		// height is reused as the x where the straight top and bottom edges end, 3 gaps or 12
		// increments. The edges sit 5 increments above and below the centre.
		height = 3 * gridGap;
		up = center + gridGap + increment;
		g.drawLine(length, up, height, up);
		up = center - gridGap - increment;
		g.drawLine(length, up, height, up);
		// The oval spans x 7 to 17 increments and is clipped to start at x 12 increments, so only
		// its right half is drawn, which joins the straight edges into the D shape. The previous
		// clip is restored so later drawing is not cut.
		Shape old = g.getClip();
		g.setClip(height, 0, gWidth - length, gHeight);
		g.drawOval(length, up, cornerX, cornerX);
		g.setClip(old);
        // Pins start one gap from the top and step one gap apart. cornerX becomes the x where an
        // inverted pin's line stops, so its bubble spans cornerX to length - 1 and ends just
        // before the body.
        up = gridGap;
		cornerX = length - diameter - 1;
        for (height = 0; height < middle; height++)
		{
			if (invertInputs[height])
			{
				g.drawLine(0, up, cornerX, up);
				g.drawOval(cornerX, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(0, up, length, up);
			}
			up += gridGap;
		}
		// For an odd count, the middle input takes the next slot and the rest follow directly,
		// e.g. 3 inputs at 1, 2 and 3 gaps. For an even count, the else branch skips one slot,
		// e.g. 2 inputs at 1 and 3 gaps, leaving the middle row empty.
		if (inputSize % 2 != 0)
		{
			if (invertInputs[middle])
			{
				g.drawLine(0, up, cornerX, up);
				g.drawOval(cornerX, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(0, up, length, up);
			}
			up += gridGap;
            for (height = middle + 1; height < inputSize; height++)
		{
			if (invertInputs[height])
			{
				g.drawLine(0, up, cornerX, up);
				g.drawOval(cornerX, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(0, up, length, up);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (height = middle; height < inputSize; height++)
			{
				if (invertInputs[height])
				{
					g.drawLine(0, up, cornerX, up);
					g.drawOval(cornerX, up - increment, diameter, diameter);
				}
				else
				{
					g.drawLine(0, up, length, up);
				}
				up += gridGap;
			}
        }
        return;
    }

    /**
     * Same symbol rotated so the output points up and the pins enter from the bottom. Input 0 is
     * leftmost, and x and y swap roles.
     */
    @Override
    protected void paintNormal_90(Graphics g)
    {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.width) * gridGap) / 2;
		int middle = (inputSize) / 2;
		int length = 7 * increment;
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.width) * gridGap;
		// cornerX is first the y where the straight side edges end, 3 gaps. It is then reused as
		// the oval size and later as the stop point for inverted pins.
		int cornerX = 3 * gridGap;

		g.setColor(brush);
		// The flat back of the body lies along y = 17 increments. With gridGap 8 that is y 34, and
		// the pins run below it.
		g.drawLine(up, height, gHeight - up, height);
		// An inverted output puts the bubble at y 5 increments minus 1, so it ends at y 7
		// increments minus 1 where the body tip begins, and the line continues up to y 0.
		if (invertOutput)
        {
			g.drawLine(center, gridGap + increment - 1, center, 0);
			g.drawOval(center - increment, gridGap + increment - 1, diameter, diameter);
		} else
		{
			g.drawLine(center, length, center, 0);
        }
		up = center + gridGap + increment;
		g.drawLine(up, height, up, cornerX);
		up = center - gridGap - increment;
		g.drawLine(up, height, up, cornerX);
		cornerX = 10 * increment;
		// The clip starts 5 increments above the origin and is 17 increments tall, ending at y 12
		// increments. Only the top half of the oval, y 7 to 12 increments, is drawn as the rounded
		// front.
		Shape old = g.getClip();
		g.setClip(0, -gridGap - increment, gHeight, height);
		g.drawOval(up, length, cornerX, cornerX);
		g.setClip(old);
        up = gridGap;
		cornerX = height + diameter + 1;
		// gHeight is then reused as the loop index. gWidth, reduced by one pixel, becomes the
		// bottom y where each pin line starts.
		gWidth = gWidth - 1;
        for (gHeight = 0; gHeight < middle; gHeight++)
		{
			if (invertInputs[gHeight])
			{
				g.drawLine(up, gWidth, up, cornerX);
				g.drawOval(up - increment, height + 1, diameter, diameter);
			}
			else
			{
				g.drawLine(up, gWidth, up, height);
			}
			up += gridGap;
		}
		// The same odd and even slot rule as the unrotated drawing: an even count leaves an empty
		// column at the centre.
		if (inputSize % 2 != 0)
		{
			if (invertInputs[middle])
			{
				g.drawLine(up, gWidth, up, cornerX);
				g.drawOval(up - increment, height + 1, diameter, diameter);
			}
			else
			{
				g.drawLine(up, gWidth, up, height);
			}
			up += gridGap;
            for (gHeight = middle + 1; gHeight < inputSize; gHeight++)
		{
			if (invertInputs[gHeight])
			{
				g.drawLine(up, gWidth, up, cornerX);
				g.drawOval(up - increment, height + 1, diameter, diameter);
			}
			else
			{
				g.drawLine(up, gWidth, up, height);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (gHeight = middle; gHeight < inputSize; gHeight++)
			{
				if (invertInputs[gHeight])
				{
					g.drawLine(up, gWidth, up, cornerX);
					g.drawOval(up - increment, height + 1, diameter, diameter);
				}
				else
				{
					g.drawLine(up, gWidth, up, height);
				}
				up += gridGap;
			}
        }
        return;
    }

    /**
     * The mirror image of the rightward drawing: the output points left and the pins enter from
     * the right.
     */
    @Override
    protected void paintNormal_180(Graphics g)
    {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.height) * gridGap) / 2;
		int middle = (inputSize) / 2;
		int length = 7 * increment;
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.height) * gridGap;
		int cornerX = 3 * gridGap;

		g.setColor(brush);
		g.drawLine(height, up, height, gHeight - up);
		if (invertOutput)
		{
			g.drawLine(gridGap + increment - 1, center, 0, center);
			g.drawOval(gridGap + increment - 1, center - increment, diameter, diameter);
		} else
		{
			g.drawLine(length, center, 0, center);
        }
		up = center + gridGap + increment;
		g.drawLine(height, up, cornerX, up);
		up = center - gridGap - increment;
		g.drawLine(height, up, cornerX, up);
		cornerX = 10 * increment;
		Shape old = g.getClip();
		g.setClip(-gridGap - increment, 0, height, gHeight);
		g.drawOval(length, up, cornerX, cornerX);
		g.setClip(old);
        up = gridGap;
		cornerX = height + diameter + 1;
		gWidth = gWidth - 1;
        for (gHeight = 0; gHeight < middle; gHeight++)
		{
            // Slots are mapped to inputSize - 1 - slot, so the last input is at the top. This
            // keeps each input on the same physical pin after the half turn.
            if (invertInputs[inputSize - 1 - gHeight])
			{
				g.drawLine(gWidth, up, cornerX, up);
				g.drawOval(height + 1, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(gWidth, up, height, up);
			}
			up += gridGap;
		}
		if (inputSize % 2 != 0)
		{
            if (invertInputs[inputSize - 1 - middle])
			{
				g.drawLine(gWidth, up, cornerX, up);
				g.drawOval(height + 1, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(gWidth, up, height, up);
			}
			up += gridGap;
            for (gHeight = middle + 1; gHeight < inputSize; gHeight++)
		{
                if (invertInputs[inputSize - 1 - gHeight])
			{
				g.drawLine(gWidth, up, cornerX, up);
				g.drawOval(height + 1, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(gWidth, up, height, up);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (gHeight = middle; gHeight < inputSize; gHeight++)
			{
                    if (invertInputs[inputSize - 1 - gHeight])
				{
					g.drawLine(gWidth, up, cornerX, up);
					g.drawOval(height + 1, up - increment, diameter, diameter);
				}
				else
				{
					g.drawLine(gWidth, up, height, up);
				}
				up += gridGap;
			}
        }
        return;
    }

    /**
     * Output points down, with the pins entering from the top and the same body geometry as the
     * rightward drawing turned a quarter turn.
     */
    @Override
    protected void paintNormal_270(Graphics g)
    {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.width) * gridGap) / 2;
		int middle = (inputSize) / 2;
		int length = 7 * increment;
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.width) * gridGap;
		int cornerX = 10 * increment;

		g.setColor(brush);
		g.drawLine(up, length, gHeight - up, length);
		if (invertOutput)
		{
			g.drawLine(center, height + 1 + diameter, center, gWidth);
			g.drawOval(center - increment, height + 1, diameter, diameter);
		} else
		{
			g.drawLine(center, height, center, gWidth);
        }
		height = 3 * gridGap;
		up = center + gridGap + increment;
		g.drawLine(up, length, up, height);
		up = center - gridGap - increment;
		g.drawLine(up, length, up, height);
		Shape old = g.getClip();
		g.setClip(0, height, gHeight, gWidth - length);
		g.drawOval(up, length, cornerX, cornerX);
		g.setClip(old);
        up = gridGap;
		cornerX = length - diameter - 1;
        for (height = 0; height < middle; height++)
		{
            // Index reversal, so the leftmost slot carries the last input, as on the other
            // half-turned side.
            if (invertInputs[inputSize - 1 - height])
			{
				g.drawLine(up, 0, up, cornerX);
				g.drawOval(up - increment, cornerX, diameter, diameter);
			}
			else
			{
				g.drawLine(up, 0, up, length);
			}
			up += gridGap;
		}
		if (inputSize % 2 != 0)
		{
            if (invertInputs[inputSize - 1 - middle])
			{
				g.drawLine(up, 0, up, cornerX);
				g.drawOval(up - increment, cornerX, diameter, diameter);
			}
			else
			{
				g.drawLine(up, 0, up, length);
			}
			up += gridGap;
            for (height = middle + 1; height < inputSize; height++)
		{
                if (invertInputs[inputSize - 1 - height])
			{
				g.drawLine(up, 0, up, cornerX);
				g.drawOval(up - increment, cornerX, diameter, diameter);
			}
			else
			{
				g.drawLine(up, 0, up, length);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (height = middle; height < inputSize; height++)
			{
				if (invertInputs[inputSize - 1 - height])
				{
					g.drawLine(up, 0, up, cornerX);
					g.drawOval(up - increment, cornerX, diameter, diameter);
				}
				else
				{
					g.drawLine(up, 0, up, length);
				}
				up += gridGap;
			}
        }
        return;
    }

    /**
     * The same geometry as the unflipped rightward drawing, but the flip reverses the order of the
     * pins.
     */
    @Override
    protected void paintFlipped_0(Graphics g)
    {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.height) * gridGap) / 2;
		int middle = (inputSize) / 2;
		int length = 7 * increment;
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.height) * gridGap;
		int cornerX = 10 * increment;

		g.setColor(brush);
        g.drawLine(length, up, length, gHeight - up);
		if (invertOutput)
		{
			g.drawLine(height + 1 + diameter, center, gWidth, center);
			g.drawOval(height + 1, center - increment, diameter, diameter);
		} else
		{
			g.drawLine(height, center, gWidth, center);
		}
		height = 3 * gridGap;
		up = center + gridGap + increment;
		g.drawLine(length, up, height, up);
		up = center - gridGap - increment;
		g.drawLine(length, up, height, up);
		Shape old = g.getClip();
		g.setClip(height, 0, gWidth - length, gHeight);
		g.drawOval(length, up, cornerX, cornerX);
		g.setClip(old);
        up = gridGap;
		cornerX = length - diameter - 1;
        for (height = 0; height < middle; height++)
		{
            // The top slot carries input inputSize - 1. For example, with 3 inputs the pins from
            // top to bottom are 2, 1 and 0.
            if (invertInputs[inputSize - 1 - height])
			{
				g.drawLine(0, up, cornerX, up);
				g.drawOval(cornerX, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(0, up, length, up);
			}
			up += gridGap;
		}
		if (inputSize % 2 != 0)
		{
            if (invertInputs[inputSize - 1 - middle])
			{
				g.drawLine(0, up, cornerX, up);
				g.drawOval(cornerX, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(0, up, length, up);
			}
			up += gridGap;
            for (height = middle + 1; height < inputSize; height++)
		{
                if (invertInputs[inputSize - 1 - height])
			{
				g.drawLine(0, up, cornerX, up);
				g.drawOval(cornerX, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(0, up, length, up);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (height = middle; height < inputSize; height++)
			{
                if (invertInputs[inputSize - 1 - height])
				{
					g.drawLine(0, up, cornerX, up);
					g.drawOval(cornerX, up - increment, diameter, diameter);
				}
				else
				{
					g.drawLine(0, up, length, up);
				}
				up += gridGap;
			}
        }
        return;
    }

    /**
     * The geometry matches the unflipped downward drawing, but input 0 is on the left, because the
     * flip undoes that drawing's index reversal.
     */
    @Override
    protected void paintFlipped_90(Graphics g)
    {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.width) * gridGap) / 2;
		int middle = (inputSize) / 2;
		int length = 7 * increment;
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.width) * gridGap;
		int cornerX = 10 * increment;

		g.setColor(brush);
		g.drawLine(up, length, gHeight - up, length);
		if (invertOutput)
		{
			g.drawLine(center, height + 1 + diameter, center, gWidth);
			g.drawOval(center - increment, height + 1, diameter, diameter);
		} else
		{
			g.drawLine(center, height, center, gWidth);
        }
		height = 3 * gridGap;
		up = center + gridGap + increment;
		g.drawLine(up, length, up, height);
		up = center - gridGap - increment;
		g.drawLine(up, length, up, height);
		Shape old = g.getClip();
		g.setClip(0, height, gHeight, gWidth - length);
		g.drawOval(up, length, cornerX, cornerX);
		g.setClip(old);
        up = gridGap;
		cornerX = length - diameter - 1;
        for (height = 0; height < middle; height++)
		{
			if (invertInputs[height])
			{
				g.drawLine(up, 0, up, cornerX);
				g.drawOval(up - increment, cornerX, diameter, diameter);
			}
			else
			{
				g.drawLine(up, 0, up, length);
			}
			up += gridGap;
		}
		if (inputSize % 2 != 0)
		{
			if (invertInputs[middle])
			{
				g.drawLine(up, 0, up, cornerX);
				g.drawOval(up - increment, cornerX, diameter, diameter);
			}
			else
			{
				g.drawLine(up, 0, up, length);
			}
			up += gridGap;
            for (height = middle + 1; height < inputSize; height++)
		{
			if (invertInputs[height])
			{
				g.drawLine(up, 0, up, cornerX);
				g.drawOval(up - increment, cornerX, diameter, diameter);
			}
			else
			{
				g.drawLine(up, 0, up, length);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (height = middle; height < inputSize; height++)
			{
				if (invertInputs[height])
				{
					g.drawLine(up, 0, up, cornerX);
					g.drawOval(up - increment, cornerX, diameter, diameter);
				}
				else
				{
					g.drawLine(up, 0, up, length);
				}
				up += gridGap;
			}
        }
        return;
    }

    /**
     * The geometry matches the unflipped leftward drawing, but input 0 is at the top instead of
     * the bottom.
     */
    @Override
    protected void paintFlipped_180(Graphics g)
    {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.height) * gridGap) / 2;
		int middle = (inputSize) / 2;
		int length = 7 * increment;
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.height) * gridGap;
		int cornerX = 3 * gridGap;

		g.setColor(brush);
		g.drawLine(height, up, height, gHeight - up);
		if (invertOutput)
		{
			g.drawLine(gridGap + increment - 1, center, 0, center);
			g.drawOval(gridGap + increment - 1, center - increment, diameter, diameter);
		} else
		{
			g.drawLine(length, center, 0, center);
        }
		up = center + gridGap + increment;
		g.drawLine(height, up, cornerX, up);
		up = center - gridGap - increment;
		g.drawLine(height, up, cornerX, up);
		cornerX = 10 * increment;
		Shape old = g.getClip();
		g.setClip(-gridGap - increment, 0, height, gHeight);
		g.drawOval(length, up, cornerX, cornerX);
		g.setClip(old);
        up = gridGap;
		cornerX = height + diameter + 1;
		gWidth = gWidth - 1;
        for (gHeight = 0; gHeight < middle; gHeight++)
		{
			if (invertInputs[gHeight])
			{
				g.drawLine(gWidth, up, cornerX, up);
				g.drawOval(height + 1, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(gWidth, up, height, up);
			}
			up += gridGap;
		}
		if (inputSize % 2 != 0)
		{
			if (invertInputs[middle])
			{
				g.drawLine(gWidth, up, cornerX, up);
				g.drawOval(height + 1, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(gWidth, up, height, up);
			}
			up += gridGap;
            for (gHeight = middle + 1; gHeight < inputSize; gHeight++)
		{
			if (invertInputs[gHeight])
			{
				g.drawLine(gWidth, up, cornerX, up);
				g.drawOval(height + 1, up - increment, diameter, diameter);
			}
			else
			{
				g.drawLine(gWidth, up, height, up);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (gHeight = middle; gHeight < inputSize; gHeight++)
			{
				if (invertInputs[gHeight])
				{
					g.drawLine(gWidth, up, cornerX, up);
					g.drawOval(height + 1, up - increment, diameter, diameter);
				}
				else
				{
					g.drawLine(gWidth, up, height, up);
				}
				up += gridGap;
			}
        }
        return;
    }

    /**
     * The geometry matches the unflipped upward drawing, with the pin order reversed, so the last
     * input is leftmost.
     */
    @Override
    protected void paintFlipped_270(Graphics g)
    {
		int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int increment = gridGap / 4;
		int center = ((gridSize.width) * gridGap) / 2;
		int middle = (inputSize) / 2;
		int length = 7 * increment;
        int diameter = 2 * increment;
        int up = 3 * increment;
		int height = 17 * increment;
		int gWidth = 6 * gridGap;
		int gHeight = (gridSize.width) * gridGap;
		int cornerX = 3 * gridGap;

		g.setColor(brush);
		g.drawLine(up, height, gHeight - up, height);
		if (invertOutput)
		{
			g.drawLine(center, gridGap + increment - 1, center, 0);
			g.drawOval(center - increment, gridGap + increment - 1, diameter, diameter);
		} else
		{
			g.drawLine(center, length, center, 0);
        }
		up = center + gridGap + increment;
		g.drawLine(up, height, up, cornerX);
		up = center - gridGap - increment;
		g.drawLine(up, height, up, cornerX);
		cornerX = 10 * increment;
		Shape old = g.getClip();
		g.setClip(0, -gridGap - increment, gHeight, height);
		g.drawOval(up, length, cornerX, cornerX);
		g.setClip(old);
        up = gridGap;
		cornerX = height + diameter + 1;
		gWidth = gWidth - 1;
        for (gHeight = 0; gHeight < middle; gHeight++)
		{
            // The reversed index is used for every slot, including the middle and remaining slots
            // below.
            if (invertInputs[inputSize - 1 - gHeight])
			{
				g.drawLine(up, gWidth, up, cornerX);
				g.drawOval(up - increment, height + 1, diameter, diameter);
			}
			else
			{
				g.drawLine(up, gWidth, up, height);
			}
			up += gridGap;
		}
		if (inputSize % 2 != 0)
		{
            if (invertInputs[inputSize - 1 - middle])
			{
				g.drawLine(up, gWidth, up, cornerX);
				g.drawOval(up - increment, height + 1, diameter, diameter);
			}
			else
			{
				g.drawLine(up, gWidth, up, height);
			}
			up += gridGap;
            for (gHeight = middle + 1; gHeight < inputSize; gHeight++)
		{
                if (invertInputs[inputSize - 1 - gHeight])
			{
				g.drawLine(up, gWidth, up, cornerX);
				g.drawOval(up - increment, height + 1, diameter, diameter);
			}
			else
			{
				g.drawLine(up, gWidth, up, height);
			}
			up += gridGap;
		}
		}
		else
		{
			up += gridGap;
            for (gHeight = middle; gHeight < inputSize; gHeight++)
			{
                    if (invertInputs[inputSize - 1 - gHeight])
				{
					g.drawLine(up, gWidth, up, cornerX);
					g.drawOval(up - increment, height + 1, diameter, diameter);
				}
				else
				{
					g.drawLine(up, gWidth, up, height);
				}
				up += gridGap;
			}
        }
        return;
    }
    
    /**
     * Appends this configuration's entity and architecture to gates.vhd in the given directory,
     * unless its name already appears there.
     */
    @Override
    public void writeVHDLEntity(String path) {
    	String fileName = "gates.vhd";
	    File file = new File(path + "/" + fileName);
	    boolean writed = false;
	    
	    // The file is scanned line by line for the name, which ends in "end", so a 2-input name
	    // does not match inside a 3-input name. If the file does not exist, the stack trace is
	    // printed and writed stays false, so the entity is written.
	    try {
            Scanner scanner = new Scanner(file);

            while (scanner.hasNextLine()) {
                  String line = scanner.nextLine();
                  
                  if(line.contains(getVHDLName())) { //Se encuentra el componente en el fichero, no se escribe
                	  writed = true;
                  }
            }
            scanner.close();
        }
        catch(FileNotFoundException e) { 
            e.printStackTrace();
        }
	    
	    // The name encodes every inversion flag, so only a configuration already exported is
	    // skipped, and each distinct variant gets its own entity.
	    if(!writed) { //Solo escribimos el componente si no lo habíamos escrito previamente
	    	VHDLExporter.writeLib(path);
        	FileWriter writer = null;
  		
    		try {
    			// Append mode keeps entities written earlier in the same file, and creates the
    			// file if it is absent.
    			writer = new FileWriter(path + "/" + fileName,true);
    			
    			writer.write("\nentity " + getVHDLName() + " is\n");
    			// Ports are named x0 to x(inputSize - 1) plus output F. x0 is written alone so
    			// that later ports can each follow on their own line.
    			writer.write("port( x0: in std_logic;\n");
    			for(int x=1;x<inputSize;x++) {
    				writer.write("x" + x + ": in std_logic;\n");
    			}
    			writer.write("F: out std_logic);\n");
    			writer.write("end " + getVHDLName() + ";\n\n");
    			
    			writer.write("architecture behav of " + getVHDLName() + " is\n");
    			writer.write("begin\n");
    			
    			// The expression is built in pieces. For example, 3 inputs with input 1 inverted
    			// and the output inverted give F <= not(x0 and (not x1) and x2); and an uninverted
    			// 2-input gate gives F <= x0 and x1;
    			if(invertOutput) {
    				writer.write("F <= not(");
    			}else {
    				writer.write("F <= ");
    			}
    			
    			if(invertInputs[0]) {
    				writer.write("(not x0)");
    			}else {
    				writer.write("x0");
    			}
    			
    			
    			// Each input after the first adds " and", with its own not when that input is
    			// inverted, matching the inversion that evaluateOutput applies.
    			for(int x=1;x<inputSize;x++) {
    				if(invertInputs[x]) {
    					writer.write(" and (not x" + x + ")");
    				}else {
    					writer.write(" and x" + x);
    				}
    			}
    			
    			if(invertOutput) {
    				writer.write(")");
    			}
    			
    			writer.write(";\n");
        		writer.write("end behav;\n");
        		
        		writer.close();
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    
    	
    }
    
/**
 * Builds the entity name that writeVHDLEntity both declares and searches for. An inverted output
 * switches the prefix, and each index contributes "not" plus the index, or the index alone.
 */
@Override
public String getVHDLName() {
    	
    	String name;
    	if(invertOutput) {
    		name = "NANDent_";
    	}else {
    		name = "ANDGATEent_";
    	}
    	
    	// For example, 3 inputs with input 1 inverted and the output inverted give
    	// NANDent_0_not1_2_end, while 2 plain inputs give ANDGATEent_0_1_end.
    	if(invertInputs[0]) {
    		name += "not0_";
    	}else {
    		name += "0_";
    	}
    	
		for(int x=1;x<inputSize;x++) { 
			if(invertInputs[x]) {
				name += "not" + x+"_";
			}else {
				name += x+"_";
			}
		}
	
    	// The closing "end" stops one name from matching as a prefix of a longer one during the
    	// duplicate scan.
    	name += "end";
    	
    	return name;
    }
}
