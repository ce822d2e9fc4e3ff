/*
 * Stand-in for the graphics toolkit's BulletinLayout, which no package registry serves.
 * A small replacement written from its callers: a LayoutManager that leaves each child
 * at the location it was given, at its size but at least its preferred size (a panel of
 * labels grows as labels are added to it).
 */
package gjt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class BulletinLayout implements LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		Rectangle bounds = new Rectangle();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				bounds.add(new Rectangle(comp.getLocation(), sizeOf(comp)));
			}
		}
		return new Dimension(insets.left + insets.right + bounds.x + bounds.width,
			insets.top + insets.bottom + bounds.y + bounds.height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			comp.setSize(sizeOf(comp));
		}
	}

	private static Dimension sizeOf(Component comp) {
		Dimension size = comp.getSize(), preferred = comp.getPreferredSize();
		return new Dimension(Math.max(size.width, preferred.width), Math.max(size.height, preferred.height));
	}
}
