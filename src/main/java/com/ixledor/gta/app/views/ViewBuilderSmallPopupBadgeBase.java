/*
 * Gives small badge popups their background image name and close-button horizontal position
 * factor.
 */
package com.ixledor.gta.app.views;

public abstract class ViewBuilderSmallPopupBadgeBase extends ViewBuilderSmallPopupBase {

    @Override
    protected String getBackgroundName() {
        return "popup_small_badge_bg";
    }

    @Override
    protected double getCloseXFactor() {
        return 0.91;
    }
}
