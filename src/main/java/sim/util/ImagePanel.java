/*
 * Component that paints one image at its top left corner and sizes itself to that image.
 */
package sim.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows one image at its own size.
 */
public class ImagePanel extends Component
{
	private Image image;

	public ImagePanel(Image image)
	{
		this.image = image;
	}

	public Dimension getPreferredSize()
	{
		// With no image the preferred and minimum size are 0 by 0; an image still loading reports
		// -1 for width and height.
		if (image == null)
			return new Dimension(0, 0);
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public void paint(Graphics g)
	{
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
}
