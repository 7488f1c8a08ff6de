/*
 * Mutable two-dimensional vector of doubles, used as both a point and a direction. Nearly every
 * operation changes the receiver in place instead of returning a new object, and the set methods
 * overwrite it with a result built from other vectors. Callers that still need the old value must
 * copy it first with the copy constructor, clone or deepcopy. Static helpers allocate arrays of
 * fresh vectors, and getSideOfLine gives the orientation test that isLeftOfLine and isOnLine build
 * on.
 */
package com.rennonex.app.core.math;

public class Vec2 implements Cloneable
{
    public static Vec2 ZERO = new Vec2(0, 0);

    public static Vec2 X = new Vec2(1, 0);
    public static Vec2 Y = new Vec2(0, 1);
    public static Vec2 NEGX = new Vec2(-1, 0);
    public static Vec2 NEGY = new Vec2(0, -1);
    public double x;
    public double y;
    public Vec2()
    {
        x = 0;
        y = 0;
    }

    public Vec2(Vec2 v)
    {
        set(v);
    }

    public Vec2(double x, double y)
    {
        set(x, y);
    }

    public final void set(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public final void set(Vec2 v)
    {
        x = v.x;
        y = v.y;
    }

    public void setScaled(Vec2 v, double sc)
    {
        x = v.x * sc;
        y = v.y * sc;
    }

    public void setDiff(Vec2 v, Vec2 v2)
    {
        x = v.x - v2.x;
        y = v.y - v2.y;
    }

    public void setSum(Vec2 v, Vec2 v2)
    {
        x = v.x + v2.x;
        y = v.y + v2.y;
    }

    /**
     * Moves this toward v by the given fraction: 0 keeps this, 1 gives v; with x=0, v.x=10 and
     * blend 0.25, x becomes 2.5.
     */
    public void blend(Vec2 v, double blend)
    {
        x = x * (1 - blend) + v.x * blend;
        y = y * (1 - blend) + v.y * blend;
    }

    /**
     * Same interpolation as blend, but from v to v2, with this only receiving the result.
     */
    public void setBlend(Vec2 v, Vec2 v2, double blend)
    {
        final double x = v.x * (1 - blend) + v2.x * blend;
        final double y = v.y * (1 - blend) + v2.y * blend;

        this.x = x;
        this.y = y;
    }

    public double dot(Vec2 v2)
    {
        return x * v2.x + y * v2.y;
    }

    public double dot(double dx, double dy)
    {
        return x * dx + y * dy;
    }

    /**
     * Throws on a zero vector instead of dividing by zero and filling the vector with NaN.
     */
    public void normalize()
    {
        final double len = Math.sqrt(x * x + y * y);

        if (len == 0)
        {
            throw new IllegalArgumentException("ERROR> Normalising zero length vector");
        }
        x /= len;
        y /= len;
    }

    public void add(Vec2 v2)
    {
        x += v2.x;
        y += v2.y;
    }

    public void add(double dx, double dy)
    {
        x += dx;
        y += dy;
    }

    /**
     * Unlike add, returns this so that calls can be chained.
     */
    public Vec2 addScaled(Vec2 v2, double sc)
    {
        x += v2.x * sc;
        y += v2.y * sc;
        return this;
    }

    public void sub(Vec2 v2)
    {
        x -= v2.x;
        y -= v2.y;
    }

    public void sub(double dx, double dy)
    {
        x -= dx;
        y -= dy;
    }

    public void subScaled(Vec2 v2, double sc)
    {
        x -= v2.x * sc;
        y -= v2.y * sc;
    }

    public void scale(double sc)
    {
        x *= sc;
        y *= sc;
    }

    public void scale(double dx, double dy)
    {
        x *= dx;
        y *= dy;
    }

    public void negate()
    {
        x = -x;
        y = -y;
    }

    public double length()
    {
        return Math.sqrt(x * x + y * y);
    }

    public static final double length(double x1, double y1)
    {
        return Math.sqrt(x1 * x1 + y1 * y1);
    }

    /**
     * Scales along the current direction; a zero vector has none and stays unchanged, and a vector
     * already of that length is left alone. (3,4) has length 5, so setLength(10) scales by 2 to
     * (6,8).
     */
    public void setLength(double len)
    {
        final double me = length();

        if (me != 0.0 && me != len)
        {
            scale(len / me);
        }
    }

    public double sqrLength()
    {
        return x * x + y * y;
    }

    public double dist(Vec2 p)
    {
        return Math.sqrt(sqrDist(p));
    }

    public static double dist(Vec2 p1, Vec2 p2)
    {
        return Math.sqrt(sqrDist(p1, p2));
    }

    public double sqrDist(Vec2 p)
    {
        final double dx = p.x - x;
        final double dy = p.y - y;
        return dx * dx + dy * dy;
    }

    public static double sqrDist(Vec2 p1, Vec2 p2)
    {
        final double dx = p2.x - p1.x;
        final double dy = p2.y - p1.y;
        return dx * dx + dy * dy;
    }


    /**
     * minDist is compared to the squared distance: points 0.3 apart give 0.09, which passes for a
     * minDist of 0.09.
     */
    public boolean isAlmost(Vec2 p2, double minDist)
    {
        return sqrDist(p2) <= minDist;
    }

    /**
     * turns vector 90 counterclockwise (anti-clockwise)
     */
    public void cross()
    {
        final double oldx = x;
        x = -y;
        y = oldx; // (10, 0) -> (0, 10), (0, 10) -> (-10, 0)
    }

    /**
     * sets this to the given vector turned 90 counterclockwise (anti-clockwise)
     */
    public void setCross(Vec2 p2)
    {
        x = -p2.y;
        y = p2.x; // (10, 0) -> (0, 10); (0, 10) -> (-10, 0)
    }

    public void setMin(Vec2 v1, Vec2 v2)
    {
        x = Math.min(v1.x, v2.x);
        y = Math.min(v1.y, v2.y);
    }

    public void setMax(Vec2 v1, Vec2 v2)
    {
        x = Math.max(v1.x, v2.x);
        y = Math.max(v1.y, v2.y);
    }

    /**
     * Each slot gets its own vector at (0,0), so callers can set elements without null checks or
     * shared instances.
     */
    public static Vec2[] newArray(int nessVizIds)
    {
        final Vec2[] vs = new Vec2[nessVizIds];
        for (int i = 0; i < vs.length; i++)
        {
            vs[i] = new Vec2();
        }
        return vs;
    }

    /**
     * creates a 2D array of fresh Vec2 objects
     */
    public static Vec2[][] new2DArray(int rows, int cols)
    {
        Vec2[][] vzs = new Vec2[rows][];
        for (int i = 0; i < rows; i++)
        {
            vzs[i] = new Vec2[cols];
            for (int j = 0; j < cols; j++)
            {
                vzs[i][j] = new Vec2();
            }
        }
        return vzs;
    }

    /**
     * deep-copies an array of vectors into a new one.
     *
     * @param pts the vectors to copy
     * @return a new array holding copies of the vectors
     */
    public static Vec2[] deepcopy(Vec2[] pts)
    {
        final int len = pts.length;
        final Vec2[] pointListCopy = new Vec2[len];
        // Each element is copied through the copy constructor, so changing the copy never touches
        // the source vectors; a null element makes it throw.
        for (int i = 0; i < len; i++)
        {
            pointListCopy[i] = new Vec2(pts[i]);
        }
        return pointListCopy;
    }

    @Override
    public Vec2 clone()
    {
        return new Vec2(x, y);
    }


    /**
     * Works on normalised copies so neither vector is changed, and returns the unsigned angle in
     * radians from 0 to pi; (1,0) against (0,2) gives pi/2. A zero-length vector on either side
     * throws from normalize.
     */
    public double getAngle(Vec2 v1)
    {
        Vec2 thisNormal = new Vec2(this);
        Vec2 v2Normal = new Vec2(v1);

        thisNormal.normalize();
        v2Normal.normalize();

        final double dot = thisNormal.dot(v2Normal);
        return Math.acos(dot);
    }

    /**
     * check on what side of a line the given point is.
     *
     * @param v1
     * @param v2
     * @return 1 if left, -1 if right, 0 if on.
     */
    public int getSideOfLine(Vec2 v1, Vec2 v2)
    {
        // based on the cross product of the line direction and the point offset
        return (int) Math.signum((v2.x - v1.x) * (this.y - v1.y) - (v2.y - v1.y) * (this.x - v1.x));
    }

    /**
     * Left means a positive cross product: for the line from (0,0) to (1,0), the point (0,1) gives
     * 1*1-0*0 = 1.
     */
    public boolean isLeftOfLine(Vec2 v1, Vec2 v2)
    {
        return getSideOfLine(v1, v2) > 0;
    }

    public boolean isOnLine(Vec2 v1, Vec2 v2)
    {
        return getSideOfLine(v1, v2) == 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vec2 vec2 = (Vec2) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with the bit-based hashCode.
        if (Double.compare(vec2.x, x) != 0) return false;
        if (Double.compare(vec2.y, y) != 0) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        temp = Double.doubleToLongBits(x);
        // Folds the 64 bits of each coordinate into 32 by xoring the high half into the low half.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("Vec2{");
        sb.append("x=").append(x);
        sb.append(", y=").append(y);
        sb.append('}');
        return sb.toString();
    }

    /**
     * l and t are lower bounds and r and b upper bounds; the maximum is applied before the
     * minimum, so if l is above r the result is r. x=5 with l=0 and r=3 becomes 3.
     */
    public void clamp(double l, double t, double r, double b)
    {
        x = Math.max(x, l);
        y = Math.max(y, t);
        x = Math.min(x, r);
        y = Math.min(y, b);
    }

}
