/*
 * Builds a full-screen reward screen: the native container is wrapped as a frame layout, tinted
 * with a translucent black, and filled with the milestone reward container from
 * ViewBuilderChallengeMilestoneReward, while transitions use no animation.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * View builder for a generic reward screen: dimmed background with the milestone reward container.
 */
public class ViewBuilderGenericReward extends ViewBuilder {
	
	/**
	 * Constructs an instance.
	 */
	public ViewBuilderGenericReward() {
		setTransitionAnimator(new NoAnimTransitionAnimator());
	}

	@Override
	public IViewWidget createView(Object nativeViewContainer, IView viewData, State state, IElementAnimationHolder animationHolder, WidgetRect containerSize) {
		IWidgetFactory factory = getWidgetFactory();
		IFrameLayoutWidget layout = factory.createFrameLayoutFromNativeView(nativeViewContainer);
		// The colour is ARGB, with alpha 0x80 (about half opaque) over black, so the screen behind
		// stays visible but dimmed.
		layout.setBackgroundColor(0x80000000);
		ViewBuilderChallengeMilestoneReward.addChallengesMilestoneRewardContainer(factory, layout);
		return layout;
	}

}
