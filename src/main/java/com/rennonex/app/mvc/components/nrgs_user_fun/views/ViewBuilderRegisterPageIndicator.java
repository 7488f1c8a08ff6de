/*
 * Builds a registration step indicator: a centred row of numbered circular step markers joined by
 * dividers, plus a back link on the left, then animates the markers as the current page changes.
 * createView reads the "pages" property as an array of button tags. It gives each step container a
 * fresh tag, kept in _containerTags, and allocates _pages to remember which filled markers are
 * shown. setViewProperty with "current_page" uses those container tags to enable buttons and to
 * scale filled markers in or out, checking _pages so only markers whose state changes are
 * animated. setText and setVisible route the back button's text and visibility to the back label
 * and its row.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageIndicator;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.IScheduler;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.util.ListHelper;

public class ViewBuilderRegisterPageIndicator extends ViewBuilder
{
    /**
     * Tag given to the filled marker in every step container; since it repeats across steps, it is
     * only searched for within one container already found by its own tag.
     */
    private static final int IMAGE_CIRCLE_FILLED = Tag.getNext();
    private static final int TEXT_CIRCLE_LABEL = Tag.getNext();

    private static final int LABEL_BACK = Tag.getNext();
    private static final int CONTAINER_BACK_BUTTON = Tag.getNext();
    /**
     * One tag per step container, indexed by page; set only when "pages" is an Integer array.
     */
    private int[] _containerTags;
    /**
     * Per page, whether its filled marker has been scaled in; starts all false to match the
     * near-zero initial scale.
     */
    private boolean[] _pages;

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder viewAnimation, WidgetRect frame)
    {
        IWidgetFactory wf = getWidgetFactory();
        IFrameLayoutWidget root = wf.createFrameLayoutFromNativeView(nativeView);
        double fullWidth = root.getWidth();
        double fullHeight = root.getHeight();

        // create step display
        /////////////////////////////////////////////////////////////////////////////////
        {
            Object pages = view.getProperty("pages");
            // Any other value type skips building steps entirely, leaving the tag and state arrays
            // unset.
            if (pages instanceof Integer[])
            {
                Integer[] buttons = (Integer[]) pages;
                ILinearLayoutWidget stepsBack = wf.createLinearLayout(Orientation.HORIZONTAL);
                root.addView(stepsBack);
                stepsBack.setHeight(fullHeight);
                stepsBack.setGravity(ILinearLayoutWidget.Gravity.CENTER);
                double GAP = Styles.getDefaultHorizontalGapSize();
                stepsBack.setSpacing(GAP * 0.3);

                _containerTags = new int[buttons.length];
                _pages = new boolean[buttons.length];


                for (int i = 0 ; i < buttons.length ; ++i)
                {
                    // A fresh tag per container lets setViewProperty locate step i whatever button
                    // tag the pages array supplies.
                    _containerTags[i] = Tag.getNext();

                    // back container with rect
                    IFrameLayoutWidget c = wf.createFrameLayout(fullHeight, fullHeight);
                    stepsBack.addView(c);
                    c.setTag(_containerTags[i]); // just add tag to container, otherwise each element has to have a tag


                    // empty + filled circle behind enabled button
                    {
                        // empty step marker
                        IImageViewWidget stepEmpty = wf.createImageView("step_empty");
                        c.addView(stepEmpty);
                        stepEmpty.setSize(fullHeight, fullHeight);
                        stepEmpty.setContentMode(2);

                        // filled step marker
                        IImageViewWidget stepFilled = wf.createImageView("step_filled");
                        c.addView(stepFilled);
                        stepFilled.setSize(fullHeight, fullHeight);
                        stepFilled.setTag(IMAGE_CIRCLE_FILLED);
                        stepFilled.setContentMode(2);

                        setPageActive(i, false);
                        // The filled marker starts shrunk to 0.001 rather than hidden, so
                        // setViewProperty can grow it with a scale animation; this matches the
                        // false state recorded just above.
                        stepFilled.setScale(0.001, 0.001);


                        // label
                        ITextViewWidget label = wf.createTextView();
                        c.addView(label);
                        label.setSize(fullHeight, fullHeight);
                        // Labels are 1-based: the first step shows "1".
                        label.setText("" + (i + 1));
                        label.setTag(TEXT_CIRCLE_LABEL);
                        label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
                        label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
                        label.setFont(Styles.getFontName(Styles.TextWeight.NORMAL),Styles.getFontSize(Styles.TextSize.NORMAL));
                        label.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
                    }

                    // transparent button, style to be used by item
                    {
                        IButtonWidget button = wf.createButton();
                        c.addView(button);
                        // The button takes the caller-supplied tag from pages, so it cannot be
                        // found by container tag; setViewProperty finds it by class within the
                        // container instead.
                        button.setTag(buttons[i]);
                        button.setSize(fullHeight, fullHeight);
                    }

                    // Dividers go only between steps: three steps give step, divider, step,
                    // divider, step.
                    if (i < buttons.length - 1)
                    {
                        IImageViewWidget divider = wf.createImageView("steps_divider");
                        stepsBack.addView(divider);
                        double iconSizeX = fullHeight * 0.4;
                        double iconSizeY = fullHeight * 0.4;
                        divider.setSize(iconSizeX, iconSizeY);
                        divider.setContentMode(1);
                    }
                }
                // Lays out the children first so the row has its final size when it is centred in
                // root.
                stepsBack.updateLayout(true);
                stepsBack.centerHorizontal();
                stepsBack.centerVertical();
            }
        }


        // create back button and its label
        /////////////////////////////////////////////////////////////////////////////////
        {
            Rect pageInsets = ViewBuilderRegisterFun.getPageContentInsets();
            ILinearLayoutWidget rowBack = wf.createLinearLayout(Orientation.HORIZONTAL);
            root.addView(rowBack);
            rowBack.setTag(CONTAINER_BACK_BUTTON);
            rowBack.setHeight(fullHeight);
            // The back row starts at the same left inset as the page content.
            rowBack.setX(pageInsets.left);
            rowBack.setGravity(ILinearLayoutWidget.Gravity.CENTER);
            double GAP = Styles.getDefaultHorizontalGapSize();
            rowBack.setSpacing(GAP * 0.5);

            IImageViewWidget back = wf.createImageView("back_icon");
            rowBack.addView(back);
            // The back icon is scaled to the full indicator height with its aspect ratio kept.
            back.setFrame(WidgetRect.createWithKeptAspectAndNewHeight(back.getImageSize(), fullHeight));
            back.setContentMode(2);

            ITextViewWidget backLabel = wf.createTextView();
            rowBack.addView(backLabel);
            backLabel.setTag(LABEL_BACK);
            backLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            backLabel.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.XLARGE));
            backLabel.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
            backLabel.setHeight(fullHeight);

            // this button is below and only to get a large button region, styling from label above is used here
            IButtonWidget backButton = wf.createButton();
            root.addView(backButton);
            backButton.setTag(ControllerRegisterPageIndicator.BUTTON_BACK);
            // Zero frame until setText sizes it to cover the back row; both sit directly in root,
            // so the row's frame can be copied as is.
            backButton.setFrame(new WidgetRect(0,0,0,0));
        }

        return root;
    }

    /**
     * Reads and writes of _pages are guarded by the array's own monitor.
     */
    private void setPageActive(int i, boolean active)
    {
        synchronized (_pages)
        {
            _pages[i] = active;
        }
    }

    private boolean isPageActive(int i)
    {
        synchronized (_pages)
        {
            return _pages[i];
        }
    }

    @Override
    public void setVisible(IView view, int tag, boolean value)
    {
        if (tag == ControllerRegisterPageIndicator.BUTTON_BACK)
        {
            // show or hide the back container along with the button
            WidgetHelper.setVisible(getRoot(), CONTAINER_BACK_BUTTON, value);
        }
        // Every tag, including the back button, still reaches the base implementation.
        super.setVisible(view, tag, value);
    }

    @Override
    public synchronized void setViewProperty(String property, Object value)
    {
        // The base class receives every property first; only the current page triggers the
        // indicator updates below.
        super.setViewProperty(property, value);


        if (property == "current_page" && value instanceof Integer)
        {
            // With four pages and current 2: buttons 0 and 1 are enabled, markers 0 to 2 are
            // filled with delays 0, 30 and 60, and marker 3 is emptied after 90 if it was filled;
            // a current of 4 or more fills all markers and empties none.
            int current = (Integer)value;
            IScheduler S = getAppContext().getScheduler();

            // mark all pages before current as enabled, each after as disabled
            for (int i = 0 ; i < _containerTags.length ; ++i)
            {
                int tag = _containerTags[i];
                // The button's tag comes from pages, so it is taken as the first button widget
                // inside the container; a container without one is skipped.
                IButtonWidget button = ListHelper.first(WidgetHelper.findByClass(WidgetHelper.findByTag(getRoot(), tag), IButtonWidget.class));
                if (button != null)
                {
                    // The current page's own button stays disabled even though its marker is
                    // filled below.
                    button.setEnabled(i < current);
                }
            }

            // go through current + 1 (for animating current) of page buttons
            for (int page = 0 ; page < Math.min(current + 1, _containerTags.length) ; ++page)
            {
                // Copied per iteration for use inside the delayed Runnable.
                final int pageImportant = page;

                int tag = _containerTags[page];
                IViewWidget buttonBack = WidgetHelper.findByTag(getRoot(), tag);

                ITextViewWidget labelCircle = ListHelper.first(WidgetHelper.findByClass(buttonBack, ITextViewWidget.class));

                final IViewWidget circleImage = WidgetHelper.findByTag(buttonBack, IMAGE_CIRCLE_FILLED);
                if (circleImage != null)
                {
                    // The _pages check makes a repeated current_page value a no-op for markers
                    // already filled, so no animation restarts.
                    if (!isPageActive(page))
                    {
                        setPageActive(page, true);

                        if (labelCircle != null)
                        {
                            labelCircle.setTextColor(Styles.getFontColor(Styles.TextType.INPUTFIELD));
                        }

                        // fade in visual markup with delay - 30ms per page, so not all controls scale at once
                        S.runDelayed(this, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Grows the marker from near zero to full size, the reverse of the
                                // fade-out below.
                                circleImage.animScale(0.2f, 0.001f, 1f, null);
                            }
                        }, 30 * pageImportant);
                    }
                }
            }

            // disable fading states for buttons AFTER and including current + 1
            for (int page = Math.min(current + 1, _containerTags.length) ; page < _containerTags.length ; ++page)
            {
                // Starts at current + 1, capped at the page count, so this range never overlaps
                // the one filled above.
                int iImportant = page;

                int tag = _containerTags[page];
                IViewWidget buttonBack = WidgetHelper.findByTag(getRoot(), tag);

                final IViewWidget circleImage = WidgetHelper.findByTag(buttonBack, IMAGE_CIRCLE_FILLED);
                ITextViewWidget labelCircle = ListHelper.first(WidgetHelper.findByClass(buttonBack, ITextViewWidget.class));

                if (circleImage != null)
                {
                    // Only markers recorded as filled shrink; the others already sit at near-zero
                    // scale.
                    if (isPageActive(iImportant))
                    {
                        setPageActive(iImportant, false);

                        if (labelCircle != null)
                        {
                            // The label colour returns to the normal text colour used at creation.
                            labelCircle.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
                        }


                        // fade out visual markup with delay - 30ms per page, so not all controls scale at once
                        S.runDelayed(this, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                circleImage.animScale(0.2f, 1f, 0.001f, null);
                            }
                        }, iImportant * 30);
                    }
                }
            }
        }
    }

    @Override
    public void setText(IView view, int tag, final String value)
    {
        // the back label is updated in the main thread
        if (tag == ControllerRegisterPageIndicator.BUTTON_BACK)
        {
            getAppContext().getScheduler().runInMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Both the label and the row must be found with the expected types; otherwise
                    // nothing changes.
                    IViewWidget actual = WidgetHelper.findByTag(getRoot(), LABEL_BACK);
                    IViewWidget parentV = WidgetHelper.findByTag(getRoot(), CONTAINER_BACK_BUTTON);
                    if (actual instanceof ITextViewWidget && parentV instanceof ILinearLayoutWidget)
                    {
                        ITextViewWidget label = (ITextViewWidget)actual;
                        label.setText(value);
                        // The label width follows the new text, so the row relayout sizes the back
                        // row to icon plus text.
                        label.widthToFit();

                        ((ILinearLayoutWidget)parentV).updateLayout(true);

                        // resize back button to overlap back container, set text to empty, because it is available by label
                        IViewWidget back = WidgetHelper.findByTag(getRoot(), ControllerRegisterPageIndicator.BUTTON_BACK);
                        if (back instanceof IButtonWidget)
                        {
                            // Copying the row's frame makes the invisible button's touch area
                            // match the icon and label; its own text is cleared so only the label
                            // shows.
                            back.setFrame(parentV.getFrame());
                            ((IButtonWidget)back).setText("");
                        }
                    }
                }
            });
        }
        else
        {
            // Any other tag takes the base text handling on the calling thread.
            super.setText(view, tag, value);
        }

    }

}
