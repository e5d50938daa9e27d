package eu.veltalix.awt.explosion;

import java.util.Comparator;

/**
 * A Comparator that sorts Component3D objects boottom up
 * sort criteria:
 *    - level  (lowest first)
 *    - absX + absY  (highest first)
 * 
 * @see Component3D
 *
 */

public class ThreeDSorter implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Raw Comparator: anything but two Component3D objects throws.
		if ( !((o1 instanceof Component3D) && (o2 instanceof Component3D))) {
			throw new ClassCastException("ThreeDSorter kann nur 3D objekte sortieren!" + o1 + ", " + o2);
		}
		Component3D d1 = (Component3D)o1;
		Component3D d2 = (Component3D)o2;
		
		// Lower levels come first so children paint over parents. Within a level, the larger
		// absX+absY comes first, e.g. a sum of 150 before 50.
		if (d1.level != d2.level) {    // first sort contition: compare level
			return d1.level - d2.level;
		} else {
			int v1 = d1.absX + d1.absY;
			int v2 = d2.absX + d2.absY;
			return v2-v1;
		}
	}

}
