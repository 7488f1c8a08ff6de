/*
 * Fills a big glass-style popup that has a yellow title with one web view sized to the popup
 * content, and halves the inherited left, top and right content insets so the web view gets more
 * room.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateGenericWebviewPopup;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IWebViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Used to display generic webviews in popups.
 *
 */
public class ViewBuilderGenericWebviewPopup extends ViewBuilderDefaultPopupBase {

    public ViewBuilderGenericWebviewPopup() {
        super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG).setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
    }
    @Override
    public void createPopupView(IFrameLayoutWidget popupContent, IView viewData, State state, IElementAnimationHolder animationHolder, WidgetRect insets) {
        IWidgetFactory factory = getWidgetFactory();

        addTitleLabel(StateGenericWebviewPopup.LABEL_TITLE, null);

        IWebViewWidget webView = factory.createWebView();
        popupContent.addView(webView);
        webView.setTag(StateGenericWebviewPopup.DOCUMENT_WEBVIEW);
        // The web view takes popupContent's own width and height at the time of the call, so it
        // covers that whole frame.
        webView.setSize(popupContent.getWidth(), popupContent.getHeight());
    }

    @Override
    protected com.rennonex.app.core.math.Rect getContentInsets() {
        com.rennonex.app.core.math.Rect insets = super.getContentInsets();

        // Only bottom keeps its inherited value. For example, base insets of left 40, top 60,
        // right 40 and bottom 30 become 20, 30, 20 and 30.
        return new Rect(insets.left / 2,insets.top / 2, insets.right / 2,insets.bottom);
    }


}
