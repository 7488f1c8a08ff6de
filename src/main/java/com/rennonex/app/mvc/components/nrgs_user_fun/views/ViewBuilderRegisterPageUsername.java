/*
 * Builds the registration page for choosing a username. Under a title, a nick label sits above the
 * username input field, which shares its row with a right-aligned next button. A character-limit
 * hint, a benefits area and an error row under the field follow. createView creates the error
 * display that setFormError and clearFormError use, so it must run first. Only the username
 * field's tag is handled.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageUsername;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderRegisterPageUsername extends ViewBuilder implements IFormCheckListener {

    private GenericViewElements.FormErrorDisplay _formErrorDisplay;

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect toastArea) {

        IWidgetFactory f = getWidgetFactory();
        IFrameLayoutWidget rootLayout = f.createFrameLayoutFromNativeView(nativeView);
        double w = rootLayout.getWidth();
        double rootHeight = rootLayout.getHeight();

        Rect pageInsets = ViewBuilderRegisterFun.getPageContentInsets();

        double h = rootHeight - pageInsets.bottom;

        // The gradient argument is 39.9% of the inset content height, for example 359.1 when h =
        // 900.
        ViewBuilderRegisterFun.addGlassGradient(getWidgetFactory(), w, rootHeight, rootLayout, (float) (h * 0.399f));

        IFrameLayoutWidget content = f.createFrameLayout(w - (pageInsets.left + pageInsets.right), h);
        rootLayout.addView(content);
        content.setPosition(pageInsets.left, 0);
        double cw = content.getWidth();
        double ch = content.getHeight();

        ITextViewWidget titleLabel = ViewBuilderRegisterFun.addMainTitleLabel(getAppContext(), getWidgetFactory(), getResources(), content, 0);
        ITextViewWidget nickLabel = ViewBuilderRegisterFun.addTextView(getWidgetFactory(), ControllerRegisterPageUsername.LABEL_USERNAME_NICK, content,
                new WidgetRect(0, titleLabel.getBottom() + Styles.getDefaultVerticalGapSize()*0.5, cw, 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);

        // The width is taken from the root, which still includes the side insets. A root width of
        // 800 gives a 240-wide button.
        double buttonWidth = rootLayout.getWidth() * 0.3;
        IInputFieldWidget inputFieldUsername = ViewBuilderRegisterFun.addInputView(getWidgetFactory(), ControllerRegisterPageUsername.INPUTFIELD_USERNAME, content,
                new WidgetRect(0, nickLabel.getBottom() + Styles.getDefaultVerticalGapSize(), cw, 0));

        ViewBuilderRegisterFun.addTextView(getWidgetFactory(), null, content,
                new WidgetRect(0, inputFieldUsername.getBottom() + Styles.getDefaultVerticalGapSize(), cw, 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL).setText(getResources().getString("loc_register_character_limits"));

        IButtonWidget nextButton = getWidgetFactory().createButton();
        content.addView(nextButton);
        nextButton.setTag(ControllerRegisterPageUsername.BUTTON_NEXT);
        Styles.styleButton(nextButton, 11);
        // Centres the button vertically on the field using fieldY + fieldH/2 - buttonH/2. A field
        // at y 100 with height 60 and a button 40 high puts the button at y 110.
        nextButton.setY((inputFieldUsername.getY() + ((inputFieldUsername.getHeight() / 2.0)) - (nextButton.getHeight() / 2.0)));
        nextButton.setWidth(buttonWidth);
        // Places the button's right edge flush with the content frame.
        nextButton.alignParentRight(0);

        // Runs only after the button is placed, so the field ends one horizontal gap left of it.
        inputFieldUsername.alignLeftOf(nextButton, Styles.getDefaultHorizontalGapSize(), false);

        ViewBuilderRegisterFun.addBenefitsArea(getResources(), f, content, cw, ch, ControllerRegisterPageUsername.LABEL_BENEFIT_FREESPINS, animationHolder, false);

        _formErrorDisplay = new GenericViewElements.FormErrorDisplay();
        // The error row copies the field's frame, widens it to the full content width, and moves
        // it to just below the field plus 30% of the vertical gap.
        _formErrorDisplay.addFormErrorDisplay(ControllerRegisterPageUsername.INPUTFIELD_USERNAME, f, rootLayout, content,
                WidgetRect.builder().copyFrom(inputFieldUsername.getFrame()).setWidth(cw).setY(inputFieldUsername.getBottom()+Styles.getDefaultVerticalGapSize()*0.3).build());

        return rootLayout;
    }

    @Override
    public boolean clearFormError(int field) {
        // Any tag other than the username field returns false and leaves the view as it is.
        if (field == ControllerRegisterPageUsername.INPUTFIELD_USERNAME) {
            _formErrorDisplay.hideError(field, getRoot());
            return true;
        }
        return false;
    }

    @Override
    public boolean setFormError(int field, String errorMessage) {
        // The row is laid over the content frame at a fixed position, so there is no list to
        // restack after showing it.
        if (field == ControllerRegisterPageUsername.INPUTFIELD_USERNAME) {
            _formErrorDisplay.showError(field, getRoot(), errorMessage);
            return true;
        }
        return false;
    }

    @Override
    public boolean onValidForm(boolean isValid) {
        return false;
    }
}
