package com.rennonex.app.core.math;

/**
 * A 3x3 Matrix class.
 *
 */
public class Matrix33
{
	//-------------------------------------------------------------------------
	public static final Matrix33 IDENTITY = new Matrix33();

    /**
     * Axis 0.
     */
    public static final int AXIS_X = 0;
    
    /**
     * Axis 1.
     */
    public static final int AXIS_Y = 1;
    
    /**
     * Axis 2.
     */
    public static final int AXIS_Z = 2;
    
    //-------------------------------------------------------------------------
	private static int localStackPtr = 0;
	private static Matrix33[] locals;
	
    //-------------------------------------------------------------------------
    /**
     * x-axis
     */
    public Vec3 ax;
    
    /**
     * y-axis
     */
    public Vec3 ay;
    
    /**
     * z-axis
     */
    public Vec3 az; 
    
	//-------------------------------------------------------------------------	
	/**
	 * Creates an identity matrix. For temporary instances use Matrix33Pool.
	 */
	public Matrix33()
	{
        // ax, ay and az are the matrix columns: transform maps (1,0,0) to ax. A new matrix starts
        // as identity.
        ax = new Vec3(Vec3.X);
        ay = new Vec3(Vec3.Y);
        az = new Vec3(Vec3.Z);
	}
	
	public void setIdentity()
	{
	    ax.set(Vec3.X);
	    ay.set(Vec3.Y);
	    az.set(Vec3.Z);
	}
	
	/**
	 * Check for identity.
	 * 
	 * @return true, if identity matrix
	 */
	public boolean isIdentity()
	{
	    // This is an exact comparison, so a matrix that is identity only up to rounding returns
	    // false. Setting a rotation by 2π is one example.
	    if( ax.x != 1) return false;
	    if( ax.y != 0) return false;
	    if( ax.z != 0) return false;
	    if( ay.x != 0) return false;
	    if( ay.y != 1) return false;
	    if( ay.z != 0) return false;
	    if( az.x != 0) return false;
	    if( az.y != 0) return false;
        if( az.z != 1) return false;
	    return true;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * Returns a string describing this object.
	 */
	public String toString()
	{				
		return "Matrix33{ax="+ax+", ay="+ay+", az="+az+"}";	
	}
		
	/**
     * Set the frame components to the given values.
     * 
     * @param xa x-axis
     * @param ya y-axis
     * @param za z-axis
     */
    public void set( Vec3 xa, Vec3 ya, Vec3 za)
    {
        ax.set( xa);
        ay.set( ya);
        az.set( za);
    }
    
    /**
     * @see #set(Vec3, Vec3, Vec3)
     */
    public void set( Vec3 origin, Vec3 xa, Vec3 ya, Vec3 za)
    {
        // Each axis becomes a point minus origin. For example, origin (1,1,0) and xa (2,1,0) give
        // ax = (1,0,0).
        ax.setDiff( xa, origin);
        ay.setDiff( ya, origin);
        az.setDiff( za, origin);
    }
    
    /**
     * @see #set(Vec3, Vec3, Vec3)
     */
    public void set( Matrix33 m)
    {
        ax.set( m.ax);
        ay.set( m.ay);
        az.set( m.az);
    }
    
    /**
     * Sets the first 9 components of array <code>m</code>, starting at
     * <code>offsetInArray</code>
     */
    public void set( double[] m, int offsetInArray)
    {
        // The array is read column by column: elements offset..offset+2 fill ax. The array needs
        // at least offset + 9 elements.
        ax.x = m[offsetInArray + 0]; 
        ax.y = m[offsetInArray + 1];
        ax.z = m[offsetInArray + 2]; 
        
        ay.x = m[offsetInArray + 3];
        ay.y = m[offsetInArray + 4];
        ay.z = m[offsetInArray + 5];
        
        az.x = m[offsetInArray + 6];
        az.y = m[offsetInArray + 7];
        az.z = m[offsetInArray + 8];
    }

	/**
	 * Axis i is written into row m[i], so m holds the transpose of the column layout that
	 * transform uses.
	 */
	public void store( double[][] m)
	{
		Vec3 v;
		
		v = ax;
		m[0][0] = v.x;
		m[0][1] = v.y;
		m[0][2] = v.z;
		
		v = ay;
		m[1][0] = v.x;
		m[1][1] = v.y;
		m[1][2] = v.z;
		
		v = az;
		m[2][0] = v.x;
		m[2][1] = v.y;
		m[2][2] = v.z;
	}

	public void toFloatArray(float[] OM)
	{
		// An array of any other length is left untouched and no error is raised.
		if (OM.length == 9)
		{
			Vec3 t;
			
			t = ax;
			OM[0]  = (float)t.x;
			OM[1]  = (float)t.y;
			OM[2]  = (float)t.z;
			
			t = ay;
			OM[3]  = (float)t.x;
			OM[4]  = (float)t.y;
			OM[5]  = (float)t.z;
			
			t = az;
			OM[6]  = (float)t.x;
			OM[7]  = (float)t.y;
			OM[8]  = (float)t.z;
		}
	}
	
   /**
	 * Blends from the current frame to a target one.
	 * 
	 * @param m the target frame
	 * @param alpha the blend alpha
	 * 
	 *  this = (1-alpha)*this + alpha*m
	 */
	public void blend( Matrix33 m, double alpha)
	{
	    // Each axis is blended linearly and the result is not normalized. Blending identity with a
	    // 180° Z rotation at alpha 0.5 gives zero ax and ay.
	    ax.blend( m.ax, alpha);
	    ay.blend( m.ay, alpha);
	    az.blend( m.az, alpha);
	}    
	
	/**
	 * Set frame components
	 */	
	public void lookAt( double eyeX, double eyeY, double eyeZ, double lookX, double lookY, double lookZ, double upX, double upY, double upZ)
	{
		double dx = lookX - eyeX;
		double dy = lookY - eyeY;
		double dz = lookZ - eyeZ;
		// eye and look must differ. A zero length makes invLen infinite and the axes NaN.
		double invLen = 1 / Vec3.length( dx, dy, dz);
		double zAxisX = dx * invLen;
		double zAxisY = dy * invLen;
		double zAxisZ = dz * invLen;
		
		// x = forward × up. Its length is zero if up is parallel to forward, which gives the same
		// NaN result.
		double xAxisX = zAxisY * upZ - zAxisZ * upY;
		double xAxisY = zAxisZ * upX - zAxisX * upZ;
		double xAxisZ = zAxisX * upY - zAxisY * upX;
		invLen = 1 / Vec3.length( xAxisX, xAxisY, xAxisZ);
		xAxisX *= invLen;
		xAxisY *= invLen;
		xAxisZ *= invLen;
		
		// x and forward are orthonormal, so their cross product is already unit length.
		double yAxisX = xAxisY * zAxisZ - xAxisZ * zAxisY;
		double yAxisY = xAxisZ * zAxisX - xAxisX * zAxisZ;
		double yAxisZ = xAxisX * zAxisY - xAxisY * zAxisX;
					
		// The camera axes are written as rows, with forward negated. transform therefore maps the
		// forward direction to (0,0,-1).
		ax.set( xAxisX, yAxisX, -zAxisX);				
		ay.set( xAxisY, yAxisY, -zAxisY);				
		az.set( xAxisZ, yAxisZ, -zAxisZ);				
	}
	
    /**
     * Sets a rotation about x-axis.
     * 
     * @param cos cos(angle)
     * @param sin sin(angle)
     */
    public void setRotationX( double cos, double sin)
    {
        ax.set( 1, 0, 0);
        ay.set( 0, cos, sin);
        az.set( 0, -sin, cos);
    }
    
    /**
     * @see #setRotationX(double, double)
     */
    public void setRotationX( double angle)
    {
        setRotationX( Math.cos( angle), Math.sin( angle));
    }

    /**
     * Appends a rotation about x-axis
     * 
     * @param angle the angle
     */
    public void addRotationX( double angle)
    {
        // A pool slot is borrowed only around append and returned right after. append itself
        // borrows one more slot.
        Matrix33 m = Matrix33Pool.get();
        m.setRotationX( angle);
        append( m);
        Matrix33Pool.free();
    }

    /**
     * Sets a rotation about y-axis.
     * 
     * @param cos cos(angle)
     * @param sin sin(angle)
     */
    public void setRotationY( double cos, double sin)
    {
        ax.set( cos, 0, -sin);
        ay.set( 0, 1, 0);
        az.set( sin, 0, cos);
    }

    /**
     * @see #setRotationY(double, double)
     */
    public void setRotationY( double angle)
    {
        setRotationY( Math.cos( angle), Math.sin( angle));
    }
    
    /**
     * Appends a rotation about y-axis
     * 
     * @param angle the angle
     */
    public void addRotationY( double angle)
    {
        Matrix33 m = Matrix33Pool.get();
        m.setRotationY( angle);
        append( m);
        Matrix33Pool.free();
    }

    /**
     * Appends a rotation about y-axis
     * 
     * @param cos cos(angle)
     * @param sin sin(angle)
     */
    public void addRotationY( double cos, double sin)
    {
        Matrix33 m = Matrix33Pool.get();
        m.setRotationY( cos, sin);
        append( m);
        Matrix33Pool.free();
    }

    /**
     * Sets a rotation about z-axis.
     * 
     * @param cos cos(angle)
     * @param sin sin(angle)
     */
    public void setRotationZ( double cos, double sin)
    {
        ax.set( cos, sin, 0);
        ay.set( -sin, cos, 0);
        az.set( 0, 0, 1);
    }

    /**
     * @see #setRotationZ(double, double)
     */
    public void setRotationZ( double angle)
    {
        setRotationZ( Math.cos( angle), Math.sin( angle));
    }

    /**
     * Appends a rotation about z-axis
     * 
     * @param angle the angle
     */
    public void addRotationZ( double angle)
    {
        Matrix33 m = Matrix33Pool.get();
        m.setRotationZ( angle);
        append( m);
        Matrix33Pool.free();
    }

    /**
	 * Set rotation with respect to an arbitrary unit length axis. 
	 * 
	 * @param axis
	 *            the rotation axis, must be a unit vector
	 * @param angle
	 *            angle
	 */
	public void setAxisRotation( Vec3 axis, double angle)
	{
		// The tolerance applies to the squared length. Length 1.004 gives 1.008 and passes; length
		// 1.01 gives about 1.02 and throws.
		if (Math.abs( axis.sqrLength() - 1) > 0.01)
		{
			throw new IllegalArgumentException( "Rotation axis must be a unit vector");
		}
		double sina = Math.sin( angle);
		double cosa = Math.cos( angle);
		double xValue = axis.x;
		double yValue = axis.y;
		double zValue = axis.z;
		double inv = 1 - cosa;

		// Rodrigues rotation: these are the columns of cos·I + (1−cos)·a·aᵀ + sin·[a]×.
		ax.set( inv * xValue * xValue + cosa, inv * xValue * yValue + sina * zValue, inv * xValue * zValue - sina * yValue);
		ay.set( inv * xValue * yValue - sina * zValue, inv * yValue * yValue + cosa, inv * yValue * zValue + sina * xValue);
		az.set( inv * xValue * zValue + sina * yValue, inv * yValue * zValue - sina * xValue, inv * zValue * zValue + cosa);
	}	
	
	/**
	 * Sets a scaling matrix.
	 * 
	 * @param scx x-scale
	 * @param scy y-scale
	 * @param scz z-scale
	 */
	public void setScale( double scx, double scy, double scz)
	{
	    ax.set( scx, 0, 0);
	    ay.set( 0, scy, 0);
	    az.set( 0, 0, scz);
	}
	
	/**
	 * Set uniform scale.
	 * 
	 * @param sc the scale
	 */
	public void setScale( double sc)
	{
	    setScale( sc, sc, sc);
	}
	
    /**
     * Transforms vector.
     * 
     * @param v the vector ot be transformed
     */
    public void transform( Vec3 v)
    {
        double vx = v.x;
        double vy = v.y;
        double vz = v.z;
        // The components are copied first because v.x is overwritten before v.y and v.z are
        // computed.
        v.x = ax.x*vx + ay.x*vy + az.x*vz;
        v.y = ax.y*vx + ay.y*vy + az.y*vz;
        v.z = ax.z*vx + ay.z*vy + az.z*vz;
        v.setDirty();
    }

    /**
     * Transforms vector by inverse matrix.
     * 
     * @param v the vector ot be transformed
     */
    public void invTransform( Vec3 v)
    {
        double vx = v.x;
        double vy = v.y;
        double vz = v.z;
        // This uses the transpose, which equals the inverse only for orthonormal matrices. After
        // setScale(2) this doubles v instead of halving it.
        v.x = ax.x*vx + ax.y*vy + ax.z*vz;
        v.y = ay.x*vx + ay.y*vy + ay.z*vz;
        v.z = az.x*vx + az.y*vy + az.z*vz;
    }

    /**
     * Transforms vector, given a translation component.
     * 
     * @param v the vector ot be transformed
     * @param t the translation
     */
    public void transform( Vec3 v, Vec3 t)
    {
        double vx = v.x;
        double vy = v.y;
        double vz = v.z;
        v.x = ax.x*vx + ay.x*vy + az.x*vz + t.x;
        v.y = ax.y*vx + ay.y*vy + az.y*vz + t.y;
        v.z = ax.z*vx + ay.z*vy + az.z*vz + t.z;
    }

    /**
     * Appends another frame transformation
     * 
     * @param m the next frame
     */
    public void append( Matrix33 m)
    {
        multiply( m);
    }
    
    /**
     * Prepends another frame transformation
     * 
     * @param m the preceding frame
     */
    public void prepend( Matrix33 m)
    {
        // The result is m * this. Building it in a pool copy keeps m unchanged and gives multiply
        // a target distinct from its operands.
        Matrix33 mcopy = Matrix33Pool.get();
        mcopy.set( m);
        mcopy.append( this);
        this.set( mcopy);
        Matrix33Pool.free();
    }
    
    /**
	 * Appends the inverse of a matrix
	 * @param m the matrix whose inverse will be multiplied to this matrix.
	 */
	public void appendInverse( Matrix33 m)
	{
		Vec3 t;
		
		t = ax;
		// Each column is multiplied by transpose(m), so the result is transpose(m) * this, applied
		// on the left.
		m.invTransform( t);
		t = ay;
		m.invTransform( t);
		t = az;
		m.invTransform( t);
	}
	
    /**
     * Getter for axis
     * 
     * @param idx the axis gto the frame. One of the constants AXIS_X,
     *            AXIS_Y, or AXIS_Z.
     * @return the axis direction vector (internally cached, do not
     *           modify!)
     */
    public Vec3 getAxis( int idx)
    {
        // The live axis is returned, not a copy. An unknown index yields null.
        switch( idx)
        {
            case AXIS_X: return ax;
            case AXIS_Y: return ay;
            case AXIS_Z: return az;
            default: return null;
        }
    }

   /**
     * Getter for axis component
     * 
     * @param idx axis index
     * @param axis component index
     * @return the axis component
     */
    public double getAxisComponent( int idx, int axis)
    {
        // An unknown idx makes t null, and the switch then throws NullPointerException. An unknown
        // component index returns 0.
        Vec3 t = getAxis( idx);
        switch( axis)
        {
            case 0: return t.x;
            case 1: return t.y;
            case 2: return t.z;
            default: return 0;
        }
    }

    /**
     * Matrix multiplication.
     * 
     * @param m corresponds to this*m.
     */
    public void multiply( Matrix33 m) 
    {
        // multiply(m1, m2) writes into this while still reading its operands, so this is copied
        // into a pool matrix first.
        Matrix33 t = Matrix33Pool.get();
        t.set( this);
        multiply( t, m == this ? t : m);
        Matrix33Pool.free();
    }
   
	/** 
	 * Multiplies a matrix by another.
	 * 
	 * @param m1 first matrix
	 * @param m2 second matrix
	 *  
	 * this = m1*m2
	 */
	public void multiply( Matrix33 m1, Matrix33 m2) 
	{
        // Column j of the result is m1 times column j of m2. this must be neither m1 nor m2,
        // because entries are overwritten while still being read.
        ax.x = m1.ax.x * m2.ax.x + m1.ay.x * m2.ax.y + m1.az.x * m2.ax.z;
        ay.x = m1.ax.x * m2.ay.x + m1.ay.x * m2.ay.y + m1.az.x * m2.ay.z;
        az.x = m1.ax.x * m2.az.x + m1.ay.x * m2.az.y + m1.az.x * m2.az.z;
        
        ax.y = m1.ax.y * m2.ax.x + m1.ay.y * m2.ax.y + m1.az.y * m2.ax.z;
        ay.y = m1.ax.y * m2.ay.x + m1.ay.y * m2.ay.y + m1.az.y * m2.ay.z;
        az.y = m1.ax.y * m2.az.x + m1.ay.y * m2.az.y + m1.az.y * m2.az.z;

        ax.z = m1.ax.z * m2.ax.x + m1.ay.z * m2.ax.y + m1.az.z * m2.ax.z;
        ay.z = m1.ax.z * m2.ay.x + m1.ay.z * m2.ay.y + m1.az.z * m2.ay.z;
        az.z = m1.ax.z * m2.az.x + m1.ay.z * m2.az.y + m1.az.z * m2.az.z;
	}
	
	/**
	 * Transposes the 3x3 matrix in place.
	 */
	public void transpose3X3()
	{
		double t;
		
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
	
	/**
	 * Set the current matrix as the 3x3 matrix after rotation about x,y and z axis.
	 * @param rx - radian about x axis.
	 * @param ry - radian about y axis.
	 * @param rz - radian about z axis.
	 */
	public void rotateEuler( double rx, double ry, double rz)
	{
		double sx = Math.sin (rx);
		double sy = Math.sin (ry);
		double sz = Math.sin (rz);
		double cx = Math.cos (rx);
		double cy = Math.cos (ry);
		double cz = Math.cos (rz);

		double sx_sy = sx*sy;
		double sy_cx = sy*cx;
		
		// With ry = π/2, ax becomes (0,0,1) whatever rz is.
		ax.x = cy * cz;
		ax.y = -cy * sz;
		ax.z = sy;
		
		ay.x = sx_sy*cz + cx*sz;
		ay.y = -sx_sy*sz + cx*cz;
		ay.z = -sx * cy;
		
		az.x = -sy_cx*cz + sx * sz;
		az.y = sy_cx * sz + sx * cz;
		az.z = cx * cy;
	}
	
	/**
	 * Check if 2 matrices are the same
	 * 
	 * @param m Matrix33 to compare
	 * @return true if they are the same
	 */
	public boolean isEqual( Matrix33 m)
	{
		// Comparing against null returns false rather than throwing.
		if (m == null)
			return false;
		if (ax.isEqual( m.ax) == false)
			return false;
		if (ay.isEqual( m.ay) == false)
			return false;
		if (az.isEqual( m.az) == false)
			return false;
		return true;
	}
		
}
