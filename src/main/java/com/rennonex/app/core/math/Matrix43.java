/*
 * Represents a 3D affine transform as three axis columns plus a translation column, acting on a
 * Vec3 as x*ax + y*ay + z*az + trn. Rotations, scales, view matrices and inverses are built in
 * place by the setters. They are combined through multiply, which stores A·B into the receiver so
 * that B acts on a vector first. Several operations borrow a scratch matrix with
 * Matrix43Pool.get() and release it with Matrix43Pool.free() before returning, nesting when
 * multiply is reached from inside another pooled method. The contents are exchanged with
 * 16-element column-major arrays whose fourth row is fixed at 0,0,0,1.
 */
package com.rennonex.app.core.math;

import java.util.Arrays;

/**
 * The implied fourth row is always 0,0,0,1, so products, inverses and array exports only ever
 * touch the twelve stored values.
 */
public class Matrix43 {

    /**
     * Columns of the 3x3 linear part (ax, ay, az) and the translation column; vector images are
     * linear combinations of these, e.g. the image of (1,0,0) is ax + trn.
     */
    public Vec3 ax, ay, az, trn;

    private static Matrix43[] locals;
    private static int localStackPtr = 0;

    public Matrix43() {
        ax = new Vec3(Vec3.X);
        ay = new Vec3(Vec3.Y);
        az = new Vec3(Vec3.Z);
        trn = new Vec3(Vec3.ZERO);
    }

    /**
     * Writes into the existing column objects instead of replacing them, so Vec3 references
     * previously handed out by getAxis stay attached to this matrix.
     */
    public void setIdentity() {
        ax.set(Vec3.X);
        ay.set(Vec3.Y);
        az.set(Vec3.Z);
        trn.set(Vec3.ZERO);
    }

    /**
     * Uses exact comparison with no tolerance, so setRotationZ(2 * Math.PI) is reported as
     * non-identity because Math.sin gives about -2.4e-16 rather than 0.
     */
    public boolean isIdentity() {

        if (ax.x != 1.0) return false;
        if (ax.y != 0.0) return false;
        if (ax.z != 0.0) return false;
        if (ay.x != 0.0) return false;
        if (ay.y != 1.0) return false;
        if (ay.z != 0.0) return false;
        if (az.x != 0.0) return false;
        if (az.y != 0.0) return false;
        if (az.z != 1.0) return false;
        if (trn.x != 0.0) return false;
        if (trn.y != 0.0) return false;
        if (trn.z != 0.0) return false;

        return true;
    }

    /**
     * Shared instance whose columns are public and mutable; any caller that writes through it
     * changes the identity seen everywhere.
     */
    public static final Matrix43 IDENTITY = new Matrix43();

    @Override
    public String toString() {
        return ("Matrix43{" +
                "ax=" + ax +
                ", ay=" + ay +
                ", az=" + az +
                ", trn=" + trn +
                '}');
    }

    // set individual columns
    public void set(Vec3 ax, Vec3 ay, Vec3 az, Vec3 trn) {

        this.ax.set(ax);
        this.ay.set(ay);
        this.az.set(az);
        this.trn.set(trn);
    }

    // set from other matrix
    public void set(Matrix43 other) {

        this.ax.set(other.ax);
        this.ay.set(other.ay);
        this.az.set(other.az);
        this.trn.set(other.trn);
    }

    // set from double array, starting at the given offset
    public void set(double values[], int offset) {

        // Reads 12 consecutive values in column order ax, ay, az, trn with no fourth-row entries,
        // unlike the 16-element array methods; values must hold at least offset + 12 elements.
        ax.x = values[offset];
        ax.y = values[offset + 1];
        ax.z = values[offset + 2];
        ay.x = values[offset + 3];
        ay.y = values[offset + 4];
        ay.z = values[offset + 5];
        az.x = values[offset + 6];
        az.y = values[offset + 7];
        az.z = values[offset + 8];
        trn.x = values[offset + 9];
        trn.y = values[offset + 10];
        trn.z = values[offset + 11];
    }

    // linear interpolation
    public void blend(Matrix43 other, double factor) {

        // Each column is blended on its own through Vec3.blend; nothing renormalizes or
        // re-orthogonalizes the axes afterward.
        ax.blend(other.ax, factor);
        ay.blend(other.ay, factor);
        az.blend(other.az, factor);
        trn.blend(other.trn, factor);
    }

    // generate view matrix based on look at point
    public void lookAt(double eyeX, double eyeY, double eyeZ, double atX, double atY, double atZ, double upX, double upY, double upZ) {

        // -- F is forward (direction of view with length 1)
        double fX = atX - eyeX;
        double fY = atY - eyeY;
        double fZ = atZ - eyeZ;

        // If eye and at coincide the length is 0, 1/0 is infinite and the components become NaN,
        // which then spreads through the whole result.
        double invLen = 1.0 / Vec3.length(fX, fY, fZ);

        fX *= invLen;
        fY *= invLen;
        fZ *= invLen;

        // -- S is side (right)
        double sX = fY * upZ - fZ * upY;
        double sY = fZ * upX - fX * upZ;
        double sZ = fX * upY - fY * upX;

        // The side vector is forward × up; an up parallel to the view direction gives length 0
        // here and the same NaN result.
        invLen = 1.0 / Vec3.length(sX, sY, sZ);

        sX *= invLen;
        sY *= invLen;
        sZ *= invLen;

        // -- U is (orthogonal) up
        double uX = sY * fZ - sZ * fY;
        // up is rebuilt as side × forward, so the supplied up only needs to be roughly upward; the
        // three basis vectors end up mutually orthogonal and of unit length.
        double uY = sZ * fX - sX * fZ;
        double uZ = sX * fY - sY * fX;

        // Column entries are chosen so the rows of the 3x3 part are side, up and -forward, mapping
        // world directions into a frame that looks down its own -Z axis.
        ax.set(sX, uX, -fX);
        ay.set(sY, uY, -fY);
        az.set(sZ, uZ, -fZ);

        trn.set(0.0, 0.0, 0.0);

        // Appending a translation by -eye makes the final trn equal the rotation applied to -eye.
        // For eye (0,0,5), at origin and up (0,1,0), the rotation is identity and trn becomes
        // (0,0,-5).
        Matrix43 m43 = new Matrix43();
        m43.setTrans(-eyeX, -eyeY, -eyeZ);
        this.append(m43);
    }

    // generate view matrix based on orientation vectors (must be orthonormal)
    public void lookAtWithRight(Vec3 forward, Vec3 right, Vec3 up) {

        // Column mapping here is ax = right, ay = forward, az = up. The inputs are only scaled to
        // unit length, never made orthogonal to each other, so they must already be perpendicular.
        ax.set(right);
        // Normalization is skipped when the squared length is already within 0.00001 of 1.
        if (Math.abs(ax.sqrLength() - 1.0) > 0.00001)
            ax.normalize();

        ay.set(forward);
        if (Math.abs(ay.sqrLength() - 1.0) > 0.00001)
            ay.normalize();

        az.set(up);
        if (Math.abs(az.sqrLength() - 1.0) > 0.00001)
            az.normalize();

        trn.set(Vec3.ZERO);
    }

    // rotation about x-axis
    public void setRotationX(double cosAlpha, double sinAlpha) {

        // The cos and sin values are used as given; a pair with cos² + sin² ≠ 1 also scales. With
        // alpha = π/2, y maps to z and z maps to -y.
        ax.set(1.0, 0.0, 0);
        ay.set(0.0, cosAlpha, sinAlpha);
        az.set(0.0, -sinAlpha, cosAlpha);

        trn.set(Vec3.ZERO);
    }

    // rotation about x-axis, using computed sin/cos
    public void setRotationX(double alpha) {

        setRotationX(Math.cos(alpha), Math.sin(alpha));
    }

    // accumulate rotation about x-axis, using computed sin/cos
    public void addRotationX(double alpha) {

        // The rotation is multiplied on the right (this · Rx), so it acts on a vector before the
        // transform already stored here.
        Matrix43 m = Matrix43Pool.get();
        m.setRotationX(alpha);
        this.append(m);
        Matrix43Pool.free();
    }

    // rotation about y-axis
    public void setRotationY(double cosAlpha, double sinAlpha) {

        // With alpha = π/2, x maps to (0,0,-1) and z maps to (1,0,0), a right-handed turn about y.
        ax.set(cosAlpha, 0.0, -sinAlpha);
        ay.set(0, 1.0, 0.0);
        az.set(sinAlpha, 0.0, cosAlpha);

        trn.set(Vec3.ZERO);
    }

    // rotation about y-axis, using computed sin/cos
    public void setRotationY(double alpha) {

        setRotationY(Math.cos(alpha), Math.sin(alpha));
    }

    // accumulate rotation about y-axis, using computed sin/cos
    public void addRotationY(double alpha) {

        Matrix43 m = Matrix43Pool.get();
        m.setRotationY(alpha);
        this.append(m);
        Matrix43Pool.free();
    }

    // accumulate rotation about y-axis
    public void addRotationY(double cosAlpha, double sinAlpha) {

        // Same right-hand accumulation as addRotationY(alpha), but reuses a caller-supplied
        // cos/sin pair without calling the trig functions.
        Matrix43 m = Matrix43Pool.get();
        m.setRotationY(cosAlpha, sinAlpha);
        this.append(m);
        Matrix43Pool.free();
    }

    // rotation about z-axis
    public void setRotationZ(double cosAlpha, double sinAlpha) {

        // With alpha = π/2, x maps to y and y maps to -x.
        ax.set(cosAlpha, sinAlpha, 0.0);
        ay.set(-sinAlpha, cosAlpha, 0.0);
        az.set(0, 0.0, 1.0);

        trn.set(Vec3.ZERO);
    }

    // rotation about z-axis, using computed sin/cos
    public void setRotationZ(double alpha) {

        setRotationZ(Math.cos(alpha), Math.sin(alpha));
    }

    // accumulate rotation about z-axis, using computed sin/cos
    public void addRotationZ(double alpha) {

        Matrix43 m = Matrix43Pool.get();
        m.setRotationZ(alpha);
        this.append(m);
        Matrix43Pool.free();
    }

    // rotate around an arbitrary axis; the supplied axis must be normalized
    public void setAxisRotation(Vec3 axis, double angle) {

        // The tolerance is on the squared length, so an axis of length 1.004 (squared about 1.008)
        // passes while length 1.006 (squared about 1.012) throws.
        if (Math.abs(axis.sqrLength() - 1.0) > 0.01)
            throw new IllegalArgumentException("Rotation axis must be a unit vector");

        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);
        double oneSubCos = 1.0 - cosAngle;

        double x = axis.x;
        double y = axis.y;
        double z = axis.z;

        // Columns of the axis–angle rotation formula. For axis (0,0,1), oneSubCos terms vanish
        // except z·z, giving ax = (cos, sin, 0), ay = (-sin, cos, 0), az = (0,0,1), the same as
        // setRotationZ.
        ax.set(x * oneSubCos * x + cosAngle, x * oneSubCos * y + z * sinAngle, x * oneSubCos * z - y * sinAngle);
        ay.set(x * oneSubCos * y - z * sinAngle, y * oneSubCos * y + cosAngle, y * oneSubCos * z + x * sinAngle);
        az.set(x * oneSubCos * z + y * sinAngle, y * oneSubCos * z - x * sinAngle, z * oneSubCos * z + cosAngle);

        trn.set(0.0, 0.0, 0.0);
    }

    // scale transformation
    public void setScale(double scaleX, double scaleY, double scaleZ) {

        // Replaces any rotation and translation; setScale(2) maps (1,1,1) to (2,2,2).
        ax.set(scaleX, 0.0, 0);
        ay.set(0.0, scaleY, 0.0);
        az.set(0.0, 0.0, scaleZ);

        trn.set(Vec3.ZERO);
    }

    // scale uniformly
    public void setScale(double scale) {

        setScale(scale, scale, scale);
    }

    // transform vector, affects all (12) elements
    public void transform(Vec3 vector) {

        // Components are copied first because the results are written back into the same vector
        // and each output needs all three original inputs.
        double x = vector.x;
        double y = vector.y;
        double z = vector.z;

        vector.x = x * ax.x + y * ay.x + z * az.x + trn.x;
        vector.y = x * ax.y + y * ay.y + z * az.y + trn.y;
        vector.z = x * ax.z + y * ay.z + z * az.z + trn.z;

        vector.setDirty();
    }

    // transform only the rotation component
    public void transform3x3(Vec3 vec) {

        // Same as transform but without trn, so it suits directions and normals. invertOrthonormal
        // relies on this to rotate a translation.
        double x = vec.x;
        double y = vec.y;
        double z = vec.z;

        vec.x = x * ax.x + y * ay.x + z * az.x;
        vec.y = x * ax.y + y * ay.y + z * az.y;
        vec.z = x * ax.z + y * ay.z + z * az.z;

        vec.setDirty();
    }

    // set rotation comp. from given 3x3 matrix
    public void set3x3(Matrix33 other) {

        // Only the three axis columns are replaced; trn keeps its current value.
        ax.set(other.ax);
        ay.set(other.ay);
        az.set(other.az);
    }

    // set translation component
    public Matrix43 setTrans(Vec3 trn) {

        // Returns this so calls can be chained; the axis columns are left untouched.
        this.trn.set(trn);
        return this;
    }

    // set translation component
    public Matrix43 setTrans(double x, double y, double z) {

        trn.set(x, y, z);
        return this;
    }

    // append transform
    public void append(Matrix43 matrix) {

        // Result is this · matrix, so matrix acts on a vector first and the previous transform is
        // applied after it.
        multiply(matrix);
    }

    // prepend transform
    public void prepend(Matrix43 matrix) {

        // Builds matrix · this in a pooled copy and writes it back, so the previous transform acts
        // first and matrix after it, the reverse of append.
        Matrix43 m = Matrix43Pool.get();
        m.set(matrix);
        m.append(this);
        this.set(m);
        Matrix43Pool.free();
    }

    // constants identifying axis vectors
    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;
    public static final int AXIS_Z = 2;

    // return the requested axis vector
    public Vec3 getAxis(int axis) {

        // Returns the live column, not a copy; writes to the returned Vec3 change this matrix. An
        // index outside 0..2 returns null.
        switch (axis) {
            case AXIS_X:
                return ax;
            case AXIS_Y:
                return ay;
            case AXIS_Z:
                return az;
        }

        return null;
    }

    // returns a specific component of a given axis vector
    public double getAxisComponent(int axis, int component) {

        // Component indices reuse the AXIS_ constants as 0 = x, 1 = y, 2 = z, and an unknown
        // component returns 0.0. An unknown axis with a valid component throws
        // NullPointerException at the dereference below.
        Vec3 v = getAxis(axis);

        switch (component) {
            case AXIS_X:
                return v.x;
            case AXIS_Y:
                return v.y;
            case AXIS_Z:
                return v.z;
        }

        return 0.0;
    }

    // apply concatenated rotations (in x then y then z order)
    public void rotateXYZ(double ang_x, double ang_y, double ang_z) {

        // The first non-zero angle overwrites the matrix, resetting trn to zero, and later ones
        // are multiplied on the right, giving Rx·Ry·Rz. If all three angles are 0.0 the matrix is
        // left unchanged rather than reset to identity.
        boolean first = false;

        if (ang_x != 0.0) {
            setRotationX(ang_x);
            first = true;
        }

        // The scratch matrix is taken from the pool even when unused, so the free at the end
        // always has a matching get.
        Matrix43 m = Matrix43Pool.get();

        if (ang_y != 0.0) {
            if (!first) {
                setRotationY(ang_y);
                first = true;
            } else {
                m.setRotationY(ang_y);
                this.multiply(m);
            }
        }

        if (ang_z != 0.0) {
            if (!first) {
                setRotationZ(ang_z);
            } else {
                m.setRotationZ(ang_z);
                this.multiply(m);
            }
        }

        Matrix43Pool.free();
    }

    //  apply concatenated rotations (in z then y then x order)
    public void rotateZYX(double ang_x, double ang_y, double ang_z) {

        // Mirror of rotateXYZ producing Rz·Ry·Rx. Parameters keep x, y, z order, and all-zero
        // angles again leave the matrix as it was.
        boolean first = false;

        if (ang_z != 0.0) {
            setRotationZ(ang_z);
            first = true;
        }

        Matrix43 m = Matrix43Pool.get();

        if (ang_y != 0.0) {
            if (!first) {
                setRotationY(ang_y);
                first = true;
            } else {
                m.setRotationY(ang_y);
                this.multiply(m);
            }
        }

        if (ang_x != 0.0) {
            if (!first) {
                setRotationX(ang_x);
            } else {
                m.setRotationX(ang_x);
                this.multiply(m);
            }
        }

        Matrix43Pool.free();
    }

    /**
     * Stores A·B: the linear part is A's 3x3 times B's 3x3 and trn is A's 3x3 applied to B.trn
     * plus A.trn. Fields of this are overwritten while A and B are still being read, so this must
     * not be the same object as A or B.
     */
    public void multiply(Matrix43 A, Matrix43 B) {

        ax.x = A.ax.x * B.ax.x + A.ay.x * B.ax.y + A.az.x * B.ax.z;
        ay.x = A.ax.x * B.ay.x + A.ay.x * B.ay.y + A.az.x * B.ay.z;
        az.x = A.ax.x * B.az.x + A.ay.x * B.az.y + A.az.x * B.az.z;
        trn.x = A.ax.x * B.trn.x + A.ay.x * B.trn.y + A.az.x * B.trn.z + A.trn.x;

        ax.y = A.ax.y * B.ax.x + A.ay.y * B.ax.y + A.az.y * B.ax.z;
        ay.y = A.ax.y * B.ay.x + A.ay.y * B.ay.y + A.az.y * B.ay.z;
        az.y = A.ax.y * B.az.x + A.ay.y * B.az.y + A.az.y * B.az.z;
        trn.y = A.ax.y * B.trn.x + A.ay.y * B.trn.y + A.az.y * B.trn.z + A.trn.y;

        ax.z = A.ax.z * B.ax.x + A.ay.z * B.ax.y + A.az.z * B.ax.z;
        ay.z = A.ax.z * B.ay.x + A.ay.z * B.ay.y + A.az.z * B.ay.z;
        az.z = A.ax.z * B.az.x + A.ay.z * B.az.y + A.az.z * B.az.z;
        trn.z = A.ax.z * B.trn.x + A.ay.z * B.trn.y + A.az.z * B.trn.z + A.trn.z;
    }

    public void multiply(Matrix43 m) {

        // The current contents are copied into a pooled temporary so the two-argument multiply
        // never reads a field it has already overwritten.
        Matrix43 tmp = Matrix43Pool.get();
        tmp.set(this);
        // When m is this matrix itself, the temporary copy is used for both operands, which
        // squares the transform.
        this.multiply(tmp, m == this ? tmp : m);
        Matrix43Pool.free();
    }

    // transpose rotation portion only (optimize rotation inverse - only orthonormal)
    public void transpose3X3() {

        double t;

        // Swaps the three off-diagonal pairs of the 3x3 part; trn is not touched.
        t = ax.y;
        ax.y = ay.x;
        ay.x = t;

        t = ax.z;
        ax.z = az.x;
        az.x = t;

        t = ay.z;
        ay.z = az.y;
        az.y = t;
    }

    // set rotation part from a set of Euler angles in radians
    public void rotateEuler(double thetaX, double thetaY, double thetaZ) {

        // Writes the rotation directly and sets trn to zero. The result is the transpose of
        // setRotationX(thetaX)·setRotationY(thetaY)·setRotationZ(thetaZ). With only thetaX set, ay
        // = (0, cx, -sx), which equals setRotationX(-thetaX).
        double sx = Math.sin(thetaX);
        double sy = Math.sin(thetaY);
        double sz = Math.sin(thetaZ);

        double cx = Math.cos(thetaX);
        double cy = Math.cos(thetaY);
        double cz = Math.cos(thetaZ);

        double sx_sy = sx * sy;
        double cx_sy = cx * sy;

        ax.x = cy * cz;
        ax.y = -cy * sz;
        ax.z = sy;

        ay.x = sx_sy * cz + cx * sz;
        ay.y = -sx_sy * sz + cx * cz;
        ay.z = -sx * cy;

        az.x = -cx_sy * cz + sx * sz;
        az.y = cx_sy * sz + sx * cz;
        az.z = cx * cy;

        trn.set(0, 0, 0);
    }

    public boolean isEqual(Matrix43 a) {

        // A null argument gives false; otherwise the decision is delegated column by column to
        // Vec3.isEqual.
        if (a == null) return false;
        if (!this.ax.isEqual(a.ax)) return false;
        if (!this.ay.isEqual(a.ay)) return false;
        if (!this.az.isEqual(a.az)) return false;
        if (!this.trn.isEqual(a.trn)) return false;

        return true;
    }

    // copy matrix into a single-prec. float array (column major)
    public void toFloatArray(float[] floatArray) {

        // Arrays of any length other than 16 are ignored without error. trn lands in indices
        // 12..14 and the fourth row is written as 0,0,0,1.
        if (floatArray.length != 16) return;

        floatArray[0] = (float) ax.x;
        floatArray[1] = (float) ax.y;
        floatArray[2] = (float) ax.z;
        floatArray[3] = 0.0f;
        floatArray[4] = (float) ay.x;
        floatArray[5] = (float) ay.y;
        floatArray[6] = (float) ay.z;
        floatArray[7] = 0.0f;
        floatArray[8] = (float) az.x;
        floatArray[9] = (float) az.y;
        floatArray[10] = (float) az.z;
        floatArray[11] = 0.0f;
        floatArray[12] = (float) trn.x;
        floatArray[13] = (float) trn.y;
        floatArray[14] = (float) trn.z;
        floatArray[15] = 1.0f;
    }

    // copy matrix into a double-prec. array (column major)
    public void toDoubleArray(double[] doubleArray) {

        // Same layout as toFloatArray at full precision; the float literal 1.0f at index 15 widens
        // to exactly 1.0.
        if (doubleArray.length != 16) return;

        doubleArray[0] = ax.x;
        doubleArray[1] = ax.y;
        doubleArray[2] = ax.z;
        doubleArray[3] = 0;
        doubleArray[4] = ay.x;
        doubleArray[5] = ay.y;
        doubleArray[6] = ay.z;
        doubleArray[7] = 0;
        doubleArray[8] = az.x;
        doubleArray[9] = az.y;
        doubleArray[10] = az.z;
        doubleArray[11] = 0;
        doubleArray[12] = trn.x;
        doubleArray[13] = trn.y;
        doubleArray[14] = trn.z;
        doubleArray[15] = 1.0f;
    }

    // copy matrix from a single-prec. float array (column major)
    public void setFromFloatArray(float[] floatArray) {

        // Indices 3, 7, 11 and 15 (the fourth row) are ignored, so any projective part in the
        // source array is dropped. A length other than 16 leaves the matrix unchanged.
        if (floatArray.length != 16) return;

        ax.x = floatArray[0];
        ax.y = floatArray[1];
        ax.z = floatArray[2];
        ay.x = floatArray[4];
        ay.y = floatArray[5];
        ay.z = floatArray[6];
        az.x = floatArray[8];
        az.y = floatArray[9];
        az.z = floatArray[10];
        trn.x = floatArray[12];
        trn.y = floatArray[13];
        trn.z = floatArray[14];
    }

    // copy matrix from a double-prec. array (column major)
    public void setFromDoubleArray(double[] doubleArray) {

        // Same rule as setFromFloatArray: only the twelve affine entries are read and a
        // wrong-length array is a silent no-op.
        if (doubleArray.length != 16) return;

        ax.x = doubleArray[0];
        ax.y = doubleArray[1];
        ax.z = doubleArray[2];
        ay.x = doubleArray[4];
        ay.y = doubleArray[5];
        ay.z = doubleArray[6];
        az.x = doubleArray[8];
        az.y = doubleArray[9];
        az.z = doubleArray[10];
        trn.x = doubleArray[12];
        trn.y = doubleArray[13];
        trn.z = doubleArray[14];
    }

    // basic new array initialization
    public static Matrix43[] newArray(int size) {

        // Every slot gets its own identity instance, so elements can be modified independently.
        Matrix43[] arr = new Matrix43[size];

        for (int i = 0; i < size; i++)
            arr[i] = new Matrix43();

        return arr;
    }

    // basic new 2D array initialization
    public static Matrix43[][] new2DArray(int x, int y) {

        // Builds x rows of y independent identity matrices.
        Matrix43[][] arr = new Matrix43[x][];

        for (int i = 0; i < x; i++) {

            arr[i] = new Matrix43[y];

            for (int j = 0; j < y; j++)
                arr[i][j] = new Matrix43();
        }

        return arr;
    }

    // inverts an orthonormal matrix in a simple and fast way
    public void setInvertOrthonormal(Matrix43 other) {

        // Copy first, then invert in place; the source is left as it was unless it is this matrix.
        this.set(other);
        this.invertOrthonormal();
    }

    // inverts an orthonormal matrix in a simple and fast way
    public void invertOrthonormal() {

        // invert rotations using transpose, ignoring trn
        transpose3X3();

        // invert translation by rotating the negated translation with the inverted rotation
        trn.negate();
        // Uses the inverse of [R|t] = [Rᵀ | -Rᵀt]; the transpose must run first so this rotation
        // uses Rᵀ. For a 90° z rotation with trn (1,0,0), the new trn is (0,1,0). This is valid
        // only for orthonormal axes: after setScale(2) the scale stays 2 instead of becoming 0.5.
        transform3x3(trn);
    }

    // inverts the matrix using a general 4x4 inversion
    public void invertFull() {

        // General inverse by cofactors and determinant, suited to matrices with scale or shear
        // where invertOrthonormal does not apply.
        double[] fA = new double[16];

        Arrays.fill(fA, 0.);

        this.toDoubleArray(fA);

        // read matrix transposed
        double[] fA0 = new double[16];

        // fA is column-major, so this gather produces fA0 in row order: fA0[0..3] is the first row
        // (ax.x, ay.x, az.x, trn.x) and fA0[12..15] the fixed 0,0,0,1 row.
        for (int i = 0; i < 4; i++) {
            fA0[i] = fA[4 * i + 0];
            fA0[i + 4] = fA[4 * i + 1];
            fA0[i + 8] = fA[4 * i + 2];
            fA0[i + 12] = fA[4 * i + 3];
        }

        double[] fA1 = new double[12];

        // Pairwise products from rows 2 and 3 (fA0[8..15]); their differences form the 2x2 minors
        // used in the cofactors for the first eight outputs.
        fA1[0] = fA0[10] * fA0[15];
        fA1[1] = fA0[11] * fA0[14];
        fA1[2] = fA0[9] * fA0[15];
        fA1[3] = fA0[11] * fA0[13];
        fA1[4] = fA0[9] * fA0[14];
        fA1[5] = fA0[10] * fA0[13];
        fA1[6] = fA0[8] * fA0[15];
        fA1[7] = fA0[11] * fA0[12];
        fA1[8] = fA0[8] * fA0[14];
        fA1[9] = fA0[10] * fA0[12];
        fA1[10] = fA0[8] * fA0[13];
        fA1[11] = fA0[9] * fA0[12];

        double[] fInv = new double[16];

        // Each pair of lines subtracts the negative terms from the positive ones, combining the
        // minors with row 1 for fInv[0..3] and with row 0 for fInv[4..7].
        fInv[0] = fA1[0] * fA0[5] + fA1[3] * fA0[6] + fA1[4] * fA0[7];
        fInv[0] -= fA1[1] * fA0[5] + fA1[2] * fA0[6] + fA1[5] * fA0[7];
        fInv[1] = fA1[1] * fA0[4] + fA1[6] * fA0[6] + fA1[9] * fA0[7];
        fInv[1] -= fA1[0] * fA0[4] + fA1[7] * fA0[6] + fA1[8] * fA0[7];
        fInv[2] = fA1[2] * fA0[4] + fA1[7] * fA0[5] + fA1[10] * fA0[7];
        fInv[2] -= fA1[3] * fA0[4] + fA1[6] * fA0[5] + fA1[11] * fA0[7];
        fInv[3] = fA1[5] * fA0[4] + fA1[8] * fA0[5] + fA1[11] * fA0[6];
        fInv[3] -= fA1[4] * fA0[4] + fA1[9] * fA0[5] + fA1[10] * fA0[6];
        fInv[4] = fA1[1] * fA0[1] + fA1[2] * fA0[2] + fA1[5] * fA0[3];
        fInv[4] -= fA1[0] * fA0[1] + fA1[3] * fA0[2] + fA1[4] * fA0[3];
        fInv[5] = fA1[0] * fA0[0] + fA1[7] * fA0[2] + fA1[8] * fA0[3];
        fInv[5] -= fA1[1] * fA0[0] + fA1[6] * fA0[2] + fA1[9] * fA0[3];
        fInv[6] = fA1[3] * fA0[0] + fA1[6] * fA0[1] + fA1[11] * fA0[3];
        fInv[6] -= fA1[2] * fA0[0] + fA1[7] * fA0[1] + fA1[10] * fA0[3];
        fInv[7] = fA1[4] * fA0[0] + fA1[9] * fA0[1] + fA1[10] * fA0[2];
        fInv[7] -= fA1[5] * fA0[0] + fA1[8] * fA0[1] + fA1[11] * fA0[2];

        // The same products are rebuilt from rows 0 and 1, then combined with row 3 for
        // fInv[8..11] and with row 2 for fInv[12..15].
        fA1[0] = fA0[2] * fA0[7];
        fA1[1] = fA0[3] * fA0[6];
        fA1[2] = fA0[1] * fA0[7];
        fA1[3] = fA0[3] * fA0[5];
        fA1[4] = fA0[1] * fA0[6];
        fA1[5] = fA0[2] * fA0[5];
        fA1[6] = fA0[0] * fA0[7];
        fA1[7] = fA0[3] * fA0[4];
        fA1[8] = fA0[0] * fA0[6];
        fA1[9] = fA0[2] * fA0[4];
        fA1[10] = fA0[0] * fA0[5];
        fA1[11] = fA0[1] * fA0[4];

        fInv[8] = fA1[0] * fA0[13] + fA1[3] * fA0[14] + fA1[4] * fA0[15];
        fInv[8] -= fA1[1] * fA0[13] + fA1[2] * fA0[14] + fA1[5] * fA0[15];
        fInv[9] = fA1[1] * fA0[12] + fA1[6] * fA0[14] + fA1[9] * fA0[15];
        fInv[9] -= fA1[0] * fA0[12] + fA1[7] * fA0[14] + fA1[8] * fA0[15];
        fInv[10] = fA1[2] * fA0[12] + fA1[7] * fA0[13] + fA1[10] * fA0[15];
        fInv[10] -= fA1[3] * fA0[12] + fA1[6] * fA0[13] + fA1[11] * fA0[15];
        fInv[11] = fA1[5] * fA0[12] + fA1[8] * fA0[13] + fA1[11] * fA0[14];
        fInv[11] -= fA1[4] * fA0[12] + fA1[9] * fA0[13] + fA1[10] * fA0[14];
        fInv[12] = fA1[2] * fA0[10] + fA1[5] * fA0[11] + fA1[1] * fA0[9];
        fInv[12] -= fA1[4] * fA0[11] + fA1[0] * fA0[9] + fA1[3] * fA0[10];
        fInv[13] = fA1[8] * fA0[11] + fA1[0] * fA0[8] + fA1[7] * fA0[10];
        fInv[13] -= fA1[6] * fA0[10] + fA1[9] * fA0[11] + fA1[1] * fA0[8];
        fInv[14] = fA1[6] * fA0[9] + fA1[11] * fA0[11] + fA1[3] * fA0[8];
        fInv[14] -= fA1[10] * fA0[11] + fA1[2] * fA0[8] + fA1[7] * fA0[9];
        fInv[15] = fA1[10] * fA0[10] + fA1[4] * fA0[8] + fA1[9] * fA0[9];
        fInv[15] -= fA1[8] * fA0[9] + fA1[11] * fA0[10] + fA1[5] * fA0[8];

        // Determinant by expansion of the first row fA0[0..3] against its cofactors fInv[0..3].
        // For setScale(2) the cofactor of the first entry is 4 and the determinant is 8.
        double fDet = fA0[0] * fInv[0] + fA0[1] * fInv[1] + fA0[2] * fInv[2] + fA0[3] * fInv[3];
        double[] fAInv = new double[16];

        // A singular matrix has fDet = 0, so the factor is infinite and entries become infinite or
        // NaN with no exception thrown.
        double fInvDet = 1. / fDet;

        for (int i = 0; i < 16; i++)
            fAInv[i] = fInv[i] * fInvDet;

        // Scaled cofactors are written back through the column-major reader, which keeps only the
        // twelve affine entries; for setScale(2) the diagonal becomes 4/8 = 0.5.
        setFromDoubleArray(fAInv);
    }
}
