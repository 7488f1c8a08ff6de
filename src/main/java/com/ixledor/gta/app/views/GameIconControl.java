/*
 * Draws a whole game-list item (placeholder, frame, icons, labels, badges, favourite checkbox and
 * download-progress arc) on one canvas, using per-tag data instead of child views. Controllers set
 * each tag's frame, text, image, visibility, text style, arc settings and value through the
 * custom-widget interfaces, and getViewByTag returns this view for the tags it serves. Images and
 * animations load on background executors and are stored under dataSyncObject, which onDraw holds
 * while it reads the maps in a fixed layering order. Level-of-detail items start as a lo-res
 * image, are upgraded by loadLodHires and reverted by unloadLodHires.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.app.animations.AssetAwareAnimationGraphics;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.rennonex.app.animation.AnimContext;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerGame;
import com.rennonex.app.mvc.components.game_list.views.ViewBuilderGameListItem;
import com.rennonex.app.mvc.views.customviews.ICustomButton;
import com.rennonex.app.mvc.views.customviews.ICustomButtonClickHandler;
import com.rennonex.app.mvc.views.customviews.ICustomCheckbox;
import com.rennonex.app.mvc.views.customviews.ICustomCheckboxOnCheckedListener;
import com.rennonex.app.mvc.views.customviews.ICustomLabel;
import com.rennonex.app.mvc.views.customviews.ICustomValueSelectorDisplay;
import com.rennonex.app.mvc.views.customviews.IViewProvider;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.DeviceSpeed;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.app.widgets.WidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*************************************************************************************************************
 ***																										   ***
 ***					Game list item view that renders all of its elements itself						   ***
 ***																										   ***
 *************************************************************************************************************/

public class GameIconControl extends View implements IViewProvider, ICustomButton, ICustomLabel, ICustomValueSelectorDisplay, ICustomCheckbox {
	// internal state
	final Object dataSyncObject = new Object();
	// external data
	private IResources _resources; // non synced
	/**
	 * Frame of each element, keyed by tag; the render methods skip any tag without a frame.
	 */
	private SparseArray<WidgetRect> _rects = new SparseArray<>();
	/**
	 * Loaded drawables keyed by tag; clearing an image leaves a null entry, which renderImage
	 * treats as nothing to draw.
	 */
	private SparseArray<Image> _images = new SparseArray<>();
	private SparseArray<String> _texts = new SparseArray<>();
	/**
	 * Visibility flags keyed by tag; a tag that was never set reads false, so every element stays
	 * hidden until setVisible(tag, true) is called.
	 */
	private SparseBooleanArray _visible = new SparseBooleanArray();
	/**
	 * Animation state per tag, created on demand by getOrCreateAnimSpec and read by
	 * renderAnimation.
	 */
	private SparseArray<AnimSpec> _animSpecs = new SparseArray<>();
	private SparseArray<CheckBoxSpec> _checkBoxSpecs = new SparseArray<>();
	private SparseArray<ProgressArcRenderer> _arcRenderers = new SparseArray<>();
	/**
	 * Progress values per value-selector tag; renderArc reads an unset tag as 0.
	 */
	private SparseIntArray _values = new SparseIntArray();
	private SparseArray<TextSpec> _textSpecs = new SparseArray<>();
	/**
	 * Running fades per tag; renderImage removes an entry once its fade has ended.
	 */
	private SparseArray<BlendInfo> _blendInfo = new SparseArray<>();
	/**
	 * Keyed by the level-of-detail tag; setLodItemDetails adds at most one entry per tag, and each
	 * entry owns three further tags for its lo-res image, hi-res image and animation.
	 */
	private Map<Integer, LodInfo> _lodItemInfo = new HashMap<>();
	// rendering
	private TextPaint labelPaint = new TextPaint();
	private Paint labelBgPaint = new Paint();
	/**
	 * Scratch rect shared by the text renderers; each measurement overwrites it, so its contents
	 * are only valid straight after a getTextBounds call.
	 */
	private Rect measureRect = new Rect();
	// external listeners
	private ICustomButtonClickHandler _clickHandler;
	private ICustomCheckboxOnCheckedListener _checkboxListener;
	// out of sync
	private long _longPressTimeStart;
	/**
	 * _longPressTimeStart holds the press start in milliseconds, or -1 once the touch ends; the
	 * delayed long-press check fires only while it is positive.
	 */
	private boolean _longPressActive;
	// constants
	private static final long LONG_PRESS_DURATION = 500;

	public GameIconControl(Context context) {
		super(context);
		init();
	}

	public GameIconControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setResources(IResources resources) {
		_resources = resources;
	}

	/**
	 * The path is read only by start(), so it must be set before start() for the same tag to
	 * affect that animation's bitmap folder.
	 */
	public void setImageLookUpPath(int animTag, String imageLookupPath) {
		AnimSpec spec = getOrCreateAnimSpec(animTag);
		spec.imageLookupPath = imageLookupPath;
	}

	/**
	 * DOWN, UP and CANCEL are consumed; other actions such as MOVE fall through to View's
	 * handling. A 200 ms tap reports a click on UP, while a 600 ms hold reports a long press at
	 * 500 ms and nothing on UP.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean consumed = false;
		if (action == MotionEvent.ACTION_DOWN) {
			consumed = true;

			// An UP or CANCEL before 500 ms resets this to -1, so the posted check finds no
			// positive value and does nothing.
			_longPressTimeStart = System.currentTimeMillis();
			// schedule a task after the long press duration
			postDelayed(new Runnable() {
				@Override public void run() {
					if (_longPressTimeStart > 0) { // fire long press
						// The long press is reported with the coordinates of the DOWN event
						// captured by the runnable.
						handleClick(event.getX(), event.getY(), true);
						// Set after the long press fires, so the following UP reports no plain
						// click.
						_longPressActive = true;
					}
				}
			}, LONG_PRESS_DURATION);
			invalidate();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			consumed = true;
			invalidate();
			// After a long press the UP reports nothing: the long press was reported when it fired.
			if (action == MotionEvent.ACTION_UP && !_longPressActive) { // on click
				handleClick(event.getX(), event.getY(), false);
			}
			_longPressActive = false;
			_longPressTimeStart = -1;
		}
		return consumed || super.onTouchEvent(event);
	}

	/**
	 * Long presses and plain clicks are both reported under the BUTTON_DOWNLOAD tag. A plain click
	 * may instead toggle the favourite checkbox. Nothing is reported without a click handler, and
	 * that includes checkbox toggles.
	 */
	protected void handleClick(float x, float y, boolean longPress) {
		if (longPress) {
			if (_clickHandler != null) {
				_clickHandler.onLongPress(this, ListItemControllerGame.BUTTON_DOWNLOAD);
			}
		} else {
			if (_clickHandler != null) {
				int checkboxTag = ListItemControllerGame.CHECKBOX_FAVOURITE;
				WidgetRect checkboxRect = _rects.get(checkboxTag);
				// Only a visible favourite checkbox whose frame contains the point is toggled; any
				// other point, including one over a hidden checkbox, counts as a download-button
				// click.
				if (_visible.get(checkboxTag, false) && checkboxRect != null && checkboxRect.contains(x, y)) {
					// With no checked listener, a tap inside the checkbox changes nothing and
					// reports nothing.
					if (_checkboxListener != null) {
						CheckBoxSpec spec = _checkBoxSpecs.get(checkboxTag);
						if (spec != null) {
							spec.checked = !spec.checked;
							_checkBoxSpecs.put(checkboxTag, spec);
							postInvalidate();
							_checkboxListener.onChecked(this, checkboxTag, spec.checked);
						}
					}
				} else {
					_clickHandler.onClick(this, ListItemControllerGame.BUTTON_DOWNLOAD);
				}
			}
		}
	}

	/**
	 * Builds a fresh graphics context for the tag, initialises the renderer at the element's size,
	 * and then publishes the renderer so that onDraw starts playing it. A null renderer is
	 * ignored.
	 */
	public void start(int animTag, AnimationRenderer animationRenderer) {
		if (animationRenderer != null) {
			AnimSpec animSpec = getOrCreateAnimSpec(animTag);
			try {
				// Any previous context for this tag is cleaned up first, so restarting a tag does
				// not keep the old graphics alive.
				releaseAnimContext(animTag);
				AssetAwareAnimationGraphics graphics = new AssetAwareAnimationGraphics(getContext());
				if (animSpec.imageLookupPath != null) {
					graphics.setBitmapFolder(animSpec.imageLookupPath);
				}
				animSpec.animContext = new AnimContext(graphics);
				WidgetRect rect = _rects.get(animTag);
				// Falls back to the view's own size when the tag has no frame; before layout this
				// size can be 0.
				int width = rect != null ? (int)rect.width : getWidth();
				int height = rect != null ? (int)rect.height : getHeight();
				animationRenderer.init(animSpec.animContext, width, height, 0);
				// The start time is the zero point for the elapsed time that renderAnimation
				// passes to update, so it is set together with the renderer under the lock that
				// onDraw holds.
				synchronized (dataSyncObject) {
					animSpec.startTime = System.currentTimeMillis();
					animSpec.animationRenderer = animationRenderer;
				}
			} catch (Exception e) {
				// After a failure the tag has no renderer, so renderAnimation skips it.
				synchronized (dataSyncObject) {
					animSpec.animationRenderer = null;
				}
			}
		}
	}

	/**
	 * Calls cleanup on the context's graphics and drops the context; renderAnimation needs a
	 * context, so the tag stops drawing.
	 */
	private void releaseAnimContext(int animTag) {
		synchronized (dataSyncObject) {
			AnimSpec animSpec = _animSpecs.get(animTag);
			if (animSpec != null && animSpec.animContext != null) {
				IAnimGraphics graphics = animSpec.animContext.getGraphics();
				if (graphics != null) { graphics.cleanup(); }
				animSpec.animContext = null;
			}
		}
	}

	/**
	 * releaseAnimContext takes the same lock again, which works because Java monitors are
	 * reentrant; the renderer is then cleaned up and cleared.
	 */
	public void stop(int animTag) {
		synchronized (dataSyncObject) {
			releaseAnimContext(animTag);
			AnimSpec animSpec = _animSpecs.get(animTag);
			if (animSpec != null && animSpec.animationRenderer != null) {
				animSpec.animationRenderer.cleanup();
				animSpec.animationRenderer = null;
			}
		}
	}

	/******************************
	 ***				        ***
	 ***	interface methods   ***
	 ***					    ***
	 ******************************/
	@Override public View getViewById(int viewId) { return null; }

	/**
	 * Returns this view for every element tag it draws itself, so controllers can address those
	 * elements through one view; any other tag gives null.
	 */
	@Override public View getViewByTag(int viewTag) {
		View view = null;
		if (viewTag == ViewBuilderGameListItem.IMAGE_LORES_ICON ||
		    viewTag == ViewBuilderGameListItem.IMAGE_HIRES_ICON ||
		    viewTag == ListItemControllerGame.LABEL_JACKPOT ||
		    viewTag == ListItemControllerGame.CHECKBOX_FAVOURITE ||
		    viewTag == ListItemControllerGame.BUTTON_DOWNLOAD ||
		    viewTag == ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS ||
		    viewTag == ListItemControllerGame.LABEL_FEATURED_MAXBET ||
		    viewTag == ListItemControllerGame.LABEL_FEATURED_XP ||
		    viewTag == ViewBuilderGameListItem.IMAGE_FRAME ||
		    viewTag == ListItemControllerGame.LABEL_DOWNLOAD_SIZE || viewTag == ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS) {
			view = this;
		}
		return view;
	}

	@Override public void setOnClickHandler(ICustomButtonClickHandler clickHandler) {
		_clickHandler = clickHandler;
	}

	/**
	 * The arc setters create the renderer for the tag on first use and do not request a redraw.
	 */
	public void setArcColors(int arcTag, int color1, int color2) {
		ProgressArcRenderer arcRenderer = getOrCreateArcRenderer(arcTag);
		arcRenderer.setColors(color1, color2);
	}

	public void setArcAngles(int arcTag, int startAngle, int endAngle) {
		ProgressArcRenderer arcRenderer = getOrCreateArcRenderer(arcTag);
		arcRenderer.setAngles(startAngle, endAngle);
	}

	public void setArcThickness(int arcTag, double value) {
		ProgressArcRenderer arcRenderer = getOrCreateArcRenderer(arcTag);
		arcRenderer.setThickness(value);
	}

	/**
	 * The renderArc check requires an entry here; a tag that never had a setter called is not
	 * drawn.
	 */
	private ProgressArcRenderer getOrCreateArcRenderer(int arcTag) {
		ProgressArcRenderer arcRenderer = _arcRenderers.get(arcTag);
		if (arcRenderer == null) {
			arcRenderer = new ProgressArcRenderer();
			_arcRenderers.put(arcTag, arcRenderer);
		}
		return arcRenderer;
	}

	private AnimSpec getOrCreateAnimSpec(int animTag) {
		// Also called from the background loaders, so the map changes under the lock that onDraw
		// holds.
		synchronized (dataSyncObject) {
			AnimSpec animSpec = _animSpecs.get(animTag);
			if (animSpec == null) {
				animSpec = new AnimSpec();
				_animSpecs.put(animTag, animSpec);
			}
			return animSpec;
		}
	}

	/**
	 * The value is used on the next draw; postInvalidate allows this to be called from any thread.
	 */
	@Override public void setValue(int valueSelectorTag, int value) {
		_values.put(valueSelectorTag, value);
		postInvalidate();
	}

	@Override public void setValueRange(int valueSelectorTag, int minValue, int maxValue, int stepSize) {}

	/**
	 * Does not request a redraw; the new state appears on the next draw.
	 */
	@Override public void setChecked(int checkBoxTag, boolean checked) {
		synchronized (dataSyncObject) {
			getOrCreateCheckboxInfo(checkBoxTag).checked = checked;
		}
	}

	/**
	 * Loads both drawables in parallel on the background executor and assigns them together, so a
	 * checkbox never has only one of its two images from this call.
	 */
	public void setCheckboxImages(final int checkboxTag, final String imageName, final String checkedImageName) {
		Promise<Drawable> loadUncheckedPromise = new Promise<Drawable>() {
			@Override public void call(Object o) {
				resolve(ActivityBitmapCache.instance().getDrawable(GameIconControl.this.getContext(), imageName));
			}
		};
		Promise<Drawable> loadCheckedPromise = new Promise<Drawable>() {
			@Override public void call(Object o) {
				resolve(ActivityBitmapCache.instance().getDrawable(GameIconControl.this.getContext(), checkedImageName));
			}
		};
		// once both are loaded, assign the loaded drawables
		Promise.submitOn(AsyncExecutors.BACKGROUND, loadUncheckedPromise, loadCheckedPromise).onResolved(new Callback<Object[]>() {
			@Override public void handle(Object[] drawables) {
				// The images are replaced only when both results are drawables; otherwise the spec
				// keeps whatever images it had.
				if (drawables.length == 2 && drawables[0] instanceof Drawable && drawables[1] instanceof Drawable) {
					synchronized (dataSyncObject) {
						CheckBoxSpec spec = getOrCreateCheckboxInfo(checkboxTag);
						spec.uncheckedImage = new Image(imageName, (Drawable)drawables[0]);
						spec.checkedImage = new Image(checkedImageName, (Drawable)drawables[1]);
					}
					postInvalidate();
				}
			}
		}).start();
	}

	/**
	 * A tag with no spec reads as unchecked.
	 */
	@Override public boolean isChecked(int checkboxTag) {
		synchronized (dataSyncObject) {
			if (_checkBoxSpecs.indexOfKey(checkboxTag) >= 0) {
				return _checkBoxSpecs.get(checkboxTag).checked;
			}
			return false;
		}
	}

	/**
	 * Callers in this class either hold dataSyncObject or run on the UI thread; the spec is
	 * created unchecked and without images.
	 */
	private CheckBoxSpec getOrCreateCheckboxInfo(int checkboxTag) {
		CheckBoxSpec checkboxSpec = _checkBoxSpecs.get(checkboxTag);
		if (checkboxSpec == null) {
			checkboxSpec = new CheckBoxSpec();
			_checkBoxSpecs.put(checkboxTag, checkboxSpec);
		}
		return checkboxSpec;
	}

	private TextSpec getOrCreateTextSpec(int labelTag) {
		TextSpec textSpec = _textSpecs.get(labelTag);
		if (textSpec == null) {
			textSpec = new TextSpec();
			_textSpecs.put(labelTag, textSpec);
		}
		return textSpec;
	}

	@Override public void setOnCheckedListener(ICustomCheckboxOnCheckedListener listener) {
		_checkboxListener = listener;
	}

	/**
	 * The label draws only once its key is present here and it also has a frame, visibility and a
	 * text spec with a font.
	 */
	@Override public void setText(int labelTag, String text) {
		_texts.put(labelTag, text);
		postInvalidate();
	}

	@Override public void setVisible(int tag, boolean visible) {
		// The background loaders call this too; onDraw reads the flags under the same lock.
		synchronized (dataSyncObject) {
			_visible.put(tag, visible);
		}
		postInvalidate();
	}

	/**
	 * The fade runs from alpha 0 to full over duration seconds, and its clock starts at this call,
	 * not at the first draw.
	 */
	public void animFadeIn(int tag, double duration) {
		_blendInfo.put(tag, new BlendInfo(duration, 0, 1.0));
	}

	/**
	 * renderText draws nothing for a label until it has a font.
	 */
	public void setFont(int labelTag, String fontName, double fontSize) {
		TextSpec textSpec = getOrCreateTextSpec(labelTag);
		textSpec.font = new FontSpec(fontName, fontSize);
		postInvalidate();
	}

	/**
	 * Extra pixels added between lines by renderTextLines; the word-wrapped path does not use this
	 * value. No redraw is requested.
	 */
	public void setLineSpacing(int labelTag, int lineSpacing) {
		TextSpec textSpec = getOrCreateTextSpec(labelTag);
		textSpec.lineSpacing = lineSpacing;
	}

	public void setTextColor(int labelTag, int color) {
		TextSpec textSpec = getOrCreateTextSpec(labelTag);
		textSpec.textColor = color;
		postInvalidate();
	}

	/**
	 * The low nibble sets the horizontal position (0x02 right, 0x03 centre, anything else left),
	 * and the high nibble sets the vertical position (0x20 centre, 0x30 bottom, anything else
	 * top).
	 */
	public void setAlignment(int labelTag, int alignment) {
		TextSpec textSpec = getOrCreateTextSpec(labelTag);
		textSpec.align = alignment;
		postInvalidate();
	}

	/**
	 * The shadow radius is capped at 24 when drawn.
	 */
	public void setDropShadow(int labelTag, int color, int shadowOffsetX, int shadowOffsetY, float shadowRadius) {
		TextSpec textSpec = getOrCreateTextSpec(labelTag);
		textSpec.dropShadow = new DropShadow(color, shadowOffsetX, shadowOffsetY, shadowRadius);
		postInvalidate();
	}

	public void setFrame(int elementTag, WidgetRect frame) {
		synchronized (dataSyncObject) {
			_rects.put(elementTag, frame);
		}
		postInvalidate();
	}

	/**
	 * Returns null for a tag with no frame.
	 */
	public WidgetRect getFrame(int elementTag) {
		return _rects.get(elementTag);
	}

	/**
	 * The text is rotated about the centre of its frame.
	 */
	public void setTextRotation(int labelTag, float degrees) {
		TextSpec textSpec = getOrCreateTextSpec(labelTag);
		textSpec.rotationInDegrees = degrees;
		postInvalidate();
	}

	public void setLabelBackgroundColor(int labelTag, int color) {
		TextSpec textSpec = getOrCreateTextSpec(labelTag);
		textSpec.bgColor = color;
		postInvalidate();
	}

	/**
	 * A non-null name loads the drawable on the background executor; the callback gets true when
	 * it loaded and false when the cache returned null. A null name releases the current image
	 * instead and does not invoke the callback.
	 */
	public void setImageName(int labelTag, final String description, final Callback<Boolean> onLoadedCallback) {
		if (description != null) {
			Promise.submitOn(AsyncExecutors.BACKGROUND, new Promise<Drawable>() {
				@Override public void call(Object o) {
					resolve(ActivityBitmapCache.instance().getDrawable(GameIconControl.this.getContext(), description));
				}
			}).onResolved(new Callback<Drawable>() {
				@Override public void handle(Drawable image) {
					if (image != null) {
						synchronized (dataSyncObject) {
							_images.put(labelTag, new Image(description, image));
						}
						postInvalidate();
						if (onLoadedCallback != null) {
							onLoadedCallback.handle(true);
						}
					} else if (onLoadedCallback != null) {
						onLoadedCallback.handle(false);
					}
				}
			}).start();
		} else {
			Image image = _images.get(labelTag);
			if (image != null) {
				// The stored name is the cache key, so the cached bitmap is released before the
				// slot is cleared.
				ActivityBitmapCache.instance().releaseBitmapDrawable(image.name);
				synchronized (dataSyncObject) {
					_images.put(labelTag, null);
				}
			}
			postInvalidate();
		}
	}

	/**
	 * Registers a level-of-detail item and shows its lo-res image straight away in the lod tag's
	 * frame. Later calls for a registered tag, or calls with no lo-res name, are ignored.
	 */
	public void setLodItemDetails(int lodTag, String loResImageName, String hiResImageName, String animName) {
		if (loResImageName != null && !_lodItemInfo.containsKey(lodTag)) {
			LodInfo lodInfo = new LodInfo(loResImageName, hiResImageName, animName);
			_lodItemInfo.put(lodTag, lodInfo);
			setImageName(lodInfo.loResTag, lodInfo.loResImageName, null);
			// The frame is copied as it is now; a later setFrame on lodTag does not reach the
			// lo-res element.
			setFrame(lodInfo.loResTag, getFrame(lodTag));
			setVisible(lodInfo.loResTag, true);
		}
	}

	/**
	 * Upgrades each registered item in place of its lo-res image. An animation is tried first, and
	 * the hi-res image is used when the animation cannot be created. Each swap happens only after
	 * loading succeeds, so the lo-res image stays on screen until then.
	 */
	public void loadLodHires() {
		for (final int lodTag : _lodItemInfo.keySet()) {
			final LodInfo lodInfo = _lodItemInfo.get(lodTag);
			// On any other device speed nothing is loaded and the lo-res image remains.
			if (DeviceSpeedProvider.getDeviceSpeed() == DeviceSpeed.Normal) {
				if (lodInfo.animName != null) {
					Task.submitOn(AsyncExecutors.BACKGROUND, new Task() {
						@Override public void call(Object o) {
							KeyframeAnimation keyframeAnimation = FlashAnimationFactory.createKeyframeAnimation(_resources, lodInfo.animName, true);
							if (keyframeAnimation != null) {
								// Bitmaps referenced by the animation are looked up in the folder
								// that contains the animation file.
								setImageLookUpPath(lodInfo.animTag, new File(lodInfo.animName).getParent());
								GameIconControl.this.start(lodInfo.animTag, keyframeAnimation);
								setVisible(lodInfo.loResTag, false);
								setVisible(lodInfo.animTag, true);
								setFrame(lodInfo.animTag, getFrame(lodTag));
							} else {
								// With a null hi-res name, setImageName does not call this
								// callback, so the lo-res image stays.
								setImageName(lodInfo.hiResTag, lodInfo.hiResImageName, new Callback<Boolean>() {
									@Override public void handle(Boolean done) {
										// A failed load keeps the lo-res image.
										if (done) {
											setVisible(lodInfo.loResTag, false);
											setVisible(lodInfo.hiResTag, true);
											setFrame(lodInfo.hiResTag, getFrame(lodTag));
										}
									}
								});
							}
						}
					}).start();
				} else {
					setImageName(lodInfo.hiResTag, lodInfo.hiResImageName, new Callback<Boolean>() {
						@Override public void handle(Boolean done) {
							// A failed load keeps the lo-res image.
							if (done) {
								setVisible(lodInfo.loResTag, false);
								setVisible(lodInfo.hiResTag, true);
								setFrame(lodInfo.hiResTag, getFrame(lodTag));
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Reverses loadLodHires for every item: the lo-res image is shown again, the hi-res bitmap is
	 * released, and the animation is stopped and hidden.
	 */
	public void unloadLodHires() {
		for (LodInfo lodInfo : _lodItemInfo.values()) {
			setVisible(lodInfo.loResTag, true);
			setImageName(lodInfo.hiResTag, null, null);
			stop(lodInfo.animTag);
			setVisible(lodInfo.hiResTag, false);
			setVisible(lodInfo.animTag, false);
		}
	}

	/*
		onDraw override - the rendering order defines the layering of the elements.
	 */
	@Override protected void onDraw(Canvas canvas) {
		// Everything is read under dataSyncObject, so background loaders cannot change the maps
		// mid-frame; each later call draws over the earlier ones.
		super.onDraw(canvas);
		synchronized (dataSyncObject) {
			// An unset flag reads false, so the placeholder appears only after it is explicitly
			// made visible.
			boolean showEmptyBg = Boolean.TRUE.equals(_visible.get(ViewBuilderGameListItem.IMAGE_PLACEHOLDER));
			if (showEmptyBg) {
				renderImage(canvas, ViewBuilderGameListItem.IMAGE_PLACEHOLDER);
			}
			renderImage(canvas, ViewBuilderGameListItem.IMAGE_FRAME);
			renderAnimation(canvas, ViewBuilderGameListItem.ANIMATION_FRAME);
			renderTextDefault(canvas, ListItemControllerGame.LABEL_JACKPOT);
			renderLodItem(canvas, ViewBuilderGameListItem.LOD_ITEM_LINKED_JACKPOT_TOP_OVERLAY);
			// While the hi-res icon is fading in, the lo-res icon is drawn beneath it; once the
			// fade has ended, only the hi-res icon is drawn.
			Image hiresImage = _images.get(ViewBuilderGameListItem.IMAGE_HIRES_ICON);
			if (hiresImage != null && hiresImage.drawable != null) {
				BlendInfo blendInfo = _blendInfo.get(ViewBuilderGameListItem.IMAGE_HIRES_ICON);
				if (blendInfo == null || blendInfo.getCurrentAlpha() == null) {
					// no fade running, render hires icon only
				} else {
					// fade the lores icon out
					renderImage(canvas, ViewBuilderGameListItem.IMAGE_LORES_ICON);
				}
				renderImage(canvas, ViewBuilderGameListItem.IMAGE_HIRES_ICON);
			} else { // showing lores
				// Without a hi-res icon, visible placeholder text takes the lo-res icon's place
				// and is word-wrapped.
				boolean showPlaceholderText = Boolean.TRUE.equals(_visible.get(ViewBuilderGameListItem.LABEL_PLACEHOLDER_TEXT));
				if (showPlaceholderText) {
					renderText(canvas, ViewBuilderGameListItem.LABEL_PLACEHOLDER_TEXT, true);
				} else {
					renderImage(canvas, ViewBuilderGameListItem.IMAGE_LORES_ICON);
				}
			}
			renderAnimation(canvas, ViewBuilderGameListItem.ANIMATION_ICON);
			renderImage(canvas, ViewBuilderGameListItem.IMAGE_TAG);
			renderTextDefault(canvas, ViewBuilderGameListItem.LABEL_TAG);
			renderImage(canvas, ViewBuilderGameListItem.IMAGE_BADGE_MAXBET_FEATURE);
			renderTextDefault(canvas, ListItemControllerGame.LABEL_FEATURED_MAXBET);
			renderImage(canvas, ViewBuilderGameListItem.IMAGE_BADGE_XP_FEATURE);
			renderTextDefault(canvas, ListItemControllerGame.LABEL_FEATURED_XP);
			renderImage(canvas, ViewBuilderGameListItem.IMAGE_DOWNLOAD);
			renderCheckbox(canvas, ListItemControllerGame.CHECKBOX_FAVOURITE);
			_values.put(ViewBuilderGameListItem.ARC_BACKGROUND, 100);
			renderTextDefault(canvas, ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS);
			renderImage(canvas, ViewBuilderGameListItem.ARC_BACKGROUND);
			renderArc(canvas, ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS);
			renderImage(canvas, ViewBuilderGameListItem.LABEL_SIZE_BACKGROUND);
			renderTextDefault(canvas, ListItemControllerGame.LABEL_DOWNLOAD_SIZE);
		}
	}

	/**
	 * Draws nothing unless the lod tag itself is visible; after that, each of its lo-res, hi-res
	 * and animation layers needs its own flag and is drawn in that order.
	 */
	private void renderLodItem(Canvas canvas, int lodTag) {
		if (Boolean.TRUE.equals(_visible.get(lodTag))) {
			LodInfo lodInfo = _lodItemInfo.get(lodTag);
			if (lodInfo != null) {
				if (Boolean.TRUE.equals(_visible.get(lodInfo.loResTag))) {
					renderImage(canvas, lodInfo.loResTag);
				}
				if (Boolean.TRUE.equals(_visible.get(lodInfo.hiResTag))) {
					renderImage(canvas, lodInfo.hiResTag);
				}
				if (Boolean.TRUE.equals(_visible.get(lodInfo.animTag))) {
					renderAnimation(canvas, lodInfo.animTag);
				}
			}
		}
	}

	/**
	 * The frame size and value are pushed into the renderer on every draw, so frame or value
	 * changes need no separate call.
	 */
	private void renderArc(Canvas canvas, int valueSelectorTag) {
		ProgressArcRenderer arcRenderer = _arcRenderers.get(valueSelectorTag);
		WidgetRect rect = _rects.get(valueSelectorTag);
		if (arcRenderer != null && rect != null && Boolean.TRUE.equals(_visible.get(valueSelectorTag))) {
			arcRenderer.onSizeChanged((int)rect.width, (int)rect.height);
			arcRenderer.setFrame(rect);
			arcRenderer.setValue(_values.get(valueSelectorTag, 0));
			// When draw returns true, another frame is requested.
			if (arcRenderer.draw(canvas)) { invalidate(); }
		}
	}

	private void renderTextDefault(Canvas canvas, int labelTag) {
		renderText(canvas, labelTag, false);
	}

	/**
	 * Applies rotation, colour, shadow, optional background and font to the shared labelPaint,
	 * then draws the text wrapped or line by line.
	 */
	private void renderText(Canvas canvas, int labelTag, boolean wordWrap) {
		WidgetRect rect = _rects.get(labelTag);
		TextSpec textSpec = _textSpecs.get(labelTag);
		if (_texts.indexOfKey(labelTag) >= 0 && rect != null && Boolean.TRUE.equals(_visible.get(labelTag)) && textSpec != null) {
			if (textSpec.rotationInDegrees != 0) {
				canvas.save();
				canvas.rotate((float)textSpec.rotationInDegrees, (float)rect.getCenterX(), (float)rect.getCenterY());
			}
			labelPaint.setColor(textSpec.textColor);
			if (textSpec.dropShadow != null) {
				labelPaint.setShadowLayer(Math.min(24.0f, textSpec.dropShadow.size),
				                          textSpec.dropShadow.dx, textSpec.dropShadow.dy,
				                          textSpec.dropShadow.color);
			}
			FontSpec font = textSpec.font;
			if (font != null) {
				// The background fill is drawn only when a font is set, and only when bgColor is
				// non-zero, since 0 is Color.TRANSPARENT.
				if (textSpec.bgColor != Color.TRANSPARENT) {
					labelBgPaint.setColor(textSpec.bgColor);
					canvas.drawRect((float)rect.x, (float)rect.y, (float)(rect.x + rect.width), (float)(rect.y + rect.height), labelBgPaint);
				}
				labelPaint.setTypeface(FontHelper.getCachedTypeFace(getContext(), WidgetFactory.getDefaultFontPath(font.fontName)));
				labelPaint.setTextSize((float)font.fontSize);
				String text = _texts.get(labelTag);
				if (wordWrap) {
					renderTextWrapped(canvas, text, textSpec, rect, labelPaint, measureRect);
				} else { // simple text rendering
					renderTextLines(canvas, text, textSpec, rect, labelPaint, measureRect);
				}
			}
			if (textSpec.rotationInDegrees != 0) {
				canvas.restore();
			}
		}
	}

	/**
	 * Lays the text out to the frame's width with the horizontal alignment, then shifts it down
	 * inside the frame for centre or bottom alignment.
	 */
	private static void renderTextWrapped(Canvas canvas, String text, TextSpec textSpec, WidgetRect rect,
	                                      TextPaint paint, Rect measureRect) {
		canvas.save();
		int alignmentValue = textSpec.align & 0x0f;
		int verticalAlignment = textSpec.align & 0xf0;
		Layout.Alignment layoutAlignment;
		if (alignmentValue == 0x02) { // right align
			layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
		} else if (alignmentValue == 0x03) { // center align
			layoutAlignment = Layout.Alignment.ALIGN_CENTER;
		} else {
			layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
		}
		// Line-spacing multiplier 1 and extra 0, so textSpec.lineSpacing has no effect here.
		StaticLayout layout = new StaticLayout(text, paint, (int)rect.width, layoutAlignment, 1.f, 0.f, false);
		float xPos = (float)rect.x;
		float yPos = (float)rect.y;
		if (verticalAlignment == 0x20) { // centre
			// Example: rect height 100 and layout height 40 give 30 for centre and 60 for bottom,
			// below the rect's top.
			yPos += (float)(rect.height - layout.getHeight()) / 2.f;
		} else if (verticalAlignment == 0x30) { // bottom
			yPos += (float)(rect.height - layout.getHeight());
		}
		canvas.translate(xPos, yPos);
		layout.draw(canvas);
		canvas.restore();
	}

	private static void renderTextLines(Canvas canvas, String text, TextSpec textSpec, WidgetRect rect,
	                                    TextPaint paint, Rect measureRect) {
		// Draws each line separately. Line height comes from sample glyphs with ascenders and
		// descenders, so every line gets the same height whatever its own characters are.
		String[] lines = text.split("\n");
		int numberOfLines = lines.length;
		paint.getTextBounds("AMTyg°", 0, 6, measureRect);
		double lineHeight = measureRect.height();
		int alignmentValue = textSpec.align & 0x0F;
		int verticalAlignment = textSpec.align & 0xF0;
		float textBaseline = 0.f; // top align
		if (verticalAlignment == 0x30) { // bottom
			// The first baseline is set so that the sample's lowest pixel touches the frame's
			// bottom.
			textBaseline = (float)(rect.getBottom() - measureRect.bottom);
		} else if (verticalAlignment == 0x20) { // centre
			int totalHeight = measureRect.height() * numberOfLines;
			// Example: sample bounds top -30 and bottom 8 give a height of 38; three lines total
			// 114, so with centreY 100 the first baseline is 100 - 57 + 30 = 73.
			textBaseline = (float)(rect.getCenterY() - totalHeight / 2) + (-measureRect.top);
		} else {
			// Example: with rect.y 10 and sample top -30, the first baseline is at 40, so the
			// tallest glyphs touch the frame's top.
			textBaseline = (float)(rect.y - measureRect.top); // top
		}
		for (String line : lines) {
			paint.getTextBounds(line, 0, line.length(), measureRect);
			// Subtracting the left bearing makes the glyph ink start exactly at the frame's left
			// edge.
			float xPos = (float)rect.x - measureRect.left; // default left aligned
			if (alignmentValue == 0x03) { // center
				xPos = (float)(rect.getCenterX() - measureRect.width() / 2.f - measureRect.left);
			} else if (alignmentValue == 0x02) { // right
				xPos = (float)(rect.getRight() - measureRect.width());
			}
			canvas.drawText(line, xPos, textBaseline, paint);
			// Each line moves down by the sample height plus lineSpacing; with height 38 and
			// spacing 4, the baselines are 42 pixels apart.
			textBaseline += lineHeight + textSpec.lineSpacing;
		}
	}

	/**
	 * Advances the animation to the milliseconds elapsed since start() and renders it into this
	 * canvas. It runs only while the renderer is initialised and not complete, the tag is visible
	 * and a context exists.
	 */
	private void renderAnimation(Canvas canvas, int animTag) {
		AnimSpec animSpec = _animSpecs.get(animTag);
		if (animSpec != null) {
			AnimationRenderer animationRenderer = animSpec.animationRenderer;
			if (animationRenderer != null && !animationRenderer.isComplete() && animationRenderer.isInitialized()
			    && Boolean.TRUE.equals(_visible.get(animTag)) && animSpec.animContext != null) {
				// The cast holds because start() builds every context with an
				// AssetAwareAnimationGraphics.
				AssetAwareAnimationGraphics graphics = (AssetAwareAnimationGraphics)animSpec.animContext.getGraphics();
				graphics.setCanvas(canvas);
				long deltaTimeInMs = System.currentTimeMillis() - animSpec.startTime;
				animationRenderer.update((int)deltaTimeInMs);
				animationRenderer.render(graphics);
				// A redraw is requested after each frame, so the animation keeps playing until
				// isComplete returns true.
				invalidate();
			}
		}
	}

	/**
	 * Stretches the drawable to the tag's frame and applies any running fade; without a fade,
	 * alpha is reset to 255.
	 */
	private void renderImage(Canvas canvas, int labelTag) {
		Image imageSpec = _images.get(labelTag);
		WidgetRect rect = _rects.get(labelTag);
		if (imageSpec != null && imageSpec.drawable != null &&
		    rect != null && Boolean.TRUE.equals(_visible.get(labelTag))) {
			imageSpec.drawable.setBounds((int)rect.x, (int)rect.y, (int)rect.getRight(), (int)rect.getBottom());
			if (_blendInfo.indexOfKey(labelTag) >= 0) {
				BlendInfo blendInfo = _blendInfo.get(labelTag);
				Double alpha = blendInfo != null ? blendInfo.getCurrentAlpha() : null;
				if (alpha != null) {
					// Example: halfway through a fade an alpha of 0.5 gives (int)(0.5 * 255) =
					// 127.
					imageSpec.drawable.setAlpha((int)(alpha * 0xFF));
				} else {
					// When the fade has ended its entry is dropped and the image is drawn fully
					// opaque; the invalidate below adds one more draw.
					_blendInfo.remove(labelTag);
					imageSpec.drawable.setAlpha(255);
				}
				invalidate();
			} else {
				imageSpec.drawable.setAlpha(255);
			}
			imageSpec.drawable.draw(canvas);
		}
	}

	/**
	 * Draws the image that matches the current state; nothing is drawn while the image for that
	 * state has not loaded.
	 */
	private void renderCheckbox(Canvas canvas, int checkboxTag) {
		WidgetRect rect = _rects.get(checkboxTag);
		CheckBoxSpec spec = _checkBoxSpecs.get(checkboxTag);
		if (rect != null && spec != null && Boolean.TRUE.equals(_visible.get(checkboxTag))) {
			// select which drawable to show and use
			if (spec.checked && spec.checkedImage != null) {
				spec.checkedImage.drawable.setBounds((int)rect.x, (int)rect.y, (int)rect.getRight(), (int)rect.getBottom());
				spec.checkedImage.drawable.draw(canvas);
			} else if (!spec.checked && spec.uncheckedImage != null) {
				spec.uncheckedImage.drawable.setBounds((int)rect.x, (int)rect.y, (int)rect.getRight(), (int)rect.getBottom());
				spec.uncheckedImage.drawable.draw(canvas);
			}
		}
	}

	private void init() {

	}

	/******************************
	 ***				        ***
	 ***		Nested classes  ***
	 ***					    ***
	 ******************************/
	class Image {
		/**
		 * The image name is the bitmap cache key used when the image is released.
		 */
		String name;
		Drawable drawable;

		Image(String name, Drawable drawable) {
			this.name = name;
			this.drawable = drawable;
		}
	}

	/**
	 * Animation state for one tag: the bitmap folder, the renderer, its graphics context and the
	 * time the renderer was started.
	 */
	private static class AnimSpec {
		String imageLookupPath;
		AnimationRenderer animationRenderer;
		AnimContext animContext;
		long startTime;
	}

	private static class TextSpec {
		FontSpec font;
		int textColor = Color.WHITE; // default white
		int bgColor; // background, default 0
		/**
		 * Packed alignment: low nibble horizontal, high nibble vertical, as decoded by the text
		 * renderers.
		 */
		int align;
		DropShadow dropShadow;
		double rotationInDegrees;
		int lineSpacing;
	}

	private static class CheckBoxSpec {
		boolean checked;
		Image checkedImage;
		Image uncheckedImage;
	}

	private static class DropShadow {
		final int dx, dy;
		public final int color;
		public final float size;

		DropShadow(int color, int dx, int dy, float size) {
			this.color = color;
			this.dx = dx;
			this.dy = dy;
			this.size = size;
		}
	}

	/**
	 * A time-based alpha fade whose clock starts when the object is created.
	 */
	private static class BlendInfo {
		private final double durationInSeconds, startAlpha, endAlpha;
		private final long startTime = System.currentTimeMillis();

		BlendInfo(double durationInSeconds, int startAlpha, double endAlpha) {
			this.durationInSeconds = durationInSeconds;
			this.startAlpha = startAlpha;
			this.endAlpha = endAlpha;
		}

		/**
		 * Returns null once the duration has passed. Example: with a 0.5 s fade, at 250 ms the
		 * factor is 250 / 500 = 0.5, which is passed to MathTools.blend with the start and end
		 * alpha.
		 */
		Double getCurrentAlpha() {
			long currentDelta = System.currentTimeMillis() - startTime;
			if (currentDelta < durationInSeconds * 1000) {
				double factor = Math.min(currentDelta / (durationInSeconds * 1000), 1.0);
				return MathTools.blend(startAlpha, endAlpha, factor);
			}
			return null;
		}
	}

	private static class FontSpec {
		private final String fontName;
		private final double fontSize;

		FontSpec(String fontName, double fontSize) {
			this.fontName = fontName;
			this.fontSize = fontSize;
		}
	}

	/**
	 * Tags for one level-of-detail item's layers, each taken from Tag.getNext when it is built.
	 */
	private static class LodInfo {
		public int loResTag;
		public int hiResTag;
		public int animTag;
		public String loResImageName;
		public String hiResImageName;
		public String animName;

		public LodInfo(String loResImageName, String hiResImageName, String animName) {
			this.loResImageName = loResImageName;
			this.hiResImageName = hiResImageName;
			this.animName = animName;
			this.loResTag = Tag.getNext();
			// A missing hi-res image or animation gets tag -1.
			this.hiResTag = hiResImageName != null ? Tag.getNext() : -1;
			this.animTag = animName != null ? Tag.getNext() : -1;
		}
	}
}
