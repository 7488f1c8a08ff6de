/*
 * Lends scratch Matrix33 instances from a static array of ten, used as a stack: get hands out the
 * next slot and free steps back one. Callers pair each get with a free once they are done with the
 * matrix, since freeing only moves the shared pointer.
 */
package com.rennonex.app.core.math;

public class Matrix33Pool
{
    private static final int POOL_SIZE = 10;
    private static int sLocalsStackPointer = 0;
    private static Matrix33[] sPool;

    public static Matrix33 get()
    {
        if(sLocalsStackPointer >= POOL_SIZE)
        {
            // Reached when ten matrices are already out.
            throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
        }

        if(sPool == null)
        {
        	sPool = new Matrix33[POOL_SIZE];
        	for( int i=0; i<POOL_SIZE; i++ )
        	{
        		sPool[i] = new Matrix33();
        	}
        }
        // The matrix keeps whatever values its last user left in it.
        return sPool[sLocalsStackPointer++];
    }
    
    public static Matrix33 get( Matrix33 copy)
    {
        Matrix33 o = get();
        o.set( copy);
        return o;
    }

    public static void free()
    {
        sLocalsStackPointer--;
        if(sLocalsStackPointer < 0)
        {
            throw new IllegalArgumentException("ERROR> there were more 'free's than 'get's.");
        }
    }
    
    /**
     * A count of zero or less frees nothing.
     */
    public static void free( int numElementsToFree)
    {
        for( int i = 0; i < numElementsToFree; i++)
        {
            free();
        }
    }
}
