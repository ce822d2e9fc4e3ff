package sim.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import sim.lib.others.Module;

/**
 * Draws children into one offscreen image and copies regions of it to the screen; the buffer must
 * exist (addNotify or updateBuffers) before any paint or erase method is called, since
 * getWorkplaceGraphics dereferences it.
 */
public class BufferedContainer extends Container {
    protected OffscreenBuffer buffers;

    public BufferedContainer() {
        super();
        buffers = new OffscreenBuffer(this);
    }

    public void addNotify() {
        super.addNotify();
        // createImage returns null before the peer exists, so the buffer can only be made once the
        // container is displayable.
        buffers.update();
    }

    /**
     * Leaving update empty avoids the background clear that would flash between clearing and the
     * blit from the buffer.
     */
    public void update(Graphics g) {
        // do nothing, particularly don't clear the background (which
        // the default update() method does)
    }

    public void updateBuffers() {
        buffers.update();
    }

    public void paint(Graphics g) {
        Rectangle clip = g.getClipBounds();
        // The screen is refreshed only from the buffer; children are not repainted here, so the
        // buffer must already hold the current picture.
        buffers.blitWorkplaceToScreen(clip);
    }

    public Graphics getBuffer() { return buffers.getWorkplaceGraphics(); }

    public void paintComponent(Component comp) {
        paintComponent(comp, true);
    }
    
    public void eraseComponent(Component comp) {
        eraseComponent(comp, true);
    }

    public void paintComponent(Component comp, boolean update) {
        Graphics wpg = buffers.getWorkplaceGraphics();
        Rectangle bounds = comp.getBounds();

        // The child graphics is translated to the component's origin, so the component paints in
        // its own coordinates; a component at (10,20) drawing at (0,0) lands at (10,20) in the
        // buffer.
        Graphics cg = wpg.create(bounds.x, bounds.y, bounds.width,
                bounds.height); 
        comp.paint(cg);
        if (update) {
            buffers.blitWorkplaceToScreen(bounds);
        }
        // Only the workplace graphics is disposed here; the child graphics cg is left to the
        // collector.
        wpg.dispose();
    }

    // Paints only the value of a Module into the buffer and copies its
    // bounds to the screen.  Only safe when nothing but the value has
    // changed, so that nothing else overlaps.
    public void paintCompValue(Component comp) {
        Graphics wpg = buffers.getWorkplaceGraphics();
        Rectangle bounds = comp.getBounds();

        Graphics cg = wpg.create(bounds.x, bounds.y, bounds.width,
                bounds.height); 

        ((Module)comp).paintValue(cg);
        buffers.blitWorkplaceToScreen(bounds);
        wpg.dispose();
    }

    // Makes the components visible, paints them into the buffer and
    // returns the union of their bounds.
    public Rectangle paintComponents(Vector components) {
        Graphics wpg = buffers.getWorkplaceGraphics();
        int i, n = components.size();
        // The list must hold at least one component; an empty Vector fails here.
        Component c = (Component) components.elementAt(0);
        Rectangle bounds = c.getBounds();
        c.setVisible(true);
        Graphics cg = wpg.create(bounds.x, bounds.y, bounds.width,
                bounds.height);
        c.paint(cg);
        cg.dispose();
        // A copy is taken so the union never alters the first component's bounds object.
        Rectangle r = new Rectangle(bounds);
        for (i = 1; i < n; i++) {
            c = (Component) components.elementAt(i);
            bounds = c.getBounds();
            c.setVisible(true);
            cg = wpg.create(bounds.x, bounds.y, bounds.width, bounds.height);
            c.paint(cg);
            cg.dispose();
            r = r.union(bounds);
        }
        wpg.dispose();
        return r;
    }

    public void eraseComponent(Component comp, boolean update) {
        Rectangle bounds = comp.getBounds();
        // The component itself stays visible afterwards, so the buffer shows only what lies around
        // it until it is hidden.
        paintOverlappingComponents(comp);
        if (update) {
            buffers.blitWorkplaceToScreen(bounds);
        }
    }

    // Hides the components, repaints the area they covered in the buffer
    // and returns the union of their bounds.
    public Rectangle eraseComponents(Vector components) {
        int i, n = components.size();
        // As in paintComponents, an empty Vector fails on this first element.
        Component c = (Component) components.elementAt(0);
        c.setVisible(false);
        Rectangle bounds = c.getBounds();
        Rectangle newbounds;
        for (i = 1; i < n; i++) {
            c = (Component) components.elementAt(i);
            newbounds = c.getBounds();
            bounds = bounds.union(newbounds);
            c.setVisible(false);
        }

        Graphics g = buffers.getWorkplaceGraphics();
        g.setClip(bounds);
        // Container.paint draws only visible children, so the hidden components vanish from the
        // buffer within the clip.
        super.paint(g); // so we don't call update
        g.dispose();
        
        return bounds;
    }

    protected boolean windowDamaged(Graphics g) {
        Rectangle clip = g.getClipBounds();

        Dimension size = getSize();
        // True when the clip does not cover the whole container, e.g. a clip at (0,0) of 50x50 in
        // a 100x100 container.
        return (clip.x != 0 || clip.y != 0
                || clip.width < size.width || clip.height < size.height);
    }

    // Repaints the area of the component in the buffer, with the
    // component hidden, so that the components overlapping it are drawn.
    protected void paintOverlappingComponents(Component comp) {
        Graphics wpg = buffers.getWorkplaceGraphics();
        Rectangle copyRect = comp.getBounds();		 
        wpg.setClip(copyRect);

        // Hidden only while painting so Container.paint skips it and draws what lies beneath
        // within its bounds.
        comp.setVisible(false);
        super.paint(wpg);	// to avoid calling update
        comp.setVisible(true);

        wpg.dispose();
    }


    //  Stores the offscreen buffer.  Others may ask for the buffer graphics
    //  but should not keep it on the long term.

    protected class OffscreenBuffer {
        private BufferedContainer container;
        private Image workplaceBuffer;  // primary buffer (the buffer we paint upon)
        private Dimension offscreenSize;

        public OffscreenBuffer(BufferedContainer container) {
            this.container = container;
            workplaceBuffer = null;
            offscreenSize = null;
        }

        public Image getWorkplaceBuffer() {return workplaceBuffer;}

        public Graphics getWorkplaceGraphics() {return workplaceBuffer.getGraphics();}

        public void blitWorkplaceToScreen() {
            blitWorkplaceToScreen(null);
        }

        public void blitWorkplaceToScreen(Rectangle clip) {
            Graphics screenGraphics = container.getGraphics();
            if (screenGraphics != null) {
                if (clip != null) {
                    screenGraphics.setClip(clip);
                }
                // The full image is drawn, but the clip limits the copy to the requested area; a
                // null clip copies everything.
                screenGraphics.drawImage(workplaceBuffer, 0, 0, container);
                screenGraphics.dispose();
            }
        }

        // Creates a new offscreen buffer if there is none yet or the
        // container's size no longer matches the recorded size.
        void update() {
            if (needNewOffscreenBuffer()) // offscreen size mismatch
            {
                createBuffers();
            }
        }

        private boolean needNewOffscreenBuffer() {
            Dimension size = container.getSize();
            // offscreenSize is only read once a buffer exists, so the null check must come first.
            return (workplaceBuffer == null
                    || size.width != offscreenSize.width
                    || size.height != offscreenSize.height);
        }	 

        // this method creates a buffer image for drawing, records the
        // size and releases the previous buffer.

        private void createBuffers() {
            Dimension size = container.getSize();
            Image im = container.createImage(size.width, size.height);
            offscreenSize = size;
            if (workplaceBuffer != null) {
                // The old image is flushed only after the new one is made, so a caller never sees
                // the field empty.
                workplaceBuffer.flush();
            }
            workplaceBuffer = im;
        }
    }
}
