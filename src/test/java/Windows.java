import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

/**
 * Opens the program's windows for the tests, posts events to them and waits on their drawing.
 */
final class Windows {

	// Opens a window as the program starts, and returns it.
	static MyFrame open() {
		Main.main(new String[0]);
		return find(MyFrame.frameIndex);
	}

	static MyFrame find(int index) {
		for (Frame f : Frame.getFrames())
			if (f.getTitle().equals("[ WinHw4 ] - " + index))
				return (MyFrame) f;
		return null;
	}

	static MyPanel panel(Frame f) {
		return (MyPanel) f.getComponent(0);
	}

	// Posts the event to the event queue and returns once the listeners have handled it.
	static void post(AWTEvent e) throws Exception {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
		EventQueue.invokeAndWait(() -> {});
	}

	// Sets the checkbox as a click would, and posts the item event that the click gives.
	static void check(Checkbox c, boolean on) throws Exception {
		c.setState(on);
		post(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(),
				on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void drawing(DrawPanel d) throws InterruptedException {
		waitFor("a drawing thread runs with a back buffer of the panel's size, and the text is placed", () -> {
			Thread t = d.drawer;
			Image i = d.backImage;
			return t != null && t.isAlive() && d.ys >= 0 && i != null
					&& i.getWidth(null) == d.getWidth() && i.getHeight(null) == d.getHeight();
		});
	}

	// Lets the frame in progress end, then gives the drawing loop time to run on.
	static void quiet(DrawPanel d) throws InterruptedException {
		waitFor("the drawing thread sleeps", () -> d.drawer.getState() == Thread.State.TIMED_WAITING);
		Thread.sleep(500);
	}

	// True when the back buffer holds a coloured pixel away from the ball and the text block.
	static boolean lineOutside(DrawPanel d) {
		BufferedImage image = (BufferedImage) d.backImage;
		Rectangle ball = new Rectangle(d.ball);
		ball.grow(60, 60);
		int top = d.ys, bottom = d.ys + 5 * d.fm.getHeight();
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((y < top || y >= bottom) && !ball.contains(x, y)
						&& (image.getRGB(x, y) & 0xffffff) != 0xffffff)
					return true;
		return false;
	}

	// Disposes every window a test opened and ends its drawing thread.
	static void closeAll() throws Exception {
		for (Frame f : Frame.getFrames())
			f.dispose();
		EventQueue.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames())
			if (f instanceof MyFrame && f.getComponentCount() > 0)
				panel(f).drawer.isStop = true;
	}
}
