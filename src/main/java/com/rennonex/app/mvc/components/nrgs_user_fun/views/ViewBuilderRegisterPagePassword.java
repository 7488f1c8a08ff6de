/*
 * Builds the registration page that asks for a password, inside a content frame inset by the
 * shared page insets, and shows validation errors for the password field. createView stacks title,
 * bold caption, password field with eye toggle, character-limit note and benefits area top to
 * bottom, each placed from the bottom of the one above. The next button is created first so the
 * field can stop short of it, and it is then centred vertically on the field. The FormErrorDisplay
 * made there is kept in a field and reused by setFormError and clearFormError, which act only on
 * the password field.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPagePassword;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderRegisterPagePassword extends ViewBuilder implements IFormCheckListener
{
    /**
     * Built in createView; the form-error methods use it, so they expect createView to have run.
     */
    private GenericViewElements.FormErrorDisplay _formErrorDisplay;

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder viewAnimation, WidgetRect frame)
    {
        IWidgetFactory widgetFactory = getWidgetFactory();
        IFrameLayoutWidget root = widgetFactory.createFrameLayoutFromNativeView(nativeView);
        double fullWidth = root.getWidth();
        double fullHeight = root.getHeight();



        // create content root here
        /////////////////////////////////////////////////////////////////////////////////
        IFrameLayoutWidget rootControls;
        {
            Rect pageInsets = ViewBuilderRegisterFun.getPageContentInsets();

            // The content frame loses the bottom inset and both side insets; its top stays at 0.
            double controlsHeight = fullHeight - pageInsets.bottom;
            double controlsWidth = fullWidth - (pageInsets.left + pageInsets.right);

            // place background gradient
            ViewBuilderRegisterFun.addGlassGradient(getWidgetFactory(),fullWidth, fullHeight, root, (float)((controlsHeight * 0.399)));

            rootControls = widgetFactory.createFrameLayout(controlsWidth, controlsHeight);
            root.addView(rootControls);
            rootControls.setPosition(pageInsets.left, 0);
        }
        // The content frame's size, used as the width for the rows below and passed to the
        // benefits area.
        double leftWidth = rootControls.getWidth();
        double leftHeight = rootControls.getHeight();


        // create title
        ITextViewWidget header = ViewBuilderRegisterFun.addMainTitleLabel(getAppContext(), getWidgetFactory(), getResources(), rootControls, 0);


        // create next button (for positioning)
        IButtonWidget next = getWidgetFactory().createButton();
        rootControls.addView(next);
        next.setTag(ControllerRegisterPagePassword.BUTTON_NEXT);
        Styles.styleButton(next, 11);
        next.setWidth(fullWidth * 0.3);
        // Right-aligns next: with a full width of 1000 the button is 300 wide, and with a content
        // width of 900 it starts at x 600.
        next.setX(leftWidth - next.getWidth());


        // The caption sits half a vertical gap below the title and spans the content width.
        ITextViewWidget label = ViewBuilderRegisterFun.addTextView(getWidgetFactory(), ControllerRegisterPagePassword.LABEL_PASSWORD, rootControls, new WidgetRect(0,header.getBottom() + (Styles.getDefaultVerticalGapSize() * 0.5), leftWidth, 0), Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);

        // password field
        /////////////////////////////////////////////////////////////////////////////////
        IFrameLayoutWidget passwordElement = GenericViewElements.createPasswordWithEyeWidget(
            widgetFactory,
            rootControls,
            ControllerRegisterPagePassword.INPUTFIELD_PASSWORD,
            WidgetRect.builder()
                .setX(0)
                .setY(label.getBottom() + Styles.getDefaultVerticalGapSize())
                .setRight(next.getX() - Styles.getDefaultHorizontalGapSize())
                .setHeight(0)
                .build());

        // character limits labels
        {
            // An untagged note placed one gap below the field; its text comes from the resources.
            ITextViewWidget actual = ViewBuilderRegisterFun.addTextView(getWidgetFactory(), null, rootControls,
                new WidgetRect(0,passwordElement.getBottom() + Styles.getDefaultVerticalGapSize(), leftWidth, 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            actual.setText(getResources().getString("loc_password_character_limits"));
        }

        // align next button to password vertically
        next.setY(passwordElement.getY() + (passwordElement.getHeight() / 2) - (next.getHeight() / 2));

        // benefit graphic + text
        ViewBuilderRegisterFun.addBenefitsArea(
                getResources(),
                widgetFactory,
                rootControls,
                leftWidth,
                leftHeight,
                ControllerRegisterPagePassword.LABEL_BENEFIT_FREESPINS,
                viewAnimation,
                false);



        // place error label below the password field
        /////////////////////////////////////////////////////////////////////////////////
        {
            // A new display is created on every createView call, replacing any earlier one.
            _formErrorDisplay = new GenericViewElements.FormErrorDisplay();

            // The error area copies the field's frame but takes the full content width, starting
            // 0.3 of a gap below the field.
            _formErrorDisplay.addFormErrorDisplay(ControllerRegisterPagePassword.INPUTFIELD_PASSWORD, widgetFactory, rootControls, rootControls,
                WidgetRect.builder().copyFrom(passwordElement.getFrame()).setWidth(leftWidth).setY(passwordElement.getBottom() + (Styles.getDefaultVerticalGapSize() * 0.3)).build());
        }


        // Returns the inset content frame, not the outer root that holds the gradient.
        return rootControls;
    }

    @Override
    public boolean clearFormError(int controlTag)
    {
        // Only the password field is handled; any other tag returns false and leaves the display
        // untouched.
        if (controlTag == ControllerRegisterPagePassword.INPUTFIELD_PASSWORD)
        {
            IViewWidget root = getRoot();
            _formErrorDisplay.hideError(controlTag, root);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean setFormError(int controlTag, String message)
    {
        // Shows the message under the password field through the display built in createView.
        if (controlTag == ControllerRegisterPagePassword.INPUTFIELD_PASSWORD)
        {
            IViewWidget root = getRoot();
            _formErrorDisplay.showError(controlTag, root, message);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean onValidForm(boolean formValid)
    {
        // Ignores the validity flag and always returns false.
        return false;
    }
}
