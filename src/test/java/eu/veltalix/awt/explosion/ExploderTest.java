/*
 * Drives Exploder end to end on a real display: each test builds a frame whose root panel holds a
 * green inner panel with a label and an east button. It explodes the panel on the event thread and
 * finds the result by its "Explode: " title. It then checks the ExploderPanel model and its
 * painted pixels. Helpers read model state inside invokeAndWait, and waitFor polls because window
 * sizing arrives asynchronously. Every window is disposed after each test, so the next search
 * finds only the new exploder window.
 */
package eu.veltalix.awt.explosion;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Exploder as a program calls it: explode a panel, follow its resize, start the demo. Needs a
 * display (xvfb-run).
 */
class ExploderTest {
	/**
	 * Assigned on the event thread in showFrame and read by the tests only after invokeAndWait has
	 * returned.
	 */
	JFrame jf;
	JPanel rootPanel;
	JPanel innerPanel;
	JLabel label;
	JButton button;

	@BeforeEach
	void showFrame() throws Exception {
		// Builds and shows the frame on the event thread and blocks, so every field is set before
		// a test starts.
		SwingUtilities.invokeAndWait(() -> {
			jf = new JFrame("Mine");
			rootPanel = new JPanel(new BorderLayout());
			rootPanel.setBackground(Color.RED);
			innerPanel = new JPanel();
			innerPanel.setBackground(Color.GREEN);
			label = new JLabel("non opaque label");
			// A JLabel is not opaque by default, so this blue is never filled, which the first
			// test checks.
			label.setBackground(Color.BLUE);
			innerPanel.add(label);
			rootPanel.add(innerPanel, BorderLayout.CENTER);
			button = new JButton("Button");
			rootPanel.add(button, BorderLayout.EAST);
			jf.add(rootPanel);
			// The resize test widens this by 100 to 400 and expects the east button to move right
			// by the same 100.
			jf.setSize(300, 200);
			jf.setVisible(true);
		});
	}

	@AfterEach
	void disposeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Disposing makes the frames non-displayable, so exploderFrame skips them in later
			// tests.
			for (Window w: Window.getWindows()) {
				w.dispose();
			}
		});
	}

	static JFrame exploderFrame() throws Exception {
		// Lets work already queued on the event thread finish before the frames are searched.
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame f: Frame.getFrames()) {
			if (f.isDisplayable() && f.getTitle().startsWith("Explode: ")) {
				return (JFrame)f;
			}
		}
		// fail always throws, and its generic return type lets it stand as the return value.
		return fail("no exploder window");
	}

	static ExploderPanel panelOf(JFrame frame) {
		return (ExploderPanel)frame.getContentPane().getComponent(0);
	}

	/** a copy of the model, taken on the event thread that rebuilds it */
	static List<Component3D> modelOf(JFrame frame) throws Exception {
		List<Component3D> model = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> model.addAll(panelOf(frame).allComponents));
		return model;
	}

	static Component3D find(List<Component3D> model, Component cmp) {
		return model.stream().filter(c -> c.theComponent == cmp).findFirst().get();
	}

	/** colour painted at the absolute point (x, y) on the face of c3d */
	static int colorAt(BufferedImage img, ExploderPanel ep, Component3D c3d, int x, int y) {
		// Projects the absolute point at the component's own level, then shifts it by 10 minus the
		// model minimum, the offset ExploderPanel paints with; the mask drops the alpha byte.
		return img.getRGB((int)c3d.get3DX(x, y, c3d.level) + 10 - ep.xAbsMin, (int)c3d.get3DY(x, y, c3d.level) + 10 - ep.yAbsMin) & 0xffffff;
	}

	static boolean sizedToModel(JFrame frame) {
		Insets in = frame.getInsets();
		Dimension model = panelOf(frame).getPreferredSize();
		// The content area must be the model's preferred size plus 20 in each direction, twice the
		// 10-pixel paint offset.
		return frame.getWidth() - in.left - in.right == model.width + 20 && frame.getHeight() - in.top - in.bottom == model.height + 20;
	}

	/** The window system answers asynchronously: waits up to five seconds, checking on the event thread. */
	static boolean waitFor(BooleanSupplier condition) throws Exception {
		boolean[] met = new boolean[1];
		// 100 tries of 50 ms give the five seconds; the one-element array lets the event-thread
		// lambda hand back its result.
		for (int i = 0; i < 100 && !met[0]; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
		}
		return met[0];
	}

	@Test
	void explodeOpensWindowWithEachComponentOnce() throws Exception {
		SwingUtilities.invokeAndWait(() -> Exploder.explode(rootPanel));
		JFrame frame = exploderFrame();
		assertEquals("Explode: Mine", frame.getTitle());
		List<Component3D> model = modelOf(frame);
		List<Component> modelled = model.stream().map(c -> c.theComponent).collect(Collectors.toList());
		assertEquals(4, modelled.size());
		assertEquals(Set.of(rootPanel, innerPanel, label, button), Set.copyOf(modelled));
		// painted in ThreeDSorter order, the label after both level 1 components
		assertEquals(List.of(0, 1, 1, 2), model.stream().map(c -> c.level).collect(Collectors.toList()));
		// Pixels are read only after the window has settled to the model's size.
		assertTrue(waitFor(() -> sizedToModel(frame)));

		ExploderPanel ep = panelOf(frame);
		BufferedImage img = new BufferedImage(ep.getPreferredSize().width, ep.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		SwingUtilities.invokeAndWait(() -> ep.paint(g));
		g.dispose();
		Component3D inner = find(model, innerPanel);
		// With FlowLayout's default 5-pixel gaps, the point (3, 2) inside the inner panel lies
		// above and left of the label, so it must show the panel's green.
		assertEquals(0x00ff00, colorAt(img, ep, inner, inner.absX + 3, inner.absY + 2));
		// the label's face is only outlined; inside it lies its translucent shadow on the green panel
		Component3D lab = find(model, label);
		// This is the centre of the label's face, where only the shadow shows.
		int labelColor = colorAt(img, ep, lab, lab.absX + lab.getComponentWidth() / 2, lab.absY + lab.getComponentHeight() / 2);
		assertNotEquals(0x0000ff, labelColor);
		assertNotEquals(0x00ff00, labelColor);
	}

	@Test
	void resizingTheExploredPanelRebuildsModelAndWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> Exploder.explode(rootPanel));
		JFrame frame = exploderFrame();
		assertTrue(waitFor(() -> sizedToModel(frame)));
		int oldButtonX = find(modelOf(frame), button).absX;
		int oldWidth = panelOf(frame).getPreferredSize().width;
		// the old model, with the root's top-left corner outlined at (22, oldTop)
		ExploderPanel ep = panelOf(frame);
		// The row where the root's top edge was painted in the old model.
		int oldTop = 10 - ep.yAbsMin;
		// 800 by 800 is room enough for the model both before and after the resize.
		BufferedImage img = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		SwingUtilities.invokeAndWait(() -> ep.paint(g));
		// BorderLayout gives the extra 100 pixels to the centre, so the east button moves right by
		// 100.
		SwingUtilities.invokeAndWait(() -> jf.setSize(400, 250));
		// This waits until both Swing's layout and the rebuilt model show the moved button.
		assertTrue(waitFor(() -> button.getX() == oldButtonX + 100 && find(panelOf(frame).allComponents, button).absX == button.getX()));
		assertEquals(oldWidth + 100, panelOf(frame).getPreferredSize().width);
		assertTrue(waitFor(() -> sizedToModel(frame)));
		// the new model lies 30 pixels lower there, and no trace of the old one stays
		SwingUtilities.invokeAndWait(() -> ep.paint(g));
		g.dispose();
		// The same panel instance is painted again, so the old outline pixel must now be
		// background.
		assertEquals(ep.getBackground().getRGB() & 0xffffff, img.getRGB(22, oldTop) & 0xffffff);
	}

	@Test
	void demoShowsFrameAndExplodesIt() throws Exception {
		// main is called off the event thread, so exploderFrame flushes the queue first.
		Exploder.main(new String[0]);
		JFrame frame = exploderFrame();
		assertEquals("Explode: Just for test", frame.getTitle());
		List<Component3D> model = modelOf(frame);
		assertEquals(9, model.stream().map(c -> c.theComponent).distinct().count());
		// Nine entries with nine distinct components means no component is modelled twice.
		assertEquals(9, model.size());
		// The sorter puts level 0 first, so entry 0 is the explored root, and its window must be
		// the demo frame.
		JFrame demo = (JFrame)SwingUtilities.getWindowAncestor(model.get(0).theComponent);
		assertEquals("Just for test", demo.getTitle());
		assertTrue(demo.isShowing());
	}

	@Test
	void panelInNoFrameGivesEmptyTitle() throws Exception {
		JPanel loose = new JPanel();
		// It has no parent and no layout, so the size is set by hand; with no frame above it, the
		// title suffix is empty.
		loose.setSize(100, 50);
		SwingUtilities.invokeAndWait(() -> Exploder.explode(loose));
		assertEquals("Explode: ", exploderFrame().getTitle());
	}
}
