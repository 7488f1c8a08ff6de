package com.rennonex.app.core.math;

public class Matrix43Pool
{
    /**
     * At most 10 instances may be held at once; deeper nesting throws.
     */
    private static final int POOL_SIZE = 10;
    private static int sLocalsStackPointer = 0;
    private static Matrix43[] sPool;

    public static Matrix43 get()
    {
        if(sLocalsStackPointer >= POOL_SIZE)
        {
            throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
        }

        // The pool is created on the first get.
        if(sPool == null)
        {
        	sPool = new Matrix43[POOL_SIZE];
        	for( int i=0; i<POOL_SIZE; i++ )
        	{
        		sPool[i] = new Matrix43();
        	}
        }
        // An instance keeps the contents from its previous use, so callers must set every
        // component before reading.
        return sPool[sLocalsStackPointer++];
    }

    public static void free()
    {
        // This releases only the most recent get. Callers must free in reverse order and drop the
        // reference, since the next get returns the same instance.
        sLocalsStackPointer--;
        if(sLocalsStackPointer < 0)
        {
            throw new IllegalArgumentException("ERROR> there were more 'free's than 'get's.");
        }
    }
}
