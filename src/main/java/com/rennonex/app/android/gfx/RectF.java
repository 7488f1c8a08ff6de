/*
 * Adds to RectF a fixed pool of ten reusable instances, handed out like a stack so that rectangles
 * need not be allocated. getTemp returns the next slot and advances a shared static pointer, and
 * freeTemp moves the pointer back. Temps must therefore be freed in the reverse order they were
 * taken and must not be used after being freed. The getTemp overloads that take arguments fill the
 * slot through set before returning it.
 */
package com.rennonex.app.android.gfx;

import android.graphics.Rect;

public class RectF extends android.graphics.RectF {

	// =========================================================================================
	// TEMPORARY INSTANCES
	// =========================================================================================
	
	private final static int NUM_LOCALS = 10;
	private final static RectF[] sLocals = new RectF[NUM_LOCALS];
	static {
		for (int i=0; i<NUM_LOCALS; i++) {
			sLocals[i] = new RectF(0, 0, 0, 0);
		}
	}
	private static int sLocalsStackPointer = 0; 
	
	public RectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public RectF(Rect r) {
		super(r);
	}

	public RectF(android.graphics.RectF r) {
		super (r);
	}
	
	public static RectF getTemp() {
		// Once all ten are out, the pointer is 10, so the eleventh call throws instead of handing
		// out a rectangle that is still in use.
		if (sLocalsStackPointer >= NUM_LOCALS) {
			throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
		} else {
			return sLocals[sLocalsStackPointer++];
		}
	}

	public static RectF getTemp(float inLeft, float inTop, float inRight, float inBottom) {
		RectF r = getTemp();
		r.set(inLeft, inTop, inRight, inBottom);
		return r;
	}

	public static RectF getTemp(android.graphics.RectF inR) {
		RectF r = getTemp();
		r.set(inR);
		return r;
	}
	
	// This static method frees a temp global object. Call only once per get() call!
	public static void freeTemp() {
		sLocalsStackPointer--;
		if (sLocalsStackPointer < 0) {
			throw new IllegalArgumentException("ERROR> there were more 'freeTemp's than 'getTemp's.");
		}
	}
	
	/// Frees as many times as numFreeTemps
	public static void freeTemp(int numFreeTemps) {
		for (int i=0; i<numFreeTemps; i++) {
			freeTemp();
		}
	}
	
}
