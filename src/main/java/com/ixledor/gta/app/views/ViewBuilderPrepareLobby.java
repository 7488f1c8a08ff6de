/*
 * Builds the lobby-preparation screen: a background image scaled to the screen height, a
 * full-height keyframe animation that is started and then paused, and a progress label. The
 * builder also acts as an IAnimationPlayer. It forwards start, stop and getActiveAnimation to the
 * animation widget it tagged, which it finds again through the root on each call.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StatePrepareLobby;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderPrepareLobby extends ViewBuilder implements IAnimationPlayer {

    /**
     * Set on the animation widget by createAnimationView and used by the player methods to find
     * that widget.
     */
    private static final int ANIM_SPLASHSCREEN = Tag.getNext();
	
    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect rect) {

        IWidgetFactory factory = getWidgetFactory();

        // Root view
        IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeView);

        // Background image
        createBackgroundImage(root, factory);

        // splashscreen animation
        createAnimationView(root, factory);

        // 'Loading' label
        createProgressLabel(root, factory);

        return root;
	}

    private void createBackgroundImage(IFrameLayoutWidget root, IWidgetFactory factory) {
        IImageViewWidget background = factory.createImageView("splash_screen_background");
        root.addView(background);

        DSize size = background.getImageSize();
        // Scales to the root height while keeping the image's aspect ratio, then centres it
        // horizontally. A 2000 by 1000 image on a root 600 high becomes 1200 by 600, so on a root
        // narrower than that its sides extend past the root.
        background.setSize(root.getHeight() * size.width / size.height, root.getHeight());
        background.centerHorizontal();
    }

    private void createProgressLabel(IFrameLayoutWidget root, IWidgetFactory factory) {
        ITextViewWidget progressLabel = factory.createTextView();

        root.addView(progressLabel);
        // Full root width and 8% of the root height, placed around the horizontal centre at 55% of
        // the root height.
        progressLabel.setSize(root.getWidth(), root.getHeight() * 0.08);
        progressLabel.setTag(StatePrepareLobby.LABEL_PROGRESS);
        Styles.styleText(progressLabel, Styles.TextSize.LARGE, Styles.TextWeight.LIGHT);
        progressLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        progressLabel.alignAround(root.getCenterX(), root.getHeight() * 0.55, 19);
    }

    private void createAnimationView(IFrameLayoutWidget root, IWidgetFactory factory) {
        IAnimationViewWidget animationView = factory.createAnimationView();
        root.addView(animationView);
        animationView.setTag(ANIM_SPLASHSCREEN);
        KeyframeAnimation splashscreenAnimation = FlashAnimationFactory.createKeyframeAnimation(getResources(), "splashscreen_anim.json", false);

        // fill the full height, keep the designed aspect ratio and center horizontally
        double animationNaturalAspect = splashscreenAnimation.getDesignedWidth() / splashscreenAnimation.getDesignedHeight();
        double splashScreenAnimHeight = root.getHeight();
        double splashScreenAnimWidth = splashScreenAnimHeight * animationNaturalAspect;
        double splashScreenAnimX = (root.getWidth() - splashScreenAnimWidth) / 2;

        animationView.setFrame(new WidgetRect(splashScreenAnimX, 0, splashScreenAnimWidth, splashScreenAnimHeight));
        // Started and then paused right away, so the animation is attached to the view but not
        // running.
        animationView.start(splashscreenAnimation);
        splashscreenAnimation.pause();
    }


	@Override
	public void start(AnimationRenderer animation) {
		// Each player method does nothing, or returns null, when the tagged widget is not itself
		// an IAnimationPlayer.
		IViewWidget animationView = getRoot().findByTag(ANIM_SPLASHSCREEN);
		if (animationView instanceof IAnimationPlayer) {
			((IAnimationPlayer)animationView).start(animation);
		}
	}

	@Override
	public void stop() {
        IViewWidget animationView = getRoot().findByTag(ANIM_SPLASHSCREEN);
        if (animationView instanceof IAnimationPlayer) {
            ((IAnimationPlayer) animationView).stop();
        }
    }

	@Override
	public void startAsync(AnimationRenderer animation, Runnable onComplete) {
        // async start is not supported here
    }

	@Override
	public AnimationRenderer getActiveAnimation() {
        IViewWidget animationView = getRoot().findByTag(ANIM_SPLASHSCREEN);
        if (animationView instanceof IAnimationPlayer) {
            return ((IAnimationPlayer)animationView).getActiveAnimation();
        }
        else {
            return null;
        }
    }

}
