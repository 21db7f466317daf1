import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class DrawPanelTest {

	@After
	public void close() throws Exception {
		Windows.closeAll();
	}

	@Test
	public void ballMovesInsideTheAreaAndDrawsALens() throws Exception {
		MyPanel p = Windows.panel(Windows.open());
		DrawPanel d = p.drawer;
		Windows.drawing(d);
		Rectangle area = new Rectangle(d.getSize());
		Rectangle[] last = { new Rectangle(d.ball) };
		int[] moves = { 0 };
		Windows.waitFor("the ball moves a hundred times", () -> {
			Rectangle now = new Rectangle(d.ball);
			if (!now.equals(last[0])) {
				assertTrue(now + " lies in " + area, area.contains(now));
				last[0] = now;
				moves[0]++;
			}
			return moves[0] >= 100;
		});
		// With the ball held, the lens stays in the back buffer over the background it grabbed.
		Windows.check(p.ballCheck, false);
		Windows.quiet(d);
		BufferedImage image = (BufferedImage) d.backImage;
		int differ = 0;
		for (int i = 0; i < d.ball.height; i++)
			for (int j = 0; j < d.ball.width; j++)
				if (((image.getRGB(d.ball.x + j, d.ball.y + i) ^ d.srcPixels[i * d.ball.width + j]) & 0xffffff) != 0)
					differ++;
		assertTrue(differ > 0);
	}

	@Test
	public void mouseSteersTheBallWhileInside() throws Exception {
		DrawPanel d = Windows.panel(Windows.open()).drawer;
		Windows.drawing(d);
		long now = System.currentTimeMillis();
		Windows.post(new MouseEvent(d, MouseEvent.MOUSE_ENTERED, now, 0, 150, 200, 0, false));
		Windows.post(new MouseEvent(d, MouseEvent.MOUSE_MOVED, now, 0, 150, 200, 0, false));
		Windows.waitFor("the ball sits centred above the cursor", () -> d.ball.x == 120 && d.ball.y == 140);
		Windows.quiet(d);
		assertEquals(new Rectangle(120, 140, 60, 60), d.ball);
		Windows.post(new MouseEvent(d, MouseEvent.MOUSE_EXITED, now, 0, 150, 400, 0, false));
		Windows.waitFor("the ball moves by itself", () -> d.ball.x != 120 || d.ball.y != 140);
	}

	@Test
	public void resizingDrawsAgainAtTheNewSize() throws Exception {
		MyFrame f = Windows.open();
		DrawPanel d = Windows.panel(f).drawer;
		Windows.drawing(d);
		int width = d.getWidth(), height = d.getHeight();
		EventQueue.invokeAndWait(() -> {
			f.setSize(f.getWidth() + 100, f.getHeight() + 80);
			f.validate();
		});
		Windows.waitFor("the area grows", () -> d.getWidth() == width + 100 && d.getHeight() == height + 80);
		Windows.drawing(d);
	}

	// A panel that is not shown, whose random steps are all zero.
	static DrawPanel still() {
		DrawPanel d = new MyPanel().drawer;
		d.rand = new Random() {
			public int nextInt() {
				return 0;
			}
		};
		return d;
	}

	@Test
	public void foldsBounceAndKeepColoursInRange() {
		DrawPanel d = still();
		d.xsize = 300;
		d.ysize = 300;

		// A held ball steps by random(0), and raw x 250 is mirrored back from the right edge.
		d.isChangeBallLocation = false;
		d.bx = 250;
		d.by = 10;
		d.changeBallLocation();
		assertEquals(229, d.ball.x);
		assertEquals(10, d.ball.y);

		// A step up past the top edge bounces back down.
		d.isChangeBallLocation = true;
		d.cosT = 0;
		d.sinT = -1;
		d.bx = 20;
		d.by = 5;
		d.changeBallLocation();
		assertEquals(20, d.ball.x);
		assertEquals(6, d.ball.y);

		// A point line past the right and bottom edges is mirrored back in.
		d.x1 = d.x2 = d.y1 = d.y2 = 350;
		d.changeLineLocation();
		assertEquals(249, d.p1.x);
		assertEquals(249, d.p2.y);

		d.r1 = 300;
		d.g1 = 100;
		d.b1 = 511;
		d.changeLineColor();
		assertEquals(211, d.r);
		assertEquals(100, d.g);
		assertEquals(0, d.b);

		d.br1 = 100;
		d.bg1 = 153;
		d.bb1 = 50;
		d.changeBallColor();
		assertEquals(53, d.br);
		assertEquals(0, d.bg);
		assertEquals(50, d.bb);
		assertEquals(53 / 255.0, d.redFactor, 1e-9);
	}

	@Test
	public void setAngleTurnsShortAndLongSegmentsAndWrapsTheTravel() {
		DrawPanel d = still();
		d.setAngle(5);
		assertEquals(Math.PI / 9, d.rotaryAngle, 1e-9);
		assertEquals(Math.cos(Math.PI / 9), d.cosR, 1e-9);
		d.setAngle(10);
		assertEquals(0.5236, d.rotaryAngle, 1e-4);
		d.translateAngle = Math.toRadians(175);
		d.setAngle(10);
		assertEquals(Math.toRadians(-175), d.translateAngle, 1e-9);
		assertEquals(Math.sin(Math.toRadians(-175)), d.sinT, 1e-9);
	}

	@Test
	public void lensKeepsTheCentreDarkensTheRimAndFallsBackOutsideItsBox() {
		DrawPanel d = still();
		BufferedImage back = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = back.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 100);
		back.setRGB(40, 40, 0x123456);
		back.setRGB(48, 40, 0x0000ff);
		back.setRGB(29, 29, 0xabcdef);
		d.backImage = back;
		d.ball.setLocation(10, 10);
		d.redFactor = 0.25;
		d.greenFactor = 0.5;
		d.blueFactor = 0;
		d.createBall();
		// The centre keeps its pixel, and dx = 15 samples dx = 8.
		assertEquals(0x123456, d.dstPixels[30 * 60 + 30] & 0xffffff);
		assertEquals(0x0000ff, d.dstPixels[30 * 60 + 45] & 0xffffff);
		// Next to the rim, at dx = 29, white is scaled by 1 - factor * 29/30.
		int rim = d.dstPixels[30 * 60 + 59];
		assertEquals(Math.round(255 * (1 - 0.25 * 29 / 30)), rim >> 16 & 0xff);
		assertEquals(Math.round(255 * (1 - 0.5 * 29 / 30)), rim >> 8 & 0xff);
		assertEquals(255, rim & 0xff);

		// A box smaller than the radius: its corner samples outside it and keeps its own pixel.
		d.ball.setSize(20, 20);
		d.createBall();
		assertEquals(0xabcdef, d.dstPixels[19 * 20 + 19] & 0xffffff);
	}
}
