/*
 * Checks the model's rules without showing any window. It builds null-layout panels with exact
 * bounds, then checks Component3D absolute positions and levels relative to a root, the projection
 * at sample points, ThreeDSorter order, and ExploderPanel extents, preferred size and paint
 * offset.
 */
package eu.veltalix.awt.explosion;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The rules the model rests on: positions, projection, paint order and bounds.
 */
class ModelTest {

	static JPanel panelAt(JPanel parent, int x, int y, int w, int h) {
		// A null layout keeps the bounds set here, so positions are exact.
		JPanel p = new JPanel(null);
		p.setBounds(x, y, w, h);
		if (parent != null) {
			parent.add(p);
		}
		return p;
	}

	@Test
	void absolutePositionAndLevelAddUpThroughNesting() {
		// The outer panel gives the root a nonzero position, so absolute coordinates include the
		// root's own 5, 7.
		JPanel outer = panelAt(null, 0, 0, 300, 300);
		JPanel root = panelAt(outer, 5, 7, 200, 200);
		JPanel mid = panelAt(root, 10, 20, 100, 100);
		JPanel leaf = panelAt(mid, 1, 2, 10, 10);
		Component3D rootModel = new Component3D(root, root);
		assertEquals(5, rootModel.getAbsX());
		assertEquals(7, rootModel.getAbsY());
		assertEquals(0, rootModel.level);
		Component3D leafModel = new Component3D(leaf, root);
		// Traced: x 5 + 10 + 1 = 16 and y 7 + 20 + 2 = 29. The level is 2 because the leaf sits
		// two containers below the root.
		assertEquals(16, leafModel.getAbsX());
		assertEquals(29, leafModel.getAbsY());
		assertEquals(2, leafModel.level);
	}

	@Test
	void projectionFollowsTheExamples() {
		JPanel panel = panelAt(null, 0, 0, 1, 1);
		Component3D c3d = new Component3D(panel, panel);
		assertEquals(124, c3d.get3DX(100, 50, 2), 1e-9);
		// The same 124 for y 50 and y 0 shows that the x projection does not depend on y at these
		// inputs.
		assertEquals(124, c3d.get3DX(100, 0, 2), 1e-9);
		assertEquals(48, c3d.get3DY(100, 50, 1), 1e-9);
	}

	@Test
	void sorterPutsLowerLevelFirstThenLargerSum() {
		JPanel root = panelAt(null, 0, 0, 200, 200);
		JPanel near = panelAt(root, 10, 10, 20, 20);
		JPanel far = panelAt(root, 50, 60, 20, 20);
		JPanel child = panelAt(near, 0, 0, 5, 5);
		Component3D rootModel = new Component3D(root, root);
		Component3D nearModel = new Component3D(near, root);
		Component3D farModel = new Component3D(far, root);
		Component3D childModel = new Component3D(child, root);
		List<Component3D> list = new ArrayList<>(List.of(childModel, nearModel, rootModel, farModel));
		Collections.sort(list, new ThreeDSorter());
		// The root's level 0 comes first and the child's level 2 comes last. Within level 1, far's
		// sum 50 + 60 = 110 beats near's 10 + 10 = 20, so far comes first.
		assertEquals(List.of(rootModel, farModel, nearModel, childModel), list);
		// compare casts its arguments, so a non-Component3D argument throws.
		assertThrows(ClassCastException.class, () -> new ThreeDSorter().compare("no 3D", rootModel));
	}

	@Test
	void preferredSizeAndOffsetsComeFromTheBounds() {
		JPanel root = panelAt(null, 0, 0, 100, 50);
		panelAt(root, 80, 0, 40, 10);   // reaches out of the root to the right
		ExploderPanel ep = new ExploderPanel(root);
		assertEquals(-12, ep.xAbsMin);   // root's shadow level
		assertEquals(132, ep.xAbsMax);   // child: 80 + 40 + 12
		assertEquals(-36, ep.yAbsMin);   // child's top-right: 0.3 * -120
		assertEquals(75, ep.yAbsMax);    // root's bottom-left: 0.3 * 50 + 1.2 * 50
		// 164 = 132 − (−12) + 20 and 131 = 75 − (−36) + 20: the extent plus a 10-pixel margin on
		// each side.
		assertEquals(new Dimension(164, 131), ep.getPreferredSize());
		// the outline of the root's face starts at 3D (0, 0), shifted to 10 past the minimum
		BufferedImage img = new BufferedImage(164, 131, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 164, 131);
		ep.paint(g);
		// The point (22, 46) is the root's 3D origin, shifted by 12 and 36 from the minima plus
		// 10; it is painted black over the white fill.
		assertEquals(0, img.getRGB(12 + 10, 36 + 10) & 0xffffff);
	}
}
