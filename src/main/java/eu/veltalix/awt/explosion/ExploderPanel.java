/*
 * Draws a panel's component tree as stacked 3D slabs in place of its own children. generateModel
 * walks the tree depth-first, making one Component3D per component, then sorts them with
 * ThreeDSorter so lower levels come first. It then projects each slab's bounds to find the panel's
 * preferred size and the offsets that shift all drawing into view. paint clears the background and
 * paints the slabs in that sorted order, so deeper slabs cover their parents.
 */
package eu.veltalix.awt.explosion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JPanel;

/**
 * Panel that displays the components of another panel as 3d Model
 * 
 */
public class ExploderPanel extends JPanel {
	JPanel topPanel;
	
	int width;
	int height;
	
	ArrayList<Component3D> allComponents;
	
	int xAbsMin;
	int xAbsMax;
	int yAbsMin;
	int yAbsMax;
	private int offsetX;
	private int offsetY;
	
	
	ExploderPanel(JPanel topPanel) {
		this.topPanel = topPanel;
		generateModel(topPanel);
	}
	
	/**
	 * (re-)generate the model
	 * @param topPanel root of the hierarchy to model
	 */
	void generateModel(JPanel topPanel) {
		allComponents = new ArrayList<Component3D>();
		addComponents3dRecursive(allComponents, topPanel, topPanel);
		Collections.sort(allComponents, new ThreeDSorter());
		
		calcMinMaxXY();
	}
	
	private void calcMinMaxXY() {
		// The bounds start at plus or minus 10000 so the first component's values replace them.
		xAbsMin = 10000;
		yAbsMin = 10000;
		xAbsMax = -10000;
		yAbsMax = -10000;
		for (Component3D c3d: allComponents) {
			if (c3d.getXMax() > xAbsMax) {
				xAbsMax = (int)c3d.getXMax();
			}
			if (c3d.getXMin() < xAbsMin) {
				xAbsMin = (int)c3d.getXMin();
			}

			if (c3d.getYMin() < yAbsMin) {
				yAbsMin = (int)c3d.getYMin();
			}
			if (c3d.getYMax() > yAbsMax) {
				yAbsMax = (int)c3d.getYMax();
			}
		}
		width = xAbsMax - xAbsMin + 20;
		height = yAbsMax - yAbsMin + 20;
		setPreferredSize(new Dimension(width, height));
		// Example: a root at (0,0) on level 0 has getXMin of -12, so offsetX is 22 and its left
		// edge is drawn at x = 10.
		offsetX = -xAbsMin + 10;
		offsetY = -yAbsMin + 10;
	}
	
	@Override
	public void paint(Graphics g) {
		// the background is cleared, then only the 3D model is painted, no children
		super.paintComponent(g);
		for (Component3D c3d: allComponents) {
			c3d.paint(g, offsetX, offsetY);
		}
	}
	
	private void addComponents3dRecursive(ArrayList<Component3D> content, Component component, JPanel rootPanel) {
		Component3D c3d = new Component3D(component, rootPanel);
		content.add(c3d);
		// Every Swing component is a Container, so the walk also descends into buttons and labels.
		if (component instanceof Container) {
			for (Component cmp: ((Container)component).getComponents()) {
				addComponents3dRecursive(content, cmp, rootPanel);
			}
		}
	}
	
}
