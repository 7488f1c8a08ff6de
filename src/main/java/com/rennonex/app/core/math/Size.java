/*
 * Mutable integer width and height pair with value equality over both fields, a matching hash, and
 * a readable text form.
 */
package com.rennonex.app.core.math;

public class Size
{
    public int width;
    public int height;

    public Size(int w, int h)
    {
        this.width = w;
        this.height = h;
    }

    public Size()
    {
        this.width = 0;
        this.height = 0;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("Size{");
        sb.append("width=").append(width);
        sb.append(", height=").append(height);
        // Integer division truncates the ratio, so 16 by 9 prints 1 and 4 by 9 prints 0; a zero
        // height prints 0 instead of dividing by zero.
        sb.append(", aspectRatio = ").append(height != 0 ? (width / height) : 0);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Size size = (Size) o;

        if (width != size.width) return false;
        if (height != size.height) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // The usual 31-multiplier mix, so equal sizes always hash alike; 2 by 3 gives 31*2+3 = 65.
        int result = width;
        result = 31 * result + height;
        return result;
    }
}
