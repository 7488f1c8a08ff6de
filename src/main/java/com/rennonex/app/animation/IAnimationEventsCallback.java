/*
 * Receives an animation's one-time completion and its numbered custom events.
 */
package com.rennonex.app.animation;

public interface IAnimationEventsCallback
{
    void onAnimComplete();
    void onAnimEvent(int id);
}
