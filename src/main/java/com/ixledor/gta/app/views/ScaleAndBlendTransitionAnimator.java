/*
 * Runs a scale-and-fade transition on a view builder's root. Entering scales a tagged container
 * from half size to full while the root fades in, and leaving does the reverse. Each call looks up
 * the root and container again.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.util.WeakRefUtil;

import java.lang.ref.WeakReference;

public class ScaleAndBlendTransitionAnimator implements ITransitionAnimator {
	private static final float ANIM_DURATION_IN_SECONDS = 0.3f;

	/**
	 * Held weakly so the builder is not kept alive. Once it is cleared, both animate methods do
	 * nothing and never run the end callback.
	 */
	private final WeakReference<ViewBuilderBase> _viewBuilderWR;

	private final int _animatedContainer;

	/**
	 * @param animatedContainer
	 *            the container which should be scaled.
	 * @throws NullPointerException if viewBuilder is null.
	 */
	public ScaleAndBlendTransitionAnimator(ViewBuilderBase viewBuilder, int animatedContainer) {
		if (viewBuilder == null) {
			throw new NullPointerException("view builder MUST not be null");
		}

		_viewBuilderWR = new WeakReference<ViewBuilderBase>(viewBuilder);
		_animatedContainer = animatedContainer;
	}

	@Override
	public void animateIn(Runnable endCallback) {
		if (WeakRefUtil.checkWR(_viewBuilderWR)) {
			IViewWidget root = _viewBuilderWR.get().getRoot();

			if (root != null) {
				IViewWidget animatedContainer = root.findByTag(_animatedContainer);
				if (animatedContainer != null) {
					animatedContainer.animScale(ANIM_DURATION_IN_SECONDS, 0.5f, 1f, null);
				}

				// The scale gets no callback, so the end callback depends only on the fade, which
				// lasts the same 0.3 seconds.
				root.animFadeIn(ANIM_DURATION_IN_SECONDS, endCallback);
			}
			else if (endCallback != null) {
				endCallback.run();
			}
		}
	}

	@Override
	public void animateOut(Runnable endCallback) {
		if (WeakRefUtil.checkWR(_viewBuilderWR)) {
			IViewWidget root = _viewBuilderWR.get().getRoot();

			if (root != null) {
				IViewWidget animatedContainer = root.findByTag(_animatedContainer);
				if (animatedContainer != null) {
					animatedContainer.animScale(ANIM_DURATION_IN_SECONDS, 1f, 0.5f, null);
				}

				root.animFadeOut(ANIM_DURATION_IN_SECONDS, endCallback);
			}
			else if (endCallback != null) {
				endCallback.run();
			}
		}
	}
}
