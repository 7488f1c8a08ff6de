package com.rennonex.app.core.math;

/**
 * Utility class for doing calculations in temporary objects without litering anything for the GC later.
 * Do not use in multithreaded environment.
 *
 */
public class DSizePool {

    private static final int POOL_SIZE = 10;

    private static int sLocalsStackPointer = 0;
    private static DSize[] sPool;

    /**
     * Works as a stack of ten shared objects, created lazily on the first call. Objects are handed
     * out without reset, so callers must set the fields. Each get needs a matching free, and an
     * eleventh outstanding get throws.
     */
    public static DSize get() {

        if (sLocalsStackPointer >= POOL_SIZE) {

            throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
        }

        if (sPool == null) {

            sPool = new DSize[POOL_SIZE];

            for (int i = 0; i < POOL_SIZE; ++i) {

                sPool[i] = new DSize();
            }
        }

        return sPool[sLocalsStackPointer++];
    }

    public static void free() {

        if (--sLocalsStackPointer < 0) {

            throw new IllegalArgumentException("ERROR> there were more 'free's than 'get's.");
        }
    }

    /**
     * Releases num objects at once, for example after num gets in one calculation.
     */
    public static void free(final int num) {

        for (int i = 0; i < num; ++i) {

            free();
        }
    }
}
