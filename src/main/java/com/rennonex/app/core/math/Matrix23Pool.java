/*
 * Fixed stack of ten reusable Matrix23 objects for temporary math. get hands out the next one
 * reset to identity, and free returns the most recently taken, so frees must mirror gets in
 * reverse order. Going past ten throws, as does freeing more than was taken.
 */
package com.rennonex.app.core.math;

/**
 * Utility class for doing calculations in temporary objects without litering anything for the GC later.
 * Do not use in multithreaded environment.
 *
 */
public class Matrix23Pool {

    private static final int POOL_SIZE = 10;

    private static int sLocalsStackPointer = 0;
    private static Matrix23[] sPool;


    public static Matrix23 get() {

        if (sLocalsStackPointer >= POOL_SIZE) {

            throw new IllegalArgumentException("ERROR> maximum number of temp objects exceeded. increased pool size.");
        }

        if (sPool == null) {

            sPool = new Matrix23[POOL_SIZE];

            for (int i = 0; i < POOL_SIZE; ++i) {

                sPool[i] = new Matrix23();
            }
        }

        // A freed matrix is handed out again by the next get, so a reference kept after free sees
        // later changes.
        Matrix23 matrix23 = sPool[sLocalsStackPointer++];
        matrix23.setIdentity();
        return matrix23;
    }

    public static Matrix23 get(Matrix23 matrix) {

        Matrix23 localMatrix = get();
        localMatrix.set(matrix);

        return localMatrix;
    }

    public static void free() {

        if (--sLocalsStackPointer < 0) {

            throw new IllegalArgumentException("ERROR> there were more 'free's than 'get's.");
        }
    }

    public static void free(final int num) {

        for (int i = 0; i < num; ++i) {

            free();
        }
    }
}
