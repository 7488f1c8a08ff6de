/*
 * Mutable 3D vector of doubles whose methods mostly change it in place: arithmetic, blending,
 * distances, cross products and reading from a binary stream. Its length is computed lazily and
 * cached. Each method that can change the length either marks the cache dirty or copies a matching
 * cache, and length() recomputes only when the flag is set. Direct writes to the public x, y, z
 * fields do not touch the flag, so such callers must call setDirty before length(), setLength or
 * capLength. The axis constants and the scratch vector tmp0 are single static instances shared by
 * all code.
 */
package com.rennonex.app.core.math;

import java.io.DataInputStream;
import java.io.IOException;

public class Vec3 {
	public double x = 0;
	public double y = 0;
	public double z = 0;

/**
 * True when mCachedLength may no longer match x, y, z; only length() clears it.
 */
private boolean			mLengthDirty;
private double			mCachedLength;

	/**
	 * Each constant is one shared mutable instance, so a write through it is seen by every user,
	 * including getRandomNormal, which reads Y and X.
	 */
	public static final Vec3 ZERO = new Vec3(0, 0, 0);
	public static final Vec3 X    = new Vec3(1, 0, 0);
	public static final Vec3 Y    = new Vec3(0, 1, 0);
	public static final Vec3 Z    = new Vec3(0, 0, 1);

	public static final Vec3 NEGX    = new Vec3(-1, 0, 0);
	public static final Vec3 NEGY    = new Vec3(0, -1, 0);
	public static final Vec3 NEGZ    = new Vec3(0, 0, -1);

	/**
	 * Shared scratch vector that projectToPlane overwrites; after any call it holds whatever that
	 * call left.
	 */
	public static final Vec3 tmp0 = new Vec3();

	// construction

	public Vec3 () {

		// Starts dirty so the first length() call computes the length instead of returning the 0
		// stored below.
		mLengthDirty	= true;
		mCachedLength	= 0f;
	}

	public String toString() {
		return "Vec3{" +
				"x=" + x +
				", y=" + y +
				", z=" + z +
				'}';
	}

	/**
	 * Takes the source's cached length and dirty flag as well, so no recomputation is forced.
	 */
	public Vec3 (Vec3 vec) {

		set(vec);
	}

	public Vec3 (double nx, double ny, double nz) {

		set (nx, ny, nz);
	}

	public final void set (double nx, double ny, double nz) {

		x = nx;
		y = ny;
		z = nz;

		mLengthDirty = true;
	}

	public final void set (Vec3 vec) {

		x = vec.x;
		y = vec.y;
		z = vec.z;

		// Copying the cache is valid because the coordinates are now identical.
		mCachedLength = vec.mCachedLength;
		mLengthDirty = vec.mLengthDirty;

	}

	public void setScaled(Vec3 vec, double scale) {

		x = vec.x * scale;
		y = vec.y * scale;
		z = vec.z * scale;

		mLengthDirty = true;
	}

	public void setDiff(Vec3 v1, Vec3 v0) {
		x = v1.x - v0.x;
		y = v1.y - v0.y;
		z = v1.z - v0.z;

		mLengthDirty = true;
	}
	
	public void setSum(Vec3 v1, Vec3 v0) {
		x = v1.x + v0.x;
		y = v1.y + v0.y;
		z = v1.z + v0.z;
		
		mLengthDirty = true;
	}
	
	/**
	 * Interpolates toward vec: blend 0 keeps this and 1 gives vec; e.g. x 2, vec.x 6, blend 0.5
	 * gives 2*0.5 + 6*0.5 = 4.
	 */
	public void blend(Vec3 vec, double blend) {
		double _blend = 1f - blend;

		x = x * _blend + vec.x * blend;
		y = y * _blend + vec.y * blend;
		z = z * _blend + vec.z * blend;

		mLengthDirty = true;
	}

	/**
	 * Results go into locals before assignment so this may also be passed as vec0 or vec1; e.g.
	 * blend 0.25 between x 0 and x 4 gives 1.
	 */
	public void setBlend(Vec3 vec0, Vec3 vec1, double blend) {
		double _blend = 1f - blend;

		double _x = vec0.x * _blend + vec1.x * blend;
		double _y = vec0.y * _blend + vec1.y * blend;
		double _z = vec0.z * _blend + vec1.z * blend;

		x = _x;
		y = _y;
		z = _z;

		mLengthDirty = true;
	}

	public final double dot (Vec3 vec) {

		return x * vec.x + y * vec.y + z * vec.z;
	}

	public final double dot (double vx, double vy, double vz) {

		return x * vx + y * vy + z * vz;
	}

	/**
	 * A zero vector gives 0/0, so all three components become NaN.
	 */
	public final void normalize () {

		double sqrLen = x * x + y * y + z * z;

		double len = Math.sqrt (sqrLen);

		x /= len;
		y /= len;
		z /= len;

		mLengthDirty = true;
	}

	public final void add (Vec3 vec) {
		x += vec.x;
		y += vec.y;
		z += vec.z;

		mLengthDirty = true;
	}

	public final Vec3 addScaled (Vec3 vec, double scale) {

		x += vec.x * scale;
		y += vec.y * scale;
		z += vec.z * scale;

		mLengthDirty = true;
		return this;
	}

	public final void add (double ax, double ay, double az) {

		x += ax;
		y += ay;
		z += az;

		mLengthDirty = true;
	}

	public final void sub (Vec3 vec) {

		x -= vec.x;
		y -= vec.y;
		z -= vec.z;

		mLengthDirty = true;
	}
	public final void subScaled (Vec3 vec, double scale) {
		x -= vec.x * scale;
		y -= vec.y * scale;
		z -= vec.z * scale;
		
		mLengthDirty = true;
	}

	public final void sub (double ax, double ay, double az) {

		x -= ax;
		y -= ay;
		z -= az;


		mLengthDirty = true;
	}

	public final void scale (double sc) {

		x *= sc;
		y *= sc;
		z *= sc;


		mLengthDirty = true;
	}

	/**
	 * The dirty flag is left alone because negation keeps the length.
	 */
	public final void negate() {
		x = -x;
		y = -y;
		z = -z;
	}

	/**
	 * A divisor of zero gives infinities or NaN under IEEE arithmetic rather than an exception.
	 */
	public final void div (double dv) {

		x /= dv;
		y /= dv;
		z /= dv;

		mLengthDirty = true;
	}

	// length is cached until the vector changes
	public final double length () {

		// When the flag is clean the stored value is returned as is, even if the fields were
		// written directly without setDirty.
		if (mLengthDirty) {

			double len = Math.sqrt (x * x + y * y + z * z);

			mCachedLength 	= len;
			mLengthDirty 	= false;
		}

		return mCachedLength;
	}

	public final static double length (double ax, double ay, double az) {

		return Math.sqrt (ax * ax + ay * ay + az * az);
	}

	/**
	 * Scales by desiredLength/length; e.g. length 5 with target 10 scales by 2. A zero vector has
	 * no direction and is left unchanged.
	 */
	public final void setLength(double desiredLength) {
		double lenght = length();
		if (lenght != 0 && lenght != desiredLength) {
			scale( desiredLength / lenght);
		}
	}
	
	/**
	 * Only shrinks: length 5 with cap 2 scales by 0.4, while a length at or below cap, or zero, is
	 * left untouched.
	 */
	public final void capLength (double cap) {

		double len = length ();

		if (len != 0 && len > cap) {
			scale( cap / len );
		}
	}

	public final double sqrLength () {

		return x * x + y * y + z * z;
	}

	// componentwise minimum
	public final void min(Vec3 vec) {
		// The flag is set only when a component actually changes, so an unchanged vector keeps its
		// valid cache.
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
	}

	// componentwise maximum
	public final void max(Vec3 vec) {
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
	}

	/**
	 * Gives the same value as sqrDist(Vec3), with no square root.
	 */
	public final double distSquared (Vec3 vec) {

		double x2 = vec.x - this.x;
		double y2 = vec.y - this.y;
		double z2 = vec.z - this.z;

		return (x2 * x2) + (y2 * y2) + (z2 * z2);
	}

	public final double dist (Vec3 vec) {

		return Math.sqrt (distSquared (vec));
	}

	public final double sqrDist (Vec3 vec) {

		double x2 = vec.x - this.x;
		double y2 = vec.y - this.y;
		double z2 = vec.z - this.z;

		return (x2 * x2) + (y2 * y2) + (z2 * z2);
	}

	public final static double sqrDist (Vec3 vec1, Vec3 vec2) {

		double x2 = vec2.x - vec1.x;
		double y2 = vec2.y - vec1.y;
		double z2 = vec2.z - vec1.z;

		return (x2 * x2) + (y2 * y2) + (z2 * z2);
	}

	public final static double dist (Vec3 v1, Vec3 v2) {

		return Math.sqrt (sqrDist (v1, v2));
	}

	// removes the component along the given plane normal
	public void projectToPlane(Vec3 normal) {
		// Subtracts normal scaled by this·normal; this removes exactly the normal part only when
		// normal has unit length, e.g. (1,2,3) with Y becomes (1,0,3). The local refers to the
		// static scratch vector.
		Vec3 tmp0 = Vec3.tmp0;

		tmp0.set(normal);
		tmp0.scale(this.dot(normal));

		this.sub(tmp0);
	}

	public boolean isAlmost(Vec3 vec, double epsilon) {
		// Compares squared distance with epsilon, so epsilon 0.01 accepts points within distance
		// 0.1.
		return distSquared(vec) <= epsilon;
	}

	// gets an arbitrary normal of this one
	public void getRandomNormal (Vec3 random) {
		// cross product with Up (world space)
		if (!isAlmost(Vec3.Y, 0.01) && (x != 0 || z != 0)) {
			// The cross product with Y is perpendicular to both vectors. The x/z test sends
			// vectors parallel to Y, whose cross product with Y would be zero, to the X branch.
			random.setCross(this, Vec3.Y);
		}
		else {
		// too close to Up, take the X axis instead
			random.setCross(this, Vec3.X);
		}

	}


	/**
	 * Uses ==, so a NaN component never matches and 0.0 matches -0.0, unlike equals, which uses
	 * Double.compare.
	 */
	public boolean isEqual(Vec3 other) {
		if (other==null)
			return false;

		if (this.x != other.x)
			return false;
		
		if (this.y != other.y)
			return false;
		
		if (this.z != other.z)
			return false;
		
		return true;
	}

	public void setCross (Vec3 vec1, Vec3 vec2) {

		// Inputs are copied to locals first so this may be vec1 or vec2 without corrupting the
		// result; e.g. X cross Y gives (0,0,1).
		double x1 = vec1.x;
		double y1 = vec1.y;
		double z1 = vec1.z;

		double x2 = vec2.x;
		double y2 = vec2.y;
		double z2 = vec2.z;

		x = (y1 * z2) - (z1 * y2);
		y = (z1 * x2) - (x1 * z2);
		z = (x1 * y2) - (y1 * x2);

		mLengthDirty 	= true;
	}

	/**
	 * Reads three 4-byte big-endian floats in x, y, z order and widens each to double; a failing
	 * read can leave earlier components already overwritten.
	 */
	public void load(DataInputStream dis) throws IOException {
		x = dis.readFloat();
		y = dis.readFloat();
		z = dis.readFloat();

		mLengthDirty = true;
	}

	/**
	 * Each slot gets a fresh zero vector, so no element is null; size 0 gives an empty array and a
	 * negative size throws NegativeArraySizeException.
	 */
	public static Vec3[] newArray(int size) {
		Vec3[] vecs = new Vec3[size];
		for (int n = 0; n < size; n++) {
			vecs[n] = new Vec3();
		}
		return vecs;
	}

	public static Vec3[][] new2DArray(int sizeD1, int sizeD2) {
		Vec3[][] vecs = new Vec3[sizeD1][];
		for (int n = 0; n < sizeD1; n++) {
			vecs[n] = new Vec3[sizeD2];
			for (int m = 0; m < sizeD2; m++) {
				vecs[n][m] = new Vec3();
			}
		}
		return vecs;
	}

	/**
	 * Needed after writing x, y or z directly, because those public fields do not mark the cached
	 * length stale.
	 */
	public void setDirty() {
		mLengthDirty = true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Vec3 vec3 = (Vec3) o;

		// Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, matching the bit
		// patterns hashed below, so equal vectors hash equally.
		if (Double.compare(vec3.x, x) != 0) return false;
		if (Double.compare(vec3.y, y) != 0) return false;
		return Double.compare(vec3.z, z) == 0;

	}

	@Override
	public int hashCode() {
		long temp;
		int result;
		// Each component is hashed like Double.hashCode, with the upper and lower 32 bits XORed,
		// and the three are combined with multiplier 31.
		temp = Double.doubleToLongBits(x);
		result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
