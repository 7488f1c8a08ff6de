/*
 * 2D affine transform held as three vectors. ax and ay are the columns that x and y multiply, and
 * trn is the translation added after. Products, append and prepend compose transforms through
 * static scratch matrices shared by every instance and thread. It reads from and writes to flat 6-
 * and 9-element arrays and a 3 by 2 array.
 */
package com.rennonex.app.core.math;

public class Matrix23 implements IDoubleMatrix2D {

    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;
    public static final int AXIS_Z = 2;

    public static final Matrix23 IDENTITY = new Matrix23();

    public Vec2 ax = new Vec2(Vec2.X);
    public Vec2 ay = new Vec2(Vec2.Y);
    public Vec2 trn = new Vec2();


    public void setIdentity() {
        ax.set(Vec2.X);
        ay.set(Vec2.Y);
        trn.set(0f, 0f);
    }

    public boolean isIdentity() {
        if (ax.x != 1) return false;
        if (ax.y != 0) return false;
        if (ay.x != 0) return false;
        if (ay.y != 1) return false;
        if (trn.x != 0) return false;
        if (trn.y != 0) return false;
        return true;
    }

    @Override
    public String toString() {
        //NONLOC
        return "Matrix23{" +
                "ax=" + ax +
                ", ay=" + ay +
                ", trn=" + trn +
                '}';
    }

    public void set(Vec2 ax, Vec2 ay, Vec2 trn) {
        this.ax.set(ax);
        this.ay.set(ay);
        this.trn.set(trn);
    }

    public void setTranslation(double dx, double dy) {
        trn.set(dx, dy);
    }


    public void set(Matrix23 m) {

        this.ax.set(m.ax);
        this.ay.set(m.ay);
        this.trn.set(m.trn);
    }

    /**
     * {@link #toDoubleArray(double[])}
     * @param values
     * @param pos
     */
    public void set(double values[], int pos) {

        int p = pos;

        ax.x = values[p++];
        ax.y = values[p++];
        ay.x = values[p++];
        ay.y = values[p++];
        trn.x = values[p++];
        trn.y = values[p++];
    }


    /**
     * {@link #set(double[], int)}
     * @param dest
     */
    public void store(double[][] dest) {

        // dest must be at least 3 by 2; row 0 holds ax, row 1 ay and row 2 trn.
        dest[0][0] = ax.x;
        dest[0][1] = ax.y;
        dest[1][0] = ay.x;
        dest[1][1] = ay.y;
        dest[2][0] = trn.x;
        dest[2][1] = trn.y;
    }

    /**
     * {@link IDoubleMatrix2D#toDoubleArray(double[])}
     */
    @Override
    public void toDoubleArray(double[] dest) {

        // Length 6 gives the column-vector layout read by set(double[], int). Length 9 gives a
        // row-major 3 by 3 matrix with last row 0 0 1. Any other length leaves dest untouched.
        if (dest.length == 6) {

            dest[0] = ax.x;
            dest[1] = ax.y;
            dest[2] = ay.x;
            dest[3] = ay.y;
            dest[4] = trn.x;
            dest[5] = trn.y;

        } else if (dest.length == 9) {

            dest[0] = ax.x;
            dest[1] = ay.x;
            dest[2] = trn.x;

            dest[3] = ax.y;
            dest[4] = ay.y;
            dest[5] = trn.y;

            dest[6] = 0.0;
            dest[7] = 0.0;
            dest[8] = 1.0;
        }
    }

    public void blend(Matrix23 other, double factor) {

        this.ax.blend(other.ax, factor);
        this.ay.blend(other.ay, factor);
        this.trn.blend(other.trn, factor);
    }

    /**
     * Maps (1, 0) to (cosinus, sinus); at angle pi/2, (1, 0) goes to (0, 1). Translation is
     * cleared, unlike setScale, which keeps it.
     */
    public void setRotation(double cosinus, double sinus) {

        ax.x = cosinus;
        ax.y = sinus;
        ay.x = -sinus;
        ay.y = cosinus;
        trn.set(0f, 0f);
    }

    public void setRotation(double angle) {

        setRotation(Math.cos(angle), Math.sin(angle));
    }

    public void addRotation(double angle) {

        _tmpR.setRotation(angle);
        this.append(_tmpR);
    }

    public void setScale(double x, double y) {

        ax.set(x, 0f);
        ay.set(0f, y);
    }

    public void setScale(double xy) {
        setScale(xy, xy);
    }

    public void transform(Vec2 pos) {

        double x = pos.x;
        double y = pos.y;

        pos.x = ax.x * x + ay.x * y + trn.x;
        pos.y = ax.y * x + ay.y * y + trn.y;
    }

    public void append(Matrix23 s) {
        // this = this * s, so s acts on points first.
        this.multiply(s);
    }


    public void prepend(Matrix23 p) {

        // Builds p * this in scratch so that this is never both an input and the output of the
        // product.
        _tmpP.set(p);
        _tmpP.append(this);
        this.set(_tmpP);
    }


    /**
     * this = a * b, which applies b and then a: with a translating by (5, 0) and b scaling by 2,
     * (1, 0) ends at (7, 0). this must not be a or b, because fields are overwritten while the
     * inputs are still being read.
     */
    public void multiply(Matrix23 a, Matrix23 b) {

        // r = a * b

        this.ax.x = a.ax.x * b.ax.x + a.ay.x * b.ax.y;
        this.ay.x = a.ax.x * b.ay.x + a.ay.x * b.ay.y;
        this.trn.x = a.ax.x * b.trn.x + a.ay.x * b.trn.y + a.trn.x;
        this.ax.y = a.ax.y * b.ax.x + a.ay.y * b.ax.y;
        this.ay.y = a.ax.y * b.ay.x + a.ay.y * b.ay.y;
        this.trn.y = a.ax.y * b.trn.x + a.ay.y * b.trn.y + a.trn.y;
    }

    public void multiply(Matrix23 other) {

        // this = this * other

        _tmpM.set(this);

        // Copying first lets this be the output; when other is this, the copy stands in for both
        // inputs.
        multiply(_tmpM, other == this ? _tmpM : other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Matrix23 matrix23 = (Matrix23) o;

        if (!ax.equals(matrix23.ax)) return false;
        if (!ay.equals(matrix23.ay)) return false;
        return trn.equals(matrix23.trn);

    }

    @Override
    public int hashCode() {
        int result = ax.hashCode();
        result = 31 * result + ay.hashCode();
        result = 31 * result + trn.hashCode();
        return result;
    }


    /**
     * Each scratch matrix serves one method, so addRotation and prepend can call
     * multiply(Matrix23) without overwriting their own operand.
     */
    private static Matrix23 _tmpR = new Matrix23();
    private static Matrix23 _tmpP = new Matrix23();
    private static Matrix23 _tmpM = new Matrix23();

    private static Matrix23[] locals;
    private static int localStackPtr;
}
