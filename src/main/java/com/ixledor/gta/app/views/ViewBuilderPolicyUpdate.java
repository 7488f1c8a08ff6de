package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StatePolicyUpdate;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Policy-update popup: the title in the header, an OK button along the bottom with a scroll view
 * above it. The scroll view is tagged with ViewBuilderGdprGeneric.CONTAINER_PARENT so it is found
 * by that tag.
 */
public class ViewBuilderPolicyUpdate extends ViewBuilderDefaultPopupBase
{
    @Override
    public void createPopupView(IFrameLayoutWidget parent, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect spacer)
    {
        IWidgetFactory wf = getWidgetFactory();

        addTitleLabel(StatePolicyUpdate.LABEL_TITLE, null);

        /* OK BUTTON */
        IButtonWidget btnAccept = wf.createButton();
        parent.addView(btnAccept);
        btnAccept.setTag(StatePolicyUpdate.BUTTON_OK);
        Styles.styleButton(btnAccept, 12);
        btnAccept.setWidth(parent.getWidth()  * 0.2);
        // The button's height comes from styleButton, so styling must come first for it to sit
        // flush with the bottom.
        btnAccept.setY(parent.getHeight() - btnAccept.getHeight());
        btnAccept.centerHorizontal();

        /* SCROLL CONTAINER */
        IScrollViewWidget svw = wf.createScrollView(false);
        parent.addView(svw);
        // This leaves room for the button and half the bottom inset. For example, 600 - 80 - 20 x
        // 0.5 = 510.
        svw.setSize(parent.getWidth(), parent.getHeight() - btnAccept.getHeight() - getContentInsets().bottom * 0.5);
        svw.setTag(ViewBuilderGdprGeneric.CONTAINER_PARENT);
    }
}
