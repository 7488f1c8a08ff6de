/*
 * Builds the VIP level-change popup: a description, the old and new level badges joined by an
 * arrow, and two buttons. Depending on the view's downgrade flag, it adds either a downgrade
 * notification text or a warning image. The levels come first from values stored by
 * setViewProperty, and otherwise from the user's current VIP status, so those properties take
 * effect only if set before createPopupView. All sizes are fractions of the container, and text
 * views carry state tags but receive no text here.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateVIPLevelDown;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderVIPLevelDown extends ViewBuilderDefaultPopupBase {

    /**
     * Private tags for the images, referenced by the entry animation.
     */
    private static final int IMAGE_PREV_LEVEL = Tag.getNext();
    private static final int IMAGE_NEW_LEVEL = Tag.getNext();
    private static final int IMAGE_ARROW = Tag.getNext();
    private static final int IMAGE_WARNING = Tag.getNext();

    public ViewBuilderVIPLevelDown() {
    }

    /**
     * Optional level overrides written by setViewProperty. While they are null, createPopupView
     * derives both levels from the user's status, and once set they stay on this instance for
     * later builds.
     */
    private VIPLevel _oldLevel = null;
    private VIPLevel _newLevel = null;

    @Override
    public void createPopupView(IFrameLayoutWidget container, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect labels) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        StateVIPLevelDown vipLevelState = (StateVIPLevelDown) state;
        UserModel userModel = vipLevelState.getComponent().getUserModel();

        // Without a user model or a VIP status, the current level falls back to VIPLevel.NONE.
        VIPLevel newLevel = VIPLevel.NONE;
        VIPStatus vipStatus = null;
        if (userModel != null) {
            vipStatus = userModel.getVipStatus();
            if (vipStatus != null) {
                newLevel = vipStatus.getLevel();
            }
        }

        // The flag defaults to false when the property is absent. A value that is not a Boolean
        // throws ClassCastException at the unboxing cast.
        Object isDowngradeProperty = view.getProperty("property_is_downgrade");
        boolean isDowngrade = false;
        if (isDowngradeProperty != null) {
            isDowngrade = (boolean)isDowngradeProperty;
        }

        final double _w = container.getWidth();
        final double _h = container.getHeight();

        // setup layout rectangles
        WidgetRect labelsRect = new WidgetRect(_w * 0.06, 0, _w * 0.88, _h * 0.25);

        double buttonHeight = _h * 0.14;
        WidgetRect buttonRect = new WidgetRect(_w * 0.3, _h * 0.7, _w * 0.4, buttonHeight);
        double warningHeight = _h * 0.13;
        WidgetRect warningLabelRect = new WidgetRect(labelsRect.x, buttonRect.y - _h * 0.14, labelsRect.width, warningHeight);
        WidgetRect oldNewLabelsRect = isDowngrade ?
            new WidgetRect(_w * 0.03, labelsRect.getBottom() + _h * 0.03, _w * 0.94, warningLabelRect.y - _h * 0.04 - labelsRect.getBottom()):
                new WidgetRect(_w * 0.03, labelsRect.getBottom() + _h * 0.03, _w * 0.94, buttonRect.y - _h * 0.04 - labelsRect.getBottom());

        addTitleLabel(StateVIPLevelDown.LABEL_TITLE, null);

        // top description label:
        createTextView(widgetFactory, container, StateVIPLevelDown.LABEL_DESC, labelsRect);

        if (isDowngrade) {
            // bottom label with the downgrade notification:
            createTextView(widgetFactory, container, StateVIPLevelDown.LABEL_DOWNGRADE_NOTIFICATION, warningLabelRect);
        }

        // the two buttons (and their text):
        IButtonWidget leftButton = widgetFactory.createButton();
        container.addView(leftButton);
        Styles.styleButton(leftButton, 12);
        // Each button is buttonRect.width / 1.2 wide, about 33% of _w, and the pair sits
        // symmetrically with one horizontal gap on each side of the centre. Example: with _w 1000
        // and a gap of 20, the left button spans 146.7–480 and the right one 520–853.3.
        leftButton.setWidth(buttonRect.width / 1.2);
        leftButton.setPosition(container.getWidth() / 2.0 - leftButton.getWidth() - Styles.getDefaultHorizontalGapSize(), buttonRect.y);
        leftButton.setTag(StateVIPLevelDown.BUTTON_MORE_INFO);

        IButtonWidget rightButton = widgetFactory.createButton();
        container.addView(rightButton);
        Styles.styleButton(rightButton, 11);
        rightButton.setWidth(buttonRect.width / 1.2);
        rightButton.setPosition(container.getWidth() / 2.0 + Styles.getDefaultHorizontalGapSize(), buttonRect.y);
        rightButton.setTag(StateVIPLevelDown.BUTTON_PURCHASE);

        // Without overrides, for current level L: a downgrade shows L.getNext() as old and L as
        // new, while otherwise it shows L as old and L.getPrev() as new.
        VIPLevel oldDisplayLevel = _oldLevel != null ? _oldLevel : isDowngrade ? newLevel.getNext() : newLevel;

        double imageRowY = oldNewLabelsRect.y + oldNewLabelsRect.height * 0.5 ;
        double imageHeight = _h * 0.19;
        // the old level will be tagged 'PREV'
        IImageViewWidget prevLevelImage = widgetFactory.createImageView(VIPLevelUseCases.getBadgeResourceNameForLevel(oldDisplayLevel));
        // imageWidth comes from the old badge's aspect ratio and is reused for the new badge, the
        // warning image and the arrow. Example: a 120 × 100 badge with imageHeight 190 gives 228.
        DSize size = prevLevelImage.getImageSize();
        double imageWidth = size.width / size.height * imageHeight;
        container.addView(prevLevelImage);
        prevLevelImage.setTag(IMAGE_PREV_LEVEL);
        // The old badge ends at 45.5% of the row width and the new one starts at 51.5%. Both tops
        // sit 0.6 × imageHeight above the row's midline, so the 1.5× new badge reaches further
        // down.
        prevLevelImage.setFrame(new WidgetRect(oldNewLabelsRect.x + oldNewLabelsRect.width * 0.455 - imageWidth, imageRowY - imageHeight * 0.6, imageWidth, imageHeight));

        // the new level is tagged 'NEW':
        IImageViewWidget newLevelImage = widgetFactory.createImageView(VIPLevelUseCases.getBadgeResourceNameForLevel(_newLevel != null ? _newLevel : isDowngrade ? newLevel : newLevel.getPrev()));
        container.addView(newLevelImage);
        newLevelImage.setTag(IMAGE_NEW_LEVEL);
        newLevelImage.setFrame(new WidgetRect(oldNewLabelsRect.x + oldNewLabelsRect.width * 0.515, imageRowY - imageHeight * 0.6, imageWidth * 1.5, imageHeight * 1.5));

        // The warning image appears only when the popup is not a downgrade, placed above and left
        // of the old badge.
        if (!isDowngrade) {
            IImageViewWidget warningImage = widgetFactory.createImageView("vip_leveldown_warning");
            container.addView(warningImage);
            warningImage.setTag(IMAGE_WARNING);
            warningImage.setFrame(new WidgetRect(oldNewLabelsRect.x + oldNewLabelsRect.width * 0.416 - imageWidth , imageRowY - imageHeight * 1.13, imageWidth * 1.1, imageHeight * 1.1));
        }

        // the little arrow guy:
        IImageViewWidget arrowImage = widgetFactory.createImageView("vip_leveldown_arrow");
        container.addView(arrowImage);
        arrowImage.setTag(IMAGE_ARROW);
        // The arrow spans 37% to 63% of the row width, centred on it, and sits higher than the
        // badges.
        arrowImage.setFrame(new WidgetRect(oldNewLabelsRect.x + oldNewLabelsRect.width * 0.37, imageRowY - imageHeight * 0.9, oldNewLabelsRect.width * 0.26, imageHeight * 0.75));

        // adding entry animations for various elements
        ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder,
            new int[] {IMAGE_PREV_LEVEL, IMAGE_WARNING, IMAGE_NEW_LEVEL, IMAGE_ARROW, StateVIPLevelDown.BUTTON_MORE_INFO, StateVIPLevelDown.BUTTON_PURCHASE}, 0);
    }

    /**
     * Adds a centred text view that carries only a tag; its text comes from whatever updates that
     * tag.
     */
    private void createTextView(IWidgetFactory widgetFactory, IFrameLayoutWidget container, int tag, WidgetRect rect) {
        ITextViewWidget textView = widgetFactory.createTextView();
        container.addView(textView);
        textView.setTag(tag);
        Styles.styleText(textView, Styles.TextSize.NORMAL);
        textView.setFrame(rect);
        textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
    }

    /**
     * Only VIPLevel values are stored, so null or any other type leaves the previous override in
     * place. Every key is still passed to the base class first.
     */
    @Override
    public void setViewProperty(String key, Object value) {
        super.setViewProperty(key, value);
        if ("property_old_level".equals(key) && value instanceof VIPLevel) {
            _oldLevel = (VIPLevel)value;
        }
        if ("property_new_level".equals(key) && value instanceof VIPLevel) {
            _newLevel = (VIPLevel)value;
        }
    }
}
