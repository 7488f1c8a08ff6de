package com.rennonex.app.core.math;

/**
 * Stack-style pool of reusable Size objects. Every get must be matched by one free, in reverse
 * order.
 */
public class SizePool
{
    // length of pool. increase if get() throws on too many stored objects.
    private static final int POOL_SIZE = 10;
    private static Size[] sPool;
    private static int sLocalsStackPointer;

    /**
     * a facility to provide fast access to temporary Size objects of this type.
     * <p>
     * <p>
     * it should be used only as the result of a function or as a temporary
     * local variable of a function, to avoid concurrent access/modification
     * of the objects.
     * <p>
     * <p>
     * the caller of this function shall remember to call 'free' once for
     * every call of 'get'.
     *
     * @return a pooled object that can be used in temporary operations.
     * WARNING its content is not reset and may be changed by later users
     * of the pool.
     */
    public static Size get()
    {

        // At most POOL_SIZE (10) objects can be out at once; the eleventh get throws.
        if (sLocalsStackPointer >= POOL_SIZE)
        {
            throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
        }
        // All 10 objects are created together on the first get and then reused.
        if (sPool == null)
        {
            sPool = new Size[POOL_SIZE];
            for (int k = 0; k < POOL_SIZE; ++k)
            {
                sPool[k] = new Size();
            }
        }
        return sPool[sLocalsStackPointer++];
    }

    /**
     * releases the most recently obtained object of the pool. it should be
     * called once for every call of get().
     */
    public static void free()
    {
        // Only the pointer moves. The freed object keeps its width and height until the next user
        // changes them.
        sLocalsStackPointer--;
        if (sLocalsStackPointer < 0)
        {
            throw new IllegalArgumentException("ERROR> there were more 'free's than 'get's.");
        }
    }

    /**
     * Calls free the given number of times; zero or a negative count does nothing.
     */
    public static void free(int free)
    {
        for (int i = 0; i < free; i++)
        {
            free();
        }
    }
}
