/*
 * Builds a leaderboard game tile: a preview image scaled from a 224 by 129 reference to the item
 * size, a tinted frame over the image area, and a one-line centred title below it. When the second
 * createItemView argument equals GAME_ICON_WITH_OVERLAY, a hidden badge image and a hidden badge
 * text are also added over the preview. Each widget gets a tag so it can be found later.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ListItemViewBuilderLeaderboardGames extends ListItemViewBuilder {

    /**
     * These are the values read from createItemView's int argument, which this builder treats as
     * an icon type rather than a list index.
     */
    static final int GAME_ICON_NO_OVERLAY = 0;
    static final int GAME_ICON_WITH_OVERLAY = 1;

    private static final int IMAGE_ICON = Tag.getNext();
    private static final int LABEL_TITLE = Tag.getNext();

    private static final int FRAME_BLOCKED_GAME_SWITCH = Tag.getNext();
    
    private static final int GAME_BADGE_IMAGE = Tag.getNext();
    private static final int GAME_BADGE_TEXT = Tag.getNext();


    @Override
    public IViewWidget createItemView(DSize size, int iconType) {

        IWidgetFactory f = getWidgetFactory();

        // The tile's layout is driven by the height of the reference 224 by 129 size embedded in
        // the item size, not by size.height.
        DSize imageSize = WidgetRect.getEmbeddedSizeInContainer(new DSize(224, 129), new DSize(size.width, size.height));
        IFrameLayoutWidget main = f.createFrameLayout(size.width, imageSize.height);

        IImageViewWidget icon = f.createImageView("game_preview_icon_placeholder");
        main.addView(icon);
        icon.setTag(IMAGE_ICON);
        icon.setSize(main.getWidth(), imageSize.height);
        
        if(iconType == GAME_ICON_WITH_OVERLAY){
            addOverlayImage(f, main, icon, imageSize, "game_preview_icon_highroller_badge");
        }

        // add blocked game overlay and switch
        IFrameLayoutWidget blockedSwitchFrame = f.createFrameLayout(icon.getWidth(), icon.getHeight());
        main.addView(blockedSwitchFrame);
        blockedSwitchFrame.setTag(FRAME_BLOCKED_GAME_SWITCH);
        blockedSwitchFrame.setBackgroundColor(0x90807f80);

        //add label
        ITextViewWidget label = f.createTextView();
        main.addView(label);
        label.setTag(LABEL_TITLE);
        // The title is 30% of the image height and sits directly under the image; it is cut to one
        // line with a trailing ellipsis.
        label.setSize(main.getWidth(), imageSize.height * 0.3);
        label.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        label.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        label.setY(imageSize.height);
        label.setMaxNumberOfLines(1);
        label.setEllipsize(ITextViewWidget.EllipseMode.End);
        // The total adds 10% of the image height below the title. For an image height of 100, the
        // label is 30 and the tile is 100 + 30 + 10 = 140.
        main.setHeight(imageSize.height + label.getHeight() + imageSize.height * 0.1);

        getAppContext().getWidgetFactory().createEmptyImageView(false);

        return main;

    }
    /**
     * The badge image is resized to the host's width, keeping its own aspect ratio, and placed at
     * the host's top-left. The text box is 76% by 20% of the reference size and aligned around the
     * badge's top centre. Both start hidden.
     */
    private void addOverlayImage(IWidgetFactory factory, IFrameLayoutWidget container,
			IImageViewWidget hostImage, DSize hostRefImgSize, String imageName) {

    	IImageViewWidget overlayImage = factory.createImageView(imageName);
		container.addView(overlayImage);
		overlayImage.setTag(GAME_BADGE_IMAGE);
		overlayImage.setContentMode(1);
		overlayImage.setFrame(WidgetRect.createWithKeptAspectAndNewWidth(overlayImage.getImageSize(), hostImage.getWidth()));
		overlayImage.setPosition(hostImage.getX(), hostImage.getY());
		overlayImage.setVisible(false);
		
		IAdvancedTextViewWidget overlayText = factory.createAdvancedTextView();
		overlayText.setTag(GAME_BADGE_TEXT);
		container.addView(overlayText);
		overlayText.setFrame(new WidgetRect(0, 0, hostRefImgSize.width * 0.76, hostRefImgSize.height * 0.2));
		overlayText.alignAround(overlayImage.getCenterX(), overlayImage.getY(), 19);
		float fontSize = Styles.getFontSize(Styles.TextSize.XSMALL);
		
		overlayText.setFont(Styles.getFontName(Styles.TextWeight.BOLD), fontSize);
		overlayText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		overlayText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		overlayText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		overlayText.setVisible(false);
	}

	@Override
    public void bindItem(Object view, Object item, int index, int count) {
    }
}
