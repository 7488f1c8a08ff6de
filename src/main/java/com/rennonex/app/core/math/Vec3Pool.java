/*
 * Lends reusable Vec3 temporaries from a fixed stack of 20 shared static instances, created on the
 * first get. Each get must be matched by one free; a single shared pointer means frees release the
 * most recently obtained vectors first.
 */
package com.rennonex.app.core.math;

public class Vec3Pool {

	private static final int POOL_SIZE = 20;
	private static int sLocalsStackPointer = 0;
	private static Vec3[] 	sPool = null;

	public static Vec3 get () {
		// A 21st outstanding get throws instead of growing the pool.
		if (sLocalsStackPointer >= POOL_SIZE) {
			throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
		}

		if (sPool==null) {
			sPool = Vec3.newArray(POOL_SIZE);
		}

		// The vector keeps whatever values its previous user left; the set overloads initialise
		// it.
		return sPool[sLocalsStackPointer++];
	}

	public static Vec3 get(double x, double y, double z) {
		Vec3 result = get();
		result.set(x, y, z);
		return result;
	}

	public static Vec3 get (Vec3 vec) {
		Vec3 result = get();

		result.set(vec);

		return result;
	}

	public static void free () {
		// Decrements before checking, so an extra free throws once the count would drop below
		// zero.
		sLocalsStackPointer--;
		if (sLocalsStackPointer < 0) {
			throw new IllegalArgumentException("ERROR> there were more 'free's than 'get's.");
		}
	}

	public static void free (int num) {
		for (int i=0;i<num;i++) {
			Vec3Pool.free();
		}
	}

}
