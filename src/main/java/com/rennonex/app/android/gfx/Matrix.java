package com.rennonex.app.android.gfx;

/**
 * A Matrix with a fixed pool of ten shared temporaries that are handed out and returned in stack
 * order.
 */
public class Matrix extends android.graphics.Matrix {

	// =========================================================================================
	// TEMPORARY INSTANCES
	// =========================================================================================
	private final static int NUM_LOCALS = 10;
	private final static Matrix[] sLocals = new Matrix[NUM_LOCALS];
	static {
		for (int i=0; i<NUM_LOCALS; i++) {
			sLocals[i] = new Matrix();
		}
	}
	/**
	 * Counts the temps in use and indexes the next free slot. This is shared static state, so gets
	 * and frees must not run on several threads at once.
	 */
	private static int sLocalsStackPointer = 0; 
	
	// =========================================================================================
	// PROTECTED CONSTRCUTOR
	// =========================================================================================
	protected Matrix() {
	}
	
	public static Matrix getTemp() {
		if (sLocalsStackPointer >= NUM_LOCALS) {
			throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
		} else {
			// The matrix is not reset and keeps whatever its last user set; call reset() if an
			// identity matrix is needed.
			return sLocals[sLocalsStackPointer++];
		}
	}

	/** Similar to the 'getTemp' method but instead of being blank, it will contain a copy of the referenced Matrix */
	public static Matrix getTemp(Matrix inMatrix) {
		Matrix rectF = getTemp();
		rectF.set(inMatrix);
		return rectF;
	}
	
	/** This static method frees a temp global object. Call only once per get() call! */
	public static void freeTemp() {
		// Frees by count, not by instance. Release temps in reverse order of getting them, and
		// stop using a freed one, since the next getTemp hands out the same object.
		sLocalsStackPointer--;
		if (sLocalsStackPointer < 0) {
			throw new IllegalArgumentException("ERROR> there were more 'freeTemp's than 'getTemp's.");
		}
	}
	
	/** Frees as many times as numFreeTemps */
	public static void freeTemp(int numFreeTemps) {
		// A count of zero or less frees nothing.
		for (int i=0; i<numFreeTemps; i++) {
			freeTemp();
		}
	}
	
}
