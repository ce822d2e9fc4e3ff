/*
 * Displays a single-line label reading " title : value", or just " title" when there is no value,
 * optionally framed with an etched edge. Each setter rebuilds the text, and unless told not to,
 * repaints at once through update, which draws straight over the old text without clearing the
 * background first.
 */
package sim.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;

public class StatusBox extends Label {
    /**
     * When true, paint draws the indented frame after the text.
     */
    private boolean highlight;
    private String description;
    private String comment;

    //    Label constructor, only this version supported

    public StatusBox(String title, String value, boolean etched) {
        description = title;
        comment = value;
        highlight = etched;
        setAlignment(LEFT);
        if (comment != null) {
            setText(" " + description + " : " + comment);
        } else {
            setText(" " + description);
        }
    }

    //    Shows a new comment.

    public void setComment(String value, boolean paint) {
        comment = value;
        setText(" " + description + " : " + comment);
        if (paint) {
            // Repaints immediately rather than waiting for a queued repaint; passing false lets
            // callers batch several changes.
            update(getGraphics());
        }
    }

    public void setComment(String value) {
    	setComment(value, true);
    }

    //    Clears any comment and sets the title.

    public void setTitle(String title, boolean paint) {
        description = title;
        comment = null;
        setText(" " + description);
        if (paint) {
            update(getGraphics());
        }
    }

    public void setTitle(String title) {
    	setTitle(title, true);
    }
    
    //    Shows a new title and value.
    
    public void setParameters(String title, String value, boolean paint) {
        description = title;
        comment = value;
        setText(" " + description + " : " + comment);
        if (paint) {
            update(getGraphics());
        }
    }
    
     public void setParameters(String title, String value) {
     	setParameters(title, value, true);
     }

    //    Removes any comment

    public void resetComment() {
        comment = null;
        setText(" " + description);
        update(getGraphics());
    }

    //    Paints the Label -- if highlight has been noted,
    //    then this is done as an "indented" Label


    public void update(Graphics g) {
        // Skips the default clear of the background so the label is drawn in one pass without
        // flicker.
        paint(g);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (highlight) {
            // Dark top and left edges with white bottom and right edges make the box look sunken;
            // for a 100x20 box the white lines run along y=19 and x=99.
            g.setColor(getBackground().darker());
            g.drawLine(0, 0, 0, getSize().height);
            g.drawLine(0, 0, getSize().width, 0);
            g.setColor(Color.white);
            g.drawLine(getSize().width - 1,
                getSize().height - 1, 0, getSize().height - 1);
            g.drawLine(getSize().width - 1,
                getSize().height - 1, getSize().width - 1, 0);
        }
    }
}
