import java.applet.Applet;
import java.awt.BorderLayout;

public class Main extends Applet {

  MyPanel mainPanel;

  public void init() {
    // The applet counts as an open window, so closing the windows it opens leaves ending the
    // program to its host.
    MyFrame.frameNumber++;
    mainPanel = new MyPanel();
    setLayout(new BorderLayout());
    add("Center", mainPanel);
  }

  /**
   * When run standalone, the panel is placed in a frame instead of the applet.
   */
  public static void main(String args[]) {
    MyFrame frame = new MyFrame("[ WinHw4 ]");
    frame.setLayout(new BorderLayout());
    frame.add("Center", new MyPanel());
    frame.pack();
    frame.show();
  }

  public String getAppletInfo() {
    return "Author : Jane Doe\nEmail : jane.doe@mail.example";
  }

  public void stop() {
    // This ends the drawing loop of the applet's panel and disposes its graphics.
    mainPanel.drawer.stop();
  }
}
