import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Random;

public class DrawPanel extends Panel implements Runnable {

	// Reference variable that points to object of MyPanel class
	MyPanel parent;

	// Reference variable that points to object of Random class
	Random rand;
	// current color components of the line
	int r, g, b;
	// labels used to record the color information
	int r1, g1, b1;
	// labels used to record the x and y position of two line end points
	int x1, y1;
	int x2, y2;
	// label used to record the position of the ball
	int bx, by;

	// Labels to denote the direction of color change
	final int R_DIRECTION = 3;
	final int G_DIRECTION = 5;
	final int B_DIRECTION = 4;
	// Labels to denote the direction of line position change
	final int X_DIRECTION = 5;
	final int Y_DIRECTION = 4;
	
	final int CIRCLE_COUNTER = 3;
	// Interval to perform the next line drawing operation
	int DELAY = 3;
	// labels to denote the angle of line rotation
	double rotaryAngle = 1.0;
	double cosR = Math.cos(rotaryAngle);
	double sinR = Math.sin(rotaryAngle);
	// labels to denote the angle of line translation
	double translateAngle;
	double cosT = Math.cos(translateAngle);
	double sinT = Math.sin(translateAngle);
	
	int KEEP_COLOR;
	// Bounds of the color change of drawing lines
	final int LINE_COLOR_BOUNDS = 512;

	// Control if the drawing thread stops
	boolean isStop = false;
	
	int ballxDirection = 8;
	int ballyDirection = 6;
	int xsize;
	int ysize;
	int radius;
	int[] dstPixels;
	int[] srcPixels;
	double redFactor;
	double greenFactor;
	double blueFactor;
	
	// Reference variables that point to object of Rectangle class
	Rectangle ball;
	Rectangle backBall;
	
	// Reference variables that point to object of Point class
	Point p1, p2;

	// Reference variable that points to object of Thread class
	Thread drawer;

	// References variables that point to object of Image and Graphics class
	Image backImage;
	Graphics backImageGc;
	Graphics mainGc;
	Runtime runtime = Runtime.getRuntime();
	FontMetrics fm;
	
	DrawPanel(MyPanel p) {
		parent = p;

		rand = new Random();
		// The raw start values can reach 511, which is too large for a Color. changeLineColor
		// folds them into 0..255 before drawLine first builds a Color.
		r = r1 = random(LINE_COLOR_BOUNDS);
		g = g1 = random(LINE_COLOR_BOUNDS);
		b = b1 = random(LINE_COLOR_BOUNDS);
		x1 = random(200);
		y1 = random(200);
		x2 = random(200);
		y2 = random(200);
		p1 = new Point(x1, y1);
		p2 = new Point(x2, y2);
		
		radius = 30;
		
		// Starting values under 76 already lie in the lower half of the ball color range, so the
		// first fold leaves them as they are.
		br = br1 = random(76);
		bg = bg1 = random(76);
		bb = bb1 = random(76);
		
		ball = new Rectangle(bx = random(200), by = random(200), radius*2, radius*2);
		backBall = new Rectangle(radius*2, radius*2);
		
		addMouseListener(new MouseControler(this));
		addMouseMotionListener(new MouseMotionControler(this));
	}

	/**
	 * A bound of zero returns 0 instead of dividing by zero, which lets a paused ball (direction
	 * 0) pass through the same move code unchanged.
	 */
	int random(int bound) {
		if (bound == 0)
			return 0;
		return Math.abs(rand.nextInt()) % bound;
	}

	public Dimension getPreferredSize() {
		return new Dimension(300, 300);
	}

	public Dimension getMinimumSize() {
		return new Dimension(200, 200);
	}

	/**
	 * Each paint starts a fresh drawing thread once the previous thread has left its loop.
	 */
	public void paint(Graphics g) {
		start();
	}

	public synchronized void start() {
		Thread old = drawer;
		drawer = new Thread(this);
		isStop = false;
		if (old != null)
			try {
				old.join();
			} catch (InterruptedException e) {
			}
		drawer.start();
	}

	public synchronized void stop() {
		Thread old = drawer;
		isStop = true;
		drawer = null;
		// The graphics are released once the drawing thread has finished its frame.
		try {
			old.join();
		} catch (InterruptedException e) {
		}

		mainGc.dispose();
		mainGc = null;
		backImageGc.dispose();
		backImageGc = null;
		
		srcPixels = null;
		dstPixels = null;
		backImage = null;
	}

	// The major code of the program is written here
	public void run() {
		long tm = System.currentTimeMillis();
		xsize = getBounds().width;
		ysize = getBounds().height;
		
		// The back buffer, the screen graphics and the font metrics are rebuilt only after a stop or
		// when the size changes. showString relies on fm being set here.
		if (backImage == null || backImage.getWidth(this) != xsize 
								|| backImage.getHeight(this) != ysize) {
			
			if (backImageGc != null) {
				backImageGc.dispose();
				mainGc.dispose();
			}
			backImage = createImage(xsize, ysize);
			backImageGc = backImage.getGraphics();
			mainGc = getGraphics();
			backImageGc.setFont(new Font("", Font.PLAIN, 20));
			fm = backImageGc.getFontMetrics();
		}
		
		backImageGc.clearRect(0, 0, xsize, ysize);

		// createBall grabs the background under the ball into srcPixels. backBallImg keeps that
		// copy so it can be drawn back later to erase the lens before the ball moves.
		Image b = createBall();
		Image backBallImg = createImage(new MemoryImageSource(backBall.width, backBall.height, srcPixels, 0, backBall.width));
		
		int flash = 0;
		// The loop ends when stop is called or when a newer thread replaces drawer, so every
		// repaint leaves only one thread drawing.
		while (Thread.currentThread() == drawer && !isStop) {
			try {
				if (parent.isDrawLine)
					drawLine(backImageGc);
				mainGc.drawImage(backImage, 0, 0, parent);
				// Frames run at a fixed rate from the start time. If the loop falls behind, the
				// sleep is clamped to zero.
				tm += DELAY;
				
				if (parent.isDrawBall) {
					// The ball is updated only on every fourth frame (CIRCLE_COUNTER + 1).
					if (flash > CIRCLE_COUNTER) {
						// restore the background under the ball
	                    backImageGc.drawImage(backBallImg, ball.x, ball.y, backBall.width, backBall.height, parent);
	                    showString(backImageGc);
	                    changeBallColor();
	                    changeBallLocation();
						//背景顯示於球上
	                    b = createBall();
	                    backBallImg = createImage(new MemoryImageSource(backBall.width, backBall.height, srcPixels, 0, backBall.width));
	                    //畫完透明中心球移入背景中
	                    backImageGc.drawImage(b, ball.x, ball.y, ball.width, ball.height, parent);
	                    System.gc();
	                    flash = 0;
	                } else {
	                    flash++;
	                }
				}
				// pause for a while
				Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));

			} catch (InterruptedException e) {
			} catch(OutOfMemoryError error) {
				System.gc();
				try {
					Thread.sleep(3000);
				} catch(InterruptedException e) {
				}
			}	
		}
	}
	
	int xs=-1, ys=-1;
	PixelGrabber pg;

	void showString(Graphics g) {
		// height of the text block in lines
		int strlines = 5;
		String str1 = " 透明之球 ";
		String str2 = " width = " + xsize + ", height = " + ysize + " ";
		String str3 = " Free memory = ";
		// The text position is computed once, from the first size seen. The block is five lines
		// tall and sits a third of the way down; with ysize 300 and a line height of 20, ys is 66.
		// Only lines 1, 3 and 5 are drawn.
		if (xs < 0 || ys < 0) {
			xs = 30;
			ys = (ysize - fm.getHeight()*strlines)/3;
		}
		//第一行底
		g.setColor(Color.red);
		g.fill3DRect(xs, ys, fm.stringWidth(str1),
				 fm.getHeight(), true);
		//第一行
		g.setColor(Color.blue);
		g.drawString(str1, xs, (ys + fm.getAscent()));
		//第三行底
		g.setColor(Color.blue);
		g.fill3DRect(xs, ys + (fm.getHeight() * 2), fm.stringWidth(str2),
				fm.getHeight(), false);
		//第三行
		g.setColor(Color.red);
		g.drawString(str2, xs,
				(ys + fm.getAscent() + (fm.getHeight() * 2)));
		
		String str4 = str3 + runtime.freeMemory() + " ";
		//第五行底
		g.setColor(Color.green);
		// The box width comes from the label width, not from the memory figure.
		g.fill3DRect(xs, ys + (fm.getHeight() * 4), fm.stringWidth(str3)*2,
				fm.getHeight(), false);
		//第五行
		g.setColor(Color.black);
		g.drawString(str4, xs,
				(ys + fm.getAscent() + (fm.getHeight() * 4)));
	}
	
	// 繪製透明中心球
	Image createBall() {
		
		backBall.setBounds(ball.x, ball.y, ball.width, ball.height);

        // Both buffers are reallocated together, and only when they are too small. srcPixels and
        // dstPixels always have the same length.
        if (srcPixels == null ||srcPixels.length < ball.width * ball.height) {
        	srcPixels = new int[backBall.width * backBall.height];
        	dstPixels = new int[ball.width * ball.height];
        }
        
        //可取得指定範圍畫素，這邊主要取球範圍圖片
        //變成一維形式
        pg = new PixelGrabber(backImage, backBall.x, backBall.y, backBall.width, backBall.height, srcPixels, 0, backBall.width);
        
        // If a grab fails, srcPixels keeps the previous frame's pixels.
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        } catch (java.lang.Error e) {
        }
		
        int cx = radius;
        int cy = radius;
        int index = 0;
        int radiusSquare = radius * radius;
        		
        for (int i = 0; i < ball.height; i++) {
            //y 軸從上至下
            for (int j = 0; j < ball.width; j++) {
                //x 軸從左至右
                double dx = j - cx;
                double dy = cy - i; //y 軸顛倒
                int r2 = (int)(dx * dx + dy * dy);
                
                if (r2<radiusSquare) {
                    //在半徑範圍內
                    //顯示背景扭曲後位置的影象
                    double r = Math.sqrt(r2);
                    // Each pixel inside the circle samples the background at r/radius of its
                    // offset, which magnifies the centre. With radius 30, dx = 15 gives a ratio of
                    // 0.5 and samples dx = 8.
                    double ratio = r/radius;
                    int sx = cx + (int)(Math.round(dx * ratio));
                    int sy = cy - (int)(Math.round(dy * ratio));
                    
                    // A sample outside the grabbed box falls back to the pixel's own background.
                    if (sx >= ball.width || sy>= ball.height || sx<0 || sy<0)
                    	dstPixels[index] = srcPixels[index];
                    else {
                        // The scale is 1 - factor*(1 - ratiox). That is 1 at the centre and 1 -
                        // factor at the rim, so channels only darken and stay within 255.
                        double ratiox = (radius-r)/radius;
                        double rr = ratiox*redFactor + (1-redFactor);
                        double gr = ratiox*greenFactor + (1-greenFactor);
                        double br = ratiox*blueFactor + (1-blueFactor);

                        //加上球面厚度
                        int p1 = srcPixels[sx+sy*ball.width];
                        //計算色彩比例
                        int a1 = (p1>>24)&0xff;
                        int r1 = (p1>>16)&0xff;
                        int g1 = (p1>>8)&0xff;
                        int b1 = p1&0xff;
                        r1 = (int)Math.round(r1*rr);
                        g1 = (int)Math.round(g1*gr);
                        b1 = (int)Math.round(b1*br);
                        
                        // Alpha is carried over unchanged.
                        p1 = (a1<<24)+(r1<<16)+(g1<<8)+b1;
                        
                        //扭曲之後的顏色
                        dstPixels[index] = p1;
                    }
                } else {
                    //不在半徑內則顯示原影象
                    dstPixels[index] = srcPixels[index];
                }
                index++;
            }
        }
        
        //回傳製作後的 Image 物件
        return createImage(new MemoryImageSource(ball.width, ball.height, dstPixels, 0, ball.width));
	}

	boolean isChangeBallLocation = true;
	
	void changeBallLocation() {
		// Positions wrap over twice the free range and the upper half is mirrored back, so the
		// ball bounces off the edges. With xsize 300 and width 60, the bound is 480, and bx = 250
		// gives ball.x = 229. The panel must be larger than the ball, because a bound of zero
		// makes % throw.
		int bx_bound = (xsize - ball.width)*2;
		int by_bound = (ysize - ball.height)*2;
		 
		int xDirection, yDirection;
		if (isChangeBallLocation) {
			xDirection = ballxDirection;
			yDirection = ballyDirection;
		} else {
			xDirection = 0;
			yDirection = 0;
		}
		
		// The abs keeps horizontal motion moving forward, and the fold supplies the bounce. The
		// vertical step can be negative, so adding by_bound keeps the remainder non-negative.
		bx += (int)Math.abs(Math.round(2*xDirection*cosT));
		by += (int)Math.round(2*yDirection*sinT);
		
		bx = ((bx + random(xDirection) + bx_bound ) % bx_bound);
		if (bx >= bx_bound / 2)
			ball.x = bx_bound - 1 - bx;
		else
			ball.x = bx;
		
		by = ((by + random(yDirection) + by_bound ) % by_bound);
		if (by >= by_bound / 2)
			ball.y = by_bound - 1 - by;
		else
			ball.y = by;
	}
	
	// Method used to draw the line
	public void drawLine(Graphics graphics) {

		// The color must be folded before the Color is built, because new Color rejects components
		// above 255.
		changeLineColor();
		graphics.setColor(new Color(r, g, b));

		changeLineLocation();
		graphics.drawLine(p1.x, p1.y, p2.x, p2.y);
	}
	
	void setAngle(double quo1) {

	    // The test amounts to quo1 <= 5. Segments that short turn by 20 degrees. Longer ones keep
	    // both acos and asin arguments within 1. For a length of 10, acos(0.4) is about 1.16 and
	    // asin(0.5) is about 0.52, so the angle is 0.52.
	    if(quo1 <= 5.0  || quo1 <= 4.0) {
			rotaryAngle = Math.PI/9.0;
		} else {
			rotaryAngle = Math.min(Math.acos(4.0/quo1), Math.asin(5.0/quo1));
		}
	    
        cosR = Math.cos(rotaryAngle);
        sinR = Math.sin(rotaryAngle);
    
        // The travel angle advances 10 degrees per call and is wrapped into -PI..PI.
        translateAngle += 10.0/180.0*Math.PI;
        translateAngle = Math.IEEEremainder(translateAngle, Math.PI*2.0);
        cosT = Math.cos(translateAngle);
        sinT = Math.sin(translateAngle);
	}

	void changeLineLocation() {

		int x_bound = 2 * xsize;
		int y_bound = 2 * ysize;
		
		int rangeX = x2-x1;
		int rangeY = y2-y1;
		double quo= Math.sqrt(rangeX*rangeX+rangeY*rangeY);
		setAngle(quo);
		
		//midpoint
		int mx = x1 + rangeX/2;
		int my = y1 + rangeY/2;
		
		// 假設繞著原點轉動
		// 依角度繞 point 轉動
		int tx1 = (int)(Math.round(x1-mx) * cosR - (y1-my) * sinR + mx);
		int ty1 = (int)(Math.round(y1-my) * cosR + (x1-mx) * sinR + my);
		
		x1 = tx1;
		y1 = ty1;
		
		int tx2 = (int)(Math.round(x2-mx) * cosR - (y2-my) * sinR + mx);
		int ty2 = (int)(Math.round(y2-my) * cosR + (x2-mx) * sinR + my);
		
		x2 = tx2;
		y2 = ty2;
		
		// The random jitter only adds, and the fold over twice the panel size turns it into a
		// bounce.
		x1 = (x1 + random(X_DIRECTION) + x_bound) % x_bound;
		if (x1 >= x_bound / 2)
			p1.x = x_bound - 1 - x1;
		else
			p1.x = x1;

		x2 = (x2 + random(X_DIRECTION) + x_bound) % x_bound;

		if (x2 >= x_bound / 2)
			p2.x = x_bound - 1 - x2;
		else
			p2.x = x2;

		y1 = (y1 + random(Y_DIRECTION) + y_bound) % y_bound;

		if (y1 >= y_bound / 2)
			p1.y = y_bound - 1 - y1;
		else
			p1.y = y1;

		y2 = (y2 + random(Y_DIRECTION) + y_bound) % y_bound;

		if (y2 >= y_bound / 2)
			p2.y = y_bound - 1 - y2;
		else
			p2.y = y2;
	}
	
	void changeLineColor() {
		// Change the color components 

		r1 = (r1 + random(R_DIRECTION)) % (LINE_COLOR_BOUNDS);
		// This is a triangle wave over 0..511, mirrored into 0..255. For example, r1 = 300 gives r
		// = 211.
		if (r1 >= (LINE_COLOR_BOUNDS) / 2)
			r = (LINE_COLOR_BOUNDS - 1) - r1;
		else
			r = r1;

		g1 = (g1 + random(G_DIRECTION)) % (LINE_COLOR_BOUNDS);
		if (g1 >= (LINE_COLOR_BOUNDS) / 2)
			g = (LINE_COLOR_BOUNDS - 1) - g1;
		else
			g = g1;

		b1 = (b1 + random(B_DIRECTION)) % (LINE_COLOR_BOUNDS);
		if (b1 >= (LINE_COLOR_BOUNDS) / 2)
			b = (LINE_COLOR_BOUNDS - 1) - b1;
		else
			b = b1;			
	}
	
	/**
	 * Rounds 255/3.33 to 77, so the bound is 154. Folding then keeps br, bg and bb in 0..76, which
	 * caps each ball tint factor near 76/255, about 0.30.
	 */
	final int CIRCLE_COLOR_BOUNDS = (int)Math.round(255/3.33)*2;
	int br, bg, bb;
	int br1, bg1, bb1;
	
	void changeBallColor() {
		br1 = (br1 + random(R_DIRECTION)) % (CIRCLE_COLOR_BOUNDS);
        if (br1 >= (CIRCLE_COLOR_BOUNDS) / 2)
        	br = (CIRCLE_COLOR_BOUNDS - 1) - br1;
        else
        	br = br1;
        redFactor = br/255.0;

        bg1 = (bg1 + random(G_DIRECTION)) % (CIRCLE_COLOR_BOUNDS);
        if (bg1 >= (CIRCLE_COLOR_BOUNDS) / 2)
        	bg = (CIRCLE_COLOR_BOUNDS - 1) - bg1;
        else
        	bg = bg1;
        greenFactor = bg/255.0;

        bb1 = (bb1 + random(B_DIRECTION)) % (CIRCLE_COLOR_BOUNDS);
        if (bb1 >= (CIRCLE_COLOR_BOUNDS) / 2)
        	bb = (CIRCLE_COLOR_BOUNDS - 1) - bb1;
        else
        	bb = bb1;
        blueFactor = bb/255.0;
	}
	
	static class MouseControler extends MouseAdapter {

		private DrawPanel adaptee;

		public void mouseExited(MouseEvent e) {

			if (adaptee.parent.isDrawBall)
                adaptee.isChangeBallLocation = true;
		}

		/**
		 * While the mouse is inside the panel, the automatic motion stops, so the ball moves only
		 * with the cursor.
		 */
		public void mouseEntered(MouseEvent e) {

			if (adaptee.parent.isDrawBall)
                adaptee.isChangeBallLocation = false;
		}

		MouseControler(DrawPanel pd) {

			adaptee = pd;
		}

	}

	static class MouseMotionControler extends MouseMotionAdapter {

		private DrawPanel adaptee;

		public void mouseMoved(MouseEvent e) {

			if (adaptee.parent.isDrawBall) {
				// Only the raw position is set here. changeBallLocation folds it on the next
				// update, which places the ball centred above the cursor.
				adaptee.bx = e.getX() - adaptee.ball.width/2;
				adaptee.by = e.getY() - adaptee.ball.height;
			}
		}

		MouseMotionControler(DrawPanel pd) {

			adaptee = pd;
		}

	}
}
