/*
 * Builds the "challenges complete" popup on top of the small-popup base: a header image at 1.5
 * scale, the base's title label, and a large bold description centred below the title. The state
 * fills the text through the LABEL_TITLE and LABEL_DESCRIPTION tags.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateChallengesComplete;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderChallengesComplete extends ViewBuilderSmallPopupBase {
    private final static boolean SHOW_BOUNDS = false;

    @Override
    protected String getHeaderImageName() {
        return "popup_challenges_icon";
    }

    @Override
    protected double getHeaderImageScale() {
        return 1.5;
    }

    @Override
    public void createPopupView(IFrameLayoutWidget container, IView popupView, State state, IElementAnimationHolder animationHolder, WidgetRect bounds) {
        IAdvancedTextViewWidget title = addTitleLabel(StateChallengesComplete.LABEL_TITLE);
        // Children that reach past the container's frame still draw instead of being clipped.
        container.setClipChildren(false);

        ITextViewWidget description = getWidgetFactory().createTextView();
        container.addView(description);
        description.setTag(StateChallengesComplete.LABEL_DESCRIPTION);
        description.setSize(bounds.width * 0.86, bounds.height * 0.55);
        description.setY(title.getBottom());
        description.centerHorizontal();
        Styles.styleText(description, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD);
        description.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        description.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
    }
}
