/*
 * Plays a keyframe animation described by a json-style Hashtable of bitmaps, timelines, layers and
 * frames. The constructor parses every timeline, links subclip frames to the timelines they name
 * and picks a main timeline with its own Player. init declares the images and precomputes each
 * frame's scale, rotation and translation. On each update the player turns elapsed milliseconds
 * into a frame number, finds the active keyframe of every layer and fires queued events. On each
 * render it interpolates between keyframes, builds the layer matrices, applies masks as clip rects
 * and recurses into subclip players kept in the shared _players map.
 */
package com.rennonex.app.animation;

import com.rennonex.app.animation.tween.TweenEquation;
import com.rennonex.app.animation.tween.equations.Back;
import com.rennonex.app.animation.tween.equations.Bounce;
import com.rennonex.app.animation.tween.equations.Circ;
import com.rennonex.app.animation.tween.equations.Cubic;
import com.rennonex.app.animation.tween.equations.Elastic;
import com.rennonex.app.animation.tween.equations.Quad;
import com.rennonex.app.animation.tween.equations.Quart;
import com.rennonex.app.animation.tween.equations.Quint;
import com.rennonex.app.animation.tween.equations.Sine;
import com.rennonex.app.core.math.Interpolation;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.core.math.Matrix23;
import com.rennonex.app.core.math.Matrix23Sequence;
import com.rennonex.app.core.math.RandomHelper;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.core.math.Size;
import com.rennonex.app.core.math.Vec2;
import com.rennonex.app.mvc.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Plays a keyframe animation read from a json compatible Hashtable
 */
public class KeyframeAnimation extends AnimationRenderer {

	/**
	 * Width and height in design units, taken from a bitmap entry's optional "width" and "height";
	 * null slots mean the image's own pixel size is used.
	 */
	private class DSize {
		double width;
		double height;

		DSize(double width, double height) {
			super();
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * One keyframe of a layer: raw matrix values and tween settings read from json, plus the
	 * decomposed rotation, scale and trans that extractMatrix fills and interpolate blends.
	 */
	static class Frame {

		/**
		 * Set by linkSubclipFromTimeline; stays null when subClipName names no parsed timeline.
		 */
		private Timeline _subclipTimeline;

		private static enum RotationType {
			CW, CCW, AUTO
		}

		double 		rotation;
		final Vec2 	scale = new Vec2();
		final Vec2 	trans = new Vec2();
		public int	index;
		int			bitmap;
		String		subClipName;

		/**
		 * Signed tween acceleration read by getInterpolatedFactor: negative eases out, positive
		 * eases in, and its magnitude is divided by 100 to give the blend weight.
		 */
		int acceleration;

		/**
		 * Raw 2x3 matrix of the frame (ma..md linear part, tx/ty translation), kept so
		 * extractMatrix can be rerun with a different pivot size.
		 */
		private final double ma;
		private final double mb;
		private final double mc;
		private final double md;
		private final double tx;
		private final double ty;

		TweenEquation easeMethod;
		private final BlendMode blendMode;
		private final RotationType rotationType;
		private final double rotationTimes;
		public double alpha;
		
		public boolean tween;

		/**
		 * A null table builds the scratch frame the Player reuses for interpolation; in that case
		 * only the fields listed in the else branch are set and the rest keep Java defaults,
		 * including bitmap 0 and alpha 0, until interpolate overwrites them.
		 */
		Frame(Hashtable data) {
			if (data != null) {
				index = getIntFromHashtable(data, "index", 0);
				bitmap = getIntFromHashtable(data, "bitmap", -1);
				subClipName = getStringFromHashtable(data, "subclip", null);
				acceleration = getIntFromHashtable(data, "acceleration", 0);

				ma = getDoubleFromHashtable(data, "ma", 0);
				mb = getDoubleFromHashtable(data, "mb", 0);
				mc = getDoubleFromHashtable(data, "mc", 0);
				md = getDoubleFromHashtable(data, "md", 0);
				tx = getDoubleFromHashtable(data, "tx", 0);
				ty = getDoubleFromHashtable(data, "ty", 0);

				// Json numbers arrive as Double, so the helpers below cast through Double; a key
				// present with another type throws ClassCastException.
				easeMethod = getEaseEquation((String) data.get("easeMethodName"));
				blendMode = BlendMode.fromString(getStringFromHashtable(data, "blendMode", "blend"));

				// Any value other than the two exact strings, including a missing key, selects
				// AUTO, which takes the direct path.
				final String rotate = (String) data.get("rotateTween");
				if ("clockwise".equals(rotate))
					rotationType = RotationType.CW;
				else if ("counter-clockwise".equals(rotate))
					rotationType = RotationType.CCW;
				else
					rotationType = RotationType.AUTO;
				// Extra full turns for a forced-direction rotation; defaults to 1 when absent, so
				// CW or CCW without "rotateTimes" adds one whole turn.
				rotationTimes = getDoubleFromHashtable(data, "rotateTimes", 1);

				alpha = getDoubleFromHashtable(data, "alpha", 1);
				Boolean tweenObj = (Boolean) data.get("tween");
				tween = tweenObj != null && tweenObj.booleanValue();
			} else {
				// The null branch leaves rotationTimes at 0, unlike the parsed default of 1.
				index = 0;
				subClipName = null;
				acceleration = 0;
				rotationType = RotationType.AUTO;
				rotationTimes = 0;

				ma = 0;
				mb = 0;
				mc = 0;
				md = 0;
				tx = 0;
				ty = 0;

				blendMode = BlendMode.Blend;
			}
		}

		/**
		 * A subclip name wins over a bitmap index, so a frame with both is treated as a subclip.
		 */
		public FrameType getType() {
			if (subClipName != null)
				return FrameType.Subclip;
			else if (bitmap >= 0)
				return FrameType.Bitmap;
			else
				return FrameType.Empty;
		}

		private double getDoubleFromHashtable(Hashtable data, String key, double def) {
			return data.containsKey(key) ? (Double) data.get(key) : def;
		}

		/**
		 * Fractional values are truncated by intValue, e.g. 12.9 becomes 12.
		 */
		private int getIntFromHashtable(Hashtable data, String key, int def) {
			return data.containsKey(key) ? ((Double) data.get(key)).intValue() : def;
		}

		private String getStringFromHashtable(Hashtable data, String key, String def) {
			return data.containsKey(key) ? (String) data.get(key) : def;
		}

		/**
		 * Returns null for a null or unrecognised name, which makes getInterpolatedFactor fall
		 * back to the linear factor.
		 */
		private TweenEquation getEaseEquation(String method) {
			TweenEquation ease = null;

			if (method == null) {
				return ease;
			}

			// Each call keeps the previous result unless its family prefix matches, so at most one
			// family can change the value and an unknown suffix leaves it null.
			ease = changeTweenIfMatchingString(ease, Bounce.IN, Bounce.OUT, Bounce.INOUT, "bounce", method);
			ease = changeTweenIfMatchingString(ease, Elastic.IN, Elastic.OUT, Elastic.INOUT, "elastic", method);
			ease = changeTweenIfMatchingString(ease, Sine.IN, Sine.OUT, Sine.INOUT, "sine", method);
			ease = changeTweenIfMatchingString(ease, Quad.IN, Quad.OUT, Quad.INOUT, "quad", method);
			ease = changeTweenIfMatchingString(ease, Cubic.IN, Cubic.OUT, Cubic.INOUT, "cubic", method);
			ease = changeTweenIfMatchingString(ease, Quart.IN, Quart.OUT, Quart.INOUT, "quart", method);
			ease = changeTweenIfMatchingString(ease, Quint.IN, Quint.OUT, Quint.INOUT, "quint", method);
			ease = changeTweenIfMatchingString(ease, Circ.IN, Circ.OUT, Circ.INOUT, "circ", method);
			ease = changeTweenIfMatchingString(ease, Back.IN, Back.OUT, Back.INOUT, "back", method);

			return ease;
		}

		/**
		 * @param match the name of the type, without IN, OUT or INOUT
		 */
		private TweenEquation changeTweenIfMatchingString(TweenEquation tween, TweenEquation in, TweenEquation out, TweenEquation inOut, String match, String target) {
			// Turns "quadOut" into "quad.Out" and compares it, ignoring case, with the toString of
			// the IN, OUT and INOUT constants in that order.
			if (target.startsWith(match)) {
				target = match + "." + target.replace(match, "");
				if (in.toString().equalsIgnoreCase(target))
					return in;
				if (out.toString().equalsIgnoreCase(target))
					return out;
				if (inOut.toString().equalsIgnoreCase(target))
					return inOut;
			}
			return tween;
		}

		/** calculate rotation etc based on the transformation matrix */
		void extractMatrix(int width, int height) {
			// Scale is the length of each matrix column and rotation comes from the first column.
			// A pure rotation by r gives ma = cos r and mb = sin r, so atan2 returns r.
			scale.x = Math.sqrt(ma * ma + mb * mb);
			scale.y = Math.sqrt(mc * mc + md * md);
			rotation = Math.atan2(mb, ma);
			// The matrix's translation moves the top-left corner, but calcLayerMatrix pivots
			// around the image centre, so the shift of the centre under scale and rotation is
			// added to tx/ty. Example: width 100, height 50, scale 2, no rotation: centre (50,25)
			// maps to (100,50), so trans becomes (tx+50, ty+25), and calcLayerMatrix then puts the
			// top-left back at (tx, ty).
			Matrix23 out = new Matrix23Sequence().addScale(scale.x, scale.y).addRotation(rotation).get();
			Vec2 pos = new Vec2();
			Vec2 pos2 = new Vec2();
			pos.set(width / 2d, height / 2d);
			pos2.set(pos);
			out.transform(pos);
			trans.set(tx + (pos.x - pos2.x), ty + (pos.y - pos2.y));
		}

		/**
		 * Writes a blend of keyframes a and b into this scratch frame; bitmap and subclip always
		 * come from a, so the image shown only changes at a keyframe.
		 */
		void interpolate(Frame a, Frame b, double factor, boolean isMask) {
			bitmap 			= a.bitmap;
			subClipName 	= a.subClipName;
			_subclipTimeline= a._subclipTimeline;
			// Holds a's pose when there is no next key, or when a is not a subclip, b shows no
			// bitmap and the layer is not a mask.
			if (b == null || (a._subclipTimeline == null && b.bitmap < 0 && !isMask)) {
				this.rotation = a.rotation;
				this.scale.set(a.scale);
				this.trans.set(a.trans);
				this.alpha = a.alpha;
			} else {
				// Example for CCW with rotationTimes 1: a.rotation 0 and b.rotation 1.0 first
				// become 1.0 - 2π ≈ -5.28, then the extra turn gives ≈ -11.57, so the tween spins
				// backwards more than once.
				double fBeta = b.rotation;

				// force the rotation direction
				if (a.rotationType == RotationType.CCW && fBeta > a.rotation)
					fBeta -= 2 * Math.PI;
				else if (a.rotationType == RotationType.CW && fBeta < a.rotation)
					fBeta += 2 * Math.PI;

				switch (a.rotationType) {
				case AUTO:
					break;
				case CCW:
					fBeta -= 2 * Math.PI * a.rotationTimes;
					break;
				case CW:
					fBeta += 2 * Math.PI * a.rotationTimes;
					break;
				}
				
				rotation = MathTools.blend(a.rotation, fBeta, factor);

				scale.setBlend(a.scale, b.scale, factor);

				trans.setBlend(a.trans, b.trans, factor);

				// Alpha is blended as double, cast to float and clamped to 0..1 so overshooting
				// ease equations cannot push it out of range.
				alpha = MathTools.clamp((float) MathTools.blend(a.alpha, b.alpha, factor), 0, 1);
			}
		}

		/**
		 * Must run after every timeline is in the map; initFromJson does it in a separate pass for
		 * that reason.
		 */
		void linkSubclipFromTimeline(Map<String, Timeline> timelines) {
			_subclipTimeline = timelines.get(subClipName);
		}
	}

	/**
	 * Per-layer state built in the first render pass and read in the second, so mask layers can
	 * lend their matrix to the layers they clip.
	 */
	private static class LayerInfo {
		Matrix23 matrix;
		double alpha;
		Frame currentFrame;

		private LayerInfo() {
			matrix = new Matrix23();
			alpha = 0;
			currentFrame = null;
		}
	}

	enum FrameType {
		Bitmap, Subclip, Empty
	}

	/**
	 * A layer's keyframes sorted by index; a mask layer is never drawn itself, and maskToUse is
	 * the index in the same timeline of the mask layer whose maskSize rect clips this one.
	 */
	class Layer {
		Frame[] frames;
		boolean isMask = false;
		int maskToUse = -1;
		Size maskSize = null;

		void cleanup() {
			frames = null;
		}
	}

	private boolean _looping;
	private double _designedWidth;
	private double _designedHeight;
	private double _fileVersion;
	private boolean _fullyLoaded;
	private String[] _bitmapNames;
	private int[] _bitmaps;
	private DSize[] _bitmapSize;
	private Timeline.Player _mainPlayer;
	private boolean _initOnNextUpdate;
	/**
	 * Subclip players shared by every player of this animation, keyed by layer and timeline in
	 * getPlayerForTimeline, so each subclip keeps its own clock across frames.
	 */
	private Map<Integer, Timeline.Player> _players = new HashMap<Integer, Timeline.Player>();
	/**
	 * Suffixes stripped from bitmap names before declareImage; every matching suffix in this order
	 * is removed.
	 */
	private final String[] IMAGE_EXTENSIONS = new String[] { ".png", ".jpg", ".gif", ".jpeg", ".webp" };

	/** special values of a layer key in Player.currentKey */
	private static final int SPECIAL_FRAME_AFTER_LAST_KEYFRAME = -2;
	/**
	 * Both values are negative, so render skips the layer like any other missing key.
	 */
	private static final int SPECIAL_FRAME_BEFORE_FIRST_KEYFRAME = -1;

	/** triggered by the main animation player when the specified frame range is complete */
	public static final int ANIM_EVENT_RANGE_COMPLETE = Tag.getNext();

	/**
	 * Kept private and routed to onAnimComplete in fireAnimEvents; every other event id goes to
	 * onAnimEvent.
	 */
	private static final int ANIM_EVENT_ANIM_COMPLETE = Tag.getNext();

	/**
	 * Multiplies every layer's alpha when the main player renders.
	 */
	private float _globalAlpha = 1;

	private final Map<String, Timeline> _timelines = new HashMap<String, Timeline>();

	private Timeline _mainTimeline = null;

	/**
	 * One named sequence of layers at a fixed fps; matSequence and the mask scratch objects are
	 * reused by every player rendering this timeline.
	 */
	public class Timeline {

		private final double _fps;
		private int[] _bitmaps;
		private DSize[] _bitmapSize;
		private double _frameLength;
		public Layer[] layers;
		public int maxFrames;
		private Matrix23Sequence matSequence;
		private Vec2[] _maskRectPoints;
		private RectF _maskRect;

		Timeline(double fps) {
			super();
			this.matSequence = new Matrix23Sequence();
			this._maskRectPoints = Vec2.newArray(2);
			this._maskRect = new RectF();
			this.maxFrames = 0;
			this._fps = fps;
			// Milliseconds per frame, e.g. 25 fps gives 40 ms.
			this._frameLength = 1000d / fps;
		}

		void cleanup() {
			layers = null;
		}

		/**
		 * Call only after setMaxFrames, because Player's field initializer reads maxFrames for
		 * _endFrame.
		 */
		Player createPlayer(int startTime) {
			return new Player(startTime);
		}

		/**
		 * Playback state of one timeline: turns elapsed time into a frame, tracks the current key
		 * of each layer and queues events. update must run before render, since render reads
		 * currentKey and layerInfo, which update creates.
		 */
		public class Player {
			public int[] currentKey;
			public LayerInfo[] layerInfo = null;
			private List<Integer> _scheduledAnimEvents = new ArrayList<Integer>();
			private Frame _interpolatedFrame = new Frame(null);
			private boolean _triggerOnAnimComplete = true;
			private int _startFrame = 0;
			private int _endFrame = maxFrames - 1;
			private boolean _looping = true;
			private int _startTime;
			public double currentFrameTime;
			private IAnimationEventsCallback _animListener;
			private boolean _rangeComplete;
			private int _elapsedTime;

			Player(int startTime) {
				this._startTime = startTime;
			}

			/**
			 * Rewinds to frame 0 and plays up to the last frame; _startFrame and _looping are left
			 * unchanged.
			 */
			public void play() {
				currentFrameTime = 0;
				_endFrame = maxFrames - 1;
				findCurrentLayerKeys(0);
			}

			/**
			 * Keys are searched at start before the range is stored; end is clamped to maxFrames -
			 * 1 and a new range-complete event is allowed.
			 */
			public void play(int start, int end, boolean looping) {
				findCurrentLayerKeys(start);
				adjustSubclipPlayers();
				_startFrame = start;
				_endFrame = Math.min(end, maxFrames - 1);
				_looping = looping;
				_rangeComplete = false;
			}

			private void adjustSubclipPlayers() {
				for (Player p : _players.values()) {
					if (p != null) {
						// Makes each subclip's next elapsed time equal the time it had already
						// reached plus the new time passed in, so if the caller's clock restarts
						// at zero the subclips carry on instead of jumping.
						p._startTime = -p._elapsedTime;
					}
				}
			}

			/**
			 * Sets currentKey[i] to the index of the last keyframe at or before time, -1 before
			 * the first key or for a layer without frames, and SPECIAL_FRAME_AFTER_LAST_KEYFRAME
			 * once time has passed the last key. Example with keys at 0 and 10: time 5 gives 0,
			 * time 10 gives 1, time 12 gives -2.
			 */
			final void findCurrentLayerKeys(double time) {
				currentKey = new int[layers.length];
				Arrays.fill(currentKey, -1);

				for (int i = 0; i < layers.length; i++) {
					Layer layer = layers[i];
					if (layer.frames.length == 0)
						continue;

					// At time 0 only a key exactly at index 0 counts, so a layer whose first key
					// is later stays hidden.
					if (time == 0) {
						if (layer.frames[0].index == 0) {
							currentKey[i] = 0;
						}

					} else {
						// find the last key at or before the frame time
						for (int j = 0; j < layer.frames.length; j++) {
							if (layer.frames[j].index <= time)
								currentKey[i] = j;
							else
								break;
						}
					}

					// check if the key lies after the last or before the first keyframe
					if (currentKey[i] == SPECIAL_FRAME_AFTER_LAST_KEYFRAME) {
						// Keeps the after-last marker so the layer stays hidden.
						continue;

					} else if (currentKey[i] == SPECIAL_FRAME_BEFORE_FIRST_KEYFRAME) {
						if (layer.frames[0].index <= time) {
							currentKey[i] = 0;
						} else {
							// wait until the timeline actually starts
							continue;
						}
					}

					// starting from the found key, look for any later key at or before the frame time
					int k = currentKey[i];
					// frame ends as the last key examined; if the scan ran off the end it is the
					// final key.
					Frame frame = null;
					int lastKeyFound = -1;
					while (k < layer.frames.length) {
						frame = layer.frames[k];
						if (frame.index <= time) {
							lastKeyFound = k;
							k++;
							continue;
						} else {
							break;
						}
					}

					// a last checked key still before the frame time means the time is past the last keyframe
					if (frame == null || !(frame.index < time)) {
						// The loop stopped at a later key or the final key sits exactly on time,
						// so the last key found is current.
						currentKey[i] = lastKeyFound;
					} else {
						currentKey[i] = SPECIAL_FRAME_AFTER_LAST_KEYFRAME;
					}
				}
			}

			/**
			 * elapsedTime is in milliseconds; the key search uses the integer frame, while
			 * currentFrameTime keeps the fraction for tweening.
			 */
			public void update(int elapsedTime) {
				updateElapsedTime(elapsedTime);
				int frame = getCurrentFrame();

				// determine keyframes of this animation
				findCurrentLayerKeys(frame);

				// Scheduled on each update that lands on the last frame while not looping and the
				// trigger flag is set.
				if (frame == maxFrames - 1 && !_looping && _triggerOnAnimComplete) {
					// this timeline has just finished. register "animComplete"
					scheduleAnimEvent(ANIM_EVENT_ANIM_COMPLETE);
				}

				// notify about any occurring animation events
				fireAnimEvents();

				// create the layer infos on the first update
				if (layerInfo == null) {
					// Allocated lazily on the first update; render indexes layerInfo without a
					// null check, so at least one update must come first.
					layerInfo = new LayerInfo[layers.length];
					for (int lyrid = 0; lyrid < layerInfo.length; lyrid++) {
						layerInfo[lyrid] = new LayerInfo();
					}
				}
			}

			/** update the internal elapsed time relative to the start time of this player */
			void updateElapsedTime(int elapsedTime) {
				// Subclip players are started at the parent's elapsed time, so this gives them a
				// clock that starts at zero when they first appear.
				_elapsedTime = elapsedTime - _startTime;
			}

			/**
			 * @param matrix
			 */
			void render(IAnimGraphics g, float animScale, float globalAlpha, Matrix23 matrix, BlendMode forcedBlend) {

				// Two passes: the first computes every layer's frame, alpha and matrix, the second
				// draws; masks need the first pass because their matrix is read while drawing
				// other layers.
				Frame next = null;
				for (int i = 0; i < layers.length; i++) {
					final Layer layer = layers[i];
					final Frame[] frames = layer.frames;

					// Negative keys (before the first or after the last keyframe) clear the frame
					// so the draw pass skips the layer.
					int current = currentKey[i];
					if (current < 0) {
						layerInfo[i].currentFrame = null;
						continue;
					}

					Frame frame = frames[current];

					// an empty frame needs no render
					if (frame.getType() == FrameType.Empty && !layer.isMask) {
						layerInfo[i].currentFrame = null;
						continue;
					}

					layerInfo[i].currentFrame = frame;

					// for interpolation
					current++;
					// The next key is used only when the current one has tween set; otherwise
					// interpolate holds the current pose.
					next = null;
					if (frames.length > current && frame.tween) {
						next = frames[current];
					}

					// The shared _interpolatedFrame is overwritten per layer, so only its alpha
					// and the derived matrix are kept in layerInfo.
					_interpolatedFrame.interpolate(frame, next, getInterpolatedFactor(frame, next), layer.isMask);
					layerInfo[i].alpha = _interpolatedFrame.alpha;

					// calculate matrix only when we have an alpha
					if (_interpolatedFrame.alpha > 0) {
						// When alpha is 0 the matrix from an earlier render stays in place; a mask
						// layer that is invisible still clips with that old matrix.
						layerInfo[i].matrix.set(calcLayerMatrix(g, animScale, _interpolatedFrame, matrix));
					}

				}

				// draw it now
				for (int i = layers.length - 1; i >= 0; i--) {
					// Drawing runs from the last layer to the first, so layer 0 is painted last
					// and appears on top.
					final Layer layer = layers[i];
					if (layer.isMask) {
						continue;

					}

					LayerInfo li = layerInfo[i];
					if (li.alpha <= 0) {
						continue;
					}
					if (li.currentFrame == null) {
						continue;
					}

					final Frame frame = li.currentFrame;
					BlendMode blendMode = forcedBlend != null ? forcedBlend : frame.blendMode;

					// A masked layer is always drawn as frame.bitmap clipped to the mask rect,
					// whatever its frame type.
					if (layer.maskToUse >= 0) {

						Layer maskLayer = layers[layer.maskToUse];
						_maskRectPoints[0].set(0, 0);
						_maskRectPoints[1].set(maskLayer.maskSize.width, maskLayer.maskSize.height);
						layerInfo[layer.maskToUse].matrix.transform(_maskRectPoints[0]);
						layerInfo[layer.maskToUse].matrix.transform(_maskRectPoints[1]);
						// The rect is the mask layer's (0,0) and maskSize corners transformed by
						// its matrix, so only the translation and scaling of the mask survive; the
						// result is axis-aligned.
						_maskRect.set((float) _maskRectPoints[0].x, (float) _maskRectPoints[0].y, (float) _maskRectPoints[1].x, (float) _maskRectPoints[1].y);
						g.drawImageWithClip(_bitmaps[frame.bitmap], li.matrix, _maskRect, globalAlpha * li.alpha, blendMode);

					} else {

						switch (frame.getType()) {
						case Bitmap:
							g.drawImage(_bitmaps[frame.bitmap], li.matrix, globalAlpha * li.alpha, blendMode);
							break;
						case Subclip:
							// One player per layer and timeline pair, created on first use with
							// the current elapsed time and then updated with the same clock as
							// this player.
							Player subPlayer = getPlayerForTimeline(layer, frame._subclipTimeline, _elapsedTime, _players);
							subPlayer.update(_elapsedTime);
							// Only an additive blend is forced down into the subclip; other modes
							// let its frames use their own blend.
							BlendMode forcedBlendMode = (blendMode == BlendMode.Add) ? blendMode : null;
							// animScale 1 because li.matrix already contains the parent's
							// animScale; the subclip receives globalAlpha without this layer's
							// alpha.
							subPlayer.render(g, 1, globalAlpha, li.matrix, forcedBlendMode);
							break;
						case Empty:
						}
					}
				}
			}

			/**
			 * Also updates currentFrameTime and may queue the range-complete event, so calling it
			 * has side effects.
			 */
			protected int getCurrentFrame() {
				// Example: start 0, 25 fps (40 ms per frame), elapsed 500 ms gives 12.5.
				currentFrameTime = _startFrame + _elapsedTime / _frameLength;
				int current = (int) currentFrameTime;

				int length = _endFrame - _startFrame;
				if (_looping) {
					if (current >= _endFrame) {
						// Wraps by the range length end - start. Example: start 0, end 49, frame
						// time 60.3 becomes 11.3.
						currentFrameTime = _startFrame + ((currentFrameTime - _startFrame) % length);
						current = (int) currentFrameTime;
					}
				} else {
					// Non-looping playback clamps to _endFrame and queues the range event once
					// until play starts a new range.
					if (currentFrameTime >= _endFrame) {
						if (!_rangeComplete) {
							_rangeComplete = true;
							scheduleAnimEvent(ANIM_EVENT_RANGE_COMPLETE);
						}
						current = _endFrame;
						currentFrameTime = current;
					}
				}
				return current;
			}

			boolean scheduleAnimEvent(int event) {
				return _scheduledAnimEvents.add(event);
			}

			/**
			 * Queued events are cleared even without a listener, so events raised while no
			 * listener is set are lost.
			 */
			void fireAnimEvents() {
				IAnimationEventsCallback target = _animListener;
				if (target != null) {
					for (Integer i : _scheduledAnimEvents) {
						if (i == ANIM_EVENT_ANIM_COMPLETE) {
							target.onAnimComplete();
						} else {
							target.onAnimEvent(i);
						}
					}
				}
				_scheduledAnimEvents.clear();
			}

			void setAnimListener(IAnimationEventsCallback listener) {
				_animListener = listener;
			}

			void setTriggerOnAnimComplete(boolean trigger) {
				_triggerOnAnimComplete = trigger;
			}

			void setLooping(boolean looping) {
				_looping = looping;
			}

			/**
			 * Only the frame time and keys are rewound; _elapsedTime stays as it was until the
			 * next update.
			 */
			void reset() {
				currentFrameTime = 0;
				findCurrentLayerKeys(0);
			}

			/** interpolation factor between the two keyframes */
			double getInterpolatedFactor(Frame prev, Frame next) {
				// 0 holds the current key; frame times outside the key span are clamped to 0 or 1.
				if (next == null)
					return 0;

				if (currentFrameTime < prev.index)
					return 0;

				if (currentFrameTime > next.index)
					return 1;

				// Example: keys at 10 and 20, frame time 14 gives 0.4.
				double factor = (currentFrameTime - prev.index) / (next.index - prev.index);

				// Acceleration -50 with factor 0.4 returns the point halfway between 0.4 and the
				// ease-out curve at 0.4; the named easeMethod is used only when acceleration is 0.
				if (prev.acceleration < 0) {
					double easePercent = -(prev.acceleration / 100d);
					double outFactor = Interpolation.getInterpolationFactor(factor, Interpolation.Easing.Out);
					return MathTools.blend(factor, outFactor, easePercent);

				} else if (prev.acceleration > 0) {
					double acceFactor = prev.acceleration / 100d;
					double inFactor = Interpolation.getInterpolationFactor(factor, Interpolation.Easing.In);
					return MathTools.blend(factor, inFactor, acceFactor);

				} else if (prev.easeMethod != null) {
					return prev.easeMethod.compute(factor);
				}

				return factor;
			}

			/**
			 * Leaves the player unusable; render would fail on the nulled scratch frame.
			 */
			public void cleanup() {
				_animListener = null;
				_interpolatedFrame = null;
			}
		}

		/**
		 * Returns false as soon as a bitmap frame's image has no info yet, leaving later frames
		 * unextracted. extractMatrix recomputes from the stored raw values, so a subclip timeline
		 * shared by several frames can be initialised repeatedly with the same result.
		 */
		public boolean init(IAnimGraphics g, int[] bitmaps, DSize[] bitmapSize) {
			_bitmaps = bitmaps;
			_bitmapSize = bitmapSize;
			for (Layer l : layers) {
				for (Frame f : l.frames) {
					if (l.isMask) {
						// an extracted matrix is needed to calculate the mask rect on runtime
						f.extractMatrix(0, 0);

					} else if (f.getType() == FrameType.Subclip) {
						// Subclip timelines are initialised recursively with the same bitmap
						// tables; their frames get a zero-size pivot like masks.
						if (f._subclipTimeline != null) {
							f._subclipTimeline.init(g, bitmaps, bitmapSize);
							f.extractMatrix(0, 0);
						}

					} else if (f.bitmap >= 0) {
						// Empty, non-mask frames fall through all branches and keep the default
						// scale of 0.
						ImageInfo info = g.getImageInfo(bitmaps[f.bitmap]);
						if (info == null) {
							// image is not loaded yet
							return false;

						} else {
							// The pivot must match calcLayerMatrix, which also uses the design
							// size to place the image centre.
							DSize d = bitmapSize[f.bitmap];
							if (d != null) {
								// desired size is defined by the json
								f.extractMatrix((int) d.width, (int) d.height);
							} else {
								// desired size is defined by the file itself
								f.extractMatrix(info.width, info.height);
							}
						}
					}
				}
			}
			return true;
		}

		void setMaxFrames(int maxFrames) {
			this.maxFrames = maxFrames;
		}

		double getFps() {
			return _fps;
		}

		/**
		 * Builds the layer transform from the interpolated frame. Bitmap frames rotate around the
		 * image centre, subclips around their origin, and others (masks without a bitmap) only
		 * scale and translate. The result is placed under parentMatrix for subclip content.
		 */
		private Matrix23 calcLayerMatrix(IAnimGraphics g, float animScale, Frame frame, Matrix23 parentMatrix) {
			if (frame.bitmap >= 0) {
				ImageInfo info = g.getImageInfo(_bitmaps[frame.bitmap]);
				DSize designedSize = _bitmapSize[frame.bitmap];
				double sx = 1;
				double sy = 1;
				int width = 1;
				int height = 1;
				// Example: design size 200x100 and a 400x200 image give sx = sy = 0.5, so the
				// pivot moves by (-200,-100) and back by (100,50) in design units. When either
				// size is missing, sx = sy = 1 and width = height = 1.
				if (designedSize != null && info != null) {
					width = info.width;
					height = info.height;
					sx = designedSize.width / info.width;
					sy = designedSize.height / info.height;
				}
				matSequence.init() //
						.addTranslation(-width / 2d, -height / 2d) // set rotation point
						.addScale(sx, sy) // match the resolution of the design
						.addScale(frame.scale.x, frame.scale.y) //
						.addRotation(frame.rotation) //
						.addTranslation(sx * width / 2d, sy * height / 2d) // reset rotation point
						.addTranslation(frame.trans.x, frame.trans.y) //
						.addScale(animScale, animScale);

			} else if (frame._subclipTimeline != null) {
				matSequence.init() //
						.addScale(frame.scale.x, frame.scale.y) //
						.addRotation(frame.rotation) //
						.addTranslation(frame.trans.x, frame.trans.y) //
						.addScale(animScale, animScale);

			} else {
				matSequence.init() //
						.addScale(frame.scale.x, frame.scale.y) //
						.addTranslation(frame.trans.x, frame.trans.y) //
						.addScale(animScale, animScale);
			}
			Matrix23 mat = matSequence.get();
			// prepend combines the parent layer's matrix with this one so a subclip's layers
			// follow the parent layer's transform.
			if (parentMatrix != null)
				mat.prepend(parentMatrix);
			return mat;
		}
	}

	/**
	 * @param jsonHash the json compatible Hashtable. Must not be null.
	 * @param timeline the name of the timeline that should be used as the main sequence
	 * @param autoLoop if true, loop the main timeline
	 */
	public KeyframeAnimation(Hashtable jsonHash, String timeline, boolean autoLoop) {
		// Parsing happens here; images are only declared later in init, which needs an
		// AnimContext.
		super();
		this._looping = autoLoop;
		initFromJson(jsonHash, timeline);
	}

	/**
	 * create timelines and layers, linking them to each other
	 */
	private void initFromJson(Hashtable jsonHash, String timeline) {

		// "bitmaps" and "timelines" must be present; a missing key throws before any field is set.
		Vector bitmaps = (Vector) jsonHash.get("bitmaps");
		int bitmapLength = bitmaps.size();

		Hashtable timelines = (Hashtable) jsonHash.get("timelines");
		// Without timelines no main timeline or player is created, and init later reports the
		// animation as not loaded.
		if (timelines.size() <= 0) {
			return;
		}

		Hashtable info = (Hashtable) jsonHash.get("info");
		Double fps = (Double) info.get("fps");
		_designedWidth = (Double) info.get("width");
		_designedHeight = (Double) info.get("height");
		Double version = (Double) info.get("fileversion");
		// Files without "fileversion" are treated as version 1 and parsed with parseV1Layer.
		_fileVersion = version != null ? version.doubleValue() : 1.0F;
		_bitmapNames = new String[bitmapLength];
		_bitmapSize = new DSize[bitmapLength];

		for (int i = 0; i < bitmapLength; i++) {
			Hashtable bitmap = (Hashtable) bitmaps.get(i);
			int id = (int) ((Double) bitmap.get("id")).doubleValue();
			String name = (String) bitmap.get("name");
			// Names are stored by their "id", so ids must lie in 0..bitmapLength-1 and frames
			// reference bitmaps by this id.
			_bitmapNames[id] = name;
			if (bitmap.get("width") != null && bitmap.get("height") != null) {
				double w = (Double) bitmap.get("width");
				double h = (Double) bitmap.get("height");
				_bitmapSize[id] = new DSize(w, h);
			}
		}

		// iterate through the timeline
		for (Object key : timelines.keySet()) {
			// All timelines share the file's single fps value.
			Timeline t = new Timeline(fps.doubleValue());
			_timelines.put((String) key, t);
			Hashtable timeline2 = (Hashtable) timelines.get(key);
			Vector<?> layerList = (Vector) timeline2.get("layers");
			double lastFrame = (Double) timeline2.get("lastFrame");
			t.setMaxFrames((int) lastFrame);

			// get the layers
			int length = layerList.size();
			t.layers = new Layer[length];

			for (int i = 0; i < length; i++) {
				// Versions below 2 store a layer as a bare list of frames; 2 and 3 use a table
				// with mask data.
				if (_fileVersion < 2) {
					t.layers[i] = parseV1Layer(layerList.get(i));

				} else if (_fileVersion == 2) {
					t.layers[i] = parseV2Layer(layerList.get(i));

				} else if (_fileVersion == 3) {
					t.layers[i] = parseV3Layer(layerList.get(i));
				}
			}
		}

		// link subclips to their timelines
		for (Timeline tl : _timelines.values()) {
			int length = tl.layers.length;
			for (int i = 0; i < length; i++) {
				final Layer layer = tl.layers[i];
				for (Frame f : layer.frames) {
					if (f.getType() == FrameType.Subclip) {
						f.linkSubclipFromTimeline(_timelines);
					}
				}
			}
		}

		// set the main timeline
		if (this._timelines.size() == 1) {
			_mainTimeline = this._timelines.values().iterator().next();
		} else {
			if (timeline != null) {
				this._mainTimeline = this._timelines.get(timeline);
			}
			if (this._mainTimeline == null) {
				this._mainTimeline = this._timelines.get("Scene 1");
			}
		}
		// Start time 0 so the player's clock matches the renderer's elapsed time.
		this._mainPlayer = this._mainTimeline.createPlayer(0);

		// set the animation listener of the player to ourselves
		// we need to forward animation events and event occurring
		IAnimationEventsCallback listener = new IAnimationEventsCallback() {
			@Override
			public void onAnimComplete() {
				setAnimationComplete();
			}

			@Override
			public void onAnimEvent(int event) {
				triggerAnimEvent(event);
			}
		};

		// The listener forwards the main player's events to the renderer; subclip players get no
		// listener, so their events are dropped.
		this._mainPlayer.setAnimListener(listener);

		// activate looping on the player if parameter was set
		this._mainPlayer.setLooping(this._looping);
		_complete = false;
	}

	/**
	 * Version 3 layers use the same format as version 2.
	 */
	private Layer parseV3Layer(Object obj) {
		return parseV2Layer(obj);
	}

	private Layer parseV2Layer(Object obj) {
		Hashtable layerHash = (Hashtable) obj;
		Vector frames = (Vector) layerHash.get("frames");

		// "is_mask" must be present, since unboxing a missing value throws.
		boolean isMask = (boolean) (Boolean) layerHash.get("is_mask");
		Double use_mask = (Double) layerHash.get("use_mask");
		int maskToUse = use_mask != null ? use_mask.intValue() : -1;
		Vector maskSize = (Vector) layerHash.get("mask_size");
		Size mask_size = null;
		// Mask size is read only from a two-element list and truncated to whole units.
		if (maskSize != null && maskSize.size() == 2) {
			mask_size = new Size((int) (double) ((Double) maskSize.get(0)), (int) (double) ((Double) maskSize.get(1)));
		}

		Layer layer = new Layer();
		layer.isMask = isMask;
		layer.maskToUse = maskToUse;
		layer.maskSize = mask_size;

		if (frames != null) {
			int frameLength = frames.size();
			layer.frames = new Frame[frameLength];
			for (int f = 0; f < frameLength; f++) {
				Hashtable frameHash = (Hashtable) frames.get(f);
				Frame frame = new Frame(frameHash);
				layer.frames[f] = frame;
			}
		}
		return layer;
	}

	@SuppressWarnings("rawtypes")
	private Layer parseV1Layer(Object obj) {
		Vector frames = (Vector) obj;
		int frameLength = frames.size();

		Layer layer = new Layer();
		layer.frames = new Frame[frameLength];
		for (int i = 0; i < frameLength; i++) {
			Hashtable frameHash = (Hashtable) frames.get(i);
			Frame frame = new Frame(frameHash);
			layer.frames[i] = frame;
		}
		return layer;
	}

	/**
	 * Declares every bitmap with the graphics context and marks the animation loaded only if all
	 * images report info and the main timeline's frames could be prepared.
	 */
	@Override
	public synchronized void init(AnimContext c, int sceneId, int posX, int posY) {
		super.init(c, sceneId, posX, posY);
		synchronized (_syncObject) {
			IAnimGraphics g = c.getGraphics();

			// No main timeline means nothing can play, so loading is skipped.
			_fullyLoaded = _mainTimeline != null; // we need at least 1 timeline to be displayed

			if (_fullyLoaded) {
				_bitmaps = new int[_bitmapNames.length];

				for (int i = 0; i < _bitmapNames.length; i++) {
					String s = _bitmapNames[i];
					try {
						for (String ext : IMAGE_EXTENSIONS) {
							if (s.endsWith(ext)) {
								s = s.substring(0, s.length() - ext.length());
							}
						}
						// declareImage returns a handle used as _bitmaps[id] by all drawing calls.
						_bitmaps[i] = g.declareImage(s);
						if (g.getImageInfo(_bitmaps[i]) == null) {
							_fullyLoaded = false;
						}
					} catch (Exception e) {
						// A failing image is logged and marks the animation not loaded, but the
						// loop continues with the remaining names.
						e.printStackTrace();
						_fullyLoaded = false;
					}
				}

				if (_fullyLoaded) {
					if (_mainTimeline != null) {
						_fullyLoaded = _mainTimeline.init(g, _bitmaps, _bitmapSize);
						// Marked initialised even when timeline init returned false; render still
						// refuses to draw because _fullyLoaded is false.
						setInitialized(true);
					}
				}
			}
		}
	}

	/**
	 * Marks the renderer initialised, resets the base state and rewinds the main player to frame
	 * 0.
	 */
	@Override
	public void reset() {
		setInitialized(true);
		super.reset();
		if (_mainPlayer != null) {
			_mainPlayer.reset();
		}
	}

	@Override
	public void update(int elapsedTime) {
		synchronized (_syncObject) {

			super.update(elapsedTime);

			// Set by play so rendering resumes once the new range has been updated at least once.
			if (_initOnNextUpdate) {
				setInitialized(true);
				_initOnNextUpdate = false;
			}

			if (_mainPlayer != null) {
				// Uses the base class's elapsed time, not the argument, as the main player's
				// clock.
				_mainPlayer.update(getElapsedTime());
			}
		}
	}

	@Override
	public void render(IAnimGraphics g) {
		synchronized (_syncObject) {

			super.render(g);

			// Nothing is drawn until every image is declared, the timeline is prepared and the
			// renderer is initialised.
			if (_bitmaps == null || !_fullyLoaded) {
				return;

			} else if (!isInitialized()) {
				return;
			}

			// Each image is checked again on every render, since one with no info would make
			// drawing fail.
			for (int b : _bitmaps) {
				if (getGfx().getImageInfo(b) == null) {
					return;
				}
			}

			// get the current scale of the animation
			float animScale = getAnimScale(g);

			// A null parent matrix and no forced blend: the main timeline is the root of the
			// matrix chain.
			if (_mainPlayer != null) {
				_mainPlayer.render(g, animScale, _globalAlpha, null, null);
			}
		}
	}

	/**
	 * Example: a 1080 px wide surface and a 540 wide design give 2, so designed units scale to the
	 * current width.
	 */
	protected float getAnimScale(IAnimGraphics g) {
		return (float) g.getWidth() / (float) getDesignedWidth();
	}

	public double getFPS() {
		return _mainTimeline != null ? _mainTimeline.getFps() : 0;
	}

	/**
	 * Fractional frame from the last getCurrentFrame call, used for tweening.
	 */
	public double getCurrentFrameIndex() {
		return _mainPlayer != null ? _mainPlayer.currentFrameTime : 0d;
	}

	/**
	 * Calls into the player, which can queue a range-complete event as a side effect.
	 */
	public int getCurrentFrame() {
		return _mainPlayer != null ? _mainPlayer.getCurrentFrame() : 0;
	}

	public Timeline.Player getMainPlayer() {
		return _mainPlayer;
	}

	public Timeline getMainTimeline() {
		return _mainTimeline;
	}

	/**
	 * Applied as a multiplier on each layer's alpha at render time.
	 */
	public void setAlpha(float alpha) {
		_globalAlpha = alpha;
	}

	/**
	 * Creates a subclip player on first request and reuses it afterwards, so each subclip keeps
	 * its own position across parent frames.
	 */
	private static Timeline.Player getPlayerForTimeline(Layer layer, Timeline timeline, final int startTime, Map<Integer, Timeline.Player> _players) {
		// Layer and Timeline have no hashCode override in this class, so the key depends on the
		// two objects; the same timeline used by two layers gets two players.
		final int layerTimelineKey = layer.hashCode() * 31 + timeline.hashCode();
		Timeline.Player p = _players.get(layerTimelineKey);
		if (p == null) {
			p = timeline.createPlayer(startTime);
			_players.put(layerTimelineKey, p);
		}
		return p;
	}

	public boolean isLoaded() {
		return _fullyLoaded;
	}

	/**
	 * Rewinds first, then restricts the main player to the frame range and delays initialised
	 * state to the next update.
	 */
	public void play(int startFrame, int endFrame, boolean looping) {
		synchronized (_syncObject) {
			reset();
			if (_mainPlayer != null) {
				_mainPlayer.play(startFrame, endFrame, looping);
				_looping = looping;
				_initOnNextUpdate = true;
			}
		}
	}

	public void playFromRandomFrame() {
		synchronized (_syncObject) {
			if (_mainTimeline != null) {
				// fastForward takes milliseconds: frames / fps gives seconds, times 1000.
				double millisecondsToPlay = RandomHelper.nextInt(getNumTotalFrames()) * 1000d / _mainTimeline.getFps();
				// Jumps the main animation ahead by a random whole number of frames within the
				// timeline's length.
				fastForward((int) millisecondsToPlay);
			}
		}
	}

	/**
	 * Returns maxFrames - 1, the index of the last frame, and 0 when there is no main timeline or
	 * it has no frames.
	 */
	public int getNumTotalFrames() {
		return _mainTimeline != null && _mainTimeline.maxFrames > 0 ? _mainTimeline.maxFrames - 1 : 0;
	}

	public void setTriggerOnAnimComplete(boolean trigger) {
		if (_mainPlayer != null)
			_mainPlayer.setTriggerOnAnimComplete(trigger);
	}

	public final double getDesignedWidth() {
		return _designedWidth;
	}

	public final double getDesignedHeight() {
		return _designedHeight;
	}

	final int getLayersCount() {
		return _mainTimeline != null && _mainTimeline.layers != null ? _mainTimeline.layers.length : 0;
	}

	/**
	 * Releases timelines, subclip players and the main player under the sync lock before the base
	 * class cleanup; the renderer can't play afterwards.
	 */
	@Override
	public void cleanup() {
		synchronized (_syncObject) {
			if (_timelines != null) {
				for (Timeline t : _timelines.values()) {
					t.cleanup();
				}
				_timelines.clear();
			}
			
			if (_players != null) {
				for (Timeline.Player p : _players.values()) {
					p.cleanup();
				}
				_players.clear();
			}
			
			if (_mainPlayer != null) {
				_mainPlayer.cleanup();
				_mainPlayer = null;
			}
			
			_mainTimeline = null;
		}
		super.cleanup();
	}

}
