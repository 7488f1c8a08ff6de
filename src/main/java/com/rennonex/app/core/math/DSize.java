/*
 * Mutable pair of double width and height with value equality.
 */
package com.rennonex.app.core.math;

public class DSize {

    public double width;
    public double height;

    public DSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public DSize() {
        this.width = this.height = 0f;
    }

    /**
     * The aspect ratio is width divided by height, shown as 0 when height is zero.
     */
    @Override
    public String toString()
    {
        //NONLOC
        return "DSize{" +
                "width=" + width +
                ", height=" + height +
                ", aspectRatio = " + (height != 0 ? width/height : 0) +
                '}';
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DSize dSize = (DSize) o;

        if (Double.compare(dSize.width, width) != 0) return false;
        return Double.compare(dSize.height, height) == 0;

    }

    /**
     * Hashes the same bit patterns that equals compares, so equal sizes hash alike.
     */
    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(width);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(height);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
