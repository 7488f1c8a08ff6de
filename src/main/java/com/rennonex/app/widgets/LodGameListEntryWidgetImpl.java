/*
 * Shows one list entry as a low-resolution image that can be swapped for a high-resolution image
 * or a keyframe animation, with all of them added to one container and sized to the same
 * rectangle. The set…Name methods create the child views, and loadHires/unloadHires switch between
 * the two levels of detail. Loading runs asynchronously, so each completion runnable rereads the
 * _isHires flag under the instance lock and drops its result if unloadHires ran in the meantime.
 * The setClickable and setFrame methods push their state to whichever children exist and also
 * store it for children created later.
 */
package com.rennonex.app.widgets;

import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.DeviceSpeed;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.app.util.Threads;

import java.io.File;

public class LodGameListEntryWidgetImpl {

	private final IWidgetFactory _factory;

	private ILayoutWidget _container;

	private final IResources _resources;

	private String _hiresImageName;

	private String _animationName;
	
	private IImageViewWidget _loresImage;
	
	private IImageViewWidget _hiresImage;
	
	private IAnimationViewWidget _animation;

	/**
	 * Guarded by this instance's lock; callbacks that run after loading check it to decide whether
	 * their result is still wanted.
	 */
	private boolean _isHires;
	
	/**
	 * Always has origin 0,0 and the container's size, so that the children fill the container.
	 */
	private WidgetRect _rect;
	
	/**
	 * Stored so that views created after a setClickable call still get the current setting.
	 */
	private boolean _clickable = true;

	LodGameListEntryWidgetImpl(IWidgetFactory factory, ILayoutWidget container, IResources resources, DSize viewSize) {
		this._container = container;
		this._factory = factory;
		this._rect = new WidgetRect(0, 0, viewSize.width, viewSize.height);
		this._resources = resources;
	}
	
	void setLoresImageName(String loresImageName) {
		try {
			// If the image cannot be found, the exception is swallowed and the entry carries on
			// with no lores image view from this call.
			_loresImage = this._factory.createImageView(loresImageName);
			this._container.addView(_loresImage);
			_loresImage.setFrame(_rect);
			_loresImage.setContentMode(2);
			_loresImage.setClickable(_clickable);
		} catch(IImageViewWidget.ImageNotFoundException e) {}
	}

	void setHiresImageName(String hiresImageName) {
		try {
			// Only the name is kept here; the view starts empty and is filled by loadHires.
			this._hiresImageName = hiresImageName;
			_hiresImage = this._factory.createEmptyImageView(false);
			this._container.addView(_hiresImage);
			_hiresImage.setFrame(_rect);
			_hiresImage.setContentMode(2);
			_hiresImage.setClickable(_clickable);
		} catch(IImageViewWidget.ImageNotFoundException e) {}
	}

	void setAnimationName(String animationName) {
		this._animationName = animationName;
		_animation = this._factory.createAnimationView();
		// Frames are looked up in the animation file's directory, so "anims/car/intro.swf" gives
		// "anims/car".
		_animation.setImageLookUpPath(new File(animationName).getParent());
		this._container.addView(_animation);
		_animation.setFrame(_rect);
		_animation.setClickable(_clickable);
	}
	
	boolean isHires() {
		synchronized(this) {
			return this._isHires;
		}
	}

	boolean isClickable() {
		return _clickable;
	}

	IImageViewWidget getHiresImage() {
		return this._hiresImage;
	}

	IImageViewWidget getLoresImage() {
		return this._loresImage;
	}

	IAnimationViewWidget getAnimWidget() {
		return this._animation;
	}

	WidgetRect getFrame() {
		return _rect;
	}

	void loadHires() {
		synchronized(this) {
			this._isHires = true;

			final IImageViewWidget localHiresImage = _hiresImage;
			
			// The animation is tried only on devices reported as Normal speed; on other devices,
			// or when there is no animation view, the hires still image is loaded.
			if(this._animation != null && DeviceSpeedProvider.getDeviceSpeed() == DeviceSpeed.Normal) {
				Threads.onBackgroundThread(getHiresAnimLoadAndStartRunnable(_resources, this._animationName, _hiresImageName, this));
				
			} else if(localHiresImage != null) {
				localHiresImage.setImageAsync(_hiresImageName, _rect.getSize(), getHiresImageLoadCompleteRunnable(this));
			}
		}
	}

	private static Runnable getHiresAnimLoadAndStartRunnable(
			final IResources resources, final String animationName, final String hiresImageName, final LodGameListEntryWidgetImpl gameListEntry) {
		return new Runnable() {
			public void run() {
				// The animation is built on a background thread; a null result falls back to
				// loading the hires still image.
				final KeyframeAnimation anim = FlashAnimationFactory
						.createKeyframeAnimation(resources, animationName, true);
				if (anim != null) {
					// The entry was unloaded while the animation was being built, so it is not
					// started.
					if (!gameListEntry.isHires()) {
						return;
					}
					final IAnimationViewWidget animWidget = gameListEntry.getAnimWidget();
					if (animWidget != null) {
						animWidget.startAsync(anim, getHiresAnimStartedRunnable(gameListEntry));
					}
				} else {
					final IImageViewWidget localHiresImage = gameListEntry.getHiresImage();
					if (localHiresImage != null) {
						localHiresImage.setImageAsync(hiresImageName,
							gameListEntry.getFrame().getSize(), getHiresImageLoadCompleteRunnable(gameListEntry));
					}
				}
			}
		};
	}

	private static Runnable getHiresAnimStartedRunnable(final LodGameListEntryWidgetImpl gameListEntry) {
		return new Runnable() {
			@Override
			public void run() {
				final IAnimationViewWidget animWidget = gameListEntry.getAnimWidget();
				// The animation finished starting after unloadHires ran, so it is stopped and left
				// hidden.
				if (!gameListEntry.isHires()) {
					if (animWidget != null) {
						animWidget.stop();
					}
					return;
				}
				if (animWidget != null) {
					animWidget.setVisible(true);
					// Reapplies the stored clickability in case setClickable changed it while the
					// animation was starting.
					animWidget.setClickable(gameListEntry.isClickable());
				}
				final IImageViewWidget loresImage = gameListEntry.getLoresImage();
				if (loresImage != null) {
					loresImage.setVisible(false);
				}
			}
		};
	}

	private static Runnable getHiresImageLoadCompleteRunnable(final LodGameListEntryWidgetImpl gameListEntry) {
		return new Runnable() {
			@Override
			public void run() {
				final IImageViewWidget hiresImage = gameListEntry.getHiresImage();
				// The image arrived after unloadHires ran, so its content is discarded.
				if (!gameListEntry.isHires()) {
					if (hiresImage != null) {
						hiresImage.clear();
					}
					return;
				}
				if (hiresImage != null) {
					hiresImage.setVisible(true);
				}
				final IImageViewWidget loresImage = gameListEntry.getLoresImage();
				if (loresImage != null) {
					loresImage.setVisible(false);
				}
			}
		};
	}

	void unloadHires() {
		synchronized(this) {
			// Clearing the flag first makes any load still in flight throw its result away when it
			// completes.
			this._isHires = false;
			
			if (this._loresImage != null)
				this._loresImage.setVisible(true);

			if (this._hiresImage != null) {
				this._hiresImage.setVisible(false);
				this._hiresImage.clear();
			}

			if(this._animation != null) {
				this._animation.stop();
			}
		}
	}

	public void onReleaseView() {
		synchronized(this) {
			// Callbacks that are still pending find null here and skip their view updates.
			this._loresImage = null;
			this._hiresImage = null;
			if (this._animation != null) {
				this._animation.stop();
			}
			this._animation = null;
			this._container = null;
		}
	}

	void setClickable(boolean isClickable) {
		if (_loresImage != null) {
			_loresImage.setClickable(isClickable);
		}
		if (_hiresImage != null) {
			_hiresImage.setClickable(isClickable);
		}
		if (_animation != null) {
			_animation.setClickable(isClickable);
		}
		this._clickable = isClickable;
	}

	public void setFrame(WidgetRect frame) {
		// Only the width and height are kept: a frame of (50, 80, 200, 100) becomes (0, 0, 200,
		// 100).
		this._rect = new WidgetRect(0, 0, frame.width, frame.height);
		if(_loresImage != null) {
			_loresImage.setFrame(_rect);
		}
		if(_hiresImage != null) {
			_hiresImage.setFrame(_rect);
		}
		if(_animation != null) {
			_animation.setFrame(_rect);
		}
		
	}
}
