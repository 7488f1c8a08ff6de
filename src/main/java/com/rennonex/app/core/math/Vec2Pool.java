package com.rennonex.app.core.math;

/**
 * Stack-style pool of reusable Vec2 objects. Gets and frees must nest, and the last one obtained
 * is the first released.
 */
public class Vec2Pool
{
    // length of pool. increase if get() throws on too many stored vectors.
    private static final int POOL_SIZE = 10;
    private static Vec2[] sPool;
    private static int sLocalsStackPointer;

    /**
     * a facility to provide fast access to temporary Vec2 objects of this type.
     * <p>
     * <p>
     * it should be used only as the result of a function or as a temporary
     * local variable of a function, to avoid concurrent access/modification
     * of vectors.
     * <p>
     * <p>
     * the caller of this function shall remember to call 'free' once for
     * every call of 'get'.
     *
     * @return a vector object that can be used in temporary operations.
     * WARNING its content is not reset and may be changed by later users
     * of the pool.
     */
    public static Vec2 get()
    {

        // At most POOL_SIZE (10) vectors can be out at once; the eleventh get throws.
        if (sLocalsStackPointer >= POOL_SIZE)
        {
            throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
        }
        // Created on the first get with fresh zero vectors, which are then reused.
        if(sPool==null) {
            sPool = Vec2.newArray(POOL_SIZE);
        }
        return sPool[sLocalsStackPointer++];
    }

    /**
     * similar to the zero-argument 'get()' version, except it
     * initialises the vector with the given values, rather than leaving them
     * unchanged.
     *
     * @param src the vector to copy the values from
     * @return vector object with the x and y values of src.
     */
    public static Vec2 get(Vec2 src)
    {
        // Copies only x and y from src. The returned vector still belongs to the pool and needs a
        // free.
        Vec2 v = get();
        v.set(src);
        return v;
    }

    /**
     * releases the most recently obtained vector of the pool. it should be
     * called once for every call of get().
     */
    public static void free()
    {
        // Only the pointer moves. The released vector keeps its values and is handed out again by
        // the next get.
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
