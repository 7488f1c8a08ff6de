/*
 * Builds a popup body whose widgets depend on device orientation. The constructor configures the
 * shared popup base: glass style without a divider, a divider position of 0, the default title
 * style, and a 3x4 popup in portrait mode. createPopupView reads the parent's width once and
 * passes it to one of two layouts. In landscape, a centered text line, a button and an input field
 * are stacked top to bottom. Otherwise, a button sits above an image. The button and the input
 * field carry StateOrientationTest tags, so that state can refer to them.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateOrientationTest;
import com.ixledor.gta.app.views.Styles.TextSize;
import com.ixledor.gta.app.views.Styles.TextType;
import com.ixledor.gta.app.views.Styles.TextWeight;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderOrientationTest extends ViewBuilderDefaultPopupBase
{
    public ViewBuilderOrientationTest()
    {
        super(PopupParameters.builder()
                .setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG)
                .setDividerPos(0.f)
                .setTitleStyle(Styles.PopupTitleStyle.DEFAULT)
                .setPortraitModeBehaviour(PortraitModeBehaviour.Popup_3x4)
                .build());
    }

    @Override
    public void createPopupView(IFrameLayoutWidget parent, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect spacer)
    {
        IWidgetFactory wf = getWidgetFactory();
        
        // Measured once here so that every full-width widget in either layout gets the same width.
        double width = parent.getWidth();

        // Only Landscape selects the text, button and input layout; any other orientation value
        // falls through to the portrait layout.
        if (getDeviceOrientation() == DeviceOrientation.Landscape)
        {
            createLandscapeView(parent, wf, width);
        }
        else
        {
            createPortraitView(parent, wf, width);
        }
    }

    /**
     * The button keeps its styled height at the full parent width, and the image is then stacked
     * directly beneath it.
     */
    private void createPortraitView(IFrameLayoutWidget parent, IWidgetFactory wf, double width)
    {
        IButtonWidget button = wf.createButton();
        parent.addView(button);
        button.setTag(StateOrientationTest.BUTTON_TEST);
        button.setFont(Styles.getFontName(TextWeight.BOLD), Styles.getFontSize(TextSize.NORMAL));
        Styles.styleButton(button, 12);
        button.setWidth(width);
        IImageViewWidget img = wf.createImageView("account_advantage_freespins");
        parent.addView(img);
        // The frame spans the whole parent height, and the alignBelow call below then moves the
        // image to the button's bottom edge.
        img.setFrame(new WidgetRect(0, 0, width, parent.getHeight()));
        img.setContentMode(2);
        img.alignBelow(button, 0f, false);
    }

    private void createLandscapeView(IFrameLayoutWidget parent, IWidgetFactory wf, double width)
    {
        ITextViewWidget textview = wf.createTextView();
        parent.addView(textview);
        // The text row takes a tenth of the parent height, for example 60 units of a 600-unit-high
        // parent.
        textview.setFrame(new WidgetRect(0, 0, width, parent.getHeight() * 0.1));
        textview.setText("Lorem iPsum");
        textview.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        textview.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        textview.setFont(Styles.getFontName(TextWeight.NORMAL), Styles.getFontSize(TextSize.NORMAL));
        textview.setTextColor(Styles.getFontColor(TextType.TEXT));
        IButtonWidget button = wf.createButton();
        parent.addView(button);
        button.setTag(StateOrientationTest.BUTTON_TEST);
        // Each widget is aligned below the one added before it, so the stack is built in order:
        // text, then button, then input field.
        button.alignBelow(textview, 0f, true);
        button.setFont(Styles.getFontName(TextWeight.BOLD), Styles.getFontSize(TextSize.NORMAL));
        Styles.styleButton(button, 12);
        button.setWidth(width);
        IInputFieldWidget inputField = wf.createInputField();
        parent.addView(inputField);
        inputField.setTag(StateOrientationTest.INPUTFIELD_TEST);
        Styles.styleInputField(inputField);
        inputField.setInputOption(IInputFieldWidget.InputOption.DONE);
        inputField.setInputType(IInputFieldWidget.Type.TEXT);
        // The input field spans the full width and uses the style's default height, not a fraction
        // of the parent.
        inputField.setSize(width, Styles.getDefaultInputFieldHeight());
        inputField.alignBelow(button, 0f, true);
    }
}
