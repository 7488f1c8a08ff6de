package com.rennonex.app.core.math;

/**
 * Stack-style pool of reusable Rect objects. Gets and frees must nest, and free always releases
 * the most recently obtained object first.
 */
public class RectPool
{
    private static int sLocalsStackPointer;
    private static Rect[] sPool;

    // length of pool. increase if get() throws on too many stored objects.
    private static final int POOL_SIZE = 10;

    /**
     * a facility to provide fast access to temporary Rect objects of this type.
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
    public static Rect get()
    {

        // Checked before any object is handed out, so at most POOL_SIZE (10) objects can be held
        // at once; the eleventh get throws.
        if (sLocalsStackPointer >= POOL_SIZE)
        {
            throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
        }
        // The pool is filled on the first get, all 10 objects at once, and the same objects are
        // reused from then on.
        if (sPool == null)
        {
            sPool = new Rect[POOL_SIZE];
            for (int k = 0; k < POOL_SIZE; ++k)
            {
                sPool[k] = new Rect();
            }
        }
        return sPool[sLocalsStackPointer++];
    }

    /**
     * similar to the zero-argument 'get()' version, except it
     * initialises the object with the given values, rather than leaving them
     * unchanged.
     *
     * @param src the rect to copy the values from
     * @return pooled object with the values of src.
     */
    public static Rect get(Rect src)
    {
        Rect v = get();
        v.set(src);
        return v;
    }

    /**
     * releases the most recently obtained object of the pool. it should be
     * called once for every call of get().
     */
    public static void free()
    {
        // Only the pointer moves. The released object keeps its values, and the next get hands it
        // out again.
        sLocalsStackPointer--;
        if (sLocalsStackPointer < 0)
        {
            throw new IllegalArgumentException("ERROR> there were more 'free's than 'get's.");
        }
    }

    /**
     * Releases the given number of objects; a count of zero or less does nothing.
     */
    public static void free(int free)
    {
        for (int i = 0; i < free; i++)
        {
            free();
        }
    }
}
