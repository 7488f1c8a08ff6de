/*
 * Builds a consent screen inside a native frame layout by stacking up to four sections (terms,
 * newsletter, profiling, tracking), each added only when the first ControllerGdpr of the current
 * state reports it as configured. createView first derives font, gap, row and button sizes from
 * the reference screen size. Each configure method then lays out its section top-down and
 * accumulates its height in a field, which addAndConfigureConsentContainers uses to size and place
 * that section. setVisible later reads those stored heights and visibility flags to fade benefit
 * panels or the validation message in and out and to shift or resize the sections below, while
 * setText refreshes date icons on the main thread. createView must therefore run before either
 * callback.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerGdpr;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

import java.util.Iterator;
import java.util.Vector;

/**
 * Every layout helper reads _gapSize, _fontSize, _elementHeight, _buttonHeight or
 * _benefitsLineheight, so those fields only hold usable values after createView has set them.
 */
public class ViewBuilderGdprGeneric extends ViewBuilder {

    // available from the outside:
    public static final int CONTAINER_PARENT = Tag.getNext();

    // tags for special child elements inside those views below:
    private static final int ICON_TERMS_GTC_DATE = Tag.getNext();
    /**
     * Tags for the date icons; setText looks them up to swap the icon image when the matching date
     * label changes.
     */
    private static final int ICON_TERMS_DPP_DATE = Tag.getNext();
    private static final int ICON_NEWSLETTER_DATE = Tag.getNext();
    private static final int ICON_PROFILING_DATE = Tag.getNext();

    /**
     * Duration passed to both animFadeIn and animFadeOut in fadeInOut.
     */
    private static final float DEFAULT_ANIMATION_DURATION = 0.2f;
    private static final boolean SHOW_BOUNDS = false;
    /**
     * SHOW_BOUNDS is a compile-time constant, so one of the two colours is fixed here; setting it
     * to true gives every section and benefit container the first background instead.
     */
    private static final int CONTAINER_BACKGROUND_COLOR = (SHOW_BOUNDS) ? 0xFF00FF00 : 0x22FFFFFF;
    private static final int SEPARATOR_LINE_COLOR = 0xAAFFFFFF;

    /**
     * Section heights measured from the top of each section frame, separator and gap included. The
     * configure methods write them and addAndConfigureConsentContainers applies them; setVisible
     * and getProfilingContainerHeight reuse _trackingHeight and _profilingHeight later.
     */
    private double _newsletterHeight;
    private double _termsHeight;
    private double _profilingHeight;
    private double _trackingHeight;
    /**
     * Layout metrics set in createView. With a reference screen size of 1000 the gap is 24, the
     * font is 34, and a benefit line gets 1.5 times the font, here 51.
     */
    private double _gapSize;
    private double _fontSize;
    private double _elementHeight;
    private double _buttonHeight;
    private double _benefitsLineheight;
    /**
     * setVisible compares a request against the two benefit flags so that repeating the same value
     * does not shift the following sections twice; _validateVisible is only recorded there and
     * read by getProfilingContainerHeight.
     */
    private boolean _profilingBenefitsVisible;
    private boolean _newsletterBenefitsVisible;
    private boolean _validateVisible;

    @Override
    public IViewWidget createView(final Object nativeView, IView owner, State state, IElementAnimationHolder holder, WidgetRect viewRect) {
        final IWidgetFactory factory = getWidgetFactory();

        // The native view is wrapped as the root frame; every section is added to it, and it is
        // what this method returns.
        final IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeView);
        // These sizes must be set before any section is configured, because every helper reads
        // them.
        _fontSize = Styles.getReferenceScreenSize() * 0.034f;
        _gapSize = Styles.getReferenceScreenSize() * 0.024;

        // calculate elements height, based on the line height of the biggest element:
        final DSize checkboxSize = factory.getImageSize("generic_checkbox_checked");
        // Rows are as tall as the larger of 1.1 times the font size and the checked checkbox
        // image; a font of 34 gives 37.4, which wins unless the image is taller.
        _elementHeight = Math.max(_fontSize * 1.1, checkboxSize.height);

        // This button is not added to the root; it only supplies the height of a style-9 button
        // for _buttonHeight, which header and date rows use as their height.
        final IButtonWidget button = factory.createButton();
        button.setStyle(9);
        _buttonHeight = button.getHeight();

        _benefitsLineheight = _fontSize * 1.5;

        // Only the first ControllerGdpr found in the state drives the layout; if there is none,
        // the root is returned with no sections.
        for (Object controller : state.getControllers()) {
            if (controller instanceof ControllerGdpr) {
                addAndConfigureConsentContainers(root, (ControllerGdpr) controller);
                break;
            }
        }

        return root;
    }

    /**
     * Stacks the sections in a fixed order, with lastY advancing by each section height plus one
     * gap; a 300-high terms section and a 24 gap put the newsletter section at 324. Tracking comes
     * last, so it does not advance lastY.
     */
    private IViewWidget addAndConfigureConsentContainers(IFrameLayoutWidget root, ControllerGdpr controller) {
        final IWidgetFactory factory = getWidgetFactory();
        final double width = root.getWidth();

        int lastY = 0;

        if (controller.isTermsSectionConfigured()) {
            // Each section frame starts at zero height and is sized afterwards from the field its
            // configure method fills, because the content must exist before the total is known.
            final IFrameLayoutWidget termsContainer = factory.createFrameLayout(width, 0);
            root.addView(termsContainer);
            // The tag lets setVisible find this section again through findByTag.
            termsContainer.setTag(ControllerGdpr.CONTAINER_TERMS);
            configureTermsView(termsContainer, controller);

            termsContainer.setHeight(_termsHeight);
            termsContainer.setY(lastY);

            lastY += termsContainer.getHeight() + _gapSize;
        }

        if (controller.isNewsletterSectionConfigured()) {
            final IFrameLayoutWidget newsletterWidget = factory.createFrameLayout(width, 0);
            root.addView(newsletterWidget);
            newsletterWidget.setTag(ControllerGdpr.CONTAINER_NEWSLETTER);
            configureNewsletterView(newsletterWidget, controller);

            newsletterWidget.setHeight(_newsletterHeight);
            newsletterWidget.setY(lastY);

            lastY += newsletterWidget.getHeight() + _gapSize;

            // The benefits panel is added to the section frame, so searching that frame finds it;
            // its initial visibility is stored so setVisible can tell whether a later request
            // changes anything.
            final IViewWidget newsletterBenefitsView = newsletterWidget.findByTag(ControllerGdpr.CONTAINER_NEWSLETTER_BENEFITS);
            _newsletterBenefitsVisible = ((newsletterBenefitsView != null) && newsletterBenefitsView.isVisible());
        }

        if (controller.isProfilingSectionConfigured()) {
            final IFrameLayoutWidget profilingWidget = factory.createFrameLayout(width, 0);
            root.addView(profilingWidget);
            profilingWidget.setTag(ControllerGdpr.CONTAINER_PROFILING);
            configureProfilingView(profilingWidget, controller);

            profilingWidget.setHeight(_profilingHeight);
            profilingWidget.setY(lastY);

            lastY += profilingWidget.getHeight() + _gapSize;

            final IViewWidget profilingBenefitsView = profilingWidget.findByTag(ControllerGdpr.CONTAINER_PROFILING_BENEFITS);
            _profilingBenefitsVisible = ((profilingBenefitsView != null) && profilingBenefitsView.isVisible());
        }

        // Tracking is only placed and gets no trailing gap, because nothing is stacked below it.
        if (controller.isAttSectionConfigured()) {
            final IFrameLayoutWidget trackingWidget = factory.createFrameLayout(width, 0);
            root.addView(trackingWidget);
            trackingWidget.setTag(ControllerGdpr.CONTAINER_TRACKING);
            configureTrackingView(trackingWidget, controller);

            trackingWidget.setHeight(_trackingHeight);
            trackingWidget.setY(lastY);
        }

        return root;
    }

    /**
     * Lays out a background container holding an optional header and acceptance checkbox, followed
     * by three info rows (GTC, DPP and a responsible row), each in its own container; _termsHeight
     * tracks the running bottom edge.
     */
    private void configureTermsView(IFrameLayoutWidget parent, ControllerGdpr controller) {
        final double containerWidth = parent.getWidth();
        _termsHeight = 0;
        double x, y;

        final IWidgetFactory factory = getWidgetFactory();
        final IFrameLayoutWidget container = factory.createFrameLayout(containerWidth, 0);
        parent.addView(container);
        container.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);


        if (controller.isHeaderLabelConfigured(GdprOptions.GdprType.TERMS)) {
            x = _gapSize;
            y = _termsHeight;   // header is always on top

            final WidgetRect headerRect = new WidgetRect(x, y, containerWidth - 2 * x, _elementHeight);
            final ITextViewWidget textView = addGenericTextView(container, ControllerGdpr.LABEL_TERMS_HEADER, headerRect);

            // Header and checkbox are each followed by half a gap; a 37.4 header with a 24 gap
            // moves the running height to 49.4.
            _termsHeight += textView.getHeight() + _gapSize * 0.5;
        }

        if (controller.isCheckboxConfigured(GdprOptions.GdprType.TERMS)) {
            x = _gapSize;
            // The checkbox frame is 1.7 row heights tall, for example 63.58 for a 37.4 row.
            final WidgetRect rect = new WidgetRect(x, _termsHeight, containerWidth - x * 2, _elementHeight * 1.7);
            final ICheckboxWidget checkboxTerms = addCheckbox(container, ControllerGdpr.CHECKBOX_TERMS_ACCEPT, rect);
            _termsHeight += checkboxTerms.getHeight() + _gapSize * 0.5;  // after checkbox
        }

        // The background container is closed here, before the extra half gap, so the space between
        // it and the first info row stays outside its background.
        container.setHeight(_termsHeight);

        _termsHeight += _gapSize * 0.5;


        // Each info container is placed at the running height before addTermsInfoElements sizes
        // it; the returned height then advances the total by that height plus half a gap.
        final IFrameLayoutWidget gtcContainer = factory.createFrameLayout(containerWidth, 0);
        parent.addView(gtcContainer);
        gtcContainer.setY(_termsHeight);
        double containerHeight = addTermsInfoElements(
                gtcContainer,
                ControllerGdpr.LABEL_TERMS_GTC_HEADER,
                ControllerGdpr.LABEL_TERMS_GTC_DATE,
                ICON_TERMS_GTC_DATE,
                ControllerGdpr.BUTTON_GTC,
                controller
        );

        _termsHeight += containerHeight + _gapSize * 0.5;


        final IFrameLayoutWidget dppContainer = factory.createFrameLayout(containerWidth, 0);
        parent.addView(dppContainer);
        dppContainer.setY(_termsHeight);
        containerHeight = addTermsInfoElements(
                dppContainer,
                ControllerGdpr.LABEL_TERMS_DPP_HEADER,
                ControllerGdpr.LABEL_TERMS_DPP_DATE,
                ICON_TERMS_DPP_DATE,
                ControllerGdpr.BUTTON_DPP,
                controller
        );
        _termsHeight += containerHeight + _gapSize * 0.5;


        final IFrameLayoutWidget responsibleContainer = factory.createFrameLayout(containerWidth, 0);
        parent.addView(responsibleContainer);
        responsibleContainer.setY(_termsHeight);

        // The responsible row passes -1 for the date text and icon tags, so the textTag > 0 check
        // in addTermsInfoElements leaves out its date line.
        containerHeight = addTermsInfoElements(
                responsibleContainer,
                ControllerGdpr.LABEL_RESPONSIBLE,
                -1,
                -1,
                ControllerGdpr.BUTTON_RESPONSBLE,
                controller
        );

        // No trailing gap is added after the last row; addAndConfigureConsentContainers adds the
        // gap between sections.
        _termsHeight += containerHeight;
    }

    /**
     * Lays out an optional separator, then a background container with a header, followed by the
     * checkboxes, change button, date label and benefits panel from addInputElements.
     */
    private void configureNewsletterView(IFrameLayoutWidget parent, ControllerGdpr controller) {
        final double containerWidth = parent.getWidth();
        _newsletterHeight = 0;

        // The separator is drawn only when a terms section sits above; its height plus one gap
        // becomes the container's top offset.
        if (controller.isTermsSectionConfigured()) {
            _newsletterHeight += addSeparatorLine(parent);
            _newsletterHeight += _gapSize;
        }

        final IWidgetFactory factory = getWidgetFactory();
        double x, y;
        final IFrameLayoutWidget container = factory.createFrameLayout(containerWidth, 0);
        parent.addView(container);
        container.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);
        container.setY(_newsletterHeight);

        // The header row takes the button height when a change button is configured without a date
        // label, and the normal row height otherwise; the inputs start half a gap below it.
        final double headerHeight = (controller.isChangeButtonConfigured(GdprOptions.GdprType.NEWSLETTER) && !controller.isDateLabelConfigured(GdprOptions.GdprType.NEWSLETTER)) ? _buttonHeight : _elementHeight;
        x = _gapSize;
        y = 0;
        final WidgetRect headerRect = new WidgetRect(x, y, containerWidth - 2 * x, headerHeight);
        final ITextViewWidget textView = addGenericTextView(container, ControllerGdpr.LABEL_NEWSLETTER_HEADER, headerRect);

        _newsletterHeight += headerHeight;

        final double gap = _gapSize * 0.5;
        // The returned height covers the inputs plus the benefits panel. That panel is added to
        // the section frame rather than the container, so it lies outside the container
        // background.
        final double changeHeight = addInputElements(
                container,
                parent,
                ControllerGdpr.CHECKBOX_NEWSLETTER_ACCEPT,
                ControllerGdpr.CHECKBOX_NEWSLETTER_DECLINE,
                ControllerGdpr.LABEL_NEWSLETTER_DATE,
                ControllerGdpr.CONTAINER_NEWSLETTER_BENEFITS,
                ControllerGdpr.LABEL_NEWSLETTER_BENEFITS,
                ControllerGdpr.BUTTON_NEWSLETTER_CHANGE,
                -1,
                ICON_NEWSLETTER_DATE,
                _gapSize,
                headerHeight + gap,
                4,
                controller,
                GdprOptions.GdprType.NEWSLETTER
        );

        // The trailing half gap is added only when addInputElements reported a positive height.
        _newsletterHeight += changeHeight + ((changeHeight > 0) ? gap : 0);
    }

    /**
     * A separator is added when any earlier section exists, then a container with a header and a
     * change button at its right edge.
     */
    private void configureTrackingView(IFrameLayoutWidget parent, ControllerGdpr controller) {
        final double containerWidth = parent.getWidth();
        _trackingHeight = 0;

        if (controller.isTermsSectionConfigured() || controller.isNewsletterSectionConfigured() || controller.isProfilingSectionConfigured()) {
            _trackingHeight += addSeparatorLine(parent);
            _trackingHeight += _gapSize;
        }

        final IWidgetFactory factory = getWidgetFactory();
        double x, y;
        final IFrameLayoutWidget container = factory.createFrameLayout(containerWidth, 0);
        parent.addView(container);
        container.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);
        container.setY(_trackingHeight);

        // The running height grows by one row plus 2.5 gaps: one gap above the header, and 1.5
        // gaps that the container height later subtracts again.
        _trackingHeight += _elementHeight + _gapSize * 2.5;

        // add Title
        x = _gapSize;
        y = _gapSize;
        final WidgetRect headerRect = new WidgetRect(x, y, containerWidth - 2 * x, _elementHeight);
        final ITextViewWidget textView = addGenericTextView(container, ControllerGdpr.LABEL_TRACKING_HEADER, headerRect);

        x = 0;
        y = _gapSize;
        // The button is created at x 0 with a quarter of the width, then moved so its right edge
        // sits one gap inside the container; a width of 600 and a 150-wide button give x 426.
        final IButtonWidget changeButton = addButton(container, ControllerGdpr.BUTTON_TRACKING_CHANGE, x, y, containerWidth * 0.25);
        // The container height set next works out to one row plus one gap, e.g. 37.4 + 24 = 61.4,
        // because the separator offset is removed through container.getY(); _trackingHeight itself
        // keeps the full amount.
        changeButton.setX(containerWidth - changeButton.getWidth() - _gapSize);

        // remove surplus gap from height (to the left and right border of changeButton)
        container.setHeight(_trackingHeight - container.getY() - _gapSize * 1.5);
    }

    /**
     * A separator is added when terms or newsletter exist. When no change button is configured, an
     * extra row with a text label and a button goes under the header, before the input elements.
     */
    private void configureProfilingView(IFrameLayoutWidget parent, ControllerGdpr controller) {
        final double containerWidth = parent.getWidth();
        _profilingHeight = 0;

        if (controller.isTermsSectionConfigured() || controller.isNewsletterSectionConfigured()) {
            _profilingHeight += addSeparatorLine(parent);
            _profilingHeight += _gapSize;
        }

        final IWidgetFactory factory = getWidgetFactory();
        double x, y;
        final IFrameLayoutWidget profilingContainer = factory.createFrameLayout(containerWidth, 0);
        parent.addView(profilingContainer);
        profilingContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);
        profilingContainer.setY(_profilingHeight);

        final double headerHeight = (controller.isChangeButtonConfigured(GdprOptions.GdprType.PROFILING) && !controller.isDateLabelConfigured(GdprOptions.GdprType.PROFILING)) ? _buttonHeight : _elementHeight;
        x = _gapSize;
        y = 0;
        final WidgetRect headerRect = new WidgetRect(x, y, containerWidth - 2 * x, headerHeight);
        final ITextViewWidget textView = addGenericTextView(profilingContainer, ControllerGdpr.LABEL_PROFILING_HEADER, headerRect);

        _profilingHeight += headerHeight;

        if (!controller.isChangeButtonConfigured(GdprOptions.GdprType.PROFILING)) {
            x = _gapSize;
            // This row starts half a gap below the header; the text takes three quarters of the
            // width, and the button takes a quarter starting one gap left of the three-quarter
            // mark.
            y = textView.getY() + headerHeight + _gapSize * 0.5;
            final WidgetRect mpTextRect = new WidgetRect(x, y, containerWidth * 0.75, _elementHeight);
            final ITextViewWidget mpTextView = addGenericTextView(profilingContainer, ControllerGdpr.LABEL_MP_HEADER, mpTextRect);


            x = (containerWidth * 0.75) - _gapSize;
            y = 0;
            final IButtonWidget mpButton = addButton(profilingContainer, ControllerGdpr.BUTTON_MP, x, y, containerWidth * 0.25);

            // The button is centred on the text row; text at y 50 with height 37.4 and a 40-high
            // button gives y 48.7.
            y = mpTextView.getY() + (mpTextView.getHeight() - mpButton.getHeight()) * 0.5;
            mpButton.setY(y);

            // _profilingHeight is replaced, not incremented, by the bottom of this row measured
            // from the section frame top, which is why the container offset is added back.
            _profilingHeight = profilingContainer.getY() + Math.max(mpTextView.getBottom(), mpButton.getBottom());

        }

        final double gap = _gapSize * 0.5;
        // The start y is turned back into container coordinates by subtracting the container
        // offset, plus half a gap. Only this section passes a validation error tag, so only here
        // does addInputElements add the error text.
        final double changeHeight = addInputElements(
                profilingContainer,
                parent,
                ControllerGdpr.CHECKBOX_PROFILING_ACCEPT,
                ControllerGdpr.CHECKBOX_PROFILING_DECLINE,
                ControllerGdpr.LABEL_PROFILING_DATE,
                ControllerGdpr.CONTAINER_PROFILING_BENEFITS,
                ControllerGdpr.LABEL_PROFILING_BENEFITS,
                ControllerGdpr.BUTTON_PROFILING_CHANGE,
                ControllerGdpr.LABEL_VALIDATION_ERROR,
                ICON_PROFILING_DATE,
                _gapSize,
                _profilingHeight - profilingContainer.getY() + gap,
                4,
                controller,
                GdprOptions.GdprType.PROFILING
        );

        // A full gap is added at the bottom on top of the half gap after the inputs;
        // getProfilingContainerHeight derives the visible height from this total.
        _profilingHeight += changeHeight + ((changeHeight > 0) ? gap : 0) + _gapSize;
    }

    private double addSeparatorLine(IFrameLayoutWidget parent) {
        final IFrameLayoutWidget line = getWidgetFactory().createFrameLayout(parent.getWidth(), Styles.getReferenceScreenSize() * 0.0025);
        parent.addView(line);
        line.setBackgroundColor(SEPARATOR_LINE_COLOR);

        return line.getHeight();
    }

    /**
     * Builds one info row: a header line, an optional date line beneath it, and a button in the
     * right quarter. The row height is the larger of the text stack and the button height plus the
     * default vertical gap.
     */
    private double addTermsInfoElements(IFrameLayoutWidget parent, int headerTag, int textTag, int labelIconTag, int buttonTag, ControllerGdpr controller) {
        final double width = parent.getWidth();

        double x = _gapSize;
        double y = 0;
        double height = 0;
        final WidgetRect rect = new WidgetRect(x, y, width, _elementHeight);
        final ITextViewWidget headerTextView = addGenericTextView(parent, headerTag, rect);
        height += headerTextView.getHeight();

        // The date line appears only when terms dates are configured and a positive text tag was
        // passed; callers use -1 to suppress it.
        if (controller.isDateLabelConfigured(GdprOptions.GdprType.TERMS) && textTag > 0) {
            final WidgetRect rect2 = new WidgetRect(x, headerTextView.getHeight(), width * 0.75, _buttonHeight);
            final IFrameLayoutWidget dateView = addDateTextView(parent, textTag, labelIconTag, rect2, controller, GdprOptions.GdprType.TERMS);
            height += dateView.getHeight();
        }

        // For width 600 and gap 24, the button starts at 426 and is 150 wide, ending one gap
        // inside the right edge.
        x = width * 0.75 - _gapSize;
        y = 0;
        final IButtonWidget button = addButton(parent, buttonTag, x, y, width * 0.25);
        final double buttonHeight = button.getHeight() + Styles.getDefaultVerticalGapSize();

        // A 37.4 header over a 40 date line stacks to 77.4, which beats a 40-high button with an 8
        // vertical gap (48).
        height = Math.max(height, buttonHeight);
        parent.setHeight(height);
        parent.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);
        // Centring runs after setHeight so the button is centred in the final row height, not the
        // zero height the row was created with.
        button.centerVertical();


        return height;
    }

    /**
     * Places an optional accept/decline checkbox pair and an optional change button and date label
     * sharing one row in parent from (x, y), then a benefits panel in grandParent below them. It
     * sets parent's height and returns the total height used below y, benefits panel included.
     */
    private double addInputElements(IFrameLayoutWidget parent, IFrameLayoutWidget grandParent, int checkboxTag1, int checkboxTag2, int textTag, int benefitsTag, Vector<Integer> benefitsTextTags, int changeButtonTag, int debugErrorTag, int dateLabelTag, double x, double y, int numberOfBenefitsLines, ControllerGdpr controller, GdprOptions.GdprType type) {
        final double width = parent.getWidth();
        final double startY = y;
        double inputsHeight = 0;

        double containerHeight = 0;

        if (controller.isCheckboxConfigured(type)) {
            // Each checkbox takes 35% of the width, the second starting one gap after the first;
            // their taller height plus one gap becomes the checkbox block.
            final ICheckboxWidget check1 = addCheckbox(parent, checkboxTag1, new WidgetRect(x, y, width * 0.35, _elementHeight));
            final ICheckboxWidget check2 = addCheckbox(parent, checkboxTag2, new WidgetRect(check1.getX() + check1.getWidth() + _gapSize, check1.getY(), width * 0.35, _elementHeight));
            containerHeight += Math.max(check1.getHeight(), check2.getHeight());

            containerHeight += _gapSize;

            inputsHeight += containerHeight;

            y += containerHeight;
        }

        IButtonWidget button = null;
        double buttonHeight = 0.0;

        if (controller.isChangeButtonConfigured(type)) {
            // The button goes below the checkboxes, right-aligned one gap from the edge; its row
            // height includes the default vertical gap.
            button = addButton(parent, changeButtonTag, 0, y, width * 0.25);
            button.setX(width - button.getWidth() - _gapSize);
            buttonHeight += button.getHeight() + Styles.getDefaultVerticalGapSize();
        }

        if (controller.isDateLabelConfigured(type)) {
            // The date label fills the width left of the button and its gap, or the whole width
            // with no button, and the row takes the larger of the two heights.
            double w = (button != null) ? button.getWidth() + _gapSize : 0;
            final WidgetRect rect2 = new WidgetRect(x, y, width - w, _buttonHeight);
            final IFrameLayoutWidget dateView = addDateTextView(parent, textTag, dateLabelTag, rect2, controller, type);
            buttonHeight = Math.max(buttonHeight, dateView.getHeight());
        } else {

            if (button != null) {
                // without a date label the change button moves up to the start position
                button.setY(startY);
                // Zeroing buttonHeight means the button, moved up to startY, adds no row, so
                // neither the parent height nor y grows for it.
                buttonHeight = 0;
            }

        }

        // With start y 50, checkboxes 37.4, gap 24 and a 48 button row, the checkbox block is 61.4
        // and the parent height 159.4. The returned height so far is 61.4 + 12 + 48 = 121.4, and y
        // becomes 171.4.
        double parentHeight = startY + inputsHeight;
        if (buttonHeight > 0) {
            parentHeight += buttonHeight;
            inputsHeight += _gapSize * 0.5 + buttonHeight;
            y += buttonHeight + _gapSize * 0.5;
        }

        // The parent height stops at the inputs; the benefits panel lives in grandParent, so
        // toggling it leaves this container's size alone.
        parent.setHeight(parentHeight);

        // A further half gap separates inputs from the benefits panel only when any input was
        // added.
        if (inputsHeight > 0) {
            inputsHeight += _gapSize * 0.5;
            y += _gapSize * 0.5;
        }

        // The panel is numberOfBenefitsLines line heights tall, e.g. 4 × 51 = 204. Its y converts
        // the parent-relative y into grandParent coordinates by adding the parent's own y.
        final IFrameLayoutWidget benefitsContainer = getWidgetFactory().createFrameLayout(width, numberOfBenefitsLines * _benefitsLineheight);
        grandParent.addView(benefitsContainer);
        benefitsContainer.setTag(benefitsTag);
        benefitsContainer.setY(parent.getY() + y);

        addBenefitView(benefitsContainer, benefitsTextTags, numberOfBenefitsLines);

        inputsHeight += benefitsContainer.getHeight();

        // A positive tag adds a centred text view two benefit lines tall at the benefits panel's
        // position in grandParent. It is tagged so setVisible can fade it and
        // getProfilingContainerHeight can read its height, and it is not counted in the returned
        // total.
        if (debugErrorTag > 0) {

            final ITextViewWidget testText = getWidgetFactory().createTextView();
            grandParent.addView(testText);
            Styles.styleText(testText, Styles.TextSize.NORMAL);
            testText.setTag(debugErrorTag);
            testText.setY(benefitsContainer.getY());
            testText.setSize(benefitsContainer.getWidth(), _benefitsLineheight * 2);
            testText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            testText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            testText.setBackgroundColor(0x78FF0000);
        }

        return inputsHeight;
    }

    /**
     * Splits the panel width evenly among the tags with half-gap spacing: width 600, gap 12 and
     * three tags give 192 each at x 0, 204 and 408. Each benefit gets a decline icon and a text
     * view limited to numberOfBenefitsLines lines; with an empty vector the loop adds nothing.
     */
    private void addBenefitView(IFrameLayoutWidget parent, Vector<Integer> benefitsTags, int numberOfBenefitsLines) {
        final double gap = _gapSize * 0.5;
        final double benefitWidth = (parent.getWidth() - gap * (benefitsTags.size() - 1)) / benefitsTags.size();

        double x = 0;
        for (int i = 0; i < benefitsTags.size(); i++) {
            final IFrameLayoutWidget benefitContainer = getWidgetFactory().createFrameLayout(benefitWidth, parent.getHeight());
            parent.addView(benefitContainer);
            benefitContainer.setX(x);
            benefitContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

            final IImageViewWidget icon = getWidgetFactory().createImageView("generic_decline");
            benefitContainer.addView(icon);

            // Icon height is half the default input field height, capped at the container height.
            // Its width keeps the image's own aspect ratio, which must be read before setSize
            // changes the size.
            final double iconHeight = Math.min(Styles.getDefaultInputFieldHeight() / 2, benefitContainer.getHeight());
            final double iconWidth = iconHeight * (icon.getWidth() / icon.getHeight());
            icon.setSize(iconWidth, iconHeight);
            icon.setX(_gapSize / 2);
            icon.centerVertical();

            final int tag = benefitsTags.get(i);

            // Text starts half a gap after the icon and is 1.5 gaps narrower than the container
            // minus the icon, leaving half a gap at the right.
            addGenericTextView(
                    benefitContainer,
                    tag,
                    new WidgetRect(
                            icon.getX() + icon.getWidth() + _gapSize / 2,
                            0,
                            benefitContainer.getWidth() - icon.getWidth() - _gapSize * 1.5,
                            benefitContainer.getHeight()
                    )
            ).setMaxNumberOfLines(numberOfBenefitsLines);


            // The step matches the half gap used in the width calculation, so the last container
            // ends exactly at the panel's right edge.
            x += benefitContainer.getWidth() + _gapSize / 2;
        }

    }

    /**
     * Adds a text view styled large and bold, left-aligned and vertically centred within r, and
     * tagged so it can be found by tag.
     */
    private ITextViewWidget addGenericTextView(IFrameLayoutWidget parent, int tag, WidgetRect r) {
        final ITextViewWidget textView = getWidgetFactory().createTextView();
        parent.addView(textView);
        textView.setTag(tag);
        Styles.styleText(textView, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        textView.setFrame(r);
        textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        return textView;
    }

    /**
     * Adds a frame at r holding a status icon and a text view. The icon image depends on whether
     * the latest version of type was accepted, and it carries iconTag so updateDateIcon can swap
     * it later.
     */
    private IFrameLayoutWidget addDateTextView(IFrameLayoutWidget parent, int textTag, int iconTag, WidgetRect r, ControllerGdpr controller, GdprOptions.GdprType type) {
        final IWidgetFactory factory = getWidgetFactory();
        final IFrameLayoutWidget frameLayout = factory.createFrameLayout(r.width, r.height);
        parent.addView(frameLayout);
        frameLayout.setPosition(r.x, r.y);

        final IImageViewWidget imageWidget = factory.createImageView(getDateIconName(controller, type));
        frameLayout.addView(imageWidget);
        imageWidget.setTag(iconTag);
        final double iconHeight = Math.min(Styles.getDefaultInputFieldHeight() / 2, frameLayout.getHeight());
        final double iconWidth = iconHeight * (imageWidget.getWidth() / imageWidget.getHeight());
        imageWidget.setSize(iconWidth, iconHeight);
        final double margin = iconWidth * 0.25;
        // With an icon 20 high from a square image, the width is 20 and the margin 5, so the icon
        // sits at x 5 and the text starts at 30. The icon x is truncated to int and its y centres
        // it in the frame.
        imageWidget.setPosition((int) margin, (frameLayout.getHeight() - iconHeight) / 2);

        final ITextViewWidget textWidget = factory.createTextView();
        frameLayout.addView(textWidget);
        // The text view carries textTag and fills the frame to the right of the icon and its
        // margin.
        Styles.styleSlightText(textWidget, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        textWidget.setTag(textTag);
        final double offset = imageWidget.getX() + imageWidget.getWidth() + margin;
        textWidget.setPosition(offset, 0);
        textWidget.setSize(frameLayout.getWidth() - offset, frameLayout.getHeight());
        textWidget.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        textWidget.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        return frameLayout;
    }

    /**
     * Adds a tagged checkbox at r using the unchecked and checked images, the text font colour and
     * the normal font at _fontSize.
     */
    private ICheckboxWidget addCheckbox(IFrameLayoutWidget parent, int tag, WidgetRect r) {
        final ICheckboxWidget checkbox = getWidgetFactory().createCheckbox();
        parent.addView(checkbox);
        checkbox.setTag(tag);
        checkbox.setFrame(r);
        checkbox.setImage("generic_checkbox_unchecked", "generic_checkbox_checked", 1);
        checkbox.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        checkbox.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)_fontSize);

        return checkbox;
    }

    /**
     * Adds a tagged button with style 9 at (x, y), w wide, with its label kept to one line;
     * callers reposition it once its size is known.
     */
    private IButtonWidget addButton(IFrameLayoutWidget parent, int tag, double x, double y, double w) {
        final IButtonWidget button = getWidgetFactory().createButton();
        Styles.styleButton(button, 9);
        parent.addView(button);
        button.setTag(tag);
        button.setPosition(x, y);
        button.setWidth(w);
        button.setMaxNumberOfLines(1);

        return button;
    }

    /**
     * Picks the accept image when the controller reports the latest version of type as accepted,
     * otherwise the decline image.
     */
    private String getDateIconName(ControllerGdpr controller, GdprOptions.GdprType type) {
        return (controller.hasAcceptedLatestVersion(type)) ? "generic_accept" : "generic_decline";
    }

    /**
     * Acts only when the found widget is an image view, so a null lookup does nothing. The first
     * ControllerGdpr of the current state decides the icon, and the image is swapped on the main
     * thread at the widget's current size.
     */
    private void updateDateIcon (IViewWidget viewWidget, GdprOptions.GdprType type) {
        if (viewWidget instanceof IImageViewWidget) {
            final IImageViewWidget imageViewWidget= (IImageViewWidget) viewWidget;


            Iterator it = getAppContext().getStateMachine().getCurrentState().getControllers().iterator();
            while (it.hasNext()) {
                Object controllerObject = it.next();
                if (controllerObject instanceof ControllerGdpr) {
                    ControllerGdpr controllerGdpr = (ControllerGdpr) controllerObject;
                    getAppContext().getScheduler().runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            imageViewWidget.setImage(getDateIconName(controllerGdpr, type), new DSize(imageViewWidget.getWidth(), imageViewWidget.getHeight()));
                        }
                    });

                    break;
                }
            }
        }
    }

    /**
     * On fade-in the widget is marked visible only when the animation ends. On fade-out it is set
     * visible first so the animation shows, then hidden when the animation completes.
     */
    private void fadeInOut(final IViewWidget viewWidget, boolean doFadeIn) {
        if (doFadeIn) {
            viewWidget.animFadeIn(DEFAULT_ANIMATION_DURATION, new Runnable() {
                @Override
                public void run() {
                    viewWidget.setVisible(true);
                }
            });
        } else {
            viewWidget.setVisible(true);

            viewWidget.animFadeOut(DEFAULT_ANIMATION_DURATION, new Runnable() {
                @Override
                public void run() {
                    viewWidget.setVisible(false);
                }
            });
        }
    }

    /**
     * Does nothing until a root exists. Benefit toggles apply only when they differ from the
     * stored flag, because each one moves the later sections by a fixed amount and repeating it
     * would shift them twice.
     */
    @Override
    public void setVisible(IView view, int id, boolean visible) {
        final IViewWidget root = getRoot();
        if (root != null) {
            if ((id == ControllerGdpr.CONTAINER_NEWSLETTER_BENEFITS) && (_newsletterBenefitsVisible != visible)) {
                // animate benefits:
                _newsletterBenefitsVisible = visible;

                final IViewWidget newsletterBenefitsWidget = root.findByTag(ControllerGdpr.CONTAINER_NEWSLETTER_BENEFITS);

                if (newsletterBenefitsWidget != null) {
                    fadeInOut(newsletterBenefitsWidget, visible);
                }

                final IViewWidget profilingWidget = root.findByTag(ControllerGdpr.CONTAINER_PROFILING);

                // move profiling view y-position:
                if (profilingWidget != null) {
                    if (newsletterBenefitsWidget != null) {
                        // Sections below move by the benefits panel height plus half a gap, e.g.
                        // 204 + 12 = 216: up when hiding, down when showing.
                        final double gap = newsletterBenefitsWidget.getHeight() + _gapSize * 0.5;
                        profilingWidget.setY(profilingWidget.getY() + ((!visible) ? -gap : gap));
                        profilingWidget.requestLayout();
                    }
                }

                final IViewWidget trackingWidget = root.findByTag(ControllerGdpr.CONTAINER_TRACKING);

                // move tracking view y-position:
                if (trackingWidget != null) {
                    if (newsletterBenefitsWidget != null) {
                        final double gap = newsletterBenefitsWidget.getHeight() + _gapSize * 0.5;
                        trackingWidget.setY(trackingWidget.getY() + ((!visible) ? -gap : gap));
                        trackingWidget.requestLayout();
                    }
                }
            } else if ((id == ControllerGdpr.CONTAINER_PROFILING_BENEFITS) && (_profilingBenefitsVisible != visible)) {
                // animate benefits:
                _profilingBenefitsVisible = visible;


                final IViewWidget profilingWidget = root.findByTag(ControllerGdpr.CONTAINER_PROFILING);
                final IViewWidget profilingBenefitsWidget = root.findByTag(ControllerGdpr.CONTAINER_PROFILING_BENEFITS);


                if (profilingBenefitsWidget != null) {
                    fadeInOut(profilingBenefitsWidget, visible);
                }

                // update profiling view height:
                if (profilingWidget != null) {
                    // The profiling benefits panel lies inside the profiling section, so that
                    // section is resized rather than moved, while tracking below it is shifted.
                    profilingWidget.setHeight(getProfilingContainerHeight());
                    profilingWidget.requestLayout();
                }

                final IViewWidget trackingWidget = root.findByTag(ControllerGdpr.CONTAINER_TRACKING);

                // move tracking view y-position:
                if (trackingWidget != null) {
                    if (profilingBenefitsWidget != null) {
                        final double gap = profilingBenefitsWidget.getHeight() + _gapSize * 0.5;
                        trackingWidget.setY(trackingWidget.getY() + ((!visible) ? -gap : gap));
                        trackingWidget.requestLayout();
                    }
                }
            } else if (id == ControllerGdpr.CONTAINER_TRACKING) {
                final IViewWidget trackingWidget = root.findByTag(ControllerGdpr.CONTAINER_TRACKING);

                // update tracking view height:
                if (trackingWidget != null) {
                    // Tracking requests restore the stored tracking height.
                    trackingWidget.setHeight(_trackingHeight);
                    trackingWidget.requestLayout();
                }
            } else if (id == ControllerGdpr.LABEL_VALIDATION_ERROR) {
                // Unlike the benefit flags, the validation flag is recorded without a change
                // check, and the profiling height is recomputed from it.
                _validateVisible = visible;

                final IViewWidget validationMessageWidget = root.findByTag(ControllerGdpr.LABEL_VALIDATION_ERROR);

                final IViewWidget profilingWidget = root.findByTag(ControllerGdpr.CONTAINER_PROFILING);


                if (validationMessageWidget != null) {
                    fadeInOut(validationMessageWidget, visible);
                }

                // update profiling view height:
                if (profilingWidget != null) {
                    profilingWidget.setHeight(getProfilingContainerHeight());
                    profilingWidget.requestLayout();
                }

            }
        }
    }

    /**
     * Works from the full _profilingHeight, which includes the benefits panel. With a height of
     * 400, a 204 panel and a 102-high error text, a visible error gives 298 whatever the benefits
     * flag says; otherwise hidden benefits give 196 and shown benefits 400.
     */
    private double getProfilingContainerHeight() {
        double cutHeight = getRoot().findByTag(ControllerGdpr.CONTAINER_PROFILING_BENEFITS).getHeight();
        if (_validateVisible) {
            final double errorHeight = getRoot().findByTag(ControllerGdpr.LABEL_VALIDATION_ERROR).getHeight();
            return _profilingHeight - cutHeight + errorHeight;
        }

        if (!_profilingBenefitsVisible) {
            return _profilingHeight - cutHeight;
        } else {
            return _profilingHeight;
        }
    }

    /**
     * The text itself is not applied here. Only a change to one of the four date labels refreshes
     * the matching icon, and both the GTC and DPP icons are judged by terms acceptance.
     */
    @Override
    public void setText(IView view, int id, String text) {
        final IViewWidget root = getRoot();
        if (root != null) {
            if (id == ControllerGdpr.LABEL_TERMS_GTC_DATE) {
                updateDateIcon(root.findByTag(ICON_TERMS_GTC_DATE), GdprOptions.GdprType.TERMS);
            } else if (id == ControllerGdpr.LABEL_TERMS_DPP_DATE) {
                updateDateIcon(root.findByTag(ICON_TERMS_DPP_DATE), GdprOptions.GdprType.TERMS);
            } else if (id == ControllerGdpr.LABEL_NEWSLETTER_DATE) {
                updateDateIcon(root.findByTag(ICON_NEWSLETTER_DATE), GdprOptions.GdprType.NEWSLETTER);
            } else if (id == ControllerGdpr.LABEL_PROFILING_DATE) {
                updateDateIcon(root.findByTag(ICON_PROFILING_DATE), GdprOptions.GdprType.PROFILING);
            }
        }
    }
}
