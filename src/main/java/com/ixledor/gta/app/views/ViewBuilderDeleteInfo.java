/*
 * Builds a popup inside a given frame container. A translucent panel at the top holds a bold
 * heading, a description and two side-by-side checkboxes. A hidden horizontal row of three
 * icon-and-label columns sits below the panel, and an OK button is pinned to the bottom. Widgets
 * whose content the state supplies carry tags from StateDeleteInfo, and the row carries a private
 * tag so setViewProperty can show or hide it after createPopupView has built the tree. All sizes
 * derive from the container's width and height as read at creation, plus reference sizes from
 * Styles.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateDeleteInfo;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Builds the DeleteInfo popup
 */
public class ViewBuilderDeleteInfo extends ViewBuilderDefaultPopupBase {
    private static final boolean SHOW_BOUNDS = false;
    private static final int CONTAINER_BACKGROUND_COLOR = 0x22ffffff;
    /**
     * Drawn once from Tag.getNext when the class loads; setViewProperty uses it to find the icon
     * row inside the root.
     */
    private static final int CONTAINER_NOMORE = Tag.getNext();


    /**
     * Package-private, so only code in this package can create the builder; the base class
     * receives the popup and title style.
     */
    ViewBuilderDeleteInfo() {
        super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG).setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
    }

    /**
     * Widgets are positioned in a chain: each later widget reads the frame of one placed before
     * it, via alignBelow, getBottom or getRight. Reordering these blocks would place widgets
     * against frames that are not yet set.
     */
    @Override
    public void createPopupView(IFrameLayoutWidget container, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect frame) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        // add title
        addTitleLabel(StateDeleteInfo.LABEL_TITLE, null);

        // determine the dimension
        double containerHeight = container.getHeight();
        double containerWidth = container.getWidth();
        double height;

        // add container for the message
        IFrameLayoutWidget verticalContainer = widgetFactory.createFrameLayout(containerWidth, containerHeight * 0.31);
        container.addView(verticalContainer);
        verticalContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

        // title
        ITextViewWidget label2 = widgetFactory.createTextView();
        verticalContainer.addView(label2);
        label2.setTag(StateDeleteInfo.LABEL_TITLE_2);
        Styles.styleText(label2, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        // The width leaves one default horizontal gap on each side, and setX applies the left one;
        // the height is 6% of the reference screen size.
        label2.setSize(verticalContainer.getWidth() - 2 * Styles.getDefaultHorizontalGapSize(), Styles.getReferenceScreenSize() * 0.06);
        label2.setX(Styles.getDefaultHorizontalGapSize());
        label2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        label2.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // add description label
        ITextViewWidget descriptionLabel = widgetFactory.createTextView();
        verticalContainer.addView(descriptionLabel);
        descriptionLabel.setTag(StateDeleteInfo.LABEL_DESCRIPTION);
        Styles.styleText(descriptionLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        descriptionLabel.setSize(verticalContainer.getWidth() - 2 * Styles.getDefaultHorizontalGapSize(), Styles.getReferenceScreenSize() * 0.06);
        descriptionLabel.setX(Styles.getDefaultHorizontalGapSize());
        descriptionLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        descriptionLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        // alignBelow reads label2's frame, so label2 must be sized before this call.
        descriptionLabel.alignBelow(label2, 0, true);


        ICheckboxWidget checkboxYes = widgetFactory.createCheckbox();
        verticalContainer.addView(checkboxYes);
        checkboxYes.setTag(StateDeleteInfo.CHECKBOX_YES);
        checkboxYes.setImage("generic_checkbox_unchecked", "generic_checkbox_checked", 1);
        checkboxYes.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        checkboxYes.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        // Both checkboxes share this height of 10% of the reference screen size, and each gets
        // half the container width minus one gap.
        height = Styles.getReferenceScreenSize();
        height *= 0.1;
        double width = containerWidth / 2;
        // For a 400-wide container with a gap of 10, this checkbox spans x 10 to 200. The next one
        // starts at its right edge and spans 200 to 390, leaving a 10 gap at the right.
        checkboxYes.setFrame(new WidgetRect(Styles.getDefaultHorizontalGapSize(), descriptionLabel.getBottom() + Styles.getDefaultVerticalGapSize(), width - Styles.getDefaultHorizontalGapSize(), height));


        ICheckboxWidget checkboxNo = widgetFactory.createCheckbox();
        verticalContainer.addView(checkboxNo);
        checkboxNo.setTag(StateDeleteInfo.CHECKBOX_NO);
        checkboxNo.setImage("generic_checkbox_unchecked", "generic_checkbox_checked", 1);
        checkboxNo.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        checkboxNo.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        // Starts at checkboxYes.getRight(), so it depends on the frame set just above.
        checkboxNo.setFrame(new WidgetRect(checkboxYes.getRight(), descriptionLabel.getBottom() + Styles.getDefaultVerticalGapSize(), width - Styles.getDefaultHorizontalGapSize(), height));



        ILinearLayoutWidget noMoreContainer = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
        container.addView(noMoreContainer);
        noMoreContainer.setTag(CONTAINER_NOMORE);
        // The row starts directly under the panel and takes half the container height; it stays
        // invisible until setViewProperty receives true for "propertyNomore".
        noMoreContainer.setFrame(new WidgetRect(0, verticalContainer.getBottom(), containerWidth, containerHeight  * 0.5));
        noMoreContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        noMoreContainer.setVisible(false);

        ILinearLayoutWidget noTwistsContainer = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        noMoreContainer.addView(noTwistsContainer);
        noTwistsContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        // Each of the three columns gets a third of the container width, so together they fill the
        // row.
        noTwistsContainer.setWidth(containerWidth / 3.0);

        IImageViewWidget noTwistsImage = widgetFactory.createImageView("no_more_twists");
        noTwistsContainer.addView(noTwistsImage);
        noTwistsImage.setContentMode(1);
        // Both sides are scaled from the image view's current width, which makes the icon square
        // at 1.2 times that width.
        noTwistsImage.setSize(noTwistsImage.getWidth() * 1.2, noTwistsImage.getWidth() * 1.2);

        ITextViewWidget noTwistsLabel = widgetFactory.createTextView();
        noTwistsContainer.addView(noTwistsLabel);
        noTwistsLabel.setTag(StateDeleteInfo.LABEL_NO_TWISTS);
        Styles.styleText(noTwistsLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        // The label has room for two lines at 12% of the reference screen size, and the line count
        // is capped to match.
        noTwistsLabel.setSize(noTwistsContainer.getWidth(), Styles.getReferenceScreenSize() * 0.12);
        noTwistsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        noTwistsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
        noTwistsLabel.setMaxNumberOfLines(2);

        // Stacks the icon above the label inside this column before the outer row arranges the
        // columns.
        noTwistsContainer.updateLayout(true);


        ILinearLayoutWidget noXpContainer = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        noMoreContainer.addView(noXpContainer);
        noXpContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        noXpContainer.setWidth(containerWidth / 3.0);

        IImageViewWidget noXpImage = widgetFactory.createImageView("no_more_xp");
        noXpContainer.addView(noXpImage);
        noXpImage.setContentMode(1);
        noXpImage.setSize(noXpImage.getWidth() * 1.2, noXpImage.getWidth() * 1.2);

        ITextViewWidget noXpLabel = widgetFactory.createTextView();
        noXpContainer.addView(noXpLabel);
        noXpLabel.setTag(StateDeleteInfo.LABEL_NO_XP);
        Styles.styleText(noXpLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        // Reads the width of the first column, which equals this column's width because all three
        // are set to containerWidth / 3.0.
        noXpLabel.setSize(noTwistsContainer.getWidth(), Styles.getReferenceScreenSize() * 0.12);
        noXpLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        noXpLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
        noXpLabel.setMaxNumberOfLines(2);

        noXpContainer.updateLayout(true);


        ILinearLayoutWidget noSlotsContainer = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        noMoreContainer.addView(noSlotsContainer);
        noSlotsContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        noSlotsContainer.setWidth(containerWidth / 3.0);

        IImageViewWidget noSlotsImage = widgetFactory.createImageView("no_more_slots");
        noSlotsContainer.addView(noSlotsImage);
        noSlotsImage.setContentMode(1);
        noSlotsImage.setSize(noSlotsImage.getWidth() * 1.2, noSlotsImage.getWidth() * 1.2);

        ITextViewWidget noSlotsLabel = widgetFactory.createTextView();
        noSlotsContainer.addView(noSlotsLabel);
        noSlotsLabel.setTag(StateDeleteInfo.LABEL_NO_SLOTS);
        Styles.styleText(noSlotsLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        noSlotsLabel.setSize(noTwistsContainer.getWidth(), Styles.getReferenceScreenSize() * 0.12);
        noSlotsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        noSlotsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
        noSlotsLabel.setMaxNumberOfLines(2);

        noSlotsContainer.updateLayout(true);


        // Runs after all three columns have final sizes, so the row measures them correctly;
        // centerHorizontal then centres the row in its parent.
        noMoreContainer.updateLayout(true);
        noMoreContainer.centerHorizontal();


        // add button
        IButtonWidget button = widgetFactory.createButton();
        container.addView(button);
        button.setTag(StateDeleteInfo.BUTTON_OK);
        Styles.styleButton(button, 12);
        button.setWidth(containerWidth / 3.0);
        button.centerHorizontal();
        // Places the button one vertical gap above the container's bottom edge, e.g. 600 - 60 - 10
        // = 530. It relies on the height that styleButton has set.
        button.setY(containerHeight - button.getHeight() - Styles.getDefaultVerticalGapSize());
        button.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        button.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
    }



    /**
     * Forwards every property to the base class first. "propertyNomore" toggles the icon row only
     * when the value is a Boolean and the view has been built; other values are ignored.
     */
    @Override
    public void setViewProperty(String property, Object value) {
        super.setViewProperty(property, value);

        IViewWidget root = getRoot();
        if ("propertyNomore".equals(property)) {
            if (value instanceof Boolean && root != null) {
                root.findByTag(CONTAINER_NOMORE).setVisible((boolean) value);
            }
        }
    }

}
