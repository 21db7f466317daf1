import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

public class MainTest {

	@After
	public void close() throws Exception {
		Windows.closeAll();
	}

	@Test
	public void mainOpensAWindowThatDraws() throws Exception {
		int before = MyFrame.frameIndex;
		Main.main(new String[0]);
		MyFrame frame = Windows.find(before + 1);
		assertTrue(frame.isShowing());
		Windows.drawing(Windows.panel(frame).drawer);
	}

	@Test
	public void appletDrawsItsPanelUntilStopped() throws Exception {
		// As in an applet host, no window of the program is open.
		MyFrame.frameNumber = 0;
		Main applet = new Main();
		applet.init();
		assertSame(applet.mainPanel, ((BorderLayout) applet.getLayout()).getLayoutComponent("Center"));
		Frame frame = new Frame();
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		DrawPanel d = applet.mainPanel.drawer;
		Windows.drawing(d);
		// A window opened from the applet closes alone, and the host goes on.
		MyPanel p = applet.mainPanel;
		int before = MyFrame.frameIndex;
		Windows.post(new ActionEvent(p.newWindow, ActionEvent.ACTION_PERFORMED, p.newWindow.getLabel()));
		MyFrame other = Windows.find(before + 1);
		Windows.post(new WindowEvent(other, WindowEvent.WINDOW_CLOSING));
		assertFalse(other.isDisplayable());
		Thread drawing = d.drawer;
		applet.stop();
		drawing.join(60000);
		assertFalse(drawing.isAlive());
		// A repaint after the stop draws again.
		d.repaint();
		Windows.drawing(d);
		Windows.quiet(d);
		applet.stop();
	}
}
