/*
 * Builds a full-screen frame layout with a background image, an animation view tagged
 * ANIMATION_WOF, a skip button near the top-right corner and a square start button in the centre.
 * The class also acts as an IAnimationPlayer by passing each call on to that tagged view under
 * getRoot(). Those calls only take effect once a view with that tag exists and is itself an
 * IAnimationPlayer. start, startAsync and stop post their work to the main thread through the
 * scheduler, while getActiveAnimation answers on the caller's thread.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateDailyBonus;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderDailyBonus extends ViewBuilder implements IAnimationPlayer {
	
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Tag taken once when the class loads; createView puts it on the animation view, and the
	 * player methods look the view up by it.
	 */
	private static final int ANIMATION_WOF = Tag.getNext();
	
	
	@Override
	public IViewWidget createView(Object nativeView, final IView view, final State state, final IElementAnimationHolder elementAnimationHolder, final WidgetRect viewFrame) {
		final IWidgetFactory widgetFactory = getWidgetFactory();
		
		final IFrameLayoutWidget widget = widgetFactory.createFrameLayoutFromNativeView(nativeView);
		
		final double w = widget.getWidth();
		final double h = widget.getHeight();
		// Margin of 3% of the layout width, so with w = 1000, sm = 30; it sets the skip button's
		// gap from the top and right edges.
		final double sm = 0.03 * w;
		
		// background
		final IImageViewWidget background = widgetFactory.createImageView("wof_bg");
		widget.addView(background);
		background.setSize(w, h);
		background.setContentMode(2);
		
		// wof animation
		final IAnimationViewWidget wofAnimation = widgetFactory.createAnimationView();
		widget.addView(wofAnimation);
		wofAnimation.setTag(ANIMATION_WOF);
		wofAnimation.setSize(w, h);
		
		final IButtonWidget skipButton = widgetFactory.createButton();
		widget.addView(skipButton);
		skipButton.setTag(StateDailyBonus.BUTTON_SKIP);
		Styles.styleButton(skipButton, 12);
		// The width must be set before setPosition, which reads getWidth(). With w = 1000 the
		// button is 200 wide and sits at x = 1000 - 200 - 30 = 770, y = 30.
		skipButton.setWidth(0.2 * w);
		skipButton.setPosition(w -skipButton.getWidth() - sm, sm);
		
		
		// start button
		double startButtonSize = 0.15 * w;
		final IButtonWidget startButton = widgetFactory.createButton();
		widget.addView(startButton);
		startButton.setTag(StateDailyBonus.BUTTON_START);
		startButton.setSize(startButtonSize, startButtonSize);
		startButton.centerHorizontal();
		startButton.centerVertical();

		// Only the skip button's tag is in this list, so the start button is not part of this
		// on-init animation.
		ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, new int[] {
			StateDailyBonus.BUTTON_SKIP
		}, 8);
		
		return widget;
	}
	
	@Override
	public void start(final AnimationRenderer animation) {
		// With no root, or no IAnimationPlayer under the tag, the call is dropped without notice.
		if (getRoot() != null) {
			final IViewWidget animationView = getRoot().findByTag(ANIMATION_WOF);
			if (animationView instanceof IAnimationPlayer) {
				// The view is looked up on the caller's thread, but the start itself is handed to
				// the main thread's scheduler.
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					@Override
					public void run() {
						((IAnimationPlayer)animationView).start(animation);
					}
				});
			}
		}
	}

	@Override
	public void startAsync(final AnimationRenderer animation, final Runnable onStartedCallback) {
		if (getRoot() != null) {
			final IViewWidget animationView = getRoot().findByTag(ANIMATION_WOF);
			if (animationView instanceof IAnimationPlayer) {
				// onStartedCallback is passed on unchanged, so when it runs is up to the animation
				// view; if that view is missing, it is never called.
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					@Override
					public void run() {
						((IAnimationPlayer)animationView).startAsync(animation, onStartedCallback);
					}
				});
			}
		}
	}

	@Override
	public void stop() {
		if (getRoot() != null) {
			final IViewWidget animationView = getRoot().findByTag(ANIMATION_WOF);
			if (animationView instanceof IAnimationPlayer) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					@Override
					public void run() {
						((IAnimationPlayer)animationView).stop();
					}
				});
			}
		}
	}

	@Override
	public AnimationRenderer getActiveAnimation() {
		// Reads straight from the view, without the main-thread hop. Returns null when there is no
		// root or the tagged view is not a player.
		if (getRoot() != null) {
			final IViewWidget animationView = getRoot().findByTag(ANIMATION_WOF);
			if (animationView instanceof IAnimationPlayer) {
				return ((IAnimationPlayer)animationView).getActiveAnimation();
			}
		}
		return null;
	}
	

}
