package com.rennonex.app.core.util;

import java.util.Comparator;

/**
 * Integers sort first, then Strings, then everything else, including null. Objects outside these
 * kinds compare equal to each other.
 */
public class DefaultComparator implements Comparator {
	/**
	 * Different Number types are never compared by value. Integer 1 against Double 0.5 gives -1.
	 */
	public int compare(Object obj1, Object obj2) {
		if (obj1 instanceof Integer) {
			if (obj2 instanceof Integer) {
				int a = ((Integer) obj1).intValue();
				int b = ((Integer) obj2).intValue();
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}
			return -1; // Integers are sorted before anything else.

		} else if (obj1 instanceof String) {
			if (obj2 instanceof String)
				return ((String) obj1).compareTo((String) obj2);
			if (obj2 instanceof Integer)
				return 1; // Strings are sorted after Integers (but before
							// anything else).
			return -1; // Strings are sorted before any objects that are not
						// Integer or String.

		} else if (obj1 instanceof Double) {
			if (obj2 instanceof Double) {
				double a = ((Double) obj1).doubleValue();
				double b = ((Double) obj2).doubleValue();
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}
			if (obj2 instanceof Integer || obj2 instanceof String)
				return 1; // Doubles are sorted after Integers and Strings.
			return -1; // A Double is reported as smaller than any other object.

		} else {
			if (!(obj2 instanceof String) && !(obj2 instanceof Integer)
					&& !(obj2 instanceof Double))
				return 0; // obj1 and obj2 are not sortable.
			return 1; // obj1 is not sortable, obj2 is
		}
	}
}
