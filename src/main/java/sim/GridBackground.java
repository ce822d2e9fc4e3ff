/*
 * Paints the editing grid's background. Each paint clears the clip area, then, unless hidden,
 * draws a small dot at every grid gap inside it, using the active grid's current gap. scale() sets
 * the dot size from the zoom level, and addNotify() takes its colour from the grid's background.
 * Most Wrapper methods are empty or return null or zero, and canDrop() always reports true.
 */
package sim;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class GridBackground extends WrapperPainted
{
    /**
     * Side length of each dot in pixels; scale() sets it to 1 below zoom 100 and to 2 otherwise.
     */
    private int dotSize = 2;

    private boolean hide = false;

    
    public void setHide(boolean value)
    {
        hide = value ;
    }

    public boolean isHidden()
    {
        return hide ;
    }
    public void paint(Graphics g)
    {
        if (this.isVisible())
        {
            int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();

            Rectangle clip = g.getClipBounds();
            // The clip is cleared even when the dots are hidden, so hiding leaves a plain
            // background.
            g.clearRect(clip.x, clip.y, clip.width, clip.height);

            if (!hide)
            {

                g.setColor(this.brush);
                int xEnd = clip.x + clip.width;
                int yEnd = clip.y + clip.height;

                // Rounds down to a grid multiple, e.g. clip.x 25 with gap 10 gives 20; the step
                // below then moves it to 30, the first column inside the clip.
                int xStart = clip.x - clip.x % gridGap;// round down to a
                                                       // multiple of the
                                                       // grid gap
                int yStart = clip.y - clip.y % gridGap;

                // A start at zero or below moves to the first gap, so no dots land on the top or
                // left edge.
                if (xStart <= 0)// this avoid to clear the border
                {
                    xStart = gridGap;
                }
                else if (xStart != clip.x)
                {
                    xStart += gridGap;
                }

                if (yStart <= 0)
                {
                    yStart = gridGap;
                }
                else if (yStart != clip.y)
                {
                    yStart += gridGap;
                }

                for (int y = yStart; y < yEnd; y += gridGap)
                {
                    for (int x = xStart; x < xEnd; x += gridGap)
                    {
                        g.fillRect(x, y, dotSize, dotSize);
                    }
                }
            }
        }
    }

    public void scale()
    {
        if (CentralPanel.ACTIVE_GRID.getZoom() < 100)
            dotSize = 1;
        else
            dotSize = 2;
    }

    public void initializeGridSize()
    {
        this.setGridSize(CentralPanel.ACTIVE_GRID.getGridSize());
    }

    public Image getIcon()
    {
        return null;
    }

    public String getSpecificParameters()
    {
        return null;
    }

    public void loadWrapper(String[] specificParameters) throws SimException
    {
    }

    public Wrapper createWrapper()
    {
        return null;
    }

    public Wrapper createWrapper(Point gridPosition)
    {
        return null;
    }

    public String getBubbleHelp()
    {
        return null;
    }

    public void addNotify()
    {
        super.addNotify();
        // The colour is derived from the active grid, so that grid must exist before this
        // component is added.
        this.changeColor(CentralPanel.ACTIVE_GRID.getBackground().darker());
    }

    public GridBackground getCopy()
    {
        return null;
    }

    public boolean canDrop()
    {
        return true;
    }

    public void droped()
    {
    }

    public void selected()
    {
    }

    public void checkAfterSelected()
    {
    }

    public int getNumberOfSpecificParameters()
    {
        return 0;
    }
}
