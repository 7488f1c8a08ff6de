/*
 * Draws and drives a ten-segment prize wheel: the wheel, rim, center button, stopper, light rays,
 * a ripple ring, spinning coin particles and ten number labels that turn with the wheel. init
 * declares images and sounds and starts an entrance that slides the parts up from below; after 900
 * ms it fires EVENT_IN_TRANSITION_COMPLETE and starts the button pulsing. The caller then sets the
 * winning index and calls startSpinning, whose tween ends in the win effects and, one second
 * later, EVENT_WHEEL_STOPPED; startOutTransition slides everything down and marks the animation
 * complete. update advances both tween engines and derives the stopper and particles from them,
 * and render draws from that shared sprite state.
 */
package com.ixledor.gta.app.animations;

import com.rennonex.app.animation.AnimContext;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.animation.ImageInfo;
import com.rennonex.app.animation.fasttween.FastTween;
import com.rennonex.app.animation.tween.BaseTween;
import com.rennonex.app.animation.tween.Timeline;
import com.rennonex.app.animation.tween.Tween;
import com.rennonex.app.animation.tween.TweenCallback;
import com.rennonex.app.animation.tween.TweenManager;
import com.rennonex.app.animation.tween.animtypes.Sprite;
import com.rennonex.app.animation.tween.equations.Back;
import com.rennonex.app.animation.tween.equations.Elastic;
import com.rennonex.app.animation.tween.equations.Linear;
import com.rennonex.app.animation.tween.equations.Quad;
import com.rennonex.app.core.math.Matrix23Sequence;
import com.rennonex.app.core.math.RandomHelper;
import com.rennonex.app.core.math.Vec2;
import com.rennonex.app.core.math.Vec2Pool;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.scope.AutoCleanupScopeImpl;
import com.rennonex.app.util.IScheduler;

import java.util.Locale;

public class WheelOfFortuneAnimation extends AnimationRenderer {
    /**
     * Sound ids passed to the audio player; initAnim declares CLICK, SPINNING, DOWN and UP.
     */
    public static class Sounds {
        public static final int CLICK = Tag.getNext();
        public static final int SPINNING = Tag.getNext();
        public static final int COLLECT = Tag.getNext();
        public static final int DOWN = Tag.getNext();
        public static final int UP = Tag.getNext();
    }

    /**
     * Ids passed to triggerAnimEvent to tell listeners that a phase has changed.
     */
    public static final int EVENT_WHEEL_STOPPED = Tag.getNext();
    public static final int EVENT_IN_TRANSITION_COMPLETE = Tag.getNext();
    public static final int EVENT_OUT_TRANSITION_COMPLETE = Tag.getNext();

    /**
     * Segment count; one segment spans 2π/10 ≈ 0.6283 rad, the constant used by startSpinning and
     * updateStopper.
     */
    public static final int NUMBER_OF_SEGMENTS = 10;

    /**
     * Length of the coin fade in renderParticles; it matches the one-second tweens in
     * startOutTransition.
     */
    public static final float OUT_TRANSITION_DURATION_IN_SECONDS = 1.0f;

    /**
     * Both engines are advanced in update: _tweenManager runs the button pulse and the spin,
     * _fastTween runs the slide, ray, ripple and number tweens.
     */
    private final TweenManager _tweenManager = new TweenManager();
    private final FastTween _fastTween = new FastTween();
    /**
     * Indexed by the WHEEL..STOPPER constants below; each _sprites entry holds the position, size,
     * rotation and scale of the image at the same index, and custom value 1 is a vertical offset
     * added when drawing.
     */
    private final int[] _images = new int[6];
    private final Sprite[] _sprites = new Sprite[6];


    private int _width;
    private int _height;
    private float _scale;

    /**
     * Stopper rotation computed by updateStopper; it is kept between updates so it can decay back
     * toward zero.
     */
    private double _stopperAngle;

    
    /**
     * Vertical shift of the whole wheel as a fraction of height; init sets it to 0, so _yOffset is
     * 0 as well.
     */
    private float _yOffset;
    private float _yOffsetPercent;
    private ImageInfo[] _imgInfos;

    private static final int WHEEL = 0;
    private static final int BUTTON = 1;
    private static final int RAYS = 2;
    private static final int RIPPLE = 3;
    private static final int RIM = 4;
    private static final int STOPPER = 5;

    private static final int NUM_IMAGES = 6;
    private static final int NUM_SPRITES = 6;

    private int _winnerIndex;
    private Timeline _buttonAnim;

    /**
     * Elapsed time in ms when startOutTransition ran, or -1 before that; renderParticles fades the
     * coins from it.
     */
    private int _outTransitionStart;
    private final IScheduler _scheduler;

    private IAudioPlayer _audio;

    /**
     * Image ids of the eight coin frames cycled by renderParticles.
     */
    private int[] _twistFrames;

    private int[] _numberImages;
    private final Sprite[] _numberSprites = new Sprite[NUMBER_OF_SEGMENTS];

    
    /**
     * Scope that every runDelayed task is registered with; cleanup() cleans it before the base
     * class cleans up.
     */
    private final AutoCleanupScopeImpl _autoCleanupScopeImpl;

    public WheelOfFortuneAnimation(IScheduler scheduler, IAudioPlayer audioPlayer) {
    	_scheduler = scheduler;
    	_audio = audioPlayer;
    	_autoCleanupScopeImpl = new AutoCleanupScopeImpl();
    }

    /**
     * Arms the stopper click: it is set while the stopper is outside its window and cleared after
     * one click, so each pass plays the sound once.
     */
    boolean _triggerSound = true;

    @Override
    public void init(AnimContext context, int width, int height, int renderSpeed) {
        super.init(context, width, height, renderSpeed);

        IAnimGraphics gfx = getGfx();

        _width = width;
        _height = height;

        // Set before initAnim, because sprite placement reads _yOffsetPercent.
        this._yOffsetPercent = 0;
        _yOffset = height * _yOffsetPercent;

        initAnim(gfx);

        setInitialized(true);

        // -1 means no out transition has started, so the particles draw at full alpha.
        _outTransitionStart = -1;
    }

    /**
     * Must be called before startSpinning, which reads the index to pick the final angle.
     */
    public void setWinningIndex(int index) {
        _winnerIndex = index;
    }

    /**
     * Reused for every number label in renderWheelOfFortune; init() restarts it for each label.
     */
    Matrix23Sequence matrix23Sequence = new Matrix23Sequence();

    private void loadTwistImages(IAnimGraphics gfx) {
        int count = 8;
        _twistFrames = new int[count];
        for (int i = 0, j = 0; i < count; i++) {
            // Frame names are numbered from 1, so index 0 holds frame_1.
            _twistFrames[j++] = gfx.declareImage(String.format(Locale.US, "animationcollect_coin_frame_%d", i + 1));
        }
    }

    /**
     * Declares the ten number images and records the widest one, then sets up each label's
     * entrance: an elastic slide from -0.2 times that width to 0, and a fade from 0 to 1.
     */
    private void loadText(IAnimGraphics gfx) {
        _numberImages = new int[10];
        _longestNumberWidth = -1;
        for (int i = 0; i < 10; i++) {
            int img = gfx.declareImage(String.format(Locale.US, "wof_number_%d", i));
            _numberImages[i] = img;
            int w = gfx.getImageInfo(img).width;
            if (w > _longestNumberWidth) {
                _longestNumberWidth = w;
            }
        }

        for (int i = 0; i < 10; i++) {
            _numberSprites[i] = new Sprite(0, 0, 0, 0);
            // Custom value 1 is the horizontal offset that renderWheelOfFortune adds to the label.
            double start = -0.2 * _longestNumberWidth;
            _numberSprites[i].setCustomValue1(start);
            _numberSprites[i].setAlpha(0.0);
            // Labels start 0.5 s in and 0.02 s apart; for example, label 3 slides from 0.56 s to
            // 1.16 s and has faded in by 0.86 s.
            double delay = 0.5 + i * 0.02;
            _fastTween.tween(FastTween.TYPE_CUSTOM1, _numberSprites[i], delay, delay+0.6, start, 0.0, null, Elastic.OUT);
            _fastTween.tween(FastTween.TYPE_ALPHA, _numberSprites[i], delay, delay+0.3, 0.0, 1.0);
        }
    }

    /**
     * creates a sprite which is customly positioned and gets scaled in all dimensions by _scale.
     * The position is not related to the source image, but to the animation width and height.
     *
     * @param index      index of the image
     * @param percentagePosX value between 0 and 1
     * @param percentagePosY value between 0 and 1
     */
    private Sprite createPositionedSprite(int index, float percentagePosX, float percentagePosY) {
        // Example: width 800, height 600, positions 0.5/0.5 and a 200x100 image at scale 1.2 give
        // a 240x120 sprite at (280, 240), centered on (400, 300).
        int cx = (int) (_width * percentagePosX);
        int cy = (int) (_height * percentagePosY);

        float w = _imgInfos[index].width;
        float h = _imgInfos[index].height;
        w *= _scale;
        h *= _scale;

        return new Sprite(cx - w / 2.0f, cy - h / 2.0f, w, h);
    }

    /**
     * Declares assets, derives the scale, places the sprites and starts the entrance; _imgInfos
     * must be filled before createPositionedSprite runs.
     */
    private void initAnim(IAnimGraphics gfx) {
        _images[RIM] = gfx.declareImage("wof_rim_state1");
        _images[WHEEL] = gfx.declareImage("wof_wheel");
        _images[BUTTON] = gfx.declareImage("wof_button");
        _images[STOPPER] = gfx.declareImage("wof_stopper");
        _images[RAYS] = gfx.declareImage("wof_rays");
        _images[RIPPLE] = gfx.declareImage("wof_ripple_ring");

        _audio.declareSound(Sounds.CLICK);
        _audio.declareSound(Sounds.SPINNING);
        _audio.declareSound(Sounds.DOWN);
        _audio.declareSound(Sounds.UP);

        loadText(gfx);
        loadTwistImages(gfx);

        int cx = _width / 2;


        ImageInfo iw = gfx.getImageInfo(_images[RIM]);


        // The rim's height is scaled to 80% of the view height; for example, height 600 and a
        // 400-pixel rim give _scale 480/400 = 1.2, which is applied to every image.
        float wantedRadius = 0.8f * _height;
        _scale = wantedRadius / iw.height;

        _imgInfos = new ImageInfo[NUM_IMAGES];

        for (int i = 0; i < NUM_IMAGES; ++i) {
            ImageInfo info = gfx.getImageInfo(_images[i]);
            _imgInfos[i] = info;
        }

        _sprites[RIM] = createPositionedSprite(RIM, 0.5f, _yOffsetPercent + 0.5f);
        _sprites[WHEEL] = createPositionedSprite(WHEEL, 0.5f, _yOffsetPercent + 0.5f);
        _sprites[BUTTON] = createPositionedSprite(BUTTON, 0.5f, _yOffsetPercent + 0.5f);
        
        // Ripple and rays are drawn from the view center, so their sprites only carry tweened
        // values: the ripple's width as a fraction of view width, and the rays' custom value 2 as
        // a size factor starting at 1.
        _sprites[RIPPLE] = new Sprite(0, 0, 0, 0);
        _sprites[RAYS] = new Sprite(0, 0, 0, 0);
        _sprites[RAYS].setCustomValue2(1.0);

        // The stopper is centered horizontally, 4% of the wheel height above the wheel sprite's
        // top edge.
        double cy = _sprites[WHEEL].getY() - 0.04 * _sprites[WHEEL].getHeight();
        
        ImageInfo ii = _imgInfos[STOPPER];
        float imgW = ii.width * _scale;
        float imgH = ii.height * _scale;
        
        Sprite stopperSprite = new Sprite(cx - imgW / 2.0f, cy - imgH / 2.0f, imgW, imgH);
        _sprites[STOPPER] = stopperSprite;
        
        // Each part starts one view height below its place and rises to offset 0 in 0.5 s, with
        // Back.OUT overshoot.
        _sprites[RIM].setCustomValue1(_height);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[RIM], 0, 0.5, _height, 0, null, Back.OUT);
        
        _sprites[WHEEL].setCustomValue1(_height);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[WHEEL], 0, 0.5, _height, 0, null, Back.OUT);
        _sprites[BUTTON].setCustomValue1(_height);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[BUTTON], 0, 0.5, _height, 0, null, Back.OUT);
        _sprites[STOPPER].setCustomValue1(_height);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[STOPPER], 0, 0.5, _height, 0, null, Back.OUT);
        
        _sprites[RAYS].setCustomValue1(_height);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[RAYS], 0, 0.5, _height, 0, null, Back.OUT);

        // The rays also grow from half size to full size over 3 s.
        _fastTween.tween(FastTween.TYPE_CUSTOM2, _sprites[RAYS], 0, 3.0, 0.5, 1.0, null, Back.OUT);

        _audio.playSound(Sounds.UP, 1, 0);
        
        
        // After 900 ms the entrance is over: listeners are told, and the button starts pulsing.
        _scheduler.runDelayed(_autoCleanupScopeImpl, new Runnable() {
            
            @Override
            public void run() {
                triggerAnimEvent(EVENT_IN_TRANSITION_COMPLETE);
                pulsateButton();
            }
        }, 900);
    }

    private void pulsateButton() {
        // Parallel timeline: the button scales to 1.2 over 0.5 s, then back to 1.0 over the next
        // 0.5 s, repeating until pushButton pauses it.
        _buttonAnim = Timeline.createParallel()
                .push(Tween.to(_sprites[BUTTON], Sprite.SCALE_X, 0.5).target(1.2).ease(Linear.INOUT))
                .push(Tween.to(_sprites[BUTTON], Sprite.SCALE_Y, 0.5).target(1.2).ease(Linear.INOUT))
                .push(Tween.to(_sprites[BUTTON], Sprite.SCALE_X, 0.5).target(1.0).ease(Linear.INOUT).delay(0.5))
                .push(Tween.to(_sprites[BUTTON], Sprite.SCALE_Y, 0.5).target(1.0).ease(Linear.INOUT).delay(0.5))
                .repeat(-1, 0)
                .start(_tweenManager);
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    private void pushButton() {
        if (_buttonAnim != null) {
            _buttonAnim.pause();
            _buttonAnim = null;
        }
    }

    public void startSpinning() {
        // Random offset of (nextFloat() * 0.6 - 0.2) segments; for example, 0.5 gives 0.1 segment
        // ≈ 0.063 rad.
        float toAdd = (float) ((RandomHelper.nextFloat() * 0.6 - 0.2) * 0.6283185307179586);
        // Maps the winning index to a whole-segment angle; for example, winner 2 gives -5 segments
        // ≈ -3.14 rad.
        float winnerIndexInc = (float) ((-_winnerIndex - 3) * 0.6283185307179586);

        pushButton();

        // Five full turns plus both offsets, over 7.086 s with ease-in-out; the COMPLETE callback
        // starts the win effects. Example: 10π + 0.063 - 3.14 ≈ 28.34 rad.
        Tween.to(_sprites[WHEEL], Sprite.ROTATION, 7.086).target(5 * 6.283185307179586 + toAdd + winnerIndexInc).ease(Quad.INOUT).setCallbackTriggers(BaseTween.ANY).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween source) {
                if (type == BaseTween.COMPLETE) {
                    startWinAnimation();
                }
            }
        }).start(_tweenManager);

        _audio.playSound(Sounds.SPINNING, 0.6, 0);
    }

    /**
     * Grows the rays from 1.0 to 1.3, expands the ripple to 1.5 view widths in 0.4 s, spawns
     * coins, and fires EVENT_WHEEL_STOPPED one second later.
     */
    protected void startWinAnimation() {
        _fastTween.tween(FastTween.TYPE_CUSTOM2, _sprites[RAYS], 0.0, 0.8, 1.0, 1.3, null, Back.OUT);

        _fastTween.tween(FastTween.TYPE_WIDTH, _sprites[RIPPLE], 0, 0.4, 0, 1.5, null, Linear.INOUT);

        startParticles();
        _scheduler.runDelayed(_autoCleanupScopeImpl, new Runnable() {
            
            @Override
            public void run() {
                triggerAnimEvent(EVENT_WHEEL_STOPPED);
            }
        }, 1000);
    }

    /**
     * Skip path: fires EVENT_WHEEL_STOPPED at once and stops the button pulse, without running the
     * spin or the win effects.
     */
    public void prepareForSkipping() {
        triggerAnimEvent(EVENT_WHEEL_STOPPED);
        pushButton();
    }

    /**
     * Reverses the entrance: each part sinks by one view height over 1 s with Back.IN. Only the
     * stopper tween has a callback, which marks the animation complete 100 ms after it ends.
     */
    public void startOutTransition() {
        _outTransitionStart = getElapsedTime();
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[RIM], 0.0, 1, 0, _height, null, Back.IN);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[WHEEL], 0.0, 1, 0, _height, null, Back.IN);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[RAYS], 0.0, 1, 0, _height, null, Back.IN);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[BUTTON], 0.0, 1, 0, _height, null, Back.IN);
        _fastTween.tween(FastTween.TYPE_CUSTOM1, _sprites[STOPPER], 0.0, 1, 0, _height, new Runnable() {
            @Override
            public void run() {
                _scheduler.runDelayed(_autoCleanupScopeImpl, new Runnable() {

                    @Override
                    public void run() {
                        setAnimationComplete();
                        System.err.println("ANIMATION COMPLETE");
                    }
                }, 100);
            }
        }, Back.IN);
        
        _audio.playSound(Sounds.DOWN, 1, 0);
    }

    /**
     * A coin, with its position and its per-step velocity in pixels; frame offsets its animation
     * frame.
     */
    private static class Particle {
        public Vec2 pos = new Vec2();
        public Vec2 dir = new Vec2();
        public int frame = 0;
    }

    private Particle[] _particles;

    /**
     * Frame time shorter than one 16 ms step, carried over to the next updateParticles call.
     */
    private float _particleMsRemainder;

    /**
     * Creates ten coins at the view center; each call replaces the previous set.
     */
    private void startParticles() {
        int count = 10;
        _particles = new Particle[count];

        Vec2Pool.get().set(_width / 2.0f, _height / 2.0f);
        for (int i = 0; i < _particles.length; i++) {
            Particle p = new Particle();
            p.pos = new Vec2();
            p.dir = new Vec2();
            resetPositionAndDirection(p);
            _particles[i] = p;
        }

        Vec2Pool.free();
    }



    /**
     * Puts the coin back at the center, with each axis step set to nextFloat(range) - range / 2,
     * where range is 2% of width (16 px for width 800).
     */
    private void resetPositionAndDirection(Particle p) {
        float range = _width * 0.02f;
        p.pos.set(_width / 2.0f, _height / 2.0f);
        p.dir.set(RandomHelper.nextFloat(range) - range / 2.0f, RandomHelper.nextFloat(range) - range / 2.0f);
    }

    @Override
    public void update(int msSinceLastUpdate) {
        super.update(msSinceLastUpdate);

        // Nothing advances before init or after the animation is complete.
        if (!isInitialized()) {
            return;
        }

        if (isComplete()) {
            return;
        }

        // Both engines advance by the same frame time; the stopper and particles are then derived
        // from the new state.
        double secs = getFrameTimeDiffInSeconds();

        _tweenManager.update(secs);
        _fastTween.update(secs);

        updateStopper();
        
        updateParticles();
    }

    private void updateParticles() {
        if (_particles == null) {
            return;
        }
        
        // Movement is stepped once per 16 ms of frame time, so speed does not depend on frame
        // rate. For example, 33 ms gives 2 steps and carries 1 ms to the next frame.
        float ms = _particleMsRemainder + (float) getFrameTimeDiffInMs();
        int numRuns = (int) (ms / 16f);
        _particleMsRemainder = ms - numRuns * 16f;
        
        for (int run = 0; run < numRuns; run++) {

            for (int i = 0; i < _particles.length; i++) {
                Particle p = _particles[i];
                if (p == null) {
                    continue;
                }
                p.pos.add(p.dir);
                // A coin that leaves the view restarts at the center, so all ten stay in play.
                if (p.pos.x < 0 || p.pos.x > _width || p.pos.y < 0 || p.pos.y > _height) {
                    resetPositionAndDirection(p);
                }
            }
        }
    }

    /**
     * Drives the stopper from the wheel angle reduced into one segment. Between 0.24 and 0.46 rad
     * the stopper is pushed linearly from 0 to -1 rad (0.35 gives -0.5); outside that window it
     * eases back by a factor of 0.6 per update.
     */
    private void updateStopper() {
        double angle = _sprites[WHEEL].getRotation();

        // reduce the wheel angle to a single segment
        for (; angle > 0.6283185307179586; ) {
            angle -= 0.6283185307179586;
        }

        if (angle < 0.24 || angle > 0.46) {
            _stopperAngle *= 0.6;
            _triggerSound = true;
        } else {
            _stopperAngle = -((angle - 0.24) / (0.46 - 0.24)) * 1;
            // Clicks once when the angle enters the window; _triggerSound is armed again only
            // after the angle leaves it.
            if (_triggerSound) {
                _audio.playSound(Sounds.CLICK, 1, 0);
                _triggerSound = false;
            }
        }
        
        _sprites[STOPPER].setRotation(_stopperAngle);
    }

    @Override
    public void render(IAnimGraphics gfx) {
        synchronized (getRenderSyncObject()) {
            super.render(gfx);

            if (!isInitialized()) {
                return;
            }

            if (isComplete()) {
                return;
            }

            // Seconds since start, used to spin the rays and coins and to pick coin frames.
            double time = getElapsedTime() / 1000.0f;

            // The size is read from the graphics each frame; sprite positions set in initAnim are
            // not recomputed.
            _width = gfx.getWidth();
            _height = gfx.getHeight();
            
            renderRipple(gfx);
            renderRays(gfx, time);
            renderParticles(gfx, time);
            renderWheelOfFortune(gfx);
        }
    }


    /**
     * Draws nothing until the ripple tween has given it a width; its size is that width times the
     * view width, for example 1.5 × 800 = 1200 px square.
     */
    private void renderRipple(IAnimGraphics gfx) {
        double s = _sprites[RIPPLE].getWidth();
        if (s == 0) {
            return;
        }

        double size = s * _width;
        int cx = _width / 2;
        float cy = _height / 2;
        double addY = size / 2.0;
        gfx.drawImage(_images[RIPPLE], (int) (cx - addY), (int) (cy + _yOffset) - (int) (addY + _yOffset), size, size, 0.3);
    }

    private void renderRays(IAnimGraphics gfx, double timeInSeconds) {
        int cx = _width / 2;
        int cy = (int) (_height / 2.0f + _yOffset + _sprites[RAYS].getCustomValue1());
        // The rays image is 1.2 view heights square times the size factor, centered, and it
        // rotates 0.25 rad per second.
        int size = (int) (_height * 1.2 * _sprites[RAYS].getCustomValue2());
        int addY = size / 2;
        gfx.drawImage(_images[RAYS], cx - addY, cy - (int) (addY + _yOffset), size, size, 0.25 * timeInSeconds, 1, 1, 1);
    }

    private void renderParticles(IAnimGraphics gfx, double timeInSeconds) {
        double alpha = 1;

        // After startOutTransition, alpha falls linearly from 1 over
        // OUT_TRANSITION_DURATION_IN_SECONDS; for example, 0.4 s in gives 0.6.
        if (_outTransitionStart > 0) {
            int elapsed = getElapsedTime();
            float diff = (elapsed - _outTransitionStart) / 1000f;
            alpha = 1 - (diff / OUT_TRANSITION_DURATION_IN_SECONDS);
            System.out.println("elapsed time=" + elapsed + ", start = " + _outTransitionStart + "; diff=" + diff+"; alpha="+alpha);
        }

        if (_particles != null) {
            double size = _width * 0.05;
            int numFrames = _twistFrames.length;
            for (int i = 0; i < _particles.length; i++) {
                Particle p = _particles[i];

                if (p == null) {
                    continue;
                }

                // Frames advance at 10 per second through the eight coin images; at 1.25 s with
                // frame 0, (0 + 12.5) % 8 = 4.5 gives index 4.
                int f = (int) ((p.frame + 10.0 * timeInSeconds) % numFrames);
                gfx.drawImage(_twistFrames[f], p.pos.x, p.pos.y, size, size, 2.0 * timeInSeconds, 1, 1, alpha);
            }
        }
    }
    
    
    private int _longestNumberWidth;

    /**
     * Draws the four wheel sprites, then the ten labels, each one transformed to ride on the
     * wheel.
     */
    private void renderWheelOfFortune(IAnimGraphics gfx) {
        int cy = (int) (_height / 2 + _yOffset);
        int cx = _width / 2;
        
        renderSprite(gfx, RIM, -1);
        renderSprite(gfx, WHEEL, -1);
        renderSprite(gfx, BUTTON, -1);
        renderSprite(gfx, STOPPER, -1);

        int wheelW = (int) (_scale * _imgInfos[WHEEL].width);
        // Scales so the widest label spans a quarter of the wheel width; for example, a 400 px
        // wheel and an 80 px widest label give fac 1.25.
        float fac = wheelW / 4f / (_longestNumberWidth);

        for (int i = 0; i < _numberImages.length; i++) {
            int fontHeight = gfx.getImageInfo(_numberImages[i]).height;
            int w = gfx.getImageInfo(_numberImages[i]).width;

            // Right-aligns each label at 90% of the wheel radius, then adds its entrance slide;
            // for example, 400 / 2 * 0.9 = 180, minus a 60 px label at 1.25, gives 105.
            int offsetX = (int) ((wheelW / 2 * 0.9) - w * fac);
            offsetX += _numberSprites[i].getCustomValue1();

            // Label transform steps: scale, move right of the center and center vertically, rotate
            // about the center by the wheel angle plus i segments plus half a segment, then apply
            // the wheel's vertical slide.
            Matrix23Sequence seq = matrix23Sequence.init();
            seq.addScale(fac, fac);
            seq.addTranslation(offsetX + cx, cy - 0.5f * fontHeight * fac);
            seq.addTranslation(-cx, -cy);
            seq.addRotation(_sprites[WHEEL].getRotation() + i*(float)(Math.PI *2 / NUMBER_OF_SEGMENTS)+ (float)(Math.PI *1 / NUMBER_OF_SEGMENTS));
            seq.addTranslation(cx, cy);
            seq.addTranslation(0, _sprites[WHEEL].getCustomValue1());

            gfx.drawImage(_numberImages[i], seq.get(), _numberSprites[i].getAlpha(), null);
        }
    }

    private void renderSprite(IAnimGraphics gfx, int spriteIndex, int imgIdx) {
        // imgIdx -1 draws the sprite's own image; any other value draws that image with this
        // sprite's layout.
        int index = imgIdx == -1 ? spriteIndex : imgIdx;

        Sprite s = _sprites[spriteIndex];
        int img = _images[index];
        // Custom value 1 is added to y; this is how the slide tweens move the parts.
        gfx.drawImage(img, s.getX(), s.getY() + s.getCustomValue1(), s.getWidth(), s.getHeight(), s.getRotation(), s.getScaleX(), s.getScaleY(), s.getAlpha());
    }

    @Override
    public void cleanup() {
	    // Cleans the scope that holds the delayed tasks before the base class cleans up.
	    _autoCleanupScopeImpl.cleanup();
	    super.cleanup();    
    }
}
