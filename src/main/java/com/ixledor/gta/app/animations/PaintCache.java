package com.ixledor.gta.app.animations;

import android.graphics.Paint;

public class PaintCache
{
	// a quick and easy local Paint store
	
	static private final int NUM_LOCALS = 10;
	/**
	 * A static, unsynchronized pool of 10 Paints. Every getTemp must be matched by a freeTemp in
	 * stack order; an 11th outstanding getTemp indexes past the array.
	 */
	static private Paint[] sLocals = new Paint[NUM_LOCALS];
	static private int sLocalsStackPointer;
	
	static 
	{
		for (int i=0; i<NUM_LOCALS; ++i )
			sLocals[i] = new Paint();
		sLocalsStackPointer = 0;
	}
	
	static public Paint getTemp()
	{
		Paint result = sLocals[sLocalsStackPointer++];
		result.reset();																// just in case reset this one first
		return result;
	}
	
	static public Paint getTemp(Paint blueprint)									// provide a Paint initialized with the Paint passed in
	{
		Paint result = PaintCache.getTemp();
		result.set( blueprint );
		return result;
	}
	
	static public void freeTemp()
	{
		sLocalsStackPointer--;
	}
	
	static public void freeTemp(int numOfTemps)
	{
		for (int i=0; i<numOfTemps;++i)
			freeTemp();
	}
}
