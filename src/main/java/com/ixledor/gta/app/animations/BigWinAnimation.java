package com.ixledor.gta.app.animations;

import com.rennonex.app.animation.AnimContext;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.animation.ImageInfo;
import com.rennonex.app.animation.fasttween.FastTween;
import com.rennonex.app.animation.tween.Timeline;
import com.rennonex.app.animation.tween.Tween;
import com.rennonex.app.animation.tween.TweenManager;
import com.rennonex.app.animation.tween.animtypes.Sprite;
import com.rennonex.app.animation.tween.equations.Back;
import com.rennonex.app.animation.tween.equations.Bounce;
import com.rennonex.app.animation.tween.equations.Linear;
import com.rennonex.app.core.math.Matrix23;
import com.rennonex.app.core.math.Matrix23Sequence;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.scope.AutoCleanupScopeImpl;
import com.rennonex.app.util.IScheduler;

/**
 * An animation that is shown when you get a big win in the slot machine.
 * All necessary resources are declared within this class.
 */
public class BigWinAnimation extends AnimationRenderer {
	private int _width;
	private int _height;
	private final IScheduler _scheduler;
	private final AutoCleanupScopeImpl _autoCleanupScopeImpl;
	private final IAudioPlayer _audioPlayer;
	private TwistParticleAnimationHelper _twistParticleHelper;
	private int _soundId;

	// the synchronization object used for synchronizing update and render operations.
	private final Object syncObject = new Object();

	/**
	 * matrix sequence
	 */
	private Matrix23Sequence _matrix_sequence = new Matrix23Sequence();

	private TweenManager _tweenManager = new TweenManager();
	private FastTween _fastTween = new FastTween();

	// index constants
	//
	private static final int BIG = 0;
	private static final int WIN = 1;
	private static final int RAYS = 2;
	private static final int RIPPLE = 3;
	private static final int GLOW = 4;
	private static final int NUM_IMAGES = 5;

	// registered image bitmap ids
	//
	private int _images[] = new int[NUM_IMAGES];

	// sprites for all above images
	//
	private Sprite _sprites[] = new Sprite[NUM_IMAGES];

	// whether this is a mega win or big win
	private boolean _isMega = true;

	
	public BigWinAnimation(final IScheduler scheduler, final IAudioPlayer audioPlayer) {
		_scheduler = scheduler;
		_autoCleanupScopeImpl = new AutoCleanupScopeImpl();
		_audioPlayer = audioPlayer;
		_soundId = _isMega ? Sounds.MEGA_WIN : Sounds.BIG_WIN;
	}

	
	/**
	 * Sets whether this is a mega win animation instead of a big win animation.
	 * @param isMega
	 */
	public void setMegaWin(final boolean isMega) {
		// Call before the first render: initAnim reads _isMega for the image, timings and particle
		// count, and it runs only once.
		_isMega = isMega;
		_soundId = _isMega ? Sounds.MEGA_WIN : Sounds.BIG_WIN;
		_audioPlayer.declareSound(_soundId);
	}
	
	@Override
	public void init(AnimContext ownerContext, int width, int height,
			int unitScale) {
		super.init(ownerContext, width, height, unitScale);

		_width = width;
		_height = height;

		// Created here because the graphics is only available after super.init.
		_twistParticleHelper = new TwistParticleAnimationHelper(getGfx());
	}

	
	/**
	 * Runs once, from render, when the view has a non-zero size; all positions are derived from
	 * that size.
	 */
	private void initAnim(final IAnimGraphics gfx) {

		// load images
		//
		_images[BIG] = gfx.declareImage(_isMega ? "animbigwin_mega" : "animbigwin_big");
		_images[WIN] = gfx.declareImage("animbigwin_win");
		_images[RAYS] = gfx.declareImage("animbigwin_rays");
		_images[RIPPLE] = gfx.declareImage("animbigwin_ripple");
		_images[GLOW] = gfx.declareImage("animbigwin_glow");

		// setup helper vars
		//
		int y_middle = _height/2;
		int x_middle = _width/2;

		// query image infoObject
		//
		ImageInfo info_big = gfx.getImageInfo(_images[BIG]);
		ImageInfo info_win = gfx.getImageInfo(_images[WIN]);
		ImageInfo info_rays = gfx.getImageInfo(_images[RIPPLE]);

		// init sprites
		//

		// BIG image (center top)
		_sprites[BIG] = new Sprite(
				(float)x_middle - info_big.width / 2.0f
				, -info_big.height
				, info_big.width
				, info_big.height
				);
		// BIG starts one image height above the top edge and WIN at the bottom edge; the tweens
		// below move them in.
		_sprites[BIG].setScaleX(_isMega ? 0.3 : 0.5);

		// WIN image (above both)
		_sprites[WIN] = new Sprite(
				(float)x_middle - info_win.width / 2.0f
				, (float)_height
				, info_win.width
				, info_win.height
				);

		// RIPPLE sprite
		//
		_sprites[RIPPLE] = new Sprite(
				x_middle - info_rays.width / 2.0f
				, y_middle - info_rays.height / 2.0f
				, info_rays.width
				, info_rays.height
				);
		_sprites[RIPPLE].setScaleX(0.0);
		_sprites[RIPPLE].setAlpha(1.0);

		// GLOW sprite for rays
		//
		_sprites[GLOW] = new Sprite(0.0, 0.0, 0.0, 0.0);
		_sprites[GLOW].setAlpha(0.0);
		_sprites[GLOW].setScaleX(0.0);

		// tweens (tween types: 2 = y, 7 = alpha, 9 and 11 = scale)
		//
		Timeline tl = Timeline.createParallel();

		double time_rays = 0.4;
		if (_isMega) {
			// Mega grows BIG in three steps: 0.3, 0.6 and 1.2, starting at 0, 0.3 and 0.6 s, each
			// over 0.2 s.
			_sprites[BIG].setY(y_middle - info_big.height + info_big.height * 0.1); // the  big mega win has a lot of transparent bits at its bottom.
			_sprites[BIG].setScaleX(0.0f);
			tl.push(Tween.to(_sprites[BIG], Sprite.SCALE_X, 0.2).target(0.3).ease(Bounce.OUT));
			tl.push(Tween.
					to(_sprites[BIG], Sprite.SCALE_X, 0.2)
					.target(0.6)
					.ease(Bounce.OUT)
					.delay(0.3)
			)
			.push(Tween.
					to(_sprites[BIG], Sprite.SCALE_X, 0.2)
					.target(1.2)
					.ease(Bounce.OUT)
					.delay(0.6))
					;
		} else {
			// BIG drops until its bottom edge sits on y_middle, where WIN's top edge lands.
			tl.push(Tween.to(_sprites[BIG], Sprite.Y, 0.4).target(y_middle - info_big.height).ease(Bounce.OUT));
			tl.push(Tween.
					to(_sprites[BIG], Sprite.SCALE_X, 0.2)
					.target(0.8)
					.ease(Bounce.OUT)
					.delay(time_rays)
			);
		}
		
		tl
		.push(Tween
				.to(_sprites[WIN], Sprite.Y, 0.4)
				.target(y_middle)
				.ease(Bounce.OUT)
				.delay(_isMega ? 0.6 : 0.0)
		)
		
		.push(Tween
				.to(_sprites[RIPPLE], Sprite.SCALE, 0.55)
				.target(3.0)
				.ease(Linear.INOUT)
				.delay(_isMega ? 0.7 : 0.1)
		)
		.push(Tween
				.to(_sprites[RIPPLE], Sprite.ALPHA, 0.1)
				.target(0.0)
				.ease(Linear.INOUT)
				.delay(_isMega ? 0.95 : 0.45)
		)

		.push(Tween
				.to(_sprites[GLOW], Sprite.SCALE, 0.35)
				.target(1.0)
				.ease(Linear.INOUT)
				.delay(_isMega ? 1.0 : time_rays)
		)

		.push(Tween
				.to(_sprites[BIG], Sprite.SCALE_X, 0.3)
				.target(0.0)
				.ease(Back.IN)
				.delay(3.7)
		)
		.push(Tween
				.to(_sprites[WIN], Sprite.SCALE_X, 0.3)
				.target(0.0)
				.ease(Back.IN)
				.delay(3.7)
		)

		.push(Tween
				.to(_sprites[GLOW], Sprite.ALPHA, 0.3)
				.target(0.0)
				.ease(Back.IN)
				.delay(3.7)
		)
		.
		start(_tweenManager);

		// schedule particles start
		//
		this._scheduler.runDelayed(_autoCleanupScopeImpl, new Runnable() {
			@Override
			public void run() {
				Sprite s = _sprites[BIG];
				_twistParticleHelper.startParticles(
						_isMega ? 40 : 20, // more particles for mega win
						_width
						, _height
						, (s.getX() + s.getWidth() / 2.0)
						, (s.getY() + s.getHeight() / 2.0)
						);
			}
		}, _isMega ? 800 : 500);

		// mark the animation as complete
		//
		_scheduler.runDelayed(_autoCleanupScopeImpl, new Runnable() {
			@Override
			public void run() {
				setAnimationComplete();
			}
		}, 4000);

		// The sound starts together with the timeline.
		_audioPlayer.playSound(_soundId, 1.0, 0.0);
	}

	
	/**
	 * Updates the state of the big win animation.
	 * 
	 * @param milliseconds
	 *            time elapsed since the last update loop cycle.
	 */
	@Override
	public void update(int milliseconds) {

		super.update(milliseconds);

		// IMPORTANT: use synchronization for shared resources
		synchronized (syncObject) {
			double secondsDiff = getFrameTimeDiffInSeconds();

			_tweenManager.update(secondsDiff);
			_fastTween.update(secondsDiff);

			// update particles
			_twistParticleHelper.updateTwistParticles(getFrameTimeDiffInMs());
		}
	}

	/**
	 * Renders the big win animation into the view.
	 * 
	 * @param gfx
	 *            the graphics interface.
	 */
	@Override
	public void render(IAnimGraphics gfx) {
		synchronized (getRenderSyncObject()) {
			super.render(gfx);
			// Size is refreshed every frame. Rays and glow follow the new size, while the tweened
			// sprite positions keep the size from init.
			_width = gfx.getWidth();
			_height = gfx.getHeight();

			if (!isInitialized()) {
				int width = _width;
				int height = _height;

				// A zero size means the view is not laid out yet; init is retried on the next
				// frame.
				if (width > 0 && height > 0) {
					synchronized (syncObject) {
						initAnim(gfx);
					}
					setInitialized(true);
				}
			}

			if (isInitialized() && !isComplete()) {
				double elapsedTimeInSec = (double) (getElapsedTime() / 1000.0f);
				renderBigWinAnim(gfx, elapsedTimeInSec);
			}
		}
	}

	/**
	 * render big win animation
	 * 
	 * @param gfx
	 * @param elapsedTimeInSecs
	 */
	private void renderBigWinAnim(IAnimGraphics gfx, double elapsedTimeInSecs) {

		// IMPORTANT: use synchronization for shared resources
		synchronized (syncObject) {

			// create helper vars
			//
			int y_middle = _height / 2;
			int x_middle = _width / 2;

			// get image infos for images we render
			//
			ImageInfo info_big = gfx.getImageInfo(_images[BIG]);
			ImageInfo info_win = gfx.getImageInfo(_images[WIN]);
			ImageInfo info_rays = gfx.getImageInfo(_images[RAYS]);
			ImageInfo info_glow = gfx.getImageInfo(_images[GLOW]);
			ImageInfo info_ripple = gfx.getImageInfo(_images[RIPPLE]);

			// RAYS glow
			//
			{
				double glow_scale = _sprites[GLOW].getScaleX();
				Matrix23Sequence seq = _matrix_sequence
						.init()
						.addTranslation(
								-info_rays.width / 2.0f
								, -info_rays.height / 2.0f
								)
								.addRotation(elapsedTimeInSecs) // rotate
								.addScale(1.2*glow_scale*_width/(float)info_rays.width, 1.2*glow_scale*_height/(float)info_rays.height) // scale
								.addTranslation(x_middle, y_middle) // translate
								;
				Matrix23 matrix = seq.get();
				gfx.drawImage(_images[RAYS], matrix, 1, null);
			}

			// GLOW
			//
			{
				Matrix23Sequence seq = _matrix_sequence
						.init()
						.addTranslation(
								-info_glow.width / 2.0f
								, -info_glow.height / 2.0f
								)
								.addScale(
										_sprites[GLOW].getScaleX()
										* 0.8
										* _width
										/ (float) info_glow.width, _sprites[GLOW]
												.getScaleX()
												* 0.8 * _height
												/ (float) info_glow.height
								).addTranslation(x_middle, y_middle);

				Matrix23 matrix = seq.get();

				// create alpha that fluctuates between 1.0 and 0.5
				double glow_alpha = 0.75 + (0.25 * Math.sin(5*elapsedTimeInSecs));

				gfx.drawImage(
						_images[GLOW]
								, matrix
								, glow_alpha
								, null
						);
			}

			// draw particles
			_twistParticleHelper.renderTwistParticles(gfx, elapsedTimeInSecs);

			// BIG
			//
			gfx.drawImage(_images[BIG], _sprites[BIG].getX(),
					_sprites[BIG].getY(), info_big.width, info_big.height, 0.0,
					_sprites[BIG].getScaleX(), _sprites[BIG].getScaleX()
					, _sprites[BIG].getAlpha()
					);

			// WIN
			//
			gfx.drawImage(_images[WIN], _sprites[WIN].getX(),
					_sprites[WIN].getY(), info_win.width, info_win.height, 0.0,
					_sprites[WIN].getScaleX(), _sprites[WIN].getScaleX()
					, _sprites[WIN].getAlpha()
					);

			// RIPPLE
			//
			gfx.drawImage(_images[RIPPLE], _sprites[RIPPLE].getX(),
					_sprites[RIPPLE].getY(), info_ripple.width,
					info_ripple.height, 0.0, _sprites[RIPPLE].getScaleX(),
					_sprites[RIPPLE].getScaleX(), _sprites[RIPPLE].getAlpha());
		}
	}

	@Override
	public void cleanup() {
		_autoCleanupScopeImpl.cleanup();
		super.cleanup();
	}

	
	/**
	 * Defines the sounds to be played.
	 */
	public static class Sounds {
		/**
		 * Ids are taken from the tag counter when the class loads, so the two sounds never share
		 * an id.
		 */
		public static final int BIG_WIN = Tag.getNext();
		public static final int MEGA_WIN = Tag.getNext();
	}
}
