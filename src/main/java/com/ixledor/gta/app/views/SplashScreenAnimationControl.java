/*
 * Passes value-selector calls for each item tag (range, value, visibility) to the currently active
 * themed animation. Each call looks up the active renderer again and silently drops the call if no
 * renderer is active or the renderer does not implement the selector interface.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixledor.gta.app.animations.ThemedAnimationView;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.mvc.views.customviews.ICustomValueSelectorDisplay;

public class SplashScreenAnimationControl extends ThemedAnimationView implements ICustomValueSelectorDisplay {
	public SplashScreenAnimationControl(final Context context, final AttributeSet set) {
		super(context, set);
	}

	/**
	 * Returns null when no animation is active or the active renderer has no selector support.
	 * Each caller treats null as a reason to skip the call.
	 */
	private ICustomValueSelectorDisplay getValueSelectorInterface() {
		final AnimationRenderer renderer = getActiveAnimation();

		if (renderer != null && renderer instanceof ICustomValueSelectorDisplay) {
			return (ICustomValueSelectorDisplay)renderer;
		}

		return null;
	}

	@Override
	public void setValueRange(final int itemTag, final int start, final int end, final int step) {
		final ICustomValueSelectorDisplay valueSelectorDisplay = getValueSelectorInterface();

		if (valueSelectorDisplay != null) {
			valueSelectorDisplay.setValueRange(itemTag, start, end, step);
		}
	}

	@Override
	public void setValue(final int itemTag, final int value) {
		final ICustomValueSelectorDisplay valueSelectorDisplay = getValueSelectorInterface();

		if (valueSelectorDisplay != null) {
			valueSelectorDisplay.setValue(itemTag, value);
		}
	}

	@Override
	public void setVisible(final int itemTag, final boolean visible) {
		final ICustomValueSelectorDisplay valueSelectorDisplay = getValueSelectorInterface();

		if (valueSelectorDisplay != null) {
			valueSelectorDisplay.setVisible(itemTag, visible);
		}
	}
}
