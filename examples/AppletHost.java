// This program stands in for an applet viewer: it does the host's part for Main as an applet.
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletHost {

  public static void main(String args[]) {
    Main applet = new Main();
    applet.init();
    Frame frame = new Frame("Main as an applet");
    frame.add(applet);
    frame.pack();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
      }
    });
    frame.setVisible(true);
    applet.start();
    System.out.println(applet.getAppletInfo());
  }
}
