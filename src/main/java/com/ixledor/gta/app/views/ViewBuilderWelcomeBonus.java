/*
 * Fits the generic bonus layout to the welcome popup. The header image is resized to 45% of the
 * frame width with its proportions kept, placed near 13% of the frame height and centered
 * horizontally. The title is then lifted one line above the image bottom, and the main text fills
 * the space down to the twists label. Widgets that are missing leave their step undone.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderWelcomeBonus extends ViewBuilderGenericBonus {
    
    private static final boolean SHOW_BOUNDS = false;
    
    @Override
    protected void adaptContentViews(IFrameLayoutWidget root, IElementAnimationHolder holder, WidgetRect viewFrame) {
        // When there is no image or frame, this stays 0 and the title is positioned from the top.
        double contentBoundsTop = 0;
        
        IImageViewWidget imageView = (IImageViewWidget) root.findByTag(HEADER_IMAGE);
        
        if (viewFrame != null && imageView != null) {

            // Uses the width before resizing as the divisor. For example, a 300x150 image in a
            // 500-wide frame ends at 225x112.5.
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

            // Puts the title one line height above the image bottom, so its first line overlaps
            // the image.
            labelTitle.setY(contentBoundsTop - labelTitle.getLineHeight());
            labelMainText.setHeight(labelMainText.getHeight() * .7);
            labelMainText.setY(labelTitle.getBottom());
            // Sets the final height so the main text ends where the twists label begins.
            labelMainText.setHeight(labelTwists.getY() - labelTitle.getBottom());
        }
    }
}
