/*
 * Keeps the timing and event state shared by concrete animations. Each frame, update receives the
 * milliseconds since the view started and records the frame delta. getElapsedTime measures from
 * _startTime, which is set when a subclass calls setInitialized(true). Pause freezes _updateTime
 * at its current value. Resume moves _startTime forward by the paused span, so elapsed time
 * continues where it stopped. Registered callbacks receive completion and custom events.
 */
package com.rennonex.app.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AnimationRenderer
{
    private IAnimGraphics _gfx;

    /**
     * _updateTime is the time the animation sees, which stays frozen while paused; _resumeTime is
     * always the latest wall-clock value passed to update.
     */
    private int _startTime;
    private int _updateTime;
    private int _resumeTime;
    protected boolean _complete;

    protected final Object _syncObject = new Object();
    private final List<IAnimationEventsCallback> _onCompleteCallbacks = new Vector<IAnimationEventsCallback>();
    private boolean _initialized = false;
    private int _diff;
    /**
     * A value of -1 marks "no frame yet" for _previousFrame, and "not paused" for _pauseTime.
     */
    private int _previousFrame = -1;
    private int _pauseTime = -1;

    protected AnimationRenderer()
    {
    }

    public void init(AnimContext context, int width, int height, int time)
    {
        _updateTime = time;
        _complete = false;
        _previousFrame = -1;
        _gfx = context.getGraphics();
        _pauseTime = -1;
    }

    public void reset()
    {
        _updateTime = _startTime;
        _complete = false;
        _previousFrame = -1;
    }

    public Object getRenderSyncObject()
    {
        return _syncObject;
    }

    public void update(int eliminatedTime)
    {
        int now = eliminatedTime;
        _updateTime = _pauseTime == -1 ? now : _pauseTime;
        _resumeTime = now;

        // Before initialization, update still records the times but leaves the frame delta
        // untouched.
        if (!_initialized)
            return;

        if (_previousFrame == -1)
            _diff = 0;
        else
            _diff = now - _previousFrame;

        _previousFrame = now;
    }

    protected int getFrameTimeDiffInMs()
    {
        return _diff;
    }

    protected double getFrameTimeDiffInSeconds()
    {
        return _diff / 1000.0;
    }

    public int getElapsedTime()
    {
        return _updateTime - _startTime;
    }

    protected void fastForward(int milliseconds)
    {
        // Moving the start earlier raises the elapsed time; fastForward(500) adds 500 ms to
        // getElapsedTime.
        _startTime -= milliseconds;
    }

    public void addAnimCallback(IAnimationEventsCallback callback)
    {
        synchronized (_onCompleteCallbacks)
        {
            if (!_onCompleteCallbacks.contains(callback))
                _onCompleteCallbacks.add(callback);
        }
    }

    public void removeAnimCallback(IAnimationEventsCallback callback)
    {
        synchronized (_onCompleteCallbacks)
        {
            _onCompleteCallbacks.remove(callback);
        }

    }

    public void render(IAnimGraphics g)
    {
        _gfx = g;
    }

    protected IAnimGraphics getGfx()
    {
        return _gfx;
    }

    public void setAnimationComplete()
    {
        synchronized (_syncObject)
        {
            if (!_complete)
            {
                _complete = true;
                // Callbacks run on a copy of the list, so a callback may add or remove listeners
                // safely. The _complete flag makes completion fire only once until reset or init.
                List<IAnimationEventsCallback> callbacks = new ArrayList<IAnimationEventsCallback>(_onCompleteCallbacks);
                for (IAnimationEventsCallback callback : callbacks)
                {
                    callback.onAnimComplete();
                }
            }
        }

    }

    final protected void setInitialized(boolean init)
    {
        _initialized = init;
        if (init)
            _startTime = _updateTime;
    }

    final public boolean isInitialized()
    {
        synchronized (_syncObject)
        {
            return _initialized;
        }
    }

    final public boolean isComplete()
    {
        return _complete;
    }

    protected  void triggerAnimEvent(int id)
    {
        List<IAnimationEventsCallback> callbacks = new ArrayList<IAnimationEventsCallback>(_onCompleteCallbacks);
        for (IAnimationEventsCallback callback : callbacks)
        {
            callback.onAnimEvent(id);
        }
    }

    public void cleanup()
    {
        synchronized (_syncObject)
        {
            setInitialized(false);
            if (_gfx != null)
                _gfx.cleanup();
        }
    }

    public void pause()
    {
        _pauseTime=_updateTime;
    }

    public void resume()
    {
        if(_pauseTime>=0) {
            // Example: pausing when the last update was 3000 and resuming after an update at 5000
            // shifts _startTime by 2000, so no time is lost or gained.
            int duration = _resumeTime - _pauseTime;
            _startTime+=duration;
            _pauseTime=-1;
        }
    }

    public boolean isPaused() {
        return _pauseTime >= 0;
    }
}
