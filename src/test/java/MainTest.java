import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;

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
		Main applet = new Main();
		applet.init();
		assertSame(applet.mainPanel, ((BorderLayout) applet.getLayout()).getLayoutComponent("Center"));
		Frame frame = new Frame();
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		DrawPanel d = applet.mainPanel.drawer;
		Windows.drawing(d);
		Thread drawing = d.drawer;
		applet.stop();
		drawing.join(60000);
		assertFalse(drawing.isAlive());
	}
}
