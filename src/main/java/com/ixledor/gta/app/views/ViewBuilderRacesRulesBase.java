/*
 * Builds the shared frame for race rules pages. createView wraps the native view in a root frame
 * and stacks a centered title and a description at its top. It then hands the rest of the area
 * below them to the subclass's createContent. Before any layout, it reads the race's "MaxSpins"
 * score setting into _spinLimit, so subclasses can call hasSpinLimit and addSpinLimitElements from
 * inside createContent. addSpinRelatedElements builds a group used by subclasses: a title at the
 * top, a description pinned to the bottom and an icon between them, with the limit number drawn
 * over the icon when one is given.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesRulesBase;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public abstract class ViewBuilderRacesRulesBase extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;

    /**
     * Holds the spin limit text for the race being built. It is null when the race has no
     * "MaxSpins" setting and is overwritten on every createView call.
     */
    public String _spinLimit;

    /**
     * This method is final, so subclasses cannot change the header layout and only fill the area
     * handed to createContent.
     */
    @Override
    public final IViewWidget createView(Object viewObject, IView view, State state, IElementAnimationHolder animationHolder,
            WidgetRect bounds) {
        IWidgetFactory factory = getWidgetFactory();

        // The view must hold a Race under "propertyRace". If it does not, the cast fails, or the
        // call fails on null.
        Race.ScoreSetting maxSpinsSetting = ((Race) view.getProperty("propertyRace")).getScoreSetting("MaxSpins");
        // The field is reassigned on every call, so a builder reused for a race without the
        // setting goes back to null instead of keeping the earlier limit.
        _spinLimit = (maxSpinsSetting != null) ? maxSpinsSetting.value : null;

        IFrameLayoutWidget rootLayout = factory.createFrameLayoutFromNativeView(viewObject);
        double width = rootLayout.getWidth();
        double height = rootLayout.getHeight();

        // 19: anchor used to align the labels below the given point
        IAdvancedTextViewWidget titleLabel = addCenteredAdvancedTextView(factory, rootLayout, Styles.TextWeight.BOLD, Styles.TextSize.XLARGE, ControllerRacesRulesBase.LABEL_TITLE);
        // The width leaves one horizontal gap on each side: a width of 1000 with a gap of 20 gives
        // 960. The height is one line.
        titleLabel.setSize(width - 2 * Styles.getDefaultHorizontalGapSize(), titleLabel.getLineHeight());
        titleLabel.alignAround(rootLayout.getCenterX(), 2.2 * Styles.getDefaultVerticalGapSize(), 19);

        IAdvancedTextViewWidget descriptionLabel = addCenteredAdvancedTextView(factory, rootLayout, Styles.TextWeight.NORMAL, Styles.TextSize.LARGE, ControllerRacesRulesBase.LABEL_DESC);
        // The description is one and a half lines tall, which gives some room past a single line.
        descriptionLabel.setSize(width - 2 * Styles.getDefaultHorizontalGapSize(), 1.5 * descriptionLabel.getLineHeight());
        // The description sits a tenth of a vertical gap below the title's bottom, so the title
        // must be placed first.
        descriptionLabel.alignAround(rootLayout.getCenterX(), titleLabel.getBottom() + Styles.getDefaultVerticalGapSize() * 0.1, 19);

        // The content gets the full width and all the height below the description. For example, a
        // height of 600 with the description's bottom at 150 gives a 450-tall frame placed at y
        // 150. It is sized before createContent runs so that subclasses can read its size.
        IFrameLayoutWidget contentLayout = factory.createFrameLayout(width, height - descriptionLabel.getBottom());
        rootLayout.addView(contentLayout);
        contentLayout.setY(descriptionLabel.getBottom());
        createContent(contentLayout, view, state, animationHolder);

        return rootLayout;
    }

    /**
     * Adds a centered label to the layout and tags it with the given label id. The label is added
     * before it is styled.
     */
    private static IAdvancedTextViewWidget addCenteredAdvancedTextView(IWidgetFactory factory, ILayoutWidget layout, Styles.TextWeight textWeight, Styles.TextSize textSize, int labelId) {
        IAdvancedTextViewWidget textLabel = factory.createAdvancedTextView();
        layout.addView(textLabel);
        textLabel.setTag(labelId);
        textLabel.setFont(Styles.getFontName(textWeight), Styles.getFontSize(textSize));
        textLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        textLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        textLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        // The height is set after setFont because the line height depends on the font.
        textLabel.setHeight(textLabel.getLineHeight());
        textLabel.setDropShadow(-300871407, 1, 1, 4);
        return textLabel;
    }

    /**
     * The subclass hook. contentLayout is already sized and placed below the description when this
     * is called.
     */
    protected abstract void createContent(IFrameLayoutWidget contentLayout, IView view, State state, IElementAnimationHolder animationHolder);

    /**
     * An empty limit string counts as no limit, the same as null.
     */
    protected boolean hasSpinLimit() {
        return (_spinLimit != null && !_spinLimit.isEmpty());
    }

    /**
     * Passes _spinLimit, so the number label over the icon is drawn only when the field is
     * non-null.
     */
    protected IFrameLayoutWidget addSpinLimitElements(ILayoutWidget layout, double width, double height, Styles.TextSize textSize) {
        return addSpinRelatedElements(layout, width, height, ControllerRacesRulesBase.LABEL_LIMIT_TITLE, ControllerRacesRulesBase.LABEL_LIMIT_DESC, _spinLimit, textSize);
    }

    /**
     * Passes a null limit, so this variant shows the icon with no number over it.
     */
    protected IFrameLayoutWidget addSpinToWinElements(ILayoutWidget layout, double width, double height, int titleLabelId, int descriptionLabelId) {
        return addSpinRelatedElements(layout, width, height, titleLabelId, descriptionLabelId, null, Styles.TextSize.NORMAL);
    }

    /**
     * Order matters here: the title and description must be sized and placed first, because the
     * icon's height is derived from the gap between them.
     */
    private IFrameLayoutWidget addSpinRelatedElements(ILayoutWidget layout, double width, double height, int titleLabelId, int descriptionLabelId, String spinLimit, Styles.TextSize limitTextSize) {
        IWidgetFactory factory = getWidgetFactory();

        IFrameLayoutWidget bottomGroup = factory.createFrameLayout(width, height);
        layout.addView(bottomGroup);

        ITextViewWidget spinLimitTitle = factory.createTextView();
        bottomGroup.addView(spinLimitTitle);
        spinLimitTitle.setTag(titleLabelId);
        Styles.styleText(spinLimitTitle, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        spinLimitTitle.setMaxNumberOfLines(2);
        // The title may wrap to two lines, and its height of 2.5 line heights gives it that room.
        spinLimitTitle.setSize(width, 2.5 * spinLimitTitle.getLineHeight());
        spinLimitTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        spinLimitTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        ITextViewWidget spinLimitDescription = factory.createTextView();
        bottomGroup.addView(spinLimitDescription);
        spinLimitDescription.setTag(descriptionLabelId);
        Styles.styleText(spinLimitDescription, Styles.TextSize.NORMAL);
        spinLimitDescription.setMaxNumberOfLines(3);
        // The description takes up to three lines in a box 3.5 line heights tall and is pinned to
        // the group's bottom edge by the next lines.
        spinLimitDescription.setSize(width, 3.5 * spinLimitDescription.getLineHeight());
        spinLimitDescription.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        spinLimitDescription.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
        spinLimitDescription.setY(height - spinLimitDescription.getHeight());

        // icon fills the space between title and description, capped relative to the screen size
        IImageViewWidget maxSpinIcon = factory.createImageView("max_spin_icon");
        bottomGroup.addView(maxSpinIcon);
        maxSpinIcon.setContentMode(2);
        // For example, a gap of 120 between title and description with a reference screen size of
        // 800 caps the height at 96, so 96 is used.
        double maxSpinIconHeight = Math.min(spinLimitDescription.getY() - spinLimitTitle.getBottom(), 0.12 * Styles.getReferenceScreenSize());
        // The width keeps the image's current aspect ratio: a 50×40 image at height 96 becomes 120
        // wide.
        maxSpinIcon.setSize(maxSpinIconHeight * (maxSpinIcon.getWidth() / maxSpinIcon.getHeight()), maxSpinIconHeight);
        maxSpinIcon.setY(spinLimitTitle.getBottom() + Styles.getDefaultVerticalGapSize() * 0.5);
        maxSpinIcon.centerHorizontal();

        // The number label is created only when a limit string is passed.
        if (spinLimit != null) {
            ITextViewWidget maxSpinLabel = factory.createTextView();
            bottomGroup.addView(maxSpinLabel);
            Styles.styleText(maxSpinLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
            maxSpinLabel.setSize(maxSpinIcon.getWidth(), maxSpinLabel.getLineHeight());
            // The label is as wide as the icon and centered on it vertically: an icon at y 200
            // with height 96 and a label 30 tall gives y = 200 + (96 − 30) × 0.5 = 233.
            maxSpinLabel.setPosition(maxSpinIcon.getX(), maxSpinIcon.getY() + (maxSpinIcon.getHeight() - maxSpinLabel.getHeight()) * 0.5);
            maxSpinLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            maxSpinLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            maxSpinLabel.setTextColor(-10754306);

            maxSpinLabel.setText(spinLimit);
        }

        return bottomGroup;
    }

}
