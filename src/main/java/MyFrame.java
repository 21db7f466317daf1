import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

@SuppressWarnings("serial")
public final class MyFrame extends Frame {

	/**
	 * frameNumber counts the frames still open, and an applet as one. frameIndex only grows, so
	 * each title number is unique.
	 */
	static int frameNumber = 0;
	static int frameIndex =  0;

	// Constructor
	public MyFrame(String str) {
		
		super(str + " - " + ++frameIndex);
		
		// Found a new frame, add counter by 1
		frameNumber++;

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent we) {

				// Close a window. Decrease counter by 1
				if (--frameNumber == 0) {
					we.getWindow().dispose();
					System.exit(0);
				} else {
					we.getWindow().dispose();
				}

			}

		});
	}
}
