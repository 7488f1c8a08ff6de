package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.RectF;

import java.util.Objects;

/**
 * a simple struct which defines a rectangle by x,y,width,height
 */
public class WidgetRect {

	/**
	 * Example: (10,20,50,80) gives x=10, y=20, width=40, height=60.
	 */
	public static WidgetRect fromLeftTopRightBottom(double left, double top, double right, double bottom)
	{
		return new WidgetRect(left, top, right - left, bottom - top);
	}
	
	public static WidgetRect.Builder builder()
	{
		return new WidgetRect.Builder();
	}
	
	/**
	 * Unset fields stay null so build() can tell set from unset and derive the rest.
	 */
	public static class Builder
	{
		private Double x;
		private Double y;
		private Double width;
		private Double height;
		private Double bottom;
		private Double right;
		
		private Builder()
		{
		}
		
		public Builder copyFrom(WidgetRect rect)
		{
			this.x = rect.x;
			this.y = rect.y;
			this.width = rect.width;
			this.height = rect.height;
			return this;
		}
		
		public WidgetRect.Builder setSize(double width, double height)
		{
			this.width = width;
			this.height = height;
			return this;
		}
		
		public WidgetRect.Builder setPosition(double x, double y)
		{
			this.x = x;
			this.y = y;
			return this;
		}
		
		public WidgetRect.Builder setX(double x)
		{
			this.x = x;
			return this;
		}
		
		public WidgetRect.Builder setY(double y)
		{
			this.y = y;
			return this;
		}
		
		public WidgetRect.Builder setWidth(double width)
		{
			this.width = width;
			return this;
		}
		
		public WidgetRect.Builder setHeight(double height)
		{
			this.height = height;
			return this;
		}
		
		public WidgetRect.Builder setRight(double right)
		{
			this.right = right;
			return this;
		}
		
		public WidgetRect.Builder setBottom(double bottom)
		{
			this.bottom = bottom;
			return this;
		}
		
		/**
		 * Explicit x/y/width/height always win over right/bottom. x comes from right - width only
		 * when both are set, otherwise 0. Width comes from right - x, using that x. Examples:
		 * right=100, width=30 gives x=70; x=10, right=100 gives width=90; right alone gives x=0,
		 * width=right.
		 */
		public WidgetRect build()
		{
			double x = 0;
			if (this.x != null) {
				x = this.x;
			} else if (this.right != null && this.width != null) {
				x = this.right - this.width;
			}
			
			double y = 0;
			if (this.y != null) {
				y = this.y;
			} else if (this.bottom != null && this.height != null) {
				y = this.bottom - this.height;
			}
			
			double width = 0;
			if (this.width != null) {
				width = this.width;
			} else if (this.right != null) {
				width = this.right - x;
			}
			
			double height = 0;
			if (this.height != null) {
				height = this.height;
			} else if (this.bottom != null) {
				height = this.bottom - y;
			}
			
			return new WidgetRect(x, y, width, height);
		}
	}

    /**
     * Public and mutable; the rect-returning methods below leave this instance unchanged.
     */
    public double x, y, width, height;
    
    public WidgetRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public WidgetRect() {
        this(0, 0, 0, 0);
    }
    
    public WidgetRect(WidgetRect src) {
        x = src.x;
        y = src.y;
        width = src.width;
        height = src.height;
    }
    
    public WidgetRect(RectF src) {
        x = src.left;
        y = src.top;
        width = src.width();
        height = src.height();
    }
    
    public double getRight() {
        return x + width;
    }
    
    public double getCenterX() {
        return x + width / 2;
    }
    
    public double getCenterY() {
        return y + height / 2;
    }
    
    public double getBottom() {
        return y + height;
    }
    
    public DSize getSize() {
        return new DSize(width, height);
    }
    
    public double getAspectRatio() {
        // A zero height reports the largest double, while toString prints 0 for the same case.
        if (height == 0) {
            return Double.MAX_VALUE;
        }
        return width / height;
    }
    
    public static WidgetRect createWithKeptAspectAndNewWidth(DSize src, double newW)
    {
        double aspect = src.width / src.height;
        double newH = newW / aspect;
        return new WidgetRect(0, 0, newW, newH);
    }
    
    public static WidgetRect createWithKeptAspectAndNewHeight(DSize src, double newH)
    {
        double aspect = src.width / src.height;
        double newW = newH * aspect;
        return new WidgetRect(0, 0, newW, newH);
    }
    
    /**
     * fits a rectangle with the aspect ratio aspectWidth / aspectHeight into the size of r
     * and centers it there. Values are truncated to whole numbers.
     */
    public static WidgetRect fitRectInParent(WidgetRect r, double aspectWidth, double aspectHeight)
    {
        double aspect = aspectWidth / aspectHeight;
        // Height and width are truncated to int. Example: r=200x100 with 16:9 gives
        // height=min(100,112.5)=100, width=(int)177.7=177, x=(int)11.5=11, y=0.
        double height = (int)Math.min(r.height, r.width / aspect);
        double width = (int)Math.min(r.width, aspect * height);
        // place in the center
        double x = (int)((r.width - width) / 2);
        double y = (int)((r.height / 2) - (height / 2));
        return new WidgetRect(x, y, width, height);
    }
    
    /**
     * returns the largest size with the aspect ratio of <code>object</code> that fits into <code>container</code>.
     * AspectRatio = size.width / size.height
     */
    public static DSize getEmbeddedSizeInContainer(DSize object, DSize container) {
        // Example: object 4x3 in container 200x100. The container ratio 2 exceeds 1.33, so height
        // limits the result: 133.3x100.
        double objAspectRatio = object.width / object.height;
        double frameAspectRatio = container.width / container.height;
        if (frameAspectRatio > objAspectRatio) {
            // object is higher inside the container
            return new DSize(container.height * objAspectRatio, container.height);
        } else {
            return new DSize(container.width, container.width / objAspectRatio);
        }
    }
    
    public void alignAround(double x, double y, int align)
    {
        double w = width;
        double h = height;
        // Low nibble is horizontal: 1 puts the left edge at x, 2 the right edge, 3 the center.
        // High nibble is vertical: 16 puts the top at y, 32 the center, 48 the bottom. Any other
        // value leaves that axis unchanged.
        int halign = (align & 0x0000000F);
        int valign = (align & 0x000000F0);
        switch(halign) {
            case 1: this.x = x; break;
            case 2: this.x = x - w; break;
            case 3: this.x = x - w/2; break;
        }
        switch(valign) {
            case 16: this.y = y; break;
            case 32: this.y = y - h/2; break;
            case 48: this.y = y - h; break;
        }
    }
    
    /**
     * create a rectangle with size <code>object</code>, aligned inside the container <code>container</code>.<code>align</code> can be
     * a bitmask of both horizontal and vertical alignment.
     * 
     * @param container       the dimensions of the container
     * @param object          the dimensions of the object to place inside the container
     * @param align           horizontal (low 4 bits) and vertical (next 4 bits) alignment
     * @return the aligned rectangle relative to the container
     */
    public static WidgetRect createAligned(DSize container, DSize object, int align)
    {
        WidgetRect r = new WidgetRect(0, 0, object.width, object.height);
        // Same nibble codes as alignAround. Every horizontal value other than 2 or 3 and every
        // vertical value other than 32 or 48 keeps the object at the left/top edge.
        int horizontalAlign = (align & 0x0000000F);
        int verticalAlign = (align & 0x000000F0);
        switch(horizontalAlign) {
            case 3: r.x += (container.width - object.width)/2;  break;
            case 2: r.x += container.width - object.width; break;
        }
        switch(verticalAlign) {
            case 32: r.y += (container.height - object.height)/2; break;
            case 48: r.y += container.height - object.height; break;
        }
        return r;
    }
    
    /**
     * create a new object frame inside this rect, defining the object dimensions
     */
    public static WidgetRect createAligned(WidgetRect containerRect, DSize objectSize, int align)
    {
        // Container size is truncated to whole numbers before aligning. Example: width 101.6 is
        // treated as 101.
        DSize	containerSize = new DSize((int)containerRect.width, (int)containerRect.height);
        WidgetRect objectRect = createAligned(containerSize, objectSize, align);
        objectRect.x += containerRect.x;
        objectRect.y += containerRect.y;
        return objectRect;
    }
    
    @Override
    public String toString() {
         return "WidgetRect{" +
                 "x=" + x +
                 ", y=" + y +
                 ", width=" + width +
                 ", height=" + height +
                 ", aspectRatio = " + (height != 0 ? width / height : 0) +
                 '}';
     }
    
    /*
        diese acessoren liefern neue rects
    	#####################################################################*/
    
    /**
     * leaves the center position, changes the border by dx,dy
     */
    public WidgetRect expand(double dx, double dy) {
        // Example: (10,10,20,20).expand(5,5) gives (5,5,30,30).
        return new WidgetRect(x - dx, y - dy, width + 2*dx, height + 2*dy);
    }
    
    /**
     * expand by left, top, right and bottom absolute values. Will subtract top/left and add bottom/right from current frame.
     */
    public WidgetRect expand(double left, double top, double right, double bottom) {
        return new WidgetRect(x - left, y - top, width + left + right, height + top + bottom);
    }
    
    public WidgetRect offset(double dx, double dy)
    {
        return new WidgetRect(x + dx, y + dy, width, height);
    }
    
    /**
     * adjust the size not to exceed the given limits. The position is kept.
     * only for dimensions where the current frame is larger than newSize
     */
    public WidgetRect minSize(DSize newSize) {
        // Only shrinks. A dimension already smaller than newSize is kept.
        return new WidgetRect(x, y, Math.min(newSize.width, width), Math.min(newSize.height, height));
    }
    
    /**
     * returns whether the given absolute position lies inside the frame.
     * will return TRUE for inputs between [x,right-1] and [y,bottom-1].
     */
    public boolean contains(float xx, float yy) {
        // Half-open: points on the right or bottom edge are outside. Example: x=0, width=10
        // contains 9.9 but not 10.
        return xx >= x && xx < getRight() && yy >= y && yy < getBottom();
    }
    
    /**
     * comput the absolute x-position given/respecting a relative x/y position
     */
    public double relativeX(double relX) {
        // relX 0 is the left edge, 1 the right edge, 0.5 the center. Values outside 0..1 land
        // outside the rect.
        return x + width * relX;
    }
    
    public double relativeY(double relY) {
        return y + height * relY;
    }
    
    /**
     * scale size by factor w/h. Keeps x/y fixed.
     */
    public WidgetRect scale(double wFactor, double hFactor) {
        return new WidgetRect(x, y, width * wFactor, height * hFactor);
    }
    
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WidgetRect that = (WidgetRect)o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (Double.compare(that.x, x) != 0) return false;
        if (Double.compare(that.y, y) != 0) return false;
        if (Double.compare(that.width, width) != 0) return false;
        return Double.compare(that.height, height) == 0;
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height);
    }
}
