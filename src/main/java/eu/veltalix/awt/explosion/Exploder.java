/*
 * Opens a separate window that draws a live 3D exploded view of a Swing panel's component tree,
 * titled after the JFrame that contains the panel. The constructor builds an ExploderPanel model
 * of the panel, registers itself as a listener on that panel, shows the frame and only then sizes
 * it. Each later resize of the panel rebuilds the model and resizes the window to fit. explode is
 * the static entry point, and main builds a small nested sample layout to explode. Closing the
 * window exits the whole JVM.
 */
package eu.veltalix.awt.explosion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window that explodes a component hierachy
 * 
 * Don't forget: The component MUST have a valid size.
 * 
 * To start the exploder: Call {@link Exploder#explode(JPanel)}
 *
 */

public class Exploder implements ComponentListener {
	JFrame exploderFrame;
	ExploderPanel ep;
	JPanel rootPanel;
	
	public Exploder(JPanel panel) {
		this.rootPanel = panel;
		exploderFrame = new JFrame();
		exploderFrame.setTitle("Explode: " + nameOfFrame(panel));
		ep = new ExploderPanel(panel);
		panel.addComponentListener(this);
		exploderFrame.add(ep);
		exploderFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		exploderFrame.setVisible(true);
		// Insets come from the native frame decorations and are only known once the frame is
		// displayed, so sizing any earlier would leave out the border and title bar.
		setFrameSize();  // call after setVisible(true)
	}
	
	private void setFrameSize() {
		// Frame size is the model's preferred size plus 20 pixels of slack plus the frame insets;
		// for example, a preferred size of 340x260 with insets of 31 top and 8 elsewhere gives a
		// 376x319 window.
		exploderFrame.setSize(new Dimension(
				ep.getPreferredSize().width + 20 + exploderFrame.insets().left + exploderFrame.insets().right,
				ep.getPreferredSize().height + 20 + exploderFrame.insets().top + exploderFrame.insets().bottom));
	}
	
	public static void main(String[] args) {
		// just for testing
		JFrame jf = new JFrame();
		jf.setTitle("Just for test");
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(new Color(100, 0, 30));
		jf.add(centerPanel);
		centerPanel.setLayout(new GridLayout(1,2));
		JPanel leftPanel = new JPanel();
		leftPanel.setBackground(new Color(50, 200, 0));
		centerPanel.add(leftPanel);
		JPanel rightPanel = new JPanel();
		rightPanel.setBackground(new Color(80, 20, 200));
		centerPanel.add(rightPanel);
		
		leftPanel.setLayout(new FlowLayout());
		leftPanel.add(new JLabel("Hallo"));
		leftPanel.add(new JButton("Welt"));
		
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(new JButton("Süd"), BorderLayout.SOUTH);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(new Color(200, 100, 0));
		rightPanel.add(buttonPanel, BorderLayout.EAST);
		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.Y_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(new JButton("Jep Box"));
		buttonPanel.add(new JButton("Box 2"));
		
		jf.setSize(300, 200);
		jf.setVisible(true);
		// Called after jf.setVisible so the panel has been laid out; the model reads each
		// component's current position and size.
		explode(centerPanel);
	}

	
	/**
	 * Explode a component hierarchy
	 * @param panel root of the hierarchy
	 */
	public static void explode(JPanel panel) {
		new Exploder(panel);
	}
  
	/**
	 * @param panel
	 * @return name of the JFrame the panel is contained, "" if no frame
	 */
	private static String nameOfFrame(JPanel panel) {
		String result = "";
		Component act = panel;
		// Walks up the parent chain and stops at the first JFrame, or with act set to null once
		// the top is passed.
		while (act != null) {
			if (act instanceof JFrame) { // first enclosing JFrame
				break;
			}
			act = act.getParent();
		}
		
		if (act instanceof JFrame) {
			JFrame af = (JFrame)act;
			result = af.getTitle();
		}
		return result;
	}
	  
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		System.out.println("new size" + ((Component) e.getSource()).getSize());
		// A resize moves and resizes the children, so the whole model is rebuilt from rootPanel;
		// the frame is sized afterwards because the rebuild changes the preferred size.
		ep.generateModel(rootPanel);
		setFrameSize();
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
	
}
