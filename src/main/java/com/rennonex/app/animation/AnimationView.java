/*
 * Turns a View into the frame loop for one AnimationRenderer at a time. Starting an animation
 * builds fresh graphics, records the wall-clock start, and initialises the renderer at time 0.
 * Then, on the main thread, the view re-adds itself to its parent at the same index and
 * invalidates. Each onDraw hands the canvas to the graphics, updates with the milliseconds since
 * start, renders, and invalidates again, which keeps drawing going. A completed animation is
 * hidden, cleaned up and dropped. _syncObject guards _animation between onDraw and the start and
 * stop calls.
 */
package com.rennonex.app.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.rennonex.app.android.shared.AndroidHelpers;
import com.rennonex.app.core.debug.logger.Logger;

public class AnimationView extends View implements IAnimationPlayer
{
    private AnimationRenderer _animation;
    protected AndroidAnimGraphics _gfx;
    protected long _startTime;
    protected AnimContext _context;
    private final Object _syncObject = new Object();

    public AnimationView(Context context)
    {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void init()
    {
        _gfx = new AndroidAnimGraphics(getContext());
        _context = new AnimContext(_gfx);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        synchronized (_syncObject)
        {
            if(_animation!=null)
            {
                if (_animation.isComplete() == false)
                {
                    _gfx.setCanvas(canvas);
                    _animation.update((int) (System.currentTimeMillis() - _startTime));
                    // A completion listener run by update may have stopped this view.
                    if (_animation == null)
                    {
                        return;
                    }
                    _animation.render(_gfx);
                    // Invalidating from onDraw schedules the next frame; the loop ends only when
                    // the animation completes or is stopped.
                    this.invalidate();
                }
                else
                {
                    Logger.log("[ANIMPLAYER] animation complete");
                    setVisibility(View.INVISIBLE);
                    _animation.cleanup();
                    _animation = null;
                }
            }
        }
    }

    private void initAndRunAnim(AnimationRenderer animation, Runnable onStartedCallback)
    {
        ViewParent parent = getParent();
        // Without a ViewGroup parent, nothing is set up and onStartedCallback is never run.
        if (parent instanceof ViewGroup)
        {
            synchronized (_syncObject)
            {
                init();

                _animation = animation;
                _startTime = System.currentTimeMillis();


                // The renderer starts at time 0, which matches the offset of _startTime that
                // onDraw passes to update.
                animation.init(_context, getWidth(), getHeight(), 0);
            }

            final ViewGroup viewParent = (ViewGroup) parent;
            AndroidHelpers.postInMainThread(viewParent, new Runnable()
            {
                @Override
                public void run()
                {
                    int index = viewParent.indexOfChild(AnimationView.this);
                    viewParent.removeView(AnimationView.this);
                    AnimationView.this.setVisibility(View.VISIBLE);
                    viewParent.addView(AnimationView.this, index);
                    AnimationView.this.invalidate();

                    // The callback runs on the main thread, after the view is back in its parent
                    // and visible.
                    if (onStartedCallback != null)
                    {
                        onStartedCallback.run();
                    }
                }
            });

        }
    }

    public void start(AnimationRenderer animation)
    {
        initAndRunAnim(animation, null);
    }

    public void startAsync(final AnimationRenderer animation, final Runnable onStartedCallback)
    {
        // Setup runs on a new thread; the view changes are still posted to the main thread by
        // initAndRunAnim.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                initAndRunAnim(animation, onStartedCallback);
            }
        }).start();
    }

    public void stop()
    {
        synchronized (_syncObject)  {
            if (_animation != null)
            {
                _animation.cleanup();
            }
            // The view is hidden on the main thread, because stop may be called from any thread.
            _animation = null;

            AndroidHelpers.postInMainThread(this, new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
        }

    }

    public AnimContext getAnimContext()
    {
        return _context;
    }

    @Override
    public AnimationRenderer getActiveAnimation()
    {
        return _animation;
    }

    protected Object getRenderSyncObject()
    {
        return _syncObject;
    }
}
