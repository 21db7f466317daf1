/*
 * Checks that closing one of two program windows disposes only that window, keeps the other shown,
 * and lowers the shared MyFrame.frameNumber count by exactly one; the After hook then closes every
 * window left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

public class MyFrameTest {

	@After
	public void close() throws Exception {
		Windows.closeAll();
	}

	@Test
	public void closingOneOfTwoWindowsDisposesItAlone() throws Exception {
		MyFrame first = Windows.open();
		MyFrame second = Windows.open();
		int open = MyFrame.frameNumber;
		Windows.post(new WindowEvent(second, WindowEvent.WINDOW_CLOSING));
		assertFalse(second.isDisplayable());
		assertTrue(first.isShowing());
		assertEquals(open - 1, MyFrame.frameNumber);
	}
}
