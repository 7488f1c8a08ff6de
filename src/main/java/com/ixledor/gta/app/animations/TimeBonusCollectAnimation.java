/*
 * Renders a coin-collect burst: 30 sprites start just below the bottom edge and follow a spline
 * through two randomized waypoints to a target point, shrinking, spinning and cycling coin frames,
 * while a glow flashes on the target rect as each lands. TweenManager drives position and scale
 * and FastTween drives the frame value and rotation; update advances both. setTargetPosition must
 * run before init, because init builds every tween at once with the target read then.
 */
package com.ixledor.gta.app.animations;

import com.ixledor.gta.AppContext;
import com.rennonex.app.animation.AnimContext;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.animation.fasttween.FastTween;
import com.rennonex.app.animation.tween.BaseTween;
import com.rennonex.app.animation.tween.Tween;
import com.rennonex.app.animation.tween.TweenCallback;
import com.rennonex.app.animation.tween.TweenManager;
import com.rennonex.app.animation.tween.animtypes.Sprite;
import com.rennonex.app.animation.tween.equations.Linear;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.math.RandomHelper;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;

import java.util.Locale;

public class TimeBonusCollectAnimation extends AnimationRenderer 
{

	public static class Sounds
	{
		public static int TIMEBONUS_COLLECT = Tag.getNext();
	}
	
	public static final int NUM_SPRITES		= 30;
    public static final int NUM_ANIM_FRAMES	=  8;

	/**
	 * Event id sent through triggerAnimEvent when the last sprite lands; earlier sprites send
	 * their own index, 0 to 28, instead.
	 */
	public static final int TIME_BONUS_ANIM_COMPLETE = Tag.getNext();
	
	private int _width;
	private int _height;

	// tween engine
	private TweenManager _tweenManager = new TweenManager();

	// spline flight
	private FastTween    _fastTween = new FastTween();
	private Sprite		 _splineTwists[];
	private int[]		 _twistFrames;
	private int			 _glow;
	private int			 _star;
	private int			 _targetGlow;
	/**
	 * Landing point taken from the top-left of the rect in setTargetPosition; 0,0 if that was
	 * never called before init.
	 */
	private double		 _twistTargetX;
	private double		 _twistTargetY;
	private Rect		 _twistTargetRect;
	private double		 _targetGlowAlpha = 0;
	
	private IAudioPlayer _audioPlayer;
	
	public TimeBonusCollectAnimation(AppContext context)
	{
		_audioPlayer = context.getAudioPlayer();
		
		_audioPlayer.declareSound(Sounds.TIMEBONUS_COLLECT);
	}

	
	@Override
	public void init(AnimContext context, int width, int height, int screenHeightInPx) 
	{
		super.init(context, width, height, screenHeightInPx);

		Logger.log(" ** anim init started **");
		
		IAnimGraphics gfx = getGfx();

		_width  = width;
		_height = height;
	
		// This also starts the flight, so _width and _height must be set first: they size the
		// particles and place the waypoints.
		initTwistFlightAnim(gfx);

		setInitialized(true);

		Logger.log(" ** anim init done **");
	}

	private void initTwistFlightAnim(IAnimGraphics gfx)
	{
		// declare the images of the coin flight
	
		_twistFrames = new int[NUM_ANIM_FRAMES];

		_glow 				= gfx.declareImage("lobby_time_bonus_coin_anim_glow");
		_star 				= gfx.declareImage("lobby_time_bonus_coin_anim_star");
		_targetGlow 		= gfx.declareImage("lobby_time_bonus_coin_anim_target_glow");
		for (int i=0; i<NUM_ANIM_FRAMES;++i)
			_twistFrames[i] = gfx.declareImage(String.format(Locale.US, "animationcollect_coin_frame_%d", i+1));
		
		startTwistFlightAnim();
	}
	
	@Override
	public void update(int frameDelta)
	{
		super.update(frameDelta);

		_tweenManager.update(getFrameTimeDiffInSeconds());
		_fastTween.update(getFrameTimeDiffInSeconds());
	}

	@Override
	public void render(IAnimGraphics gfx)
	{
		synchronized(getRenderSyncObject())
		{
			super.render(gfx);
			
			if(!isInitialized() || isComplete())
				return;

			// Size is refreshed from the surface each frame, but the flight paths were laid out
			// with the size given to init.
			_width  = gfx.getWidth();
			_height = gfx.getHeight();
	
			// draw the coin flight
			renderTwistFlightAnim(gfx);
		}
	}
	
	private void renderTwistFlightAnim(IAnimGraphics gfx)
	{
		if (_splineTwists != null)
		{
			for (int i=0; i<_splineTwists.length;++i)
			{
				Sprite sprite = _splineTwists[i];
	
				// image index
				int frameToUse = (int)sprite.getCustomValue1() % NUM_ANIM_FRAMES;
				// Custom value 1 is tweened from 0 to 24, so the frame index wraps three times
				// through the 8 images; 13.7 gives 13 % 8 = 5, which is
				// animationcollect_coin_frame_6.
				int imgId = _twistFrames[ frameToUse ];
				
				// scale
				double scale = sprite.getScaleX();
				
				// Custom value 2 is a per-sprite random value fixed at creation: above 0.9 the
				// sprite draws as a star, above 0.8 as a glow, otherwise as a coin frame.
				if(sprite.getCustomValue2() > 0.9)
				{
					gfx.drawImage(_star, sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(), sprite.getRotation(), scale*0.8, scale*0.8, sprite.getAlpha());
				}
				else if(sprite.getCustomValue2() > 0.8)
				{
					gfx.drawImage(_glow, sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(), 0, scale*1.5, scale*1.5, sprite.getAlpha());
				}
				else
				{
					gfx.drawImage(imgId, sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(), 0, scale*1.3, scale*1.3, sprite.getAlpha());
				}
			}
		}

		if(_targetGlowAlpha > 0.01 && _twistTargetRect != null)
		{
			gfx.drawImage(_targetGlow, _twistTargetRect.left, _twistTargetRect.top, _twistTargetRect.width(), _twistTargetRect.height(), _targetGlowAlpha*0.8);
			// The decay is per render call, not per second: from 1.0 it falls below the 0.01
			// cut-off after 90 renders, since 0.95^90 is about 0.0099.
			_targetGlowAlpha *= 0.95;
		}
	}
	
	
	private void startTwistFlightAnim()
	{
		double cParticleSize = _width*0.1;
		_splineTwists = new Sprite[NUM_SPRITES];
		if(_twistTargetRect == null)
		{
			// Without a target rect the glow falls back to a 10x10 square in the top-right corner.
			_twistTargetRect = new Rect(_width-10, 0, _width, 10);
		}
		final int screenWidth  = _width;
		final int screenHeight = _height;
		
		for (int i=0; i<NUM_SPRITES;++i)
		{
			final int finalI = i;
			double startX = _width*RandomHelper.nextFloat(1.0f);
			// Base size is 10% of the width, multiplied by 0.8 plus a random part from
			// RandomHelper.nextFloat(0.2f).
			double particleSize = cParticleSize*(RandomHelper.nextFloat(0.2f) + 0.8);
			// Starts at 105% of the height, just below the visible bottom edge, at a random x
			// scaled by the width.
			final Sprite sprite = new Sprite(
											 startX,
											 _height*1.05,
											 particleSize, 
											 particleSize
											 );
	
			sprite.setCustomValue2(RandomHelper.nextFloat());
			
			_splineTwists[i] = sprite;
			// This equals i, so delays step by 0.1: sprite 0 starts at once and sprite 29 at 2.9,
			// landing at 2.9 + 1.3 = 4.2.
			double cDelayFactor = 1+i-1;
			double delay = 0.1*cDelayFactor;
			double duration = 1.3;
				
			// handle translation (tween type 6), callbacks on any event (255)
			Tween twistPos = Tween.to(sprite, Sprite.XY, duration)
		      .waypoint(screenWidth*0.7   + RandomHelper.nextFloat(screenWidth*0.1f),  screenHeight*0.5 + RandomHelper.nextFloat(screenHeight*0.1f))
		      .waypoint(screenWidth*0.2 + RandomHelper.nextFloat(screenWidth*0.05f), screenHeight*0.3 + RandomHelper.nextFloat(screenHeight*0.05f))
		      .target(_twistTargetX, _twistTargetY)
		      .ease(Linear.INOUT)
		      .setCallbackTriggers(BaseTween.ANY)
		      .delay(delay)
		      .setCallback(new TweenCallback() 
		      {
					@Override
					public void onEvent(int type, BaseTween<?> source) 
					{
						// 8: tween completed
						if(type == BaseTween.COMPLETE)
						{
							sprite.setAlpha(0);
							_targetGlowAlpha = 1.0;
							
							// Index 29 has the longest delay and the same duration as every
							// sprite, so it lands last; it clears _splineTwists, which stops
							// particle drawing, and ends the whole animation.
							if(finalI == NUM_SPRITES-1)
							{
								Logger.log("anim complete");
								_splineTwists = null;
								triggerAnimEvent(TIME_BONUS_ANIM_COMPLETE);
								setAnimationComplete();
							}
							else 
								triggerAnimEvent(finalI);
						}							
					}
				});
			
			twistPos.start(_tweenManager);
		
			sprite.setScaleX(1);
			sprite.setScaleY(1);
			
			Tween.to(sprite, Sprite.SCALE, duration)
		      .target(0.5)
		      .ease(Linear.INOUT)
		      .delay(delay)
		      .start(_tweenManager);
			
			sprite.setAlpha(1);
			_fastTween.tween(FastTween.TYPE_CUSTOM1, sprite, delay,           	duration+delay,              0.0, 24.0);
			// Rotation runs to 10π, five full turns.
			_fastTween.tween(FastTween.TYPE_ROTATION, sprite, 0.0,	         	duration+delay,      0.0, Math.PI * 2.0 * 5.0);
		}
		
		_audioPlayer.playSound(Sounds.TIMEBONUS_COLLECT, 1.0, 0.0);
	}

	public void setTargetPosition(Rect targetScreenRect)
	{
		_twistTargetX = targetScreenRect.left;
		_twistTargetY = targetScreenRect.top;
		// make the glow rect slightly smaller
		int targetHeight = (targetScreenRect.bottom-targetScreenRect.top);
		// The glow rect keeps the target's left, top and right but only 70% of its height: top
		// 100, bottom 200 gives a glow bottom of 170.
		_twistTargetRect = new Rect(
				targetScreenRect.left,
				targetScreenRect.top,
				targetScreenRect.right,
				targetScreenRect.top + (int)(targetHeight*0.7)
				);
	}
}
