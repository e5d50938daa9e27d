package eu.veltalix.awt.explosion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JPanel;

/**
 * A 3D Model of a single window in an ExploderFrame
 * 
 */
public class Component3D {
	Component theComponent;
    JPanel rootPanel;   // the top component of the hierachy
	int absX;   // absolute position of this window
	int absY;
	int level;   // rootPanel=0, darunter 1 + sonst. Parent+1
	
	static final double PERSPECTIVE_WINKEL_X = 1; // Links->Rechts = 1 * X-Koordinate
	static final double PERSPECTIVE_WINKEL_Y = 0.3; // oben->unten = 0.3 * (Y-X) + 1.2 * Y
	static final double PERSPECTIVE_Y_FACTOR = 1.2;
	static final double ZWINKEL_X = 12;  //  =>   Verschiebung der X 3D-Koordinate pro Level
	static final double ZWINKEL_Y = 3;  //  =>   Verschiebung der Y 3D-Koordinate pro Level
  
  public Component3D(Component comp, JPanel rootPanel) {
    theComponent = comp;
    this.rootPanel = rootPanel;
    calcAbs();    // calculate absolute position
  }

  /**
   * returns the absolute X position of the component's top left
   */
  int getAbsX() { return absX;}
  /**
   * returns the absolute Y position of the component's top left
   */
  int getAbsY() { return absY;}
  
  /**
   * Walks up from the component to rootPanel, adding each parent's offset, and level counts the
   * steps. The component must be rootPanel or lie inside it, or getParent() reaches null and the
   * loop throws. The positions include rootPanel's own offset in its parent.
   */
  private void calcAbs() {
	  int relX = theComponent.getX();
	  int relY = theComponent.getY();
	  Component actCMP = theComponent;
	  while (actCMP != rootPanel) {
			actCMP = actCMP.getParent();
			relX += actCMP.getX();
			relY += actCMP.getY();
			level++;
	  }
	  absX=relX;
	  absY=relY;
	  System.out.println("cmp: " + theComponent + "\n  absXY=(" + absX + ", " + absY + ")");
	  System.out.println("   level: " + level +"\n");
  }
  
  int getComponentWidth() {
	  return theComponent.getWidth();
  }
  
  int getComponentHeight() {
	  return theComponent.getHeight();
  }
  
  double get3DX() { return get3DX(absX, absY, level); }
  		
  	/**
  	 * Only x and level move the 3D X, and y is ignored. Example: x=100, level=2 gives 100 + 2*12 =
  	 * 124.
  	 */
  	double get3DX(int x, int y, int level) {
		double perspectiveX = PERSPECTIVE_WINKEL_X * x ;
		double dreiDX = perspectiveX + level * ZWINKEL_X;
		return dreiDX;
	}

  	double get3DY() { return get3DY(absX, absY, level); }
  	
  	/**
  	 * The 3D Y rises as x grows and stretches with y. Example: x=100, y=50, level=1 gives
  	 * 0.3*(50-100) + 1.2*50 + 3 = 48.
  	 */
  	double get3DY(int x, int y, int level) {
		double perspectiveY = PERSPECTIVE_WINKEL_Y * (y-x)+ PERSPECTIVE_Y_FACTOR * y  ;
		double dreiDY = perspectiveY + level * ZWINKEL_Y;
		return dreiDY;
	}
	
	/**
	 * Bounds cover the face and its shadow one level below. For level 0 they reach one step past
	 * the root although no shadow is painted there. XMin comes from the top-left corner, and YMin
	 * from the top-right corner because Y falls as x grows.
	 */
	double getXMin() { return get3DX(absX, absY, level-1); }
	double getYMin() { return get3DY(absX + getComponentWidth(), absY, level-1); }
	double getXMax() { return get3DX(absX + getComponentWidth(), absY, level); }
	double getYMax() { return get3DY(absX, absY + getComponentHeight(), level); }
	
  	
	
	/**
	 * paints the component, the background is painted only, if it is opaque
	 * @param g graphics
	 * @param offsetX offset to normalize the 3D screen coordinate system
	 * @param offsetY offset to normalize the 3D screen coordinate system
	 */
  public void paint(Graphics g, int offsetX, int offsetY) {
	  // g must be a Graphics2D, or the cast throws.
	  Graphics2D g2d = (Graphics2D)g;
	  // Shadow and connecting lines are drawn first so the face painted afterwards covers them.
	  // Only three corners get a connecting line.
	  if (level > 0) {
		  	// paint shadow on the parent level in light color
	  		Polygon poly = calcPolygon(level-1, offsetX, offsetY);
		    Color shadowCol = theComponent.getBackground();
	        g2d.setColor(new Color(shadowCol.getRed(), shadowCol.getGreen(), shadowCol.getBlue(), 64));
		  	g2d.fillPolygon(poly);
	        g2d.setColor(new Color(80, 80, 80));
		  	g2d.drawPolygon(poly);
			// connect edges
			g2d.drawLine((int)get3DX(absX, absY, level-1) + offsetX, (int)get3DY(absX, absY, level-1) + offsetY, (int)get3DX() + offsetX, (int)get3DY()+ offsetY);
			g2d.drawLine((int)get3DX(absX + getComponentWidth(), absY, level-1)+ offsetX, (int)get3DY(absX + getComponentWidth(), absY, level-1)+ offsetY, (int)get3DX(absX + getComponentWidth(), absY, level)+ offsetX, (int)get3DY(absX + getComponentWidth(), absY, level) + offsetY);
			g2d.drawLine((int)get3DX(absX, absY + getComponentHeight(), level-1)+ offsetX, (int)get3DY(absX, absY + getComponentHeight(), level-1)+ offsetY, (int)get3DX(absX, absY + getComponentHeight(), level)+ offsetX, (int)get3DY(absX, absY + getComponentHeight(), level)+ offsetY);
	  }
	  Polygon poly = calcPolygon(level, offsetX, offsetY);
	  // Components that are not opaque show only their outline.
	  if (theComponent.isOpaque()) {
		  g2d.setColor(theComponent.getBackground());
		  g2d.fillPolygon(poly);
	  }
	  g2d.setColor(Color.black);
	  g2d.drawPolygon(poly);
  }
  
  /**
   * Corners are added as top-left, top-right, bottom-right, bottom-left so the outline does not
   * cross itself.
   */
  private Polygon calcPolygon(int level, int offsetX, int offsetY) {
	  Polygon poly = new Polygon();
	  poly.addPoint((int)(get3DX(absX, absY, level) + offsetX), (int)(get3DY(absX, absY, level) + offsetY));
	  poly.addPoint((int)(get3DX(absX + getComponentWidth(), absY, level) + offsetX), (int)(get3DY(absX + getComponentWidth(), absY , level) + offsetY));
	  poly.addPoint((int)(get3DX(absX + getComponentWidth(), absY+getComponentHeight(), level) + offsetX),
			  (int)get3DY(absX + getComponentWidth(), absY + getComponentHeight(), level) + offsetY);
	  poly.addPoint((int)(get3DX(absX, absY + getComponentHeight(), level) + offsetX), (int)(get3DY(absX, absY + getComponentHeight(), level) + offsetY));
	  return poly;
  }

}
