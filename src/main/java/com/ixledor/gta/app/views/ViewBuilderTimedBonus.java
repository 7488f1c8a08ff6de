/*
 * Builds the timed-bonus widget that sits above the bottom action bar of a full-screen layout, and
 * runs its keyframe animation through the phases the controller asks for. createView sizes a
 * container from the action bar height. createMainTimeBonusViews fills that container with labels,
 * two stacked animations (normal and boosted), a progress arc, the collect button and a busy
 * indicator. createView then adds a full-screen view for the collect effect. Later methods find
 * widgets by tag under getRoot() and do nothing when those widgets are absent. Each phase plays
 * one frame range of the active animation: 0–50 then a 50–290 loop, 291–331, and 332–355 then a
 * 353–355 loop.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.animations.TimeBonusCollectAnimation;
import com.ixledor.gta.app.controllers.ControllerTimeBonus;
import com.ixledor.gta.app.controllers.ITimeBonusAnimationInterface;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderTimedBonus extends ViewBuilder implements ITimeBonusAnimationInterface {
	private static final boolean SHOW_BOUNDS = false;
	
	// fixed size design
	private static final DSize TIME_BONUS_ANIM_SIZE = new DSize(600, 400);
	
	// keeps the necessary visual elements of this view for quick retrieval
	private static final int ANIMATION_TIMED_BONUS = Tag.getNext();
	private static final int ANIMATION_BOOSTED_TIMED_BONUS = Tag.getNext();
	private static final int ANIMATION_TIMED_BONUS_COLLECT = Tag.getNext();
	private static final int LABEL_COLLECT = Tag.getNext();

	private static final int CONTAINER_TIMED_BONUS = Tag.getNext();

	/**
	 * The first and second values are passed to setColors in that order, both when the arc is
	 * built and when setViewProperty receives a new boosted flag.
	 */
	private static final Pair<Integer, Integer> PROGRESS_ARC_COLORS = new Pair<Integer, Integer>(0xFF4C94B8, 0xFF5ED5A3);
	private static final Pair<Integer, Integer> PROGRESS_ARC_BOOSTED_COLORS = new Pair<Integer, Integer>(0xFFE66B00, 0xFFFCF89A);

	@Override
	public IViewWidget createView(Object nativeView,
			IView view, State state, IElementAnimationHolder animationHolder, WidgetRect anchor) {
		IWidgetFactory wf = getWidgetFactory();
	
		// main view
		IFrameLayoutWidget mainLayout = wf.createFrameLayoutFromNativeView(nativeView);

		// The full layout size is kept for the full-screen collect animation frame; the local
		// coordinates below come from the action bar instead.
		double width = mainLayout.getWidth();
		double height = mainLayout.getHeight();
		double safeAreaBottom = getAppContext().getSafeAreaInsets().getSafeAreaBottom();

		// determine height factor
		FullScreenViewBuilderHelper.SubArea fullScreenSubBackground = FullScreenViewBuilderHelper.getFullScreen(wf, getAppContext(), mainLayout);
		double scaleHeight = FullScreenViewBuilderHelper.getHeightAdjustmentFactor(fullScreenSubBackground.getBackground().getImageSize(), mainLayout);
			
		// action bar
		FullScreenViewBuilderHelper.SubArea actionBarSubArea = FullScreenViewBuilderHelper.getActionBar(wf, getAppContext(), fullScreenSubBackground.getArea(), mainLayout, scaleHeight, safeAreaBottom > 0);
		
		double actionBarHeight = actionBarSubArea.getArea().height;
		
		// The hint is 1.625 action bar heights tall and keeps the 600:400 design ratio. For
		// example, a bar height of 80 gives hintHeight 130 and hintWidth 600/400*130 = 195.
		double hintHeight = 1.625 * actionBarHeight;
		
		double hintWidth = TIME_BONUS_ANIM_SIZE.width / TIME_BONUS_ANIM_SIZE.height * hintHeight;
		// use the same margin as used when placing the bottom button in action bar
		WidgetRect actionBarHolder = FullScreenViewBuilderHelper.getActionBarBottomButtonFrame(actionBarSubArea.getArea());
		// The hint's center is 0.4 bar heights above the bottom of the bottom-button frame. For
		// example, a bottom of 1000 with a bar of 80 gives 968.
		double hintCenterY = actionBarHolder.getBottom() - actionBarHeight * 0.4;
		
		// timed bonus
		IFrameLayoutWidget timedBonusView = wf.createFrameLayout(hintWidth, hintHeight);
		mainLayout.addView(timedBonusView);
		
		// getActiveTimedBonusAnimation finds this container by this tag, so the phase methods stop
		// working if the tag is removed.
		timedBonusView.setTag(CONTAINER_TIMED_BONUS);
		timedBonusView.alignAround(actionBarHolder.getCenterX(), hintCenterY, 51);

		createMainTimeBonusViews(wf, timedBonusView, view);
		
		// Added after the hint container and spanning the whole layout, so the collect effect is
		// not limited to the hint's bounds.
		createFullScreenCollectAnimView(wf, mainLayout, width, height);

		ElementAnimations.animateElementsByTagOnVisibility(animationHolder, new int[] {ControllerTimeBonus.LABEL_BOOSTER_VALUE}, 0);
		
		return mainLayout;
	}

	private void createFullScreenCollectAnimView(IWidgetFactory wf, IFrameLayoutWidget mainLayout, double width, double height) {
		IAnimationViewWidget timedBonusCollectAnimationView = wf.createAnimationView();
		mainLayout.addView(timedBonusCollectAnimationView);
		timedBonusCollectAnimationView.setFrame(new WidgetRect(0, 0, width, height));
		timedBonusCollectAnimationView.setTag(ANIMATION_TIMED_BONUS_COLLECT);
		timedBonusCollectAnimationView.setClickable(false);
	}

	/**
	 * Every position is derived from the container's size and from the collect label's y, so the
	 * label must be placed first.
	 */
	private void createMainTimeBonusViews(IWidgetFactory wf, IFrameLayoutWidget container, IView view) {
		double width = container.getWidth();
		double height = container.getHeight();
		
		// collect
		IAdvancedTextViewWidget collectLabel = wf.createAdvancedTextView();
		container.addView(collectLabel);
		// The collect label is a strip 11% of the container height, aligned around the bottom
		// center.
		collectLabel.setSize(width, height * 0.11);
		collectLabel.alignAround(width / 2, height, 51);
		collectLabel.setTag(LABEL_COLLECT);
		collectLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
		collectLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		Styles.setTextEffect(collectLabel, Styles.TextEffect.GREY);
		collectLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		collectLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		collectLabel.setClickable(true);
		
		IImageViewWidget hint = wf.createImageView("actionbar_separator");
		container.addView(hint);
		hint.setWidth(width);
		hint.alignAround(width / 2, collectLabel.getY(), 51);
		// The separator image is never shown. Only its vertical center, hintCenterY, is used as a
		// reference for the animations, arc and busy indicator.
		hint.setVisible(false);
		
		// time left label, placed in the same frame as the collect label
		IAdvancedTextViewWidget timeLeftLabel = wf.createAdvancedTextView();
		container.addView(timeLeftLabel);
		timeLeftLabel.setTag(ControllerTimeBonus.LABEL_TIME_LEFT);
		timeLeftLabel.setFrame(collectLabel.getFrame());
		timeLeftLabel.setSize(width, collectLabel.getHeight());
		timeLeftLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
		timeLeftLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		Styles.setTextEffect(timeLeftLabel, Styles.TextEffect.GREY);
		timeLeftLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		timeLeftLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		Boolean boosted = (Boolean) view.getProperty("property_boosted");
		// A missing property reads as null and is treated as not boosted.
		boolean isBoosted = (boosted != null && boosted);
	
		// time bonus flash animations
		final String animNameTimedBonus = "timebonus_anim.json";
		final String animNameBoostedTimedBonus = "timebonus_boosted_anim.json";
		
		double hintCenterY = hint.getY() + hint.getHeight() * 0.5;
		// the animations end at the hint's vertical center
		double top = hintCenterY - height;
		
		// only one of the two animations is visible at a time
		addTimedBonusAnimation(container, animNameTimedBonus, ANIMATION_TIMED_BONUS, 0, top, width, height, !isBoosted);
		// Both views get the same frame. getActiveTimedBonusAnimation flips their visibility later
		// instead of swapping animations.
		addTimedBonusAnimation(container, animNameBoostedTimedBonus, ANIMATION_BOOSTED_TIMED_BONUS, 0, top, width, height, isBoosted);
		
		// time bonus progress arc
		IProgressArcWidget progressArc = wf.createProgressArcWidget();
		container.addView(progressArc);
		
		// default frame; iOS uses its own frame
		final double progressArcWidth = height * 0.784;
		final double progressArcHeight = height * 0.784;
		final double xPos = width * 0.243;
		
		WidgetRect progressArcFrame = new WidgetRect(xPos, hintCenterY - height * 0.45, progressArcWidth, progressArcHeight);
		
		if (getAppContext().getInfoProvider().getOS() == OS.ios) {
			progressArcFrame = new WidgetRect(width * 0.232, hintCenterY - height * 0.475, height * 0.822, height * 0.829);
		}
		progressArc.setFrame(progressArcFrame);
		
		progressArc.setAngles(257, 103);
		Pair<Integer, Integer> arcColors;
		if (isBoosted) {
			arcColors = PROGRESS_ARC_BOOSTED_COLORS;
		} else {
			arcColors = PROGRESS_ARC_COLORS;
		}
		progressArc.setColors(arcColors.first, arcColors.second);
		// setViewProperty looks up this tag to recolor the arc when the boosted flag changes.
		progressArc.setTag(ControllerTimeBonus.VALUE_SELECTOR_TIME_BONUS);
		progressArc.setThickness(0.19);
		
		// collected amount
		IAdvancedTextViewWidget collectAmount = wf.createAdvancedTextView();
		container.addView(collectAmount);
		collectAmount.setTag(ControllerTimeBonus.LABEL_COLLECT_AMOUNT);
		// The amount label is 22% of the height tall and ends exactly at the collect label's top
		// edge.
		collectAmount.setFrame(new WidgetRect(0, collectLabel.getY() - height * 0.22, width, height * 0.22));
		collectAmount.centerHorizontal();
		collectAmount.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XLARGE));
		collectAmount.setTextColor(0xFFFFFFFF);
		collectAmount.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.setTextEffect(collectAmount, Styles.TextEffect.HIGHLIGHT);
		
		// collected amount available
		IAdvancedTextViewWidget collectAmountAvailable = wf.createAdvancedTextView();
		container.addView(collectAmountAvailable);
		collectAmountAvailable.setTag(ControllerTimeBonus.LABEL_COLLECT_AMOUNT_AVAILABLE);
		// The available-amount label shares the amount label's frame, so the two occupy the same
		// spot.
		collectAmountAvailable.setFrame(collectAmount.getFrame());
		collectAmountAvailable.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XLARGE));
		collectAmountAvailable.setTextColor(0xFFFFFFFF);
		collectAmountAvailable.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.setTextEffect(collectAmountAvailable, Styles.TextEffect.HIGHLIGHT);

		// booster value
		IAdvancedTextViewWidget boosterValue = wf.createAdvancedTextView();
		container.addView(boosterValue);
		boosterValue.setTag(ControllerTimeBonus.LABEL_BOOSTER_VALUE);
		// The booster label starts 0.46 container heights above the collect label.
		boosterValue.setY(collectLabel.getY() - height * 0.46);
		boosterValue.setSize(width * 0.2, height * 0.2);
		boosterValue.centerHorizontal();
		boosterValue.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(boosterValue, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
		boosterValue.setDropShadow(0x50000000, -1, -1, 2);
		
		// collect button (on top of the animation)
		IButtonWidget collectButton = wf.createButton();
		container.addView(collectButton);
		// The button covers the lower 60% of the container, from 13.7% of the width and 72.1%
		// wide. It shows no text of its own, because setText sends its text to LABEL_COLLECT.
		collectButton.setFrame(new WidgetRect(width * 0.137, height - height * 0.6, width * 0.721, height * 0.6));
		collectButton.setTag(ControllerTimeBonus.BUTTON_COLLECT);

		// busy indicator		
		IViewWidget busyIndicator = wf.createProgressWheel();

		container.addView(busyIndicator);
		// The busy indicator sits near the top-right, its top 0.582 container heights above
		// hintCenterY.
		busyIndicator.setFrame(new WidgetRect(
				width * 0.834, 
				hintCenterY - height * 0.582, 
				width * 0.148, 
				height * 0.198));
		busyIndicator.setTag(ControllerTimeBonus.LABEL_BUSY);
	}

	/**
	 * Adds a looping keyframe animation view to the container.
	 * @param container container the animation view is added to
	 * @param fileName animation file
	 * @param tag tag of the animation view
	 * @param visibility initial visibility of the animation view
	 */
	private void addTimedBonusAnimation(IFrameLayoutWidget container, String fileName, int tag, final double x, final double y, final double w, final double h, final boolean visibility) {
		
		// Each call creates its own animation view, so the normal and boosted animations run
		// independently.
		IAnimationViewWidget animationView = getWidgetFactory().createAnimationView();
		container.addView(animationView);
		
		// create animation and start it
		KeyframeAnimation anim = FlashAnimationFactory.createKeyframeAnimation(getResources(), fileName, true);
		anim.setTriggerOnAnimComplete(false);
		
		animationView.setPosition(x, y);
		animationView.setSize(w, h);
		animationView.start(anim);

		// Starts in the 353–355 loop, the same idle range that startSwitchToCountDownAnimation
		// returns to.
		anim.play(353, 355, true);
		
		animationView.setTag(tag);

		animationView.setVisible(visibility);
		animationView.setClickable(false);
	}

	/**
	 * Besides returning the animation, this shows the view that matches the boosted flag and hides
	 * the other. It returns null when the container is missing or either child is not an animation
	 * view. The cast assumes the active animation is a KeyframeAnimation.
	 */
	private KeyframeAnimation getActiveTimedBonusAnimation(boolean boosted) {
		IFrameLayoutWidget container = (IFrameLayoutWidget) WidgetHelper.findByTag(getRoot(), CONTAINER_TIMED_BONUS);
		if (container != null) {
			IViewWidget normalAnimation = container.findByTag(ANIMATION_TIMED_BONUS);
			IViewWidget boostedAnimation = container.findByTag(ANIMATION_BOOSTED_TIMED_BONUS);
			if (normalAnimation instanceof IAnimationViewWidget && boostedAnimation instanceof IAnimationViewWidget) {
				normalAnimation.setVisible(!boosted);
				boostedAnimation.setVisible(boosted);
				
				KeyframeAnimation activeAnim;
				if (boosted) {
					activeAnim = (KeyframeAnimation) ((IAnimationViewWidget) boostedAnimation).getActiveAnimation();
				} else {
					activeAnim = (KeyframeAnimation) ((IAnimationViewWidget) normalAnimation).getActiveAnimation();
				}
				
				return activeAnim;
			}
		}
		return null;
	}
	
	@Override
	public void startCollectPossibleAnimation(boolean boosted, IAnimationEventsCallback callback) {
		KeyframeAnimation activeTimedBonusAnimation = getActiveTimedBonusAnimation(boosted);
		
		if (activeTimedBonusAnimation != null) {
			// The callback is registered before play, so the range-complete event of 0–50 reaches
			// it.
			activeTimedBonusAnimation.addAnimCallback(getAnimCallback(callback, activeTimedBonusAnimation));
			// Plays frames 0–50 once. getAnimCallback then switches to a 50–290 loop.
			activeTimedBonusAnimation.play(0, 50, false);
		}
	}

	/**
	 * Wraps the caller's callback for the collectable phase. On the first range-complete event it
	 * reports ANIM_EVENT_BOOSTED_LABEL_VISIBLE, unregisters itself and loops frames 50–290. A null
	 * caller callback skips only the report.
	 */
	protected static IAnimationEventsCallback getAnimCallback(final IAnimationEventsCallback animationEventsCallback, final KeyframeAnimation anim) {
		return new IAnimationEventsCallback() {
			@Override
			public void onAnimEvent(int eventType) {
				if (KeyframeAnimation.ANIM_EVENT_RANGE_COMPLETE == eventType) {
					if (animationEventsCallback != null) {
						animationEventsCallback.onAnimEvent(ControllerTimeBonus.ANIM_EVENT_BOOSTED_LABEL_VISIBLE);
					}
					
					// Removing itself first keeps the looping range's own completions from
					// re-reporting and restarting the loop.
					anim.removeAnimCallback(this);
					anim.play(50, 290, true);
				}
			}
			
			@Override
			public void onAnimComplete() {}
		};
	}
	
	@Override
	public void startPreparingToCollectAnimation(boolean boosted) {
		KeyframeAnimation activeTimedBonusAnimation = getActiveTimedBonusAnimation(boosted);
		
		if (activeTimedBonusAnimation != null) {
			// Plays frames 291–331 once with no callback, so nothing is notified when it ends.
			activeTimedBonusAnimation.play(291, 331, false);
		}
	}

	@Override
	public void startCollectAnimation(Rect target, final IAnimationEventsCallback animationEventsCallback) {
		IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		
		// The cast assumes the tagged widget is an animation view, as created by
		// createFullScreenCollectAnimView.
		final IAnimationViewWidget animationViewWidget = (IAnimationViewWidget) root.findByTag(ANIMATION_TIMED_BONUS_COLLECT);
		if (animationViewWidget != null) {
			// Each call builds a fresh collect animation aimed at target and forwards every event
			// to the caller, if one was given.
			TimeBonusCollectAnimation timeBonusCollectAnimation = new TimeBonusCollectAnimation(getAppContext());
			timeBonusCollectAnimation.addAnimCallback(new IAnimationEventsCallback() {
				@Override
				public void onAnimComplete() {
					animationViewWidget.setClickable(false);
				}
				
				@Override
				public void onAnimEvent(int eventType) {
					if (animationEventsCallback != null) {
						animationEventsCallback.onAnimEvent(eventType);
					}
				}
			});
			timeBonusCollectAnimation.setTargetPosition(target);
			animationViewWidget.start(timeBonusCollectAnimation);
			// The full-screen view stays non-clickable, and the completion handler sets this again
			// after the effect ends.
			animationViewWidget.setClickable(false);
		}
	}

	@Override
	public void startSwitchToCountDownAnimation(final IAnimationEventsCallback animationEventsCallback, boolean boosted) {
		final KeyframeAnimation animation = getActiveTimedBonusAnimation(boosted);
		
		if (animation != null) {
			// The callback removes itself before reporting, so the 353–355 loop started next does
			// not trigger it again.
			animation.addAnimCallback(new IAnimationEventsCallback() {
				@Override
				public void onAnimEvent(int eventType) {
					if (KeyframeAnimation.ANIM_EVENT_RANGE_COMPLETE == eventType) {
						animation.removeAnimCallback(this);
						if (animationEventsCallback != null) {
							animationEventsCallback.onAnimEvent(ControllerTimeBonus.ANIM_EVENT_READY_TO_SHOW_COUNTDOWN);
						}
						animation.play(353, 355, true);
					}
				}
				
				@Override
				public void onAnimComplete() {}
			});
			// Plays frames 332–355 once. On completion it reports
			// ANIM_EVENT_READY_TO_SHOW_COUNTDOWN and returns to the idle 353–355 loop.
			animation.play(332, 355, false);
		}
	}
	
	@Override
	public void setVisible(IView aView, int aViewTag, boolean visible) {
		// Only the collect button tag is handled here; any other tag is ignored.
		if (aViewTag == ControllerTimeBonus.BUTTON_COLLECT) {
			// the collect label follows the collect button's visibility
			WidgetHelper.setVisible(getRoot(), LABEL_COLLECT, visible);
		}
	}

	@Override
	public void setText(IView aView, int aViewTag, String aText) {
		if (aViewTag == ControllerTimeBonus.BUTTON_COLLECT) {
			WidgetHelper.setText(getRoot(), LABEL_COLLECT, aText);
			// The button text is cleared, so the text appears only in the collect label drawn
			// under it.
			WidgetHelper.setText(getRoot(), ControllerTimeBonus.BUTTON_COLLECT, "");
		}
	}
	
	@Override
	public void setViewProperty(String key, Object value) {
		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		
		if ("property_boosted".equals(key) && value instanceof Boolean) {
			final boolean boosted = (Boolean) value;
			// Only the arc colors change here, on the UI thread. Which animation is visible
			// changes only on the next call to getActiveTimedBonusAnimation.
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					IProgressArcWidget timedBonusValueSelector = (IProgressArcWidget) WidgetHelper.findByTag(root, ControllerTimeBonus.VALUE_SELECTOR_TIME_BONUS);
					if (timedBonusValueSelector != null) {
						Pair<Integer, Integer> arcColors;
						if (boosted) {
							arcColors = PROGRESS_ARC_BOOSTED_COLORS;
						} else {
							arcColors = PROGRESS_ARC_COLORS;
						}
						timedBonusValueSelector.setColors(arcColors.first, arcColors.second);
					}
				}
			});
		}
	}
}
