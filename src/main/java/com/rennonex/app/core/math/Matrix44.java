package com.rennonex.app.core.math;

import java.util.Arrays;

/**
 * 4x4 matrix (double), right-hand system.<br>
 * vector.transform(m1*m2) -&gt; first transform with m2, then with m1<br>
 * Points are transformed with vector.transform(M), vectors are transformed by
 * vector.transform3X3(M).
 */
public class Matrix44 {

	static private Matrix44[] locals;
	static private int localStackPtr = 0;

	/**
	 * IDENTITY is an ordinary instance with public mutable axes. Changing it changes it for every
	 * user.
	 */
	public static final Matrix44 IDENTITY = new Matrix44();

	// access with 4*row+column
	public Vec4 ax, ay, az, trn;

	public Matrix44() {
		setIdentity();
	}

	public Matrix44(double[] mtx) {
		// 16 entries
		if (mtx.length != 16) {
			throw new IllegalArgumentException("passes array must contain 16 entries");
		}
		// Each run of four values becomes one axis. transform uses the axes as columns, with trn
		// as the fourth.
		ax = new Vec4(mtx[0], mtx[1], mtx[2], mtx[3]);
		ay = new Vec4(mtx[4], mtx[5], mtx[6], mtx[7]);
		az = new Vec4(mtx[8], mtx[9], mtx[10], mtx[11]);
		trn = new Vec4(mtx[12], mtx[13], mtx[14], mtx[15]);
	}

	/**
	 * Reset matrix to identity.
	 */
	public final void setIdentity() {
		// Unlike the set methods, this replaces the axis objects. Vec4 references taken earlier
		// from the public fields or getAxis no longer belong to this matrix.
		ax = new Vec4(Vec4.X);
		ay = new Vec4(Vec4.Y);
		az = new Vec4(Vec4.Z);
		trn = new Vec4(Vec4.W);
	}

	/**
	 * Checks if this matrix is the identity matrix.
	 *
	 * @return True if all components match the identity matrix exactly.
	 */
	public boolean isIdentity() {
		// Comparison is exact. setRotationZ(2 * Math.PI) leaves sin at about -2.4e-16 and is not
		// reported as identity.
		if (ax.x != 1.0f) {
			return false;
		}
		if (ax.y != 0.0f) {
			return false;
		}
		if (ax.z != 0.0f) {
			return false;
		}
		if (ax.w != 0.0f) {
			return false;
		}

		if (ay.x != 0.0f) {
			return false;
		}
		if (ay.y != 1.0f) {
			return false;
		}
		if (ay.z != 0.0f) {
			return false;
		}
		if (ay.w != 0.0f) {
			return false;
		}

		if (az.x != 0.0f) {
			return false;
		}
		if (az.y != 0.0f) {
			return false;
		}
		if (az.z != 1.0f) {
			return false;
		}
		if (az.w != 0.0f) {
			return false;
		}

		if (trn.x != 0.0f) {
			return false;
		}
		if (trn.y != 0.0f) {
			return false;
		}
		if (trn.z != 0.0f) {
			return false;
		}
		return trn.w == 1.0f;
	}

	@Override
	public String toString() {
		return "Matrix44{" + "ax=" + ax + ", ay=" + ay + ", az=" + az + ", trn=" + trn + '}';
	}

	/**
	 * Sets the local transform axis of this matrix to the values of the
	 * supplied vectors.<br>
	 * Changing this matrix after this call will not influence the supplied
	 * vectors.
	 *
	 * @param newax The new x-axis of this matrix.
	 * @param neway The new y-axis of this matrix.
	 * @param newaz The new z-axis of this matrix.
	 * @param newtrn The new translation of this matrix.
	 */
	public void set(Vec4 newax, Vec4 neway, Vec4 newaz, Vec4 newtrn) {
		// Values are copied into the existing axis objects. References obtained through getAxis
		// stay attached to this matrix.
		ax.set(newax);
		ay.set(neway);
		az.set(newaz);
		trn.set(newtrn);
	}

	/**
	 * Copy values of the the local transform axis of another matrix into this
	 * matrix.<br>
	 * Changing the referenced matrix after this call will not influence this
	 * matrix.
	 *
	 * @param mtx The matrix to copy.
	 */
	public void set(Matrix44 mtx) {
		ax.set(mtx.ax);
		ay.set(mtx.ay);
		az.set(mtx.az);
		trn.set(mtx.trn);
	}

	/**
	 * Copies 16 elements of an array to the local transform axis of this
	 * matrix.<br>
	 * Changing this Matrix after this call will not influence the referenced
	 * array.
	 *
	 * @param mtx the array containing the matrix to copy.
	 * @param offset offset of the matrix in the supplied array.
	 */
	public void set(double[] mtx, int offset) {
		// Requires offset + 15 < mtx.length. Otherwise an ArrayIndexOutOfBoundsException is thrown
		// after some components may already be written.
		ax.x = mtx[offset + 0];
		ax.y = mtx[offset + 1];
		ax.z = mtx[offset + 2];
		ax.w = mtx[offset + 3];
		ay.x = mtx[offset + 4];
		ay.y = mtx[offset + 5];
		ay.z = mtx[offset + 6];
		ay.w = mtx[offset + 7];
		az.x = mtx[offset + 8];
		az.y = mtx[offset + 9];
		az.z = mtx[offset + 10];
		az.w = mtx[offset + 11];
		trn.x = mtx[offset + 12];
		trn.y = mtx[offset + 13];
		trn.z = mtx[offset + 14];
		trn.w = mtx[offset + 15];
	}

	/**
	 * Blends each axis of this matrix with the corresponding axis of the
	 * supplied matrix.
	 *
	 * @param mtx1 The matrix to blend with.
	 * @param factor The interpolation factor.
	 */
	public void blend(Matrix44 mtx1, double factor) {
		// Each axis is blended on its own. Nothing here restores orthonormality, so blending two
		// rotations need not give a rotation.
		ax.blend(mtx1.ax, factor);
		ay.blend(mtx1.ay, factor);
		az.blend(mtx1.az, factor);
		trn.blend(mtx1.trn, factor);
	}

	/**
	 * Set up matrix to look at the point specified by its parameters with the
	 * given up pointing vector.
	 *
	 * @param eyePositionX Position of the eye (X-Coordinate)
	 * @param eyePositionY Position of the eye (Y-Coordinate)
	 * @param eyePositionZ Position of the eye (Z-Coordinate)
	 * @param lookAtPointX Position of the point to look at (X-Coordinate)
	 * @param lookAtPointY Position of the point to look at (Y-Coordinate)
	 * @param lookAtPointZ Position of the point to look at (Z-Coordinate)
	 * @param vectorUpX First component of the world's up vector (not the local
	 * view's up vector)
	 * @param vectorUpY Second component of the world's up vector (not the local
	 * view's up vector)
	 * @param vectorUpZ Third component of the world's up vector (not the local
	 * view's up vector)
	 */
	public void lookAt(double eyePositionX, double eyePositionY, double eyePositionZ,
			double lookAtPointX, double lookAtPointY, double lookAtPointZ, double vectorUpX,
			double vectorUpY, double vectorUpZ) {
		// view direction
		double forwardVectorX = lookAtPointX - eyePositionX;
		double forwardVectorY = lookAtPointY - eyePositionY;
		double forwardVectorZ = lookAtPointZ - eyePositionZ;

		// Calculate length of direction-vector and scale it to unit length
		double inv = 1.0f / Vec3.length(forwardVectorX, forwardVectorY, forwardVectorZ);
		// If the eye and the look-at point coincide, the length is 0 and these components become
		// NaN.
		forwardVectorX *= inv;
		forwardVectorY *= inv;
		forwardVectorZ *= inv;

		// local x-axis

		// Calculate right vector (forward times up)
		double rightVectorX = forwardVectorY * vectorUpZ - forwardVectorZ * vectorUpY;
		double rightVectorY = forwardVectorZ * vectorUpX - forwardVectorX * vectorUpZ;
		double rightVectorZ = forwardVectorX * vectorUpY - forwardVectorY * vectorUpX;
		// Scale to unit length
		inv = 1.0f / Vec3.length(rightVectorX, rightVectorY, rightVectorZ);
		// An up vector parallel to the view direction gives a zero cross product, which turns the
		// right vector into NaN.
		rightVectorX *= inv;
		rightVectorY *= inv;
		rightVectorZ *= inv;
		// local y-axis

		// Calculate up vector (right times forward)
		double ay_x = rightVectorY * forwardVectorZ - rightVectorZ * forwardVectorY;
		double ay_y = rightVectorZ * forwardVectorX - rightVectorX * forwardVectorZ;
		double ay_z = rightVectorX * forwardVectorY - rightVectorY * forwardVectorX;

		// Right, up and negative forward are stored as rows, so this is the inverse rotation and
		// the view looks down -z.
		ax.set(rightVectorX, ay_x, -forwardVectorX, 0);
		ay.set(rightVectorY, ay_y, -forwardVectorY, 0);
		az.set(rightVectorZ, ay_z, -forwardVectorZ, 0);
		trn.set(0.0f, 0.0f, 0.0f, 1.0f);

		// Correct world offset
		Matrix44 mtx2 = new Matrix44();
		mtx2.setTrans(-eyePositionX, -eyePositionY, -eyePositionZ);
		// this = R * T(-eye), so points are first moved by -eye and then rotated into view space.
		append(mtx2);
	}

	/**
	 * Set this matrix to a specific orientation, giving up, forward, and right
	 * directions.<br>
	 * Set translation to 0.<br>
	 *
	 * @param up The new value for the y-axis.
	 * @param right The new value for the x-axis.
	 * @param forward The new value for the z-axis.
	 */
	public void lookAtWithRight(Vec4 up, Vec4 right, Vec4 forward) {
		ax.set(right);
		// Only vectors whose squared length is off by more than 1e-05 are normalized. The three
		// axes are never made orthogonal to each other.
		if (Math.abs(ax.sqrLength() - 1.0f) > 1e-05) {
			ax.normalize();
		}
		ay.set(up);
		if (Math.abs(ay.sqrLength() - 1.0f) > 1e-05) {
			ay.normalize();
		}
		az.set(forward);
		if (Math.abs(az.sqrLength() - 1.0f) > 1e-05) {
			az.normalize();
		}
		trn.set(Vec4.W);
	}

	public void setRotationX(double _cos, double _sin) {
		// The cos/sin pair is not checked. A scaled pair such as (2cos, 2sin) scales y and z as
		// well as rotating. Example: cos 0, sin 1 maps the vector (0,1,0) to (0,0,1).
		ax.set(1, 0, 0, 0);
		ay.set(0, _cos, _sin, 0);
		az.set(0, -_sin, _cos, 0);
		trn.set(Vec4.W);
	}

	/**
	 * Initialize this matrix to a rotation about the x-axis.<br>
	 * All other components are set to identity.
	 *
	 * @param r The rotation in radians.
	 */
	public void setRotationX(double r) {
		setRotationX(Math.cos(r), Math.sin(r));
	}

	/**
	 * Add rotation in X direction to an existing transformation.
	 *
	 * @param r The rotation in radians.
	 */
	public void addRotationX(double r) {
		// Each Matrix44Pool.get in this class is matched by one free before the method returns.
		Matrix44 mtx = Matrix44Pool.get();
		mtx.setRotationX(r);
		append(mtx);
		Matrix44Pool.free();
	}

	public void setRotationY(double _cos, double _sin) {
		ax.set(_cos, 0, -_sin, 0);
		ay.set(0, 1, 0, 0);
		az.set(_sin, 0, _cos, 0);
		trn.set(Vec4.W);
	}

	/**
	 * Initialize this matrix to a rotation about the y-axis.<br>
	 * All other components are set to identity.
	 *
	 * @param r The rotation in radians.
	 */
	public void setRotationY(double r) {
		setRotationY(Math.cos(r), Math.sin(r));
	}

	/**
	 * Add rotation in Y direction to an existing transformation.
	 *
	 * @param r The rotation in radians.
	 */
	public void addRotationY(double r) {
		Matrix44 mtx = Matrix44Pool.get();
		mtx.setRotationY(r);
		append(mtx);
		Matrix44Pool.free();
	}

	/**
	 * Add rotation in Y direction to an existing transformation.
	 *
	 * @param cos The cosine of the rotation angle.
	 * @param sin The sine of the rotation angle.
	 */
	public void addRotationY(double cos, double sin) {
		Matrix44 mtx = Matrix44Pool.get();
		mtx.setRotationY(cos, sin);
		append(mtx);
		Matrix44Pool.free();
	}

	public void setRotationZ(double _cos, double _sin) {
		// Example: cos 0, sin 1 maps (1,0,0) to (0,1,0) and (0,1,0) to (-1,0,0).
		ax.set(_cos, _sin, 0, 0);
		ay.set(-_sin, _cos, 0, 0);
		az.set(0, 0, 1, 0);
		trn.set(Vec4.W);
	}

	/**
	 * Initialize this matrix to a rotation about the z-axis.<br>
	 * All other components are set to identity.
	 *
	 * @param r The rotation in radians.
	 */
	public void setRotationZ(double r) {
		setRotationZ(Math.cos(r), Math.sin(r));
	}

	/**
	 * Add rotation in Z direction to an existing transformation.
	 *
	 * @param r The rotation in radians.
	 */
	public void addRotationZ(double r) {
		Matrix44 mtx = Matrix44Pool.get();
		mtx.setRotationZ(r);
		append(mtx);
		Matrix44Pool.free();
	}

	/**
	 * Set this matrix to be a rotation of angle r about arbitrary axis.
	 * Translation is set to zero.<br>
	 * The rotation axis has to be a unit vector.
	 *
	 * @param a The rotation axis - has to be a unit vector.
	 * @param r The rotation angle in radians.
	 */
	public void setAxisRotation(Vec3 a, double r) {
		// The tolerance is on the squared length, so an axis of length 1.004 (squared 1.008) is
		// accepted and not normalized.
		if (Math.abs(a.sqrLength() - 1.0f) > 0.01) {
			throw new IllegalArgumentException("Rotation axis must be a unit vector");
		}
		double sinr = Math.sin(r);
		double cosr = Math.cos(r);

		double cosr_1 = 1.0f - cosr;

		double x = a.x;
		double y = a.y;
		double z = a.z;

		ax.set((cosr_1 * x * x + cosr), (cosr_1 * x * y + (sinr * z)), (cosr_1 * x * z - sinr * y), 0.0f);
		ay.set((cosr_1 * x * y - (sinr * z)), (cosr_1 * y * y + cosr), (cosr_1 * y * z + sinr * x), 0.0f);
		az.set((cosr_1 * x * z + (sinr * y)), (cosr_1 * y * z - sinr * x), (cosr_1 * z * z + cosr), 0.0f);
		trn.set(Vec4.W);
	}

	public void setScale(double x, double y, double z) {
		ax.set(x, 0, 0, 0.0f);
		ay.set(0, y, 0, 0.0f);
		az.set(0, 0, z, 0.0f);
		trn.set(Vec4.W);
	}

	/**
	 * Initialize this matrix to a uniform scale.
	 *
	 * @param s The scale factor for all axes.
	 */
	public void setScale(double s) {
		setScale(s, s, s);
	}

	public void transform(Vec4 v) {
		// The originals must be saved because v's fields are overwritten one by one. With w = 1
		// translation is applied, with w = 0 it is not.
		double tmpx = v.x;
		double tmpy = v.y;
		double tmpz = v.z;
		double tmpw = v.w;
		v.x = ax.x * tmpx + ay.x * tmpy + az.x * tmpz + trn.x * tmpw;
		v.y = ax.y * tmpx + ay.y * tmpy + az.y * tmpz + trn.y * tmpw;
		v.z = ax.z * tmpx + ay.z * tmpy + az.z * tmpz + trn.z * tmpw;
		v.w = ax.w * tmpx + ay.w * tmpy + az.w * tmpz + trn.w * tmpw;
		v.setDirty();

	}

	/**
	 * Transforms the vector by the 3x3 part of this matrix, ignoring
	 * translation.
	 *
	 * @param v The vector to transform in place.
	 */
	public void transform3x3(Vec3 v) {
		// Uses only the 3x3 part and neither reads nor writes w, so it suits directions and
		// normals.
		double tmpx = v.x;
		double tmpy = v.y;
		double tmpz = v.z;
		v.x = ax.x * tmpx + ay.x * tmpy + az.x * tmpz;
		v.y = ax.y * tmpx + ay.y * tmpy + az.y * tmpz;
		v.z = ax.z * tmpx + ay.z * tmpy + az.z * tmpz;
		v.setDirty();
	}

	/**
	 * Copies the orientation of the supplied Matrix33 to this Matrix44.<br>
	 * W components of the axes are set to 0, translation to 0.
	 *
	 * @param mtx The Matrix33 to copy.
	 */
	public void set3x3(Matrix33 mtx) {
		ax.set(mtx.ax.x, mtx.ax.y, mtx.ax.z, 0.0f);
		ay.set(mtx.ay.x, mtx.ay.y, mtx.ay.z, 0.0f);
		az.set(mtx.az.x, mtx.az.y, mtx.az.z, 0.0f);
		trn.set(Vec4.W);
	}

	/**
	 * Sets the translation component of this matrix to the supplied vector.
	 *
	 * @param t The new translation.
	 * @return This.
	 */
	public Matrix44 setTrans(Vec4 t) {
		trn.set(t);
		return this;
	}

	/**
	 * Sets the translation component of this matrix to the supplied values.
	 *
	 * @param transX The new translation in x-direction.
	 * @param transY The new translation in y-direction.
	 * @param transZ The new translation in z-direction.
	 * @return This.
	 */
	public Matrix44 setTrans(double transX, double transY, double transZ) {
		// w is forced to 1 here, while setTrans(Vec4) copies w as given.
		trn.set(transX, transY, transZ, 1.0f);
		return this;
	}

	/**
	 * Append another matrix to the current one. Equivalent to multiplication.
	 *
	 * @param mtx The matrix to append.
	 */
	public void append(Matrix44 mtx) {
		multiply(mtx);
	}

	/**
	 * Prepend another matrix in front of the current one.
	 *
	 * @param mtx The matrix to prepend.
	 */
	public void prepend(Matrix44 mtx) {
		// m2 = mtx * this is copied back, so vectors get this first and then mtx. Compare append,
		// where mtx is applied first.
		Matrix44 m2 = Matrix44Pool.get();
		m2.set(mtx);
		m2.append(this);
		set(m2);
		Matrix44Pool.free();
	}

	public Vec4 getAxis(int axis) {
		// Returns the live axis, not a copy, so writes to it change this matrix. Any value outside
		// 0..3 returns null.
		switch (axis) {
			case AXIS_X:
				return ax;
			case AXIS_Y:
				return ay;
			case AXIS_Z:
				return az;
			case AXIS_TRN:
				return trn;
			default:
				return null;
		}
	}

	public double getAxisComponent(int axis, int component) {
		// With an invalid axis, vec is null and a valid component throws NullPointerException. An
		// invalid component returns 0 without touching vec.
		Vec4 vec = getAxis(axis);
		switch (component) {
			case AXIS_X:
				return vec.x;
			case AXIS_Y:
				return vec.y;
			case AXIS_Z:
				return vec.z;
			case AXIS_W:
				return vec.w;
			default:
				return 0;
		}
	}

	/**
	 * Rotate about world axis in x-y-z order.
	 *
	 * @param x The rotation about the x-axis in radians.
	 * @param y The rotation about the y-axis in radians.
	 * @param z The rotation about the z-axis in radians.
	 */
	public void rotateXYZ(double x, double y, double z) {
		boolean firstUsed = false;
		// The first non-zero angle overwrites the whole matrix and later ones are multiplied on
		// the right, giving Rx * Ry * Rz. If all three angles are 0 the matrix is left unchanged,
		// not reset to identity.
		if (x != 0) {
			setRotationX(x);
			firstUsed = true;
		}
		Matrix44 m = Matrix44Pool.get();
		if (y != 0) {
			if (!firstUsed) {
				setRotationY(y);
				firstUsed = true;
			} else {
				m.setRotationY(y);
				multiply(m);
			}
		}
		if (z != 0) {
			if (firstUsed) {
				m.setRotationZ(z);
				multiply(m);
			} else {
				setRotationZ(z);
			}
		}
		Matrix44Pool.free();
	}

	/**
	 * Rotate about world axis in z-y-x order.
	 *
	 * @param x The rotation about the x-axis in radians.
	 * @param y The rotation about the y-axis in radians.
	 * @param z The rotation about the z-axis in radians.
	 */
	public void rotateZYX(double x, double y, double z) {
		boolean firstUsed = false;
		// Same scheme as rotateXYZ in reverse order, giving Rz * Ry * Rx. All-zero angles leave
		// the matrix unchanged.
		if (z != 0) {
			setRotationZ(z);
			firstUsed = true;
		}
		Matrix44 m = Matrix44Pool.get();
		if (y != 0) {
			if (!firstUsed) {
				setRotationY(y);
				firstUsed = true;
			} else {
				m.setRotationY(y);
				multiply(m);
			}
		}
		if (x != 0) {
			if (firstUsed) {
				m.setRotationX(x);
				multiply(m);
			} else {
				setRotationX(x);
			}
		}
		Matrix44Pool.free();
	}

	/**
	 * Matrix multiplication this = mtx1 * mtx2;
	 *
	 * @param mtx1 The first matrix.
	 * @param mtx2 The second matrix.
	 */
	public void multiply(Matrix44 mtx1, Matrix44 mtx2) {
		// Writes into this while still reading mtx1 and mtx2, so neither argument may be this.
		// multiply(Matrix44) copies this into a pooled matrix first for that reason.
		ax.x = mtx1.ax.x * mtx2.ax.x + mtx1.ay.x * mtx2.ax.y + mtx1.az.x * mtx2.ax.z + mtx1.trn.x * mtx2.ax.w;
		ay.x = mtx1.ax.x * mtx2.ay.x + mtx1.ay.x * mtx2.ay.y + mtx1.az.x * mtx2.ay.z + mtx1.trn.x * mtx2.ay.w;
		az.x = mtx1.ax.x * mtx2.az.x + mtx1.ay.x * mtx2.az.y + mtx1.az.x * mtx2.az.z + mtx1.trn.x * mtx2.az.w;
		trn.x = mtx1.ax.x * mtx2.trn.x + mtx1.ay.x * mtx2.trn.y + mtx1.az.x * mtx2.trn.z + mtx1.trn.x * mtx2.trn.w;

		ax.y = mtx1.ax.y * mtx2.ax.x + mtx1.ay.y * mtx2.ax.y + mtx1.az.y * mtx2.ax.z + mtx1.trn.y * mtx2.ax.w;
		ay.y = mtx1.ax.y * mtx2.ay.x + mtx1.ay.y * mtx2.ay.y + mtx1.az.y * mtx2.ay.z + mtx1.trn.y * mtx2.ay.w;
		az.y = mtx1.ax.y * mtx2.az.x + mtx1.ay.y * mtx2.az.y + mtx1.az.y * mtx2.az.z + mtx1.trn.y * mtx2.az.w;
		trn.y = mtx1.ax.y * mtx2.trn.x + mtx1.ay.y * mtx2.trn.y + mtx1.az.y * mtx2.trn.z + mtx1.trn.y * mtx2.trn.w;

		ax.z = mtx1.ax.z * mtx2.ax.x + mtx1.ay.z * mtx2.ax.y + mtx1.az.z * mtx2.ax.z + mtx1.trn.z * mtx2.ax.w;
		ay.z = mtx1.ax.z * mtx2.ay.x + mtx1.ay.z * mtx2.ay.y + mtx1.az.z * mtx2.ay.z + mtx1.trn.z * mtx2.ay.w;
		az.z = mtx1.ax.z * mtx2.az.x + mtx1.ay.z * mtx2.az.y + mtx1.az.z * mtx2.az.z + mtx1.trn.z * mtx2.az.w;
		trn.z = mtx1.ax.z * mtx2.trn.x + mtx1.ay.z * mtx2.trn.y + mtx1.az.z * mtx2.trn.z + mtx1.trn.z * mtx2.trn.w;

		ax.w = mtx1.ax.w * mtx2.ax.x + mtx1.ay.w * mtx2.ax.y + mtx1.az.w * mtx2.ax.z + mtx1.trn.w * mtx2.ax.w;
		ay.w = mtx1.ax.w * mtx2.ay.x + mtx1.ay.w * mtx2.ay.y + mtx1.az.w * mtx2.ay.z + mtx1.trn.w * mtx2.ay.w;
		az.w = mtx1.ax.w * mtx2.az.x + mtx1.ay.w * mtx2.az.y + mtx1.az.w * mtx2.az.z + mtx1.trn.w * mtx2.az.w;
		trn.w = mtx1.ax.w * mtx2.trn.x + mtx1.ay.w * mtx2.trn.y + mtx1.az.w * mtx2.trn.z + mtx1.trn.w * mtx2.trn.w;
	}

	/**
	 * Same as this = this * mtx.<br>
	 *
	 * @param mtx The matrix to multiply with.
	 */
	public void multiply(Matrix44 mtx) {
		// The copy keeps the left operand intact while this is overwritten. The result is this *
		// mtx, so a transformed vector gets mtx first and then the old this.
		Matrix44 this44 = Matrix44Pool.get();
		this44.set(this);
		multiply(this44, mtx == this ? this44 : mtx);
		Matrix44Pool.free();
	}

	/**
	 * Ignoring the w and translation components, transpose the matrix.<br>
	 * Usable for matrices consisting of 3x3 components and translation, used by
	 * invertOrthonormal()
	 */
	public void transpose3X3() {
		double temp = ax.y;
		ax.y = ay.x;
		ay.x = temp;
		temp = ax.z;
		ax.z = az.x;
		az.x = temp;
		temp = ay.z;
		ay.z = az.y;
		az.y = temp;
	}

	/**
	 * Fill a matrix with the given x-y-z Euler angles.
	 * Elements are set directly in the ax/ay/az locals.
	 *
	 * @param eulerX The angle about the x-axis in radians.
	 * @param eulerY The angle about the y-axis in radians.
	 * @param eulerZ The angle about the z-axis in radians.
	 */
	public void rotateEuler(double eulerX, double eulerY, double eulerZ) {
		double sx, sy, sz, cx, cy, cz;

		sx = Math.sin(eulerX);
		sy = Math.sin(eulerY);
		sz = Math.sin(eulerZ);
		cx = Math.cos(eulerX);
		cy = Math.cos(eulerY);
		cz = Math.cos(eulerZ);

		//perform calculations only once per variable:
		double temp_1 = sy * cx;
		double temp_2 = sx * sy;

		// Every component is overwritten, so unlike rotateXYZ, angles (0, 0, 0) yield exactly the
		// identity.
		ax.x = cy * cz;
		ax.y = -cy * sz;
		ax.z = sy;
		ax.w = 0.0f;

		ay.x = temp_2 * cz + cx * sz;
		ay.y = -temp_2 * sz + cx * cz;
		ay.z = -sx * cy;
		ay.w = 0.0f;

		az.x = -temp_1 * cz + sx * sz;
		az.y = temp_1 * sz + sx * cz;
		az.z = cx * cy;
		az.w = 0.0f;

		trn.set(0, 0, 0, 1);
	}

	/**
	 * Return if the supplied matrix matches all components of this exactly.
	 *
	 * @param m The matrix to compare with.
	 * @return True if equal. False if not equal (or 'other' == null)
	 */
	public boolean isEqual(Matrix44 m) {
		if (m == null) {
			return false;
		}
		if (!ax.isEqual(m.ax)) {
			return false;
		}
		if (!ay.isEqual(m.ay)) {
			return false;
		}
		if (!az.isEqual(m.az)) {
			return false;
		}
		if (!trn.isEqual(m.trn)) {
			return false;
		}
		return true;
	}

	/**
	 * Return if the supplied matrix matches all components of this with an
	 * error specified by e.
	 *
	 * @param m The matrix to compare with.
	 * @param e The allowed error.
	 * @return True if almost equal. False if not equal (or 'other' == null)
	 */
	public boolean isAlmost(Matrix44 m, double e) {
		if (m == null) {
			return false;
		}
		if (!ax.isAlmost(m.ax, e)) {
			return false;
		}
		if (!ay.isAlmost(m.ay, e)) {
			return false;
		}
		if (!az.isAlmost(m.az, e)) {
			return false;
		}
		if (!trn.isAlmost(m.trn, e)) {
			return false;
		}
		return true;
	}

	/**
	 * Transfer matrix to a float array.
	 *
	 * @param a The array to transfer to.
	 */
	public void toFloatArray(float[] a) {
		// A wrong length is ignored silently, whereas the double[] constructor throws.
		if (a.length != 16) {
			return;
		}
		// The w slots are written as 0, 0, 0, 1 rather than read from the axes, so a round trip
		// through setFromFloatArray drops the stored w values.
		a[0] = (float) ax.x;
		a[1] = (float) ax.y;
		a[2] = (float) ax.z;
		a[3] = 0;

		a[4] = (float) ay.x;
		a[5] = (float) ay.y;
		a[6] = (float) ay.z;
		a[7] = 0;

		a[8] = (float) az.x;
		a[9] = (float) az.y;
		a[10] = (float) az.z;
		a[11] = 0;

		a[12] = (float) trn.x;
		a[13] = (float) trn.y;
		a[14] = (float) trn.z;
		a[15] = 1;
	}

	/**
	 * Transfer matrix to a double array.
	 *
	 * @param a The array to transfer to.
	 */
	public void toDoubleArray(double[] a) {
		if (a.length != 16) {
			return;
		}
		a[0] = ax.x;
		a[1] = ax.y;
		a[2] = ax.z;
		a[3] = 0;

		a[4] = ay.x;
		a[5] = ay.y;
		a[6] = ay.z;
		a[7] = 0;

		a[8] = az.x;
		a[9] = az.y;
		a[10] = az.z;
		a[11] = 0;

		a[12] = trn.x;
		a[13] = trn.y;
		a[14] = trn.z;
		a[15] = 1;
	}

	/**
	 * Copy from a float array to a Matrix44.
	 *
	 * @param a The float array to copy from.
	 */
	public void setFromFloatArray(float[] a) {
		// Reads all 16 values including the w slots. A wrong length leaves the matrix unchanged
		// without any error.
		if (a.length != 16) {
			return;
		}
		ax.x = a[0];
		ax.y = a[1];
		ax.z = a[2];
		ax.w = a[3];

		ay.x = a[4];
		ay.y = a[5];
		ay.z = a[6];
		ay.w = a[7];

		az.x = a[8];
		az.y = a[9];
		az.z = a[10];
		az.w = a[11];

		trn.x = a[12];
		trn.y = a[13];
		trn.z = a[14];
		trn.w = a[15];
	}

	/**
	 * Copy from a double array to a Matrix44.
	 *
	 * @param a The double array to copy from.
	 */
	public void setFromDoubleArray(double[] a) {
		if (a.length != 16) {
			return;
		}
		ax.x = a[0];
		ax.y = a[1];
		ax.z = a[2];
		ax.w = a[3];

		ay.x = a[4];
		ay.y = a[5];
		ay.z = a[6];
		ay.w = a[7];

		az.x = a[8];
		az.y = a[9];
		az.z = a[10];
		az.w = a[11];

		trn.x = a[12];
		trn.y = a[13];
		trn.z = a[14];
		trn.w = a[15];
	}

	/**
	 * Create an Matrix44 array.<br>
	 * Use instead of Matrix[] objs = new Matrix[]{ new Matrix(), ..., new
	 * Matrix() }
	 *
	 * @param n The number of matrices.
	 * @return The array filled with identity matrices.
	 */
	public static Matrix44[] newArray(int n) {
		// Every slot gets its own instance, so elements can be modified independently.
		Matrix44[] array = new Matrix44[n];
		for (int i = 0; i < n; i++) {
			array[i] = new Matrix44();
		}
		return array;
	}

	/**
	 * Create a 2D Matrix44 array.
	 *
	 * @see #newArray(int)
	 * @param n1 The size of the first dimension.
	 * @param n2 The size of the second dimension.
	 * @return The array filled with identity matrices.
	 */
	public static Matrix44[][] new2DArray(int n1, int n2) {
		Matrix44[][] array = new Matrix44[n1][];
		for (int i = 0; i < n1; i++) {
			array[i] = new Matrix44[n2];
			for (int j = 0; j < n2; j++) {
				array[i][j] = new Matrix44();
			}
		}
		return array;
	}

	/**
	 * Create this matrix the inverse of another NON ZOOMED or SKEWED matrix.
	 *
	 * @param mtx The matrix to invert.
	 */
	public void setInvertOrthonormal(Matrix44 mtx) {
		set(mtx);
		invertOrthonormal();
	}

	/**
	 * Invert a non zoomed or skewed matrix.
	 */
	public void invertOrthonormal() {
		// 3x3 part
		transpose3X3();
		// translation part
		// first negate component
		trn.negate();
		// for position vector: invert local 3x3 matrix first
		// (only rotate it, no (de)translation!)
		final Vec3 tmpVec = Vec3Pool.get();
		// transpose3X3 must run before this, so the rotation applied to -t is the transposed one.
		// The result is [R^T | -R^T t]. Example: a 90 degree z-rotation (ax = (0,1,0), ay =
		// (-1,0,0)) with translation (1,0,0) ends with translation (0,1,0). This holds only when
		// the 3x3 part has no scale or skew.
		tmpVec.set(trn.x, trn.y, trn.z);
		transform3x3(tmpVec);

		// then apply that result to the final matrix
		trn.x = tmpVec.x;
		trn.y = tmpVec.y;
		trn.z = tmpVec.z;
		Vec3Pool.free();
	}

	public void invertFull() {
		double[] inputArray = new double[16];
		Arrays.fill(inputArray, 0);

		toDoubleArray(inputArray);
		inputArray[3] = ax.w;
		inputArray[7] = ay.w;
		inputArray[11] = az.w;
		inputArray[15] = trn.w;

		final double[] m = new double[16];
		int i;
		// transpose
		for (i = 0; i < 4; i++) {
			m[i] = inputArray[4 * i];
			m[4 + i] = inputArray[4 * i + 1];
			m[8 + i] = inputArray[4 * i + 2];
			m[12 + i] = inputArray[4 * i + 3];
		}

		final double[] tmp = new double[12];

		double invOut[] = new double[16];
		double det;

		// pair products for the first 8 cofactors
		tmp[0] = m[10] * m[15];
		tmp[1] = m[11] * m[14];
		tmp[2] = m[9] * m[15];
		tmp[3] = m[11] * m[13];
		tmp[4] = m[9] * m[14];
		tmp[5] = m[10] * m[13];
		tmp[6] = m[8] * m[15];
		tmp[7] = m[11] * m[12];
		tmp[8] = m[8] * m[14];
		tmp[9] = m[10] * m[12];
		tmp[10] = m[8] * m[13];
		tmp[11] = m[9] * m[12];

		invOut[0] = tmp[0] * m[5] + tmp[3] * m[6] + tmp[4] * m[7];
		invOut[0] -= tmp[1] * m[5] + tmp[2] * m[6] + tmp[5] * m[7];
		invOut[1] = tmp[1] * m[4] + tmp[6] * m[6] + tmp[9] * m[7];
		invOut[1] -= tmp[0] * m[4] + tmp[7] * m[6] + tmp[8] * m[7];
		invOut[2] = tmp[2] * m[4] + tmp[7] * m[5] + tmp[10] * m[7];
		invOut[2] -= tmp[3] * m[4] + tmp[6] * m[5] + tmp[11] * m[7];
		invOut[3] = tmp[5] * m[4] + tmp[8] * m[5] + tmp[11] * m[6];
		invOut[3] -= tmp[4] * m[4] + tmp[9] * m[5] + tmp[10] * m[6];

		invOut[4] = tmp[1] * m[1] + tmp[2] * m[2] + tmp[5] * m[3];
		invOut[4] -= tmp[0] * m[1] + tmp[3] * m[2] + tmp[4] * m[3];
		invOut[5] = tmp[0] * m[0] + tmp[7] * m[2] + tmp[8] * m[3];
		invOut[5] -= tmp[1] * m[0] + tmp[6] * m[2] + tmp[9] * m[3];
		invOut[6] = tmp[3] * m[0] + tmp[6] * m[1] + tmp[11] * m[3];
		invOut[6] -= tmp[2] * m[0] + tmp[7] * m[1] + tmp[10] * m[3];
		invOut[7] = tmp[4] * m[0] + tmp[9] * m[1] + tmp[10] * m[2];
		invOut[7] -= tmp[5] * m[0] + tmp[8] * m[1] + tmp[11] * m[2];

		tmp[0] = m[2] * m[7];
		tmp[1] = m[3] * m[6];
		tmp[2] = m[1] * m[7];
		tmp[3] = m[3] * m[5];
		tmp[4] = m[1] * m[6];
		tmp[5] = m[2] * m[5];

		tmp[6] = m[0] * m[7];
		tmp[7] = m[3] * m[4];
		tmp[8] = m[0] * m[6];
		tmp[9] = m[2] * m[4];
		tmp[10] = m[0] * m[5];
		tmp[11] = m[1] * m[4];

		invOut[8] = tmp[0] * m[13] + tmp[3] * m[14] + tmp[4] * m[15];
		invOut[8] -= tmp[1] * m[13] + tmp[2] * m[14] + tmp[5] * m[15];
		invOut[9] = tmp[1] * m[12] + tmp[6] * m[14] + tmp[9] * m[15];
		invOut[9] -= tmp[0] * m[12] + tmp[7] * m[14] + tmp[8] * m[15];
		invOut[10] = tmp[2] * m[12] + tmp[7] * m[13] + tmp[10] * m[15];
		invOut[10] -= tmp[3] * m[12] + tmp[6] * m[13] + tmp[11] * m[15];
		invOut[11] = tmp[5] * m[12] + tmp[8] * m[13] + tmp[11] * m[14];
		invOut[11] -= tmp[4] * m[12] + tmp[9] * m[13] + tmp[10] * m[14];
		invOut[12] = tmp[2] * m[10] + tmp[5] * m[11] + tmp[1] * m[9];
		invOut[12] -= tmp[4] * m[11] + tmp[0] * m[9] + tmp[3] * m[10];
		invOut[13] = tmp[8] * m[11] + tmp[0] * m[8] + tmp[7] * m[10];
		invOut[13] -= tmp[6] * m[10] + tmp[9] * m[11] + tmp[1] * m[8];
		invOut[14] = tmp[6] * m[9] + tmp[11] * m[11] + tmp[3] * m[8];
		invOut[14] -= tmp[10] * m[11] + tmp[2] * m[8] + tmp[7] * m[9];
		invOut[15] = tmp[10] * m[10] + tmp[4] * m[8] + tmp[9] * m[9];
		invOut[15] -= tmp[8] * m[9] + tmp[11] * m[10] + tmp[5] * m[8];
		// calculate determinant
		det = m[0] * invOut[0] + m[1] * invOut[1] + m[2] * invOut[2] + m[3] * invOut[3];
		// calculate matrix inverse
		det = 1 / det;

		final double[] outputArray = new double[16];

		for (int j = 0; j < 16; j++) {

			// A singular matrix gives det 0 and 1 / det is infinite, so the result fills with
			// infinities or NaN and no exception is thrown. Example: setScale(2) gives invOut[0] =
			// 4 and det = 8, so the diagonal becomes 0.5.
			outputArray[j] = invOut[j] * det;

		}
		this.setFromDoubleArray(outputArray);
	}

	/**
	 * Set matrix to a view that is specified in a similar way, as the
	 * glProjection matrix works:<br>
	 * n = near something larger than zero, f = far plane (value larger or smaller
	 * than n)<br>
	 * r, t = right/top border of the projection rectangle (camera space in range
	 * [0, r], [0, t])<br>
	 * l, b = left/bottom border of the projection rectangle (camera space in
	 * range [l, 0], [b, 0])<br>
	 * Vertices passing through the config of (0, 0, 0, -n) (for example, the
	 * Camera itself) will be projected against the projection plane.
	 *
	 * @param l Left of projection rectangle at near z.
	 * @param r Right of projection rectangle at near z.
	 * @param b Bottom of projection rectangle at near z.
	 * @param t Top of projection rectangle at near z.
	 * @param n Distance from camera to near clipping plane.
	 * @param f Distance from camera to far clipping plane.
	 */
	public void setFrustumView(double l, double r, double b, double t, double n, double f) {
		if (l == r) {
			throw new IllegalArgumentException("left == right");
		}
		if (t == b) {
			throw new IllegalArgumentException("top == bottom");
		}
		if (n == f) {
			throw new IllegalArgumentException("near == far");
		}
		if (n <= 0.0f) {
			throw new IllegalArgumentException("near <= 0.0f");
		}
		if (f <= 0.0f) {
			throw new IllegalArgumentException("far <= 0.0f");
		}
		double rl = 1.0f / (r - l);
		double tb = 1.0f / (t - b);
		double fn = 1.0f / (n - f); // negative

		ax.set(n * rl * 2.0f, 0, 0, 0);
		ay.set(0, n * tb * 2.0f, 0, 0);
		// az.w = -1 and trn.w = 0 make the output w equal to -z, which sets up the perspective
		// divide. Example: n = 1, f = 10 gives az.z = -11/9 and trn.z = -20/9. z = -1 then maps to
		// -1 / 1 = -1, and z = -10 maps to 10 / 10 = 1.
		az.set((r + l) * rl, (t + b) * tb, (f + n) * fn, -1.0f);
		trn.set(0, 0, f * n * fn * 2.0f, 0);
	}

	/**
	 * Calculate an orthographic projection matrix with the given dimensions.
	 *
	 * @param l Left of projection rectangle.
	 * @param r Right of projection rectangle.
	 * @param b Bottom of projection rectangle.
	 * @param t Top of projection rectangle.
	 * @param n Distance from camera to near clipping plane.
	 * @param f Distance from camera to far clipping plane.
	 */
	public void setOrthoView(double l, double r, double b, double t, double n, double f) {
		if (l == r) {
			throw new IllegalArgumentException("left == right");
		}
		if (b == t) {
			throw new IllegalArgumentException("bottom == top");
		}
		if (n == f) {
			throw new IllegalArgumentException("near == far");
		}

		double rl = 1.0f / (r - l);
		double tb = 1.0f / (t - b);
		double fn = 1.0f / (f - n);

		// Maps [l, r] onto [-1, 1]. Example: l = 0, r = 4 gives ax.x = 0.5 and trn.x = -1, so x =
		// 0 goes to -1 and x = 4 goes to 1. z = -n maps to -1 and z = -f maps to 1.
		ax.set(rl * 2.0f, 0, 0, 0);
		ay.set(0, tb * 2.0f, 0, 0);
		az.set(0, 0, -fn * 2.0f, 0);
		trn.set(-(r + l) * rl, -(t + b) * tb, -(f + n) * fn, 1.0f);
	}
	public static final int AXIS_X = 0;
	public static final int AXIS_Y = 1;
	public static final int AXIS_Z = 2;
	/**
	 * AXIS_TRN and AXIS_W share the value 3: one selects the translation axis, the other the w
	 * component.
	 */
	public static final int AXIS_TRN = 3;
	public static final int AXIS_W = 3;

}
