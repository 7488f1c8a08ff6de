/*
 * Builds a confirmation popup for an icon download: a title, a message label, a download button
 * pinned to the bottom, and a row of three images sized to fill the space between the message and
 * the button. When the view property "property_ext_download" is exactly false, it also adds a
 * hidden frame holding a progress arc, a percentage label and a size label. Widgets get tags from
 * StateIconDownloadConfirmation or from this class so that state code can find them. setVisible
 * maps the progress tag onto that whole frame.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateIconDownloadConfirmation;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.OS;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderIconDownloadConfirmation extends ViewBuilderDefaultPopupBase {

    private static final boolean SHOW_BOUNDS = false;

    /**
     * Tags taken from the shared Tag sequence when the class loads; they are used to find the
     * images and the arc frame among the root's widgets.
     */
    private static final int IMAGE_NO_THUMB = Tag.getNext();
    private static final int IMAGE_ARROW = Tag.getNext();
    private static final int IMAGE_GAME = Tag.getNext();
    private static final int ARC_PROGRESS_CONTAINER = Tag.getNext();

    public ViewBuilderIconDownloadConfirmation() {
        super(PopupParameters.builder()
                .setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG)
                .setTitleStyle(Styles.PopupTitleStyle.YELLOW)
                .build()
        );
    }

    @Override
    public void createPopupView(
            IFrameLayoutWidget root, final IView view, final State state,
            IElementAnimationHolder aniHolder, WidgetRect viewFrame) {

        IWidgetFactory factory = getWidgetFactory();

        addTitleLabel(StateIconDownloadConfirmation.LABEL_TITLE, null);

        final double width = root.getWidth();
        final double height = root.getHeight();

        root.setClipChildren(false);

        // ** Label msg
        ITextViewWidget labelMsg = factory.createTextView();
        root.addView(labelMsg);
        labelMsg.setTag(StateIconDownloadConfirmation.LABEL_MSG);
        Styles.styleText(labelMsg, Styles.TextSize.LARGE);
        labelMsg.setSize(width * 0.9, height * 0.3);
        labelMsg.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        labelMsg.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        labelMsg.centerHorizontal();

        // ** Button Download
        IButtonWidget buttonDownload = factory.createButton();
        root.addView(buttonDownload);
        buttonDownload.setTag(StateIconDownloadConfirmation.BUTTON_DOWNLOAD);
        Styles.styleButton(buttonDownload, 11);
        buttonDownload.setWidth(width * 0.3);
        // The button must be pinned to the bottom before the image row is sized, because
        // imageHeight reads its Y position.
        buttonDownload.alignParentBottom(0.0);
        buttonDownload.centerHorizontal();

        // ** Container images
        // Picture container of 3 icon that will be displayed in the container
        ILinearLayoutWidget picturesContainer = factory.createLinearLayout(Orientation.HORIZONTAL);
        root.addView(picturesContainer);
        picturesContainer.alignBelow(labelMsg, Styles.getDefaultVerticalGapSize() * 0.25, true);
        // The row gets the gap between the message bottom and the button top, minus two vertical
        // gaps. Example: message bottom 120, button Y 340 and gap 20 give 340 - 120 - 40 = 180, so
        // the three images are 117, 45 and 144 tall.
        final double imageHeight = buttonDownload.getY() - labelMsg.getBottom() - Styles.getDefaultVerticalGapSize() * 2.0;
        picturesContainer.setHeight(imageHeight);
        picturesContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        picturesContainer.setSpacing(Styles.getDefaultHorizontalGapSize());
        picturesContainer.setClipChildren(false);

        // ** 1st Icon
        addImageNoThumb(picturesContainer, "small_icon_nothumb", IMAGE_NO_THUMB, imageHeight * 0.65);

        // ** 2nd arrow
        addImage(picturesContainer, "arrow", IMAGE_ARROW, imageHeight * 0.25);

        // ** 3rd Icon, Game icon
        addImage(picturesContainer, "small_icon_bord", IMAGE_GAME, imageHeight * 0.8);

        // Lays out the children first so the row's size reflects the three images before it is
        // centered.
        picturesContainer.updateLayout(true);
        picturesContainer.centerHorizontal();

        // progress arc only when the download is not external
        if (Boolean.FALSE.equals(view.getProperty("property_ext_download"))) {

            // The frame is half the popup in each dimension and aligned to the bottom;
            // addProgressArc places its widgets relative to this frame's size.
            IFrameLayoutWidget containerArc = factory.createFrameLayout(width * 0.5, height * 0.5);
            root.addView(containerArc);
            containerArc.alignParentBottom(0.0);
            containerArc.centerHorizontal(); // *before* setting the progress arc
            containerArc.setTag(ARC_PROGRESS_CONTAINER);

            addProgressArc(containerArc, width * 0.12, getAppContext().getInfoProvider().getOS());
            // The frame starts hidden. setVisible with VALUE_SELECTOR_PROGRESS shows or hides it
            // and everything in it at once.
            containerArc.setVisible(false);
        }

        // Only the three images are passed, so the message, button and arc frame get no init
        // animation here.
        ElementAnimations.animateElementsByTagOnInit(aniHolder, new int[]{
                IMAGE_ARROW, IMAGE_NO_THUMB, IMAGE_GAME,
        }, 0);
    }

    /**
     * Fills root with a square arc background of side arcWidth aligned inside root, then a smaller
     * square for the arc and the percentage label, and above that a size label over a background
     * image. Every frame derives from containerProgressFrame, so changing arcWidth or the
     * alignment value moves all pieces together.
     */
    private void addProgressArc(ILayoutWidget root, double arcWidth, OS os) {
        // container
        WidgetRect containerProgressFrame = WidgetRect.createAligned(root.getSize(), new DSize(arcWidth, arcWidth), 51);

        IWidgetFactory factory = getWidgetFactory();

        // background image
        IImageViewWidget imgArcBackground = factory.createImageView("download_arc_background");
        root.addView(imgArcBackground);
        imgArcBackground.setFrame(containerProgressFrame);

        // padding inside the container
        double paddingProgress = arcWidth * ((os == OS.android) ? -0.065 : -0.031);
        WidgetRect progressFrame = containerProgressFrame.expand(paddingProgress, paddingProgress);

        // percentage
        ITextViewWidget labelDownloadProgress = factory.createTextView();
        root.addView(labelDownloadProgress);
        labelDownloadProgress.setTag(StateIconDownloadConfirmation.LABEL_DOWNLOAD_PROGRESS);
        Styles.styleText(labelDownloadProgress, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);

        // The percentage label is 65% of the arc square in each dimension and is aligned within
        // that square.
        WidgetRect frameDownloadProgress = WidgetRect.createAligned(progressFrame, new DSize(progressFrame.width * 0.65, progressFrame.height * 0.65), 35);
        labelDownloadProgress.setFrame(frameDownloadProgress);
        labelDownloadProgress.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        labelDownloadProgress.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        labelDownloadProgress.setBackgroundColor(0x78000000);

        // the arc
        IProgressArcWidget progressDownload = factory.createProgressArcWidget();
        root.addView(progressDownload);
        // The arc carries the progress tag that setVisible reacts to, but setVisible toggles the
        // whole parent frame, not only the arc.
        progressDownload.setTag(StateIconDownloadConfirmation.VALUE_SELECTOR_PROGRESS);
        progressDownload.setFrame(progressFrame);
        progressDownload.setColors(0xFFF3FFFF, 0xFFF3FFFF);
        progressDownload.setAngles(180, 180);
        progressDownload.setThickness(0.25);

        // size text
        float gapDownloadSize = Styles.getFontSize(Styles.TextSize.NORMAL);
        double downloadHeight = gapDownloadSize * 1.3;
        // The size row spans the background square's width and is 1.3 font sizes tall. It starts
        // 1.7 font sizes above the arc square, so its bottom ends 0.4 font sizes above it.
        // Example: font size 20 gives height 26 and a top at progressFrame.y - 34.
        WidgetRect downloadSize = new WidgetRect(containerProgressFrame.x, progressFrame.y - gapDownloadSize * 1.7, containerProgressFrame.width, downloadHeight);

        // background cloud
        IImageViewWidget imgBackgroundCloud = factory.createImageView("dark_rounded_bg");
        root.addView(imgBackgroundCloud);
        imgBackgroundCloud.setContentMode(2);
        // The background image and the size label share the same frame, so the image covers
        // exactly the text's area.
        imgBackgroundCloud.setFrame(downloadSize);

        // size left
        ITextViewWidget label = factory.createTextView();
        root.addView(label);
        label.setTag(StateIconDownloadConfirmation.LABEL_DOWNLOAD_SIZE);
        Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        label.setFrame(downloadSize);
        label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
    }

    /**
     * Wraps the image and a label in a frame layout tagged with identifier, so lookups and
     * animations by that tag move both together. The width follows the image's own aspect ratio at
     * the requested height; for example, a 200x100 image at height 117 gets width 234.
     */
    private void addImageNoThumb(ILayoutWidget root, final String imageResName, int identifier, double height) {

        IImageViewWidget image = getWidgetFactory().createImageView(imageResName);
        // The ratio is read from the image's initial size, before setSize replaces it.
        double ratio = image.getWidth() / image.getHeight();
        double imageWidth = ratio * height;

        IFrameLayoutWidget containerNoThumbnail = getWidgetFactory().createFrameLayout(imageWidth, height);
        root.addView(containerNoThumbnail);
        containerNoThumbnail.setTag(identifier);

        containerNoThumbnail.addView(image);
        image.setSize(imageWidth, height);

        ITextViewWidget label = getWidgetFactory().createTextView();
        containerNoThumbnail.addView(label);

        Styles.styleText(label, Styles.TextSize.NORMAL);

        // The label spans the image's width, is 1.1 line heights tall, and is centered vertically
        // over the image.
        label.setSize(imageWidth, label.getLineHeight() * 1.1);
        label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        label.centerVertical();

        label.setText("Book of Ra Deluxe"); // TODO: take from Model
    }

    /**
     * Unlike addImageNoThumb, adds the image straight to root and tags the image itself; the width
     * keeps the image's aspect ratio at the given height.
     */
    private void addImage(ILayoutWidget root, final String imageResName, int identifier, double height) {
        IImageViewWidget image = getWidgetFactory().createImageView(imageResName);
        root.addView(image);
        image.setTag(identifier);
        double ratio = image.getWidth() / image.getHeight();
        double width = ratio * height;
        image.setSize(width, height);
    }

    /**
     * Handles only VALUE_SELECTOR_PROGRESS, which it maps to the arc frame by tag. Any other tag
     * is ignored here, and the superclass method is not called.
     */
    @Override
    public void setVisible(IView view, int tag, boolean visible) {
        if (tag == StateIconDownloadConfirmation.VALUE_SELECTOR_PROGRESS) {
            WidgetHelper.setVisible(getRoot(), ARC_PROGRESS_CONTAINER, visible);
        }
    }
}
