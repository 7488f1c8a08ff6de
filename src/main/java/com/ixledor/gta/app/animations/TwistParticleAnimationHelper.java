/*
 * Animates a burst of coin images that fly out from an origin point, fall and spin. The outer
 * helper owns the particle array and eight frame images, and guards them with one lock.
 * startParticles builds the particles, updateTwistParticles advances them in fixed steps and
 * renderTwistParticles draws them. The nested renderer sets the size in init, creates the helper,
 * picks an origin in start, then forwards each update and render to the helper under its own lock.
 * init must run before start, and update or render draw nothing until start has built the
 * particles.
 */
package com.ixledor.gta.app.animations;

import com.ixledor.gta.GtaApp;
import com.rennonex.app.animation.AnimContext;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.core.math.RandomHelper;
import com.rennonex.app.core.math.Vec2;
import com.rennonex.app.widgets.IWidgetFactory;

import java.util.Locale;

public class TwistParticleAnimationHelper
{
    private static class Particle
    {
        public Vec2 pos = new Vec2();
        public Vec2 dir = new Vec2();
        public int frame = 0;
    }
    
    private final Object _syncObject = new Object();
    
    private int         _width;
    private int         _height;
    /**
     * Image handles returned by declareImage, one per coin frame; a particle's frame indexes this
     * array.
     */
    private int[]       _twistFrames = new int[8];
    
    private Particle[]  _particles;
    
    
    public TwistParticleAnimationHelper(IAnimGraphics graphics)
    {
        // i and frame always hold the same value; image names use frame + 1, so they run from 1 to
        // 8.
        for(int i = 0, frame = 0; frame < 8; ++frame, ++i)
        {
            _twistFrames[i] = graphics.declareImage(String.format(Locale.US, "animationcollect_coin_frame_%d", frame + 1));
        }
    }
    
    public void startParticles(int numParticles, int w, int h, double originX, double originY)
    {
        _width = w;
        _height = h;

        synchronized (_syncObject)
        {
            // The spread scales with the screen width; subtracting spreadRangeHalf centres each
            // velocity component around zero, so with width 1000 spreadRange is 30 and the shift
            // is 15.
            float spreadRange = _width * 0.03f;
            float spreadRangeHalf = spreadRange / 2.0f;
            _particles = new Particle[numParticles];
            for (int i = 0; i < _particles.length; ++i)
            {
                Particle newParticle = new Particle();
                newParticle.pos = new Vec2(originX, originY);
                newParticle.dir = new Vec2(RandomHelper.nextFloat(spreadRange) - spreadRangeHalf, RandomHelper.nextFloat(spreadRange) - spreadRangeHalf);
                // A random starting frame keeps the coins from spinning in step.
                newParticle.frame = RandomHelper.nextInt(_twistFrames.length);
                _particles[i] = newParticle;
            }
        }
    }
    
    public void updateTwistParticles(int timeDiffInMs)
    {
        if(_particles == null)
        {
            return;
        }

        synchronized (_syncObject)
        {
            // gravity
            Vec2 gravity = new Vec2();
            // Gravity scales with height; with height 2000 each step adds 0.4 to the vertical
            // velocity.
            gravity.set(0.0, _height * 0.0002);

            int fps = 16; // 60 frames per second
            // Elapsed time is split into roughly 16 ms steps, so 40 ms gives ceil(2.5) = 3 steps,
            // while 0 ms or less gives no step and the particles stay still.
            int pIterations = (int)Math.ceil(timeDiffInMs / (float)fps);
            for (int p = 0; p < pIterations; ++p)
            {
                for (int i = 0; i < _particles.length; ++i)
                {
                    // Each step first moves the particle by its old velocity, then damps that
                    // velocity and then adds gravity, so gravity takes effect from the next step
                    // on.
                    Particle currentParticle = _particles[i];
                    if (currentParticle != null)
                    {
                        // add direction
                        currentParticle.pos.add(currentParticle.dir);

                        // friction and velocity damp
                        currentParticle.dir.scale(0.999);

                        // add gravity
                        currentParticle.dir.add(gravity);
                    }
                }
            }
        }
    }
    
    public void renderTwistParticles(IAnimGraphics gfx, double elapsedTimeInSec)
    {
        if(_particles == null)
        {
            return;
        }

        synchronized (_syncObject)
        {
            // Each coin is drawn as a square 5% of the width.
            double imageSize = _width * 0.05;
        
            double N = _twistFrames.length;
    
            for (int i = 0; i < _particles.length; ++i)
            {
                Particle currentParticle = _particles[i];
                if (currentParticle != null)
                {
                    double speed = 10.0;
                    
                    // render current position
                    double t = currentParticle.frame + speed * elapsedTimeInSec;
                    // Spins at 10 frames per second from the particle's own offset; frame 3 after
                    // 0.5 s gives t = 8, and 8 % 8 = 0. Math.abs keeps the index non-negative if t
                    // goes below zero.
                    int currentFrame = (int)Math.abs( t % N );
                    gfx.drawImage(_twistFrames[currentFrame], currentParticle.pos.x, currentParticle.pos.y, imageSize, imageSize, 1.0);
                }
            }
        }
    }

    
    /**
     * Animation renderer showing spinning coin particles spreading from an origin point.
     */
    public static class TwistParticleAnimation extends AnimationRenderer
    {
        private final Object _syncObject = new Object();
        
        /**
         * Double.MIN_VALUE marks an unset origin; it is the smallest positive double, not a
         * negative one.
         */
        private double _originX = Double.MIN_VALUE;
        private double _originY = Double.MIN_VALUE;
        
        private int _width;
        private int _height;
        
        private TwistParticleAnimationHelper _twistParticleHelper;


        @Override
        public void init(AnimContext ctx, int imageWidth, int imageHeight, int duration) 
        {
            super.init(ctx, imageWidth, imageHeight, duration);
            
            final IWidgetFactory widgetFactory = GtaApp.getInstance().getAppContext().getWidgetFactory();
            // A non-positive image size falls back to the screen size.
            _width = (imageWidth <= 0) ? widgetFactory.getScreenWidth() : imageWidth;
            _height = (imageHeight <= 0) ? widgetFactory.getScreenHeight() : imageHeight;
            
            _twistParticleHelper = new TwistParticleAnimationHelper(getGfx()); 
        }
        
        
        public void setOriginPoint(double originX, double originY)
        {
            _originX = originX;
            _originY = originY;
        }
        
        public void start()
        {
            // The stored origin is used only if both coordinates were set; otherwise the burst
            // starts at the centre.
            if ((_originX != Double.MIN_VALUE) && (_originY != Double.MIN_VALUE))
            {
                start(_originX, _originY);
            }
            else
            {
                start(_width / 2.0, _height / 2.0);
            }
        }
        
        
        private void start(double originX, double originY)
        {
            // Always 40 particles; the renderer is marked initialized only once they exist.
            _twistParticleHelper.startParticles(40, _width, _height, originX, originY);
            setInitialized(true);
        }

        
        @Override
        public void update(int deltaTimeInMS)
        {
            synchronized (_syncObject)
            {
                super.update(deltaTimeInMS);
                
                // Passes the base class's frame time difference, read after super.update, rather
                // than deltaTimeInMS.
                _twistParticleHelper.updateTwistParticles(getFrameTimeDiffInMs());
            }
        }
        
        @Override
        public void render(IAnimGraphics gfx)
        {
            synchronized (_syncObject)
            {
                super.render(gfx);
                // The elapsed time is divided by 1000 before being passed on as seconds.
                _twistParticleHelper.renderTwistParticles(gfx, getElapsedTime() / 1000.0f);
            }
        }
    }
}
