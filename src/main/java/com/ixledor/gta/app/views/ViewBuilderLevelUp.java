/*
 * Builds and drives a level-up popup: a frame layout holding two full-size animation views, a
 * bonus header and value row, a max-bet block with a button, and a level label, all hidden once
 * built. The controller pushes properties through setViewProperty. "anim_finished_callback" stores
 * the runnable to call when the popup ends. "level_up_visible" with a LevelUpInfo picks an
 * animation file and widget. On the main thread it places the container near the user bar's level
 * label, schedules fade-in at 625 ms and fade-out at 3200 or 4550 ms, then starts the keyframe
 * animation. The setText override re-fits the value rows, and onReleaseView drops widget
 * references and cancels the level count-up.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerLevelUp;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderLevelUp extends ViewBuilder {

	private static final boolean SHOW_BOUNDS = false;

	/**
	 * Tag of the bonus value label, obtained from Tag.getNext(). showLevelOrCountUp sets its text,
	 * and the setText override matches on it to re-fit the bonus row.
	 */
	private static final int LABEL_LEVEL_UP_BONUS_VALUE = Tag.getNext();

	/**
	 * Written in setViewProperty and read in triggerAnimEndCallback, both inside
	 * synchronized(this) blocks on this builder.
	 */
	private Runnable _animCallback;
	
	private IFrameLayoutWidget _container;
	private IAnimationViewWidget _animLevelUp;
	private IAnimationViewWidget _animLevelUpWithMaxBet;
	private IAdvancedTextViewWidget _levelLabel;	
	private IFrameLayoutWidget _levelUpContainer;
	private IFrameLayoutWidget _maxbetContainer;
	private ILinearLayoutWidget _bonusValueContainer;
	private ILinearLayoutWidget _maxBetValueContainer;
	/**
	 * Handle of the periodic level count-up started in showLevelOrCountUp. It is kept so
	 * onReleaseView can cancel the remaining ticks.
	 */
	private ICancelable _bonusCountUpCancelable;

	final static double LEVEL_UP_ANIM_WIDTH = 800;
	final static double LEVEL_UP_ANIM_HEIGHT = 461;

	/**
	 * The bonus block must be built before the max-bet block, because the max-bet header aligns
	 * below _levelUpContainer. The level label is added last. Horizontal geometry is relative: for
	 * a width of 1000 the column starts at x 285 and is 661 wide.
	 */
	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder holder, WidgetRect frame) {
		IWidgetFactory widgetFactory = getWidgetFactory();

		_container = widgetFactory.createFrameLayoutFromNativeView(nativeView);

		double width = _container.getWidth();
		double height = _container.getHeight();

		_animLevelUp = widgetFactory.createAnimationView();
		_container.addView(_animLevelUp);
		_animLevelUp.setSize(width, height);
		
		_animLevelUpWithMaxBet = widgetFactory.createAnimationView();
		_container.addView(_animLevelUpWithMaxBet);
		_animLevelUpWithMaxBet.setSize(width, height);
		
		final double bonusXPosRelative = 0.285;
		final double bonusWidthRelative = 0.661;
		double bonusXPos = width * bonusXPosRelative;
		double bonusWidth = width * bonusWidthRelative;
		addBonusInfoAndValue(widgetFactory, height, bonusXPos, bonusWidth);
		addMaxbetInfoAndValue(widgetFactory, height, bonusXPos, bonusWidth);
		addLevelLabel(widgetFactory, width, height);
		
		_container.setVisible(false); // hide until anim is showing
		// Both info blocks start hidden; triggerElementInAnimation fades them in later, and only
		// fades in the max-bet block for the larger variant.
		_maxbetContainer.setVisible(false);
		_levelUpContainer.setVisible(false);		
		
		return _container;
	}

	/**
	 * The label is 15% of the container width and 1.5 times the normal font size high. Its
	 * position of 0,0 only holds until adjustPositionOfLevelLabel moves it once the level-up type
	 * is known.
	 */
	private void addLevelLabel(IWidgetFactory widgetFactory, double width, double height) {
		_levelLabel = widgetFactory.createAdvancedTextView();
		_container.addView(_levelLabel);
		_levelLabel.setTag(ControllerLevelUp.LABEL_LEVEL);
		_levelLabel.setOutline(-1, (float)(height * 0.01));
		_levelLabel.setTextColor(Styles.getFontColor(Styles.TextType.INPUTFIELD));
		_levelLabel.setSize(width * 0.15, 1.5 * Styles.getFontSize(Styles.TextSize.NORMAL));
		_levelLabel.setPosition(0, 0);
		_levelLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		_levelLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		_levelLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));		
	}

	/**
	 * Stacks the header below the bonus block and the value row below the header, then adds a
	 * button centred on the column's midpoint at 88% of the container height. Row spacing derives
	 * from bonusXPos, not width: bonusXPos 285 gives spacing 14.25. The button is 83% of the
	 * column width, about 548.6 for 661.
	 */
	private void addMaxbetInfoAndValue(IWidgetFactory widgetFactory, double height, double bonusXPos, double bonusWidth) {
		final double bonusInfoHeightRelative = 0.12;
		final double bonusValueHeightRelative = 0.16;
		final double bonusSpacingRelative = 0.05;
		final double setMaxbetButtonOffsetYRelative = 0.88;
		final double setMaxbetButtonOffsetWidthRelative = 0.83;
		
			
		ITextViewWidget maxbetInfo = widgetFactory.createTextView();
		_container.addView(maxbetInfo);
		maxbetInfo.setSize(bonusWidth, bonusInfoHeightRelative * height);
		// _levelUpContainer must already exist here, which is why createView calls
		// addBonusInfoAndValue first.
		maxbetInfo.alignBelow(_levelUpContainer, 0.0, true);
		maxbetInfo.setX(bonusXPos);
		maxbetInfo.setTag(ControllerLevelUp.LABEL_NEW_MAXBET_HEADER);
		maxbetInfo.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		maxbetInfo.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		maxbetInfo.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
		maxbetInfo.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		
		// container for texts and coin
		_maxBetValueContainer = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		_container.addView(_maxBetValueContainer);		
		_maxBetValueContainer.setSize(bonusWidth, bonusValueHeightRelative * height);
		_maxBetValueContainer.setSpacing(bonusXPos * bonusSpacingRelative);
		_maxBetValueContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
		_maxBetValueContainer.alignBelow(maxbetInfo, 0.0, true);
		_maxBetValueContainer.setX(bonusXPos);

		// maxbet value + coin
		addLabelAndCoin(widgetFactory, _maxBetValueContainer, ControllerLevelUp.LABEL_NEW_MAXBET_VALUE);

		// set new maxbet button
		IButtonWidget setNewMaxbetButton = widgetFactory.createButton();
		_container.addView(setNewMaxbetButton);
		setNewMaxbetButton.setTag(ControllerLevelUp.BUTTON_SET_NEW_MAXBET);
		setNewMaxbetButton.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
		Styles.styleButton(setNewMaxbetButton, 8);
		setNewMaxbetButton.setWidth(bonusWidth * setMaxbetButtonOffsetWidthRelative);
		setNewMaxbetButton.alignAround(bonusXPos + bonusWidth * 0.5, _container.getHeight() * setMaxbetButtonOffsetYRelative, 35);
		
		// Groups header, value row and button into one widget, so visibility and fades apply to
		// all three together.
		_maxbetContainer = widgetFactory.createContainerForWidgets(maxbetInfo, _maxBetValueContainer, setNewMaxbetButton);
		_container.addView(_maxbetContainer);
	}

	/**
	 * Places the header at 25% of the height with the value row directly below. For a height of
	 * 461 the header sits at y 115.25 and is 46.1 high. The row is 78.37 high.
	 */
	private void addBonusInfoAndValue(IWidgetFactory widgetFactory, double height, double bonusXPos, double bonusWidth) {
		final double bonusInfoYPos = 0.25;
		final double bonusInfoHeightRelative = 0.1;
		final double bonusValueHeightRelative = 0.17;
		final double bonusSpacingRelative = 0.05;

		ITextViewWidget bonusInfo = widgetFactory.createTextView();
		_container.addView(bonusInfo);
		bonusInfo.setFrame(new WidgetRect(bonusXPos, bonusInfoYPos * height, bonusWidth, bonusInfoHeightRelative * height));
		bonusInfo.setTag(ControllerLevelUp.LABEL_LEVEL_UP_BONUS_HEADER);
		bonusInfo.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		bonusInfo.setVerticalAlignment(IAlignableViewWidget.ALIGN_BOTTOM);
		bonusInfo.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
		bonusInfo.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

		// container for texts and coin
		_bonusValueContainer = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		_container.addView(_bonusValueContainer);		
		_bonusValueContainer.setSize(bonusWidth, bonusValueHeightRelative * height);
		_bonusValueContainer.setSpacing(bonusXPos * bonusSpacingRelative);
		_bonusValueContainer.alignBelow(bonusInfo, 0.0, true);
		// Copies the header's x so the row shares its column even after alignBelow has placed it.
		_bonusValueContainer.setX(bonusInfo.getX());
		_bonusValueContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
		addLabelAndCoin(widgetFactory, _bonusValueContainer, LABEL_LEVEL_UP_BONUS_VALUE);
		
		// level-up container, holding the bonus header and the bonus value
		_levelUpContainer = widgetFactory.createContainerForWidgets(bonusInfo, _bonusValueContainer);
		_container.addView(_levelUpContainer);
	}

	/**
	 * Adds the label first, so it is sub-widget 0; setText relies on that index to find it. The
	 * coin is then sized square to the row height and shrunk by calling expand with -0.15 times
	 * the height. A row 78 high passes -11.7 for both axes.
	 */
	private void addLabelAndCoin(IWidgetFactory widgetFactory, ILinearLayoutWidget bonusValueContainer, int labelTag) {
		double height = bonusValueContainer.getHeight();
		
		IAdvancedTextViewWidget bonusValueLabel = widgetFactory.createAdvancedTextView();
		bonusValueContainer.addView(bonusValueLabel);
		bonusValueLabel.setHeight(height);
		bonusValueLabel.setTag(labelTag);
		bonusValueLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		bonusValueLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		bonusValueLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XLARGE));
		Styles.setTextEffect(bonusValueLabel, Styles.TextEffect.MESSAGEBOX_YELLOW);

		IImageViewWidget bonusCoinView = widgetFactory.createImageView("levelup_twists");
		bonusValueContainer.addView(bonusCoinView);
		bonusCoinView.setSize(height, height);
		WidgetRect frame = bonusCoinView.getFrame();
		final double coinExpandFactor = -0.15;
		double expandValue = coinExpandFactor * height;
		bonusCoinView.setFrame(frame.expand(expandValue, expandValue));
		bonusCoinView.setContentMode(1);
	}

	@Override
	public void setViewProperty(String name, Object value) {
		super.setViewProperty(name, value);

		// A null value is accepted and clears the stored callback.
		if ("anim_finished_callback".equals(name) && (value instanceof Runnable || value == null)) {
			synchronized(this) {
				_animCallback = (Runnable)value;
			}
		}
		
		// level up
		if ("level_up_visible".equals(name) && value instanceof ControllerLevelUp.LevelUpInfo) {
			// Any other value type for this property is ignored.
			triggerLevelUpPopup((ControllerLevelUp.LevelUpInfo)value);
		}
	}
	
	/**
	 * Hides both animation widgets so only the chosen variant plays. A plain LevelUp uses the
	 * small file and widget, and any other type uses the large ones. Widget work and animation
	 * start are posted to the main thread.
	 */
	private void triggerLevelUpPopup(final ControllerLevelUp.LevelUpInfo finalLevelUpInfo) {
		if (finalLevelUpInfo == null) {
			return;
		}
		final boolean justLevelUp = finalLevelUpInfo.type == ControllerLevelUp.LevelUpType.LevelUp;
		
		final String levelup_anim_file = justLevelUp? "levelup_anim.json" : "levelup_anim_large.json";
		
		_animLevelUp.setVisible(false);
		_animLevelUpWithMaxBet.setVisible(false);
		final IAnimationViewWidget animationViewWidget = justLevelUp? _animLevelUp : _animLevelUpWithMaxBet;

		getAppContext().getScheduler().runInMainThread(new Runnable() {
			
			@Override
			public void run() {
				KeyframeAnimation animation = FlashAnimationFactory.createKeyframeAnimation(
					getResources(),
					levelup_anim_file, 
						false);
				
				// If the animation cannot be created, no element is positioned or faded, and only
				// the end callback runs.
				if (animation != null) {
					// Placement, in and out fades, and label position are set before the animation
					// starts, so the delays count from roughly the same moment.
					positionContainerToXPLabel();
					triggerElementInAnimation(justLevelUp, finalLevelUpInfo);
					scheduleElementOutAnimation(justLevelUp);
					adjustPositionOfLevelLabel(finalLevelUpInfo.type);
					
					animation.addAnimCallback(new IAnimationEventsCallback() {
						
						@Override
						public void onAnimEvent(int eventId) {
						}
						
						@Override
						public void onAnimComplete() {
							// After onReleaseView the container is null, so completion neither
							// hides anything nor runs the callback.
							if (_container != null) {
								_container.setVisible(false);
								triggerAnimEndCallback();
							}
						}
					});
					animationViewWidget.setVisible(true);
					animationViewWidget.start(animation);
					// If loading did not finish synchronously, the callback runs right away
					// instead of waiting for completion.
					if (!animation.isLoaded()) {
						triggerAnimEndCallback(); // asynch anim failed
					}
				} else {
					triggerAnimEndCallback(); // anim failed
				}
			}
		});
	}

	/**
	 * The callback runs while the monitor on this builder is held, so it races with no concurrent
	 * setViewProperty replacing it.
	 */
	private void triggerAnimEndCallback() {
		synchronized(this) {
			if (_animCallback != null) {
				_animCallback.run();
			}
		}
	}

	/**
	 * Aligns the popup with the user bar's current-level label. In landscape the x is the label
	 * centre minus 62% of the container width: centre 500 and width 400 give 252. In portrait the
	 * container is centred on screen instead: screen 720 gives 160. The container's top is put at
	 * the label's vertical centre, and nothing moves when no bounds are found.
	 */
	private void positionContainerToXPLabel() {
		Rect rect = getAppContext().getTagBoundsResolver().getBounds(ControllerUserBar.LABEL_CURRENT_LEVEL, null);
		if (rect != null) {
			DeviceOrientation deviceOrientation = getDeviceOrientation();
			double xPos = rect.centerX() - _container.getWidth() * 0.62;
			
			if (deviceOrientation == DeviceOrientation.Portrait) { // in portrait the container is centered on screen
				xPos = (getWidgetFactory().getScreenWidth() - _container.getWidth()) / 2.0;
			}
			
			_container.setPosition(xPos, rect.centerY()); // set the y to the center of label
		}
	}
	
	/**
	 * The x is 15.1% of the root width, and the y is 35% of the root height for LevelUp or 50% for
	 * LevelUpWithNewMaxbet. A root of 800 by 461 gives x 120.8 and y 161.35 or 230.5. Nothing
	 * happens without a root or label.
	 */
	private void adjustPositionOfLevelLabel(ControllerLevelUp.LevelUpType levelUpType) {
		final IViewWidget root = getRoot();
		if(root != null){
			double rootWidth = root.getWidth();
			double rootHeight = root.getHeight();
			
			if( _levelLabel != null ){
				switch (levelUpType) {
				case LevelUp:
					_levelLabel.setPosition(rootWidth * 0.151, 0.35 * rootHeight);
					break;
					
				case LevelUpWithNewMaxbet:
					_levelLabel.setPosition(rootWidth * 0.151, 0.5 * rootHeight);
					break;
				}
				
			}
		}
	}

	/**
	 * Shows the container with all elements hidden, then after 625 ms fades them in over 0.2 and
	 * starts the level display. The max-bet block is faded in only when this is not a plain
	 * level-up.
	 */
	private void triggerElementInAnimation(final boolean justLevelUp, final ControllerLevelUp.LevelUpInfo levelUpInfo) {
		_container.setVisible(true);
		_levelLabel.setVisible(false);
		_levelUpContainer.setVisible(false);
		_maxbetContainer.setVisible(false);

		// callbacks
		getAppContext().getScheduler().runDelayed(this,  new Runnable() {
			@Override
			public void run() {
				if (_levelLabel != null) {
					_levelLabel.animFadeInOrOut(0.2f, true);
				}
				if (_levelUpContainer != null) {
					_levelUpContainer.animFadeInOrOut(0.2f, true);
				}
				if (!justLevelUp && _maxbetContainer != null) {
					_maxbetContainer.animFadeInOrOut(0.2f, true);
				}
				showLevelOrCountUp(levelUpInfo);
			}
		}, 625);
	}

	/**
	 * Writes the formatted bonus through this class's setText, so the bonus row is re-fitted. A
	 * gain of one level or less shows levelAfter at once. A larger gain counts up in at most 20
	 * ticks over about 1500 ms.
	 */
	private void showLevelOrCountUp(final ControllerLevelUp.LevelUpInfo levelUpInfo) {
		final int levelDiff = levelUpInfo.levelAfter - levelUpInfo.levelBefore;
		FunMoneyHelper funMoneyHelper = getAppContext().getFunMoneyHelper();
		setText(null, LABEL_LEVEL_UP_BONUS_VALUE, funMoneyHelper.formatNumber(levelUpInfo.bonus.value, false));
		
		if (levelDiff > 1) {
			_levelLabel.setText(String.valueOf(levelUpInfo.levelBefore));
			_levelLabel.animScale(1.4f, 1.0f, 1.4f, null);
			// For 5 to 9: diff 4, steps 3, jump about 1.333, tick 500 ms. This shows 6, then 8,
			// then 9. For a diff of 50: 20 steps, jump 2.5, tick 75 ms.
			final int steps = Math.min(20, levelDiff - 1); // min 1 step => max 20 steps, if difference is higher than 20
			final double stepCount = (double)steps;
			final double levelJumpPerStep = (double)levelDiff / stepCount;
			// Only used to log elapsed milliseconds on each tick.
			final long start = System.currentTimeMillis();
			_bonusCountUpCancelable  = SchedulerHelper.runPeriodicallyFor(steps, getAppContext().getScheduler(), new Runnable() {
				private int step = 1;
				@Override
				public void run() {
					// On the last tick step times the jump equals levelDiff, so the label always
					// ends on levelAfter before the closing scale.
					_levelLabel.setText(String.valueOf(levelUpInfo.levelBefore + (int)Math.round(step * levelJumpPerStep)));
					Logger.log("" + (System.currentTimeMillis() - start));
						
					if (step == steps) {
						_levelLabel.animScale(0.3f, 2.0f, 1.0f, null);
					}
					step++;
				}
			}, (int)(1500 / stepCount));
		} else {
			_levelLabel.setText(String.valueOf(levelUpInfo.levelAfter));
		}
	}

	/**
	 * Fades the info elements out 3200 ms after scheduling for a plain level-up, or 4550 ms for
	 * the max-bet variant. Hiding the container itself is left to the animation's completion
	 * callback.
	 */
	private void scheduleElementOutAnimation(final boolean justLevelUp) {
		// delay until the elements fade out
		int totalTime = justLevelUp? 3200 : 4550;

		// callbacks
		getAppContext().getScheduler().runDelayed(this,  new Runnable() {
			@Override
			public void run() {
				if (_levelLabel != null) {
					_levelLabel.animFadeInOrOut(0.2f, false);
				}
				if (_levelUpContainer != null) {
					_levelUpContainer.animFadeInOrOut(0.2f, false);
				}
				if (!justLevelUp && _maxbetContainer != null) {
					_maxbetContainer.animFadeInOrOut(0.2f, false);
				}
			}
		}, totalTime);
	}

	/**
	 * After the base update, the two value tags also get their row re-fitted. The row's first
	 * sub-widget, the label from addLabelAndCoin, receives the text and shrinks or grows to fit
	 * it. The row is then relaid out and recentred, so label and coin stay centred as the digit
	 * count changes.
	 */
	@Override
	public void setText(IView view, int line, String text) {
		super.setText(view, line, text);
		
		// the width of the linear layout containers needs to be adjusted a bit sometimes, so we do center the label
		if (line == ControllerLevelUp.LABEL_NEW_MAXBET_VALUE) {
			// resize and recenter maxbet container
			if (_maxBetValueContainer != null) {
				IViewWidget maxbetLabelWidget = _maxBetValueContainer.getSubWidgets().get(0);
				if ((maxbetLabelWidget instanceof ITextViewWidget) && maxbetLabelWidget != null) {
					final ITextViewWidget labelWidget = (ITextViewWidget)maxbetLabelWidget;
					labelWidget.setText(text);
					labelWidget.widthToFit(); // fit to new label
					
					_maxBetValueContainer.updateLayout(true);
					_maxBetValueContainer.centerHorizontal(); // force centered horizontal layout
				}
			}
		}
		
		if (line == LABEL_LEVEL_UP_BONUS_VALUE) {
			// resize and recenter bonus container
			if (_bonusValueContainer != null) {
				IViewWidget bonusLabelWidget = _bonusValueContainer.getSubWidgets().get(0);
				if ((bonusLabelWidget instanceof ITextViewWidget) && bonusLabelWidget != null) {
					final ITextViewWidget labelWidget = (ITextViewWidget)bonusLabelWidget;
					labelWidget.setText(text);
					labelWidget.widthToFit(); // fit to new label
					
					_bonusValueContainer.updateLayout(true);
					_bonusValueContainer.centerHorizontal(); // force centered horizontal layout
				}
			}
		}
	}

	/**
	 * Hides the container and drops the widget references that scheduled callbacks check for null.
	 * It also cancels any running count-up, so no further ticks update the label after release.
	 */
	@Override
	public void onReleaseView() {
		_animLevelUp = null;
		_animLevelUpWithMaxBet = null;
		if (_container != null) {
			_container.setVisible(false);
		}
		_container = null;

		_levelUpContainer = null;
		_maxbetContainer = null;
		_bonusValueContainer = null;
		_maxBetValueContainer = null;
		
		if (_bonusCountUpCancelable != null) {
			_bonusCountUpCancelable.cancel();
			_bonusCountUpCancelable = null;
		}
		
		super.onReleaseView();
	}
}
