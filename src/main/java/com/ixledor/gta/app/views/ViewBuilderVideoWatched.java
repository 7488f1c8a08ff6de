/*
 * Rearranges the generic bonus layout for this popup. The header image is scaled to 45% of the
 * frame width with its aspect ratio kept, placed around 13% of the frame height and centered. The
 * title then goes just above the image's bottom edge, and the main text stretches from the title's
 * bottom to the top of the twists label. Each step runs only when its widgets are found.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderVideoWatched extends ViewBuilderGenericBonus {

    private static final boolean SHOW_BOUNDS = false;

    @Override
    protected void adaptContentViews(IFrameLayoutWidget root, IElementAnimationHolder holder, WidgetRect viewFrame) {
        // Stays 0 when there is no frame or image, so the title is then placed relative to the
        // top.
        double contentBoundsTop = 0;

        IImageViewWidget imageView = (IImageViewWidget) root.findByTag(HEADER_IMAGE);

        if (viewFrame != null && imageView != null) {

            // Holds the image's current width, so the new height keeps the aspect ratio. A 200x100
            // image in a 400-wide frame becomes 180x90.
            double scaleFactor = imageView.getWidth();

            imageView.setSize(viewFrame.width * 0.45,
                    (viewFrame.width * 0.45 / scaleFactor) * imageView.getHeight());
            imageView.alignAround(root.getCenterX(), viewFrame.height * 0.13, 35);
            imageView.centerHorizontal();

            contentBoundsTop = imageView.getBottom();
        }

        IAdvancedTextViewWidget labelTitle = (IAdvancedTextViewWidget) root.findByTag(StateGenericBonus.LABEL_TITLE);
        IAdvancedTextViewWidget labelMainText = (IAdvancedTextViewWidget) root
                .findByTag(StateGenericBonus.LABEL_MAIN_TEXT);
        IBitmapFontTextViewWidget labelTwists = (IBitmapFontTextViewWidget) root
                .findByTag(StateGenericBonus.LABEL_TWISTS);

        if (labelTitle != null && labelMainText != null && labelTwists != null) {

            // Moves the title up by one line height from the image bottom, so its first line
            // overlaps the image's lower edge.
            labelTitle.setY(contentBoundsTop - labelTitle.getLineHeight());
            labelMainText.setHeight(labelMainText.getHeight() * .7);
            labelMainText.setY(labelTitle.getBottom());
            // Sizes the main text to fill exactly the gap between the title's bottom and the
            // twists label's top.
            labelMainText.setHeight(labelTwists.getY() - labelTitle.getBottom());
        }
    }
}
