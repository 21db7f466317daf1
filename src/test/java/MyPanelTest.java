/*
 * Drives a program window's controls through posted AWT events and checks what they do to its
 * drawing panel: the line checkbox, the ball checkbox, the redraw button and the new-window
 * button. Each test opens its own window, waits with Windows.drawing until a drawing thread runs
 * with a back buffer of the panel's size, then watches state that thread changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Test;

public class MyPanelTest {

	@After
	public void close() throws Exception {
		Windows.closeAll();
	}

	/**
	 * Lines are switched off only after lineOutside has seen one drawn, so callers start from a
	 * buffer that holds lines.
	 */
	static void drawLinesThenTurnThemOff(MyPanel p) throws Exception {
		Windows.drawing(p.drawer);
		Windows.check(p.lineCheck, true);
		Windows.waitFor("lines appear", () -> Windows.lineOutside(p.drawer));
		Windows.check(p.lineCheck, false);
	}

	@Test
	public void lineCheckboxTurnsLinesOnAndOff() throws Exception {
		MyPanel p = Windows.panel(Windows.open());
		DrawPanel d = p.drawer;
		drawLinesThenTurnThemOff(p);
		Windows.quiet(d);
		// The endpoints are read between two quiet spells, so equal values show the running loop
		// no longer moves them.
		Point a = new Point(d.x1, d.y1), b = new Point(d.x2, d.y2);
		Windows.quiet(d);
		assertEquals(a, new Point(d.x1, d.y1));
		assertEquals(b, new Point(d.x2, d.y2));
	}

	@Test
	public void ballCheckboxStopsAndRestartsTheBall() throws Exception {
		MyPanel p = Windows.panel(Windows.open());
		DrawPanel d = p.drawer;
		Windows.drawing(d);
		Windows.check(p.ballCheck, false);
		Windows.quiet(d);
		Point at = d.ball.getLocation();
		Windows.quiet(d);
		assertEquals(at, d.ball.getLocation());
		Windows.check(p.ballCheck, true);
		Windows.waitFor("the ball moves again", () -> !at.equals(d.ball.getLocation()));
	}

	@Test
	public void repaintStartsANewThreadOnAClearedBuffer() throws Exception {
		MyPanel p = Windows.panel(Windows.open());
		DrawPanel d = p.drawer;
		drawLinesThenTurnThemOff(p);
		// The old thread is kept to check that redraw replaces it and that it then ends within the
		// join timeout.
		Thread old = d.drawer;
		Windows.post(new ActionEvent(p.redraw, ActionEvent.ACTION_PERFORMED, p.redraw.getLabel()));
		Windows.waitFor("a new drawing thread starts", () -> d.drawer != old);
		old.join(60000);
		assertFalse(old.isAlive());
		Windows.waitFor("the lines are cleared", () -> !Windows.lineOutside(d));
	}

	@Test
	public void newWindowOpensAnotherDrawingWindow() throws Exception {
		MyPanel p = Windows.panel(Windows.open());
		Windows.drawing(p.drawer);
		int before = MyFrame.frameIndex;
		Windows.post(new ActionEvent(p.newWindow, ActionEvent.ACTION_PERFORMED, p.newWindow.getLabel()));
		MyFrame other = Windows.find(before + 1);
		assertTrue(other.isShowing());
		MyPanel q = Windows.panel(other);
		assertNotSame(p, q);
		Windows.drawing(q.drawer);
		assertNotSame(p.drawer.drawer, q.drawer.drawer);
	}
}
