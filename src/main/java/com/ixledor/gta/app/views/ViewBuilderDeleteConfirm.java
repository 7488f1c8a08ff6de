/*
 * Shows a confirmation popup for a deletion in the big glass style without a divider and with a
 * yellow title. createPopupView fills the content frame from top to bottom with the title, a
 * description label, a centred warning image and two buttons side by side at the bottom. All sizes
 * are fractions of the content frame, and the widgets carry StateDeleteConfirm tags so they can be
 * identified.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateDeleteConfirm;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderDeleteConfirm extends ViewBuilderDefaultPopupBase {

    public ViewBuilderDeleteConfirm() {
        super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG)
                .setTitleStyle(Styles.PopupTitleStyle.YELLOW)
                .build());
    }

    @Override
    public void createPopupView(IFrameLayoutWidget popupContainer, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect viewBounds) {
        //title
        addTitleLabel(StateDeleteConfirm.LABEL_TITLE, null);

        // Every position below is a fraction of these content frame sizes.
        double w = popupContainer.getWidth();
        double h = popupContainer.getHeight();

        //label
        ITextViewWidget textView = getWidgetFactory().createTextView();
        popupContainer.addView(textView);
        textView.setTag(StateDeleteConfirm.LABEL_DESC);
        Styles.styleText(textView, Styles.TextSize.LARGE);
        textView.setPosition(w * 0.07, h * 0.08);
        textView.setSize(w * 0.86, h * 0.35);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        //warning image
        IImageViewWidget warningImage = getWidgetFactory().createImageView("delete_warning");
        popupContainer.addView(warningImage);
        warningImage.setPosition(0, h * 0.4);
        DSize warningImageSize = warningImage.getImageSize();
        double warningHeight = h * 0.35;
        // The width follows the image's own aspect at 35% of the height: a 200 x 100 image with h
        // = 500 becomes 350 x 175.
        double warningWidth = (warningImageSize.width / warningImageSize.height) * warningHeight;
        warningImage.setSize(warningWidth, warningHeight);
        // The image is centred horizontally, with its vertical centre at 60% of the frame height.
        warningImage.setPosition(w * 0.5 - warningWidth * 0.5, h * 0.6 - warningHeight * 0.5);
        warningImage.setContentMode(3);

        //buttons
        double buttonWidth = w * 0.38;
        double horizontalSpace = w * 0.02;
        double verticalMargin = h * 0.02;

        IButtonWidget deleteButton = getWidgetFactory().createButton();
        popupContainer.addView(deleteButton);
        deleteButton.setTag(StateDeleteConfirm.BUTTON_DELETE);
        Styles.styleButton(deleteButton, 12);
        deleteButton.setWidth(buttonWidth);
        // The two buttons meet at the centre with a 2% gap on each side, their bottom edges 2%
        // above the frame's bottom; the height is read after styleButton has run.
        deleteButton.setPosition(w * 0.5 - buttonWidth - horizontalSpace, h - deleteButton.getHeight() - verticalMargin);

        IButtonWidget goBackButton = getWidgetFactory().createButton();
        popupContainer.addView(goBackButton);
        goBackButton.setTag(StateDeleteConfirm.BUTTON_GO_BACK);
        Styles.styleButton(goBackButton, 11);
        goBackButton.setWidth(buttonWidth);
        goBackButton.setPosition(w * 0.5 + horizontalSpace, h - goBackButton.getHeight() - verticalMargin);
    }
}
