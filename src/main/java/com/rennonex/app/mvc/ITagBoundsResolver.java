package com.rennonex.app.mvc;

import com.rennonex.app.core.math.Rect;

/**
 * An interface for finder that can locate and provide the bounds to any given tag.
 */
public interface ITagBoundsResolver {

    /**
     * Gets the bounds for the given tag.
     * 
     * @param tag The unique identifier for the view of which to get the bounds.
     * @param rv A {@link Rect} object to be used for returning the result. It is
     *        recommended to reuse one instance for repeated calls.
     * @return the bounds for the given tag. If <code>rv</code> is not <code>null</code>, the
     *         instance returned is the same instance given by the rv parameter. This makes it
     *         easy to use the instance further on. If you rather want a new rectangle instance
     *         for each call, pass in <code>null</code>. <br>
     *         In case the tag couldn't be found <code>null</code> is returned.
     */
    public Rect getBounds(int tag, Rect rv);
}
