/*
 * Declares the four time-bonus animations a caller can start: preparing to collect, switching to
 * countdown, collect-possible, and collecting toward a rectangle.
 */
package com.ixledor.gta.app.controllers;

import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.core.math.Rect;

public interface ITimeBonusAnimationInterface {

    void startPreparingToCollectAnimation(boolean force);

    void startSwitchToCountDownAnimation( IAnimationEventsCallback animationEventsCallback, boolean stopAnimation );

    void startCollectPossibleAnimation(boolean preview, IAnimationEventsCallback callback);

    void startCollectAnimation(Rect centerRect, IAnimationEventsCallback callback);

}
