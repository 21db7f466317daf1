import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class MyPanel extends Panel {

	Button newWindow, redraw;
	Checkbox lineCheck, ballCheck;
	
//  Reference variable that points to object of DrawPanel class
	DrawPanel drawer;

	class ButtonControler implements ActionListener {

		public void actionPerformed(ActionEvent ae) {

			// Actions are matched by button label, so the two labels must differ.
			String str = ae.getActionCommand();

			// Repaint drawing panel
			if (str.equals(redraw.getLabel())) {
				// Repainting calls paint, which starts a new drawing thread in place of the old
				// one.
				drawer.repaint();
			} else if (str.equals(newWindow.getLabel())) {
				// Create a new frame
				MyFrame frame = new MyFrame("[ WinHw4 ]");
				// Each new window gets its own panel, with its own drawing thread and flags.
				frame.add("Center", new MyPanel());
				frame.pack();
				frame.show();
			}
		}
	}

	class CheckboxControler implements ItemListener {

		public void itemStateChanged(ItemEvent ie) {

			// For a checkbox, the item is its label string, and it is matched the same way.
			String str = (String) ie.getItem();
			boolean s = (ie.getStateChange() == ItemEvent.SELECTED);

			// Update the drawing flag that belongs to the changed checkbox
			if (str.equals(lineCheck.getLabel())) {
				isDrawLine = s;
			} else if (str.equals(ballCheck.getLabel())) {
				isDrawBall = s; 
			} 
		}
	}

	/**
	 * The drawing thread reads these flags on every frame. The checkboxes take their initial state
	 * from them, so the line is off and the ball is on at start.
	 */
	boolean isDrawLine = false; 
	boolean isDrawBall = true;

	MyPanel() {

		// Create a panel and lay out its components
		setLayout(new BorderLayout());
		setBackground(Color.white);

		// Add the info labels at the top of component
		Label myInfo;
		Panel myPanel = new Panel();
		myPanel.setLayout(new GridLayout(0, 1));
		myPanel.add(myInfo = new Label("Author : Jane Doe",
				Label.CENTER));
		myInfo.setForeground(Color.blue);
		myPanel.add(myInfo = new Label("E-mail : jane.doe@mail.example",
				Label.CENTER));
		myInfo.setForeground(Color.blue);

		add("North", myPanel);

		// Add the drawing panel
		drawer = new DrawPanel(this);
		add("Center", drawer);

		// Add buttons at the bottom of component
		myPanel = new Panel();
		myPanel.setLayout(new GridLayout(1, 0));

		ButtonControler bc = new ButtonControler();

		// Repaint button and its controller
		myPanel.add(redraw = new Button("Repaint"));
		// New window button and its controller
		myPanel.add(newWindow = new Button("New Window"));
		redraw.addActionListener(bc);
		newWindow.addActionListener(bc);

		CheckboxControler cc = new CheckboxControler();

		// Check boxes and their controllers
		myPanel.add(lineCheck = new Checkbox("Line", null, isDrawLine));
		myPanel.add(ballCheck = new Checkbox("Ball", null, isDrawBall));
		lineCheck.addItemListener(cc);
		ballCheck.addItemListener(cc);

		add("South", myPanel);
	}
}
