/*
 * Wraps the graphics object that AnimationView passes to a renderer's init.
 */
package com.rennonex.app.animation;

public class AnimContext
{
    private IAnimGraphics _gfx;

    public AnimContext(IAnimGraphics gfx)
    {
        _gfx = gfx;
    }

    public IAnimGraphics getGraphics()
    {
        return _gfx;
    }
}
