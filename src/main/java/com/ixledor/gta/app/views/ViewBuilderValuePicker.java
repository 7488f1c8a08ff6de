/*
 * Builds a value-picker popup with a glass divider style and a yellow title. A subtitle strip sits
 * at the top, and a scroll container fills the rest of the root from 12.5% of its height down. The
 * container holds a vertical linear layout, which a list widget fills with rows built by
 * ListItemViewBuilderValuePicker. The top content inset is zeroed, so the subtitle begins at the
 * content area's top edge.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateValuePicker;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderValuePicker extends ViewBuilderDefaultPopupBase {

    /**
     * Links the list widget to the linear layout it fills, through createListForLayout.
     */
    private static final int LAYOUT_FOR_LIST = Tag.getNext();

    public ViewBuilderValuePicker() {
        super(PopupParameters.builder()
                .setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG)
                .setDividerPos(0.785f)
                .setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
    }

    @Override
    protected Rect getContentInsets() {
        // Keeps the base left, right and bottom insets and sets only the top to 0.
        Rect insets = super.getContentInsets();
        insets.top = 0;
        return insets;
    }

    @Override
    public void createPopupView(IFrameLayoutWidget root, IView view, State args, IElementAnimationHolder holder,
            WidgetRect viewFrame) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        addTitleLabel(StateValuePicker.LABEL_TITLE, null);

        double w = root.getWidth();
        double h = root.getHeight();

        ITextViewWidget label = widgetFactory.createTextView();
        root.addView(label);

        // Makes a full-width strip 6.5% of the root height tall, which setY later moves down by
        // the default vertical gap.
        label.setFrame(new WidgetRect(0, 0, w, h * .065));
        label.setTag(StateValuePicker.LABEL_SUBTITLE);
        label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        label.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        label.setY(Styles.getDefaultVerticalGapSize());

        IScrollViewWidget listViewContainer = widgetFactory.createScrollView(false);

        root.addView(listViewContainer);
        // For h = 800 the container starts at y = 100, and the next size call makes it 700 tall.
        listViewContainer.setY(h * .125);
        listViewContainer.addScrollIndicators(widgetFactory);

        // Reads getY after setY, so the height runs exactly to the root's bottom edge.
        listViewContainer.setSize(w, root.getHeight() - listViewContainer.getY());

        ILinearLayoutWidget listForValues = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        listViewContainer.addView(listForValues);
        // Gives the layout the container's width so the rows span the scroll area.
        listForValues.setWidth(listViewContainer.getWidth());
        listForValues.setTag(LAYOUT_FOR_LIST);

        // Reads listForValues.getTag(), so it must come after setTag above, or the list would bind
        // to the wrong layout.
        IListWidget listOfValues = widgetFactory.createListForLayout(StateValuePicker.LIST_VALUES, listForValues.getTag(),
                ListItemViewBuilderValuePicker.class);
        listViewContainer.addView(listOfValues);

    }

    @Override
    public void setVisible(IView view, int tag, boolean visible) {
        // The base class applies the visibility change before any subtitle-specific handling.
        super.setVisible(view, tag, visible);

        if (tag == StateValuePicker.LABEL_SUBTITLE) {

            ITextViewWidget labelTitle = (ITextViewWidget) WidgetHelper.findByTag(getRoot(),
                    StateValuePicker.LABEL_TITLE);

            ITextViewWidget labelSubTitle = (ITextViewWidget) WidgetHelper.findByTag(getRoot(),
                    StateValuePicker.LABEL_SUBTITLE);

            IListWidget list = (IListWidget) WidgetHelper.findByTag(getRoot(), StateValuePicker.LIST_VALUES);
        }
    }

}
