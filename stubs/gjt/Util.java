/*
 * Stand-in for the graphics toolkit's Util, which no package registry serves.
 * Only the member that the program calls: waitForImage blocks until an image is loaded.
 */
package gjt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

public class Util {

	public static void waitForImage(Component component, Image image) {
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
