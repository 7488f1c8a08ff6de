/*
 * Transfer modes for matrix drawing. fromString matches names ignoring case, so "ADD" gives Add;
 * null or an unknown name gives null.
 */
package com.rennonex.app.animation;

public enum BlendMode
{
    Blend,
    Add;

    public static BlendMode fromString(String mode)
    {
        if (mode == null)
            return null;

        for (BlendMode b : BlendMode.values())
        {
            if (b.toString().toLowerCase().equals(mode.toLowerCase()))
                return b;
        }
        return null;
    }
}
