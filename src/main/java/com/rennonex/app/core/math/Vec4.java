/*
 * Mutable 4D vector of doubles with the same in-place operations and lazily cached length as Vec3,
 * extended to a w component. The Vec3 overloads of setDiff and setSum, and setCross, produce xyz
 * results with w fixed at 0. Each method that can change the length either marks the cache dirty
 * or copies a matching cache. Direct writes to x, y, z or w need setDirty before length-based
 * methods. The axis constants are single shared mutable instances.
 */
package com.rennonex.app.core.math;

import java.io.DataInputStream;
import java.io.IOException;

public class Vec4 {
	public double x = 0;
	public double y = 0;
	public double z = 0;
	public double w = 0;

	/**
	 * mLengthDirty is true when mCachedLength may no longer match the four components; only
	 * length() clears it.
	 */
	private boolean			mLengthDirty;
	private double			mCachedLength;

	/**
	 * Each constant is one shared instance, so a write through it is seen by every user.
	 */
	public static final Vec4 ZERO = new Vec4(0, 0, 0, 0);
	public static final Vec4 X    = new Vec4(1, 0, 0, 0);
	public static final Vec4 Y    = new Vec4(0, 1, 0, 0);
	public static final Vec4 Z    = new Vec4(0, 0, 1, 0);
	public static final Vec4 W    = new Vec4(0, 0, 0, 1);

	public static final Vec4 NEGX    = new Vec4(-1, 0, 0, 0);
	public static final Vec4 NEGY    = new Vec4(0, -1, 0, 0);
	public static final Vec4 NEGZ    = new Vec4(0, 0, -1, 0);
	public static final Vec4 NEGW    = new Vec4(0, 0, 0, -1);

	// construction

	public Vec4 () {

		// Starts dirty so the first length() call computes the length instead of returning this 0.
		mLengthDirty	= true;
		mCachedLength	= 0f;
	}

	public String toString() {
		return "Vec4{" +
				"x=" + x +
				", y=" + y +
				", z=" + z +
				", w=" + w +
				'}';
	}

	public Vec4 (Vec4 vec) {

		set (vec);
	}

	public Vec4 (double nx, double ny, double nz, double nw) {

		set (nx, ny, nz, nw);
	}

	public final void set (double nx, double ny, double nz, double nw) {

		x = nx;
		y = ny;
		z = nz;
		w = nw;

		mLengthDirty = true;
	}

	public final void set (Vec4 vec) {

		x = vec.x;
		y = vec.y;
		z = vec.z;
		w = vec.w;

		// Copying the cache is valid because all four components are now identical.
		mCachedLength = vec.mCachedLength;
		mLengthDirty = vec.mLengthDirty;

	}

	public void setScaled(Vec4 vec, double scale) {

		x = vec.x * scale;
		y = vec.y * scale;
		z = vec.z * scale;
		w = vec.w * scale;

		mLengthDirty = true;
	}

	public void setDiff(Vec4 v1, Vec4 v0) {
		x = v1.x - v0.x;
		y = v1.y - v0.y;
		z = v1.z - v0.z;
		w = v1.w - v0.w;

		mLengthDirty = true;
	}

	// difference of two Vec3, w is set to 0
	public void setDiff(Vec3 v1, Vec3 v0) {
		x = v1.x - v0.x;
		y = v1.y - v0.y;
		z = v1.z - v0.z;
		// Any previous w is discarded rather than kept.
		w = 0;

		mLengthDirty = true;
	}

	public void setSum(Vec4 v1, Vec4 v0) {
		x = v1.x + v0.x;
		y = v1.y + v0.y;
		z = v1.z + v0.z;
		w = v1.w + v0.w;

		mLengthDirty = true;
	}

	// sum of two Vec3, w is set to 0
	public void setSum(Vec3 v1, Vec3 v0) {
		x = v1.x + v0.x;
		y = v1.y + v0.y;
		z = v1.z + v0.z;
		w = 0;

		mLengthDirty = true;
	}

	public void blend(Vec4 vec, double blend) {
		double _blend = 1f - blend;

		x = x * blend + vec.x * _blend;
		y = y * blend + vec.y * _blend;
		z = z * blend + vec.z * _blend;
		w = w * blend + vec.w * _blend;

		mLengthDirty = true;
	}

	/**
	 * Results go into locals first so this may also be vec0 or vec1; e.g. blend 0.25 between w 0
	 * and w 4 gives 1.
	 */
	public void setBlend(Vec4 vec0, Vec4 vec1, double blend) {
		double _blend = 1f - blend;

		double _x = vec0.x * _blend + vec1.x * blend;
		double _y = vec0.y * _blend + vec1.y * blend;
		double _z = vec0.z * _blend + vec1.z * blend;
		double _w = vec0.w * _blend + vec1.w * blend;

		x = _x;
		y = _y;
		z = _z;
		w = _w;

		mLengthDirty = true;
	}

	public final double dot (Vec4 vec) {

		return (x * vec.x) + (y * vec.y) + (z * vec.z) + (w * vec.w);
	}

	public final double dot (double vx, double vy, double vz, double vw) {

		return (x * vx) + (y * vy) + (z * vz) + (w * vw);
	}

	/**
	 * A zero vector gives 0/0, so all four components become NaN.
	 */
	public final void normalize () {

		double sqrLen = x * x + y * y + z * z + w * w;

		double len = Math.sqrt (sqrLen);

		x /= len;
		y /= len;
		z /= len;
		w /= len;

		mLengthDirty = true;
	}

	public final void add (Vec4 vec) {
		x += vec.x;
		y += vec.y;
		z += vec.z;
		w += vec.w;

		mLengthDirty = true;
	}

	public final Vec4 addScaled (Vec4 vec, double scale) {

		x += vec.x * scale;
		y += vec.y * scale;
		z += vec.z * scale;
		w += vec.w * scale;

		mLengthDirty = true;
		return this;
	}

	public final void add (double ax, double ay, double az, double aw) {

		x += ax;
		y += ay;
		z += az;
		w += aw;

		mLengthDirty = true;
	}

	public final void sub (Vec4 vec) {

		x -= vec.x;
		y -= vec.y;
		z -= vec.z;
		w -= vec.w;

		mLengthDirty = true;
	}
	public final void subScaled (Vec4 vec, double scale) {
		x -= vec.x * scale;
		y -= vec.y * scale;
		z -= vec.z * scale;
		w -= vec.w * scale;

		mLengthDirty = true;
	}

	public final void sub (double ax, double ay, double az, double aw) {

		x -= ax;
		y -= ay;
		z -= az;
		w -= aw;


		mLengthDirty = true;
	}

	public final void scale (double sc) {

		x *= sc;
		y *= sc;
		z *= sc;
		w *= sc;

		mLengthDirty = true;
	}

	/**
	 * The flag is left alone because negation keeps the length.
	 */
	public final void negate() {
		x = -x;
		y = -y;
		z = -z;
		w = -w;
	}

	/**
	 * A divisor of zero gives infinities or NaN rather than an exception.
	 */
	public final void div (double dv) {

		x /= dv;
		y /= dv;
		z /= dv;
		w /= dv;

		mLengthDirty = true;
	}

	// length is cached until the vector changes
	public final double length () {

		if (mLengthDirty) {

			double len = Math.sqrt (x * x + y * y + z * z + w * w);

			mCachedLength 	= len;
			mLengthDirty 	= false;
		}

		return mCachedLength;
	}

	public final static double length (double ax, double ay, double az, double aw) {

		return Math.sqrt (ax * ax + ay * ay + az * az + aw * aw);
	}

	/**
	 * Scales by desiredLength/length, e.g. length 2 to 6 scales by 3; a zero vector is left
	 * unchanged.
	 */
	public final void setLength(double desiredLength) {
		double lenght = length();
		if (lenght!=0 && lenght!=desiredLength) {
			scale( desiredLength / lenght);
		}
	}

	/**
	 * Only shrinks: length 4 with cap 1 scales by 0.25; a length at or below cap, or zero, is left
	 * as is.
	 */
	public final void capLength (double cap) {

		double len = length ();

		if (len != 0 && len > cap) {
			scale( cap / len );
		}
	}

	public final double sqrLength () {

		return x * x + y * y + z * z + w * w;
	}

	// componentwise minimum
	public final void min(Vec4 vec) {
		// The flag is set only for components that actually change.
		if (vec.x < x) {
			x = vec.x;
			mLengthDirty = true;
		}
		if (vec.y < y) {
			y = vec.y;
			mLengthDirty = true;
		}
		if (vec.z < z) {
			z = vec.z;
			mLengthDirty = true;
		}
		if (vec.w < w) {
			w = vec.w;
			mLengthDirty = true;
		}
	}

	// componentwise maximum
	public final void max(Vec4 vec) {
		if (vec.x > x) {
			x = vec.x;
			mLengthDirty = true;
		}
		if (vec.y > y) {
			y = vec.y;
			mLengthDirty = true;
		}
		if (vec.z > z) {
			z = vec.z;
			mLengthDirty = true;
		}
		if (vec.w > w) {
			w = vec.w;
			mLengthDirty = true;
		}
	}

	/**
	 * Gives the same value as sqrDist(Vec4), with no square root.
	 */
	public final double distSquared (Vec4 vec) {

		double x2 = vec.x - this.x;
		double y2 = vec.y - this.y;
		double z2 = vec.z - this.z;
		double w2 = vec.w - this.w;

		return (x2 * x2) + (y2 * y2) + (z2 * z2) + (w2 * w2);
	}

	public final double dist (Vec4 vec) {

		return Math.sqrt (distSquared (vec));
	}

	public final double sqrDist (Vec4 vec) {

		double x2 = vec.x - this.x;
		double y2 = vec.y - this.y;
		double z2 = vec.z - this.z;
		double w2 = vec.w - this.w;

		return (x2 * x2) + (y2 * y2) + (z2 * z2) + (w2 * w2);
	}

	public final static double sqrDist (Vec4 vec1, Vec4 vec2) {

		double x2 = vec2.x - vec1.x;
		double y2 = vec2.y - vec1.y;
		double z2 = vec2.z - vec1.z;
		double w2 = vec2.w - vec1.w;

		return (x2 * x2) + (y2 * y2) + (z2 * z2) + (w2 * w2);
	}

	public final static double dist (Vec4 v1, Vec4 v2) {

		return Math.sqrt (sqrDist (v1, v2));
	}
	
	// 3D cross product of the xyz parts, w is set to 0
	public void setCross (Vec4 vec1, Vec4 vec2) {

		// Inputs are copied to locals first so this may be vec1 or vec2; only xyz take part, so
		// the w values of the inputs are ignored.
		double x1 = vec1.x;
		double y1 = vec1.y;
		double z1 = vec1.z;

		double x2 = vec2.x;
		double y2 = vec2.y;
		double z2 = vec2.z;

		x = (y1 * z2) - (z1 * y2);
		y = (z1 * x2) - (x1 * z2);
		z = (x1 * y2) - (y1 * x2);
		w = 0;
		mLengthDirty 	= true;
	}

	/**
	 * Squared distance against epsilon: epsilon 0.04 accepts points within distance 0.2 across all
	 * four components.
	 */
	public boolean isAlmost(Vec4 vec, double epsilon) {
		return distSquared(vec) <= epsilon;
	}

	/**
	 * Uses ==, so NaN never matches and 0.0 matches -0.0, unlike equals.
	 */
	public boolean isEqual(Vec4 other) {
		if (other==null)
			return false;

		if (this.x != other.x)
			return false;

		if (this.y != other.y)
			return false;

		if (this.z != other.z)
			return false;

		if (this.w != other.w)
			return false;

		return true;
	}

	public void load(DataInputStream dis) throws IOException {
		x = dis.readFloat();
		y = dis.readFloat();
		z = dis.readFloat();
		mLengthDirty = true;
	}

	/**
	 * Each slot gets a fresh zero vector; size 0 gives an empty array and a negative size throws
	 * NegativeArraySizeException.
	 */
	public static Vec4[] newArray(int size) {
		Vec4[] vecs = new Vec4[size];
		for (int n=0; n<size; n++) {
			vecs[n] = new Vec4();
		}
		return vecs;
	}

	public static Vec4[][] new2DArray(int sizeD1, int sizeD2) {
		Vec4[][] vecs = new Vec4[sizeD1][];
		for (int n=0; n<sizeD1; n++) {
			vecs[n] = new Vec4[sizeD2];
			for (int m=0; m<sizeD2; m++) {
				vecs[n][m] = new Vec4();
			}
		}
		return vecs;
	}

	/**
	 * Needed after writing any public component directly, since that leaves the cached length
	 * stale.
	 */
	public void setDirty() {
		mLengthDirty = true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Vec4 vec4 = (Vec4) o;

		// Double.compare makes NaN equal to itself and 0.0 differ from -0.0, matching the hashed
		// bit patterns; comparing w first does not change the result.
		if (Double.compare(vec4.w, w) != 0) return false;
		if (Double.compare(vec4.x, x) != 0) return false;
		if (Double.compare(vec4.y, y) != 0) return false;
		return Double.compare(vec4.z, z) == 0;

	}

	@Override
	public int hashCode() {
		long temp;
		int result;
		// Each component is folded like Double.hashCode and combined in x, y, z, w order with
		// multiplier 31.
		temp = Double.doubleToLongBits(x);
		result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(w);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

}
