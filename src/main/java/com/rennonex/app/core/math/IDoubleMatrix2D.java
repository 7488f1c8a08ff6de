package com.rennonex.app.core.math;

/**
 * Writes a matrix into a caller-supplied array; Matrix23 accepts lengths 6 and 9.
 */
public interface IDoubleMatrix2D {

    void toDoubleArray(double[] array);
}
