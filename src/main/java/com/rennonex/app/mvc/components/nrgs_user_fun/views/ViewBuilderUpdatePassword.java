/*
 * Builds the popup for changing a password. It adds a title, a label and an eye-toggle input for
 * the current password, and a label and input for the new password with a change button to its
 * right. Below these come two fixed hint texts and a vertical layout of per-field error rows.
 * createPopupView has to run before setFormError or clearFormError, because those use the error
 * display and layout it creates. The two form-error callbacks act only on the two password input
 * tags and return false for any other field.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.PopupParameters;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdatePassword;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

/**
 * ViewBuilderUpdatePassword
 */
public class ViewBuilderUpdatePassword extends ViewBuilderDefaultPopupBase implements IFormCheckListener {

    private static final boolean SHOW_BOUNDS = false;
    /**
     * Label height as a fraction of the popup body height. For example, a body 500 high gives
     * labels 30 high.
     */
    private static final double CONTINUOUS_TEXT_HEIGHT = 0.06;
    /**
     * Holds one error row per field tag, created in createPopupView and then shown or hidden by
     * setFormError and clearFormError.
     */
    private GenericViewElements.FormErrorDisplay _formErrorDisplay;
    /**
     * Vertical container for the error rows, laid out again after each show or hide. onReleaseView
     * sets it to null, so the form-error callbacks need createPopupView to run again first.
     */
    private ILinearLayoutWidget _formErrorsLayout;


    public ViewBuilderUpdatePassword() {
        super(PopupParameters.builder()
                .setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG)
                .setTitleStyle(Styles.PopupTitleStyle.YELLOW)
                .build());
    }

    @Override
    public void createPopupView(IFrameLayoutWidget parent, IView view, State state, IElementAnimationHolder animations, WidgetRect bounds) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        addTitleLabel(StateUpdatePassword.LABEL_TITLE, null);

        double width = parent.getWidth();
        // For example, a body 300 wide and 500 high gives width 300 and labelHeight 30.
        double labelHeight = parent.getHeight() * CONTINUOUS_TEXT_HEIGHT;

        // BUTTON_CHANGE
        IButtonWidget buttonChange = widgetFactory.createButton();
        // The button is created early because the new-password input subtracts its width. Its Y
        // position is set only once that input exists.
        parent.addView(buttonChange);
        Styles.styleButton(buttonChange, 11);
        buttonChange.setTag(StateUpdatePassword.BUTTON_CHANGE);
        // One third of the body width, so 300 gives 100, pinned to the right edge.
        buttonChange.setWidth(width / 3.0);
        buttonChange.alignParentRight(0);

        // LABEL_PASSWORD
        ITextViewWidget labelOldPw = widgetFactory.createTextView();
        parent.addView(labelOldPw);
        labelOldPw.setTag(StateUpdatePassword.LABEL_PASSWORD);
        Styles.styleText(labelOldPw, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        labelOldPw.setY(0);
        labelOldPw.setSize(width, labelHeight);
        labelOldPw.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // INPUTFIELD_PASSWORD
        IFrameLayoutWidget inputPw = GenericViewElements.createPasswordWithEyeWidget(widgetFactory, parent, StateUpdatePassword.INPUTFIELD_PASSWORD,
                WidgetRect.builder().setX(0).setY(labelOldPw.getBottom()).setRight(parent.getWidth()).setHeight(0).build());

        // LABEL_NEW_PW
        ITextViewWidget labelNewPw = widgetFactory.createTextView();
        parent.addView(labelNewPw);
        labelNewPw.setTag(StateUpdatePassword.LABEL_NEW_PW);
        Styles.styleText(labelNewPw, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        // The new-password label sits one default vertical gap below the current-password frame's
        // bottom edge.
        labelNewPw.setY(inputPw.getBottom() + Styles.getDefaultVerticalGapSize());
        labelNewPw.setSize(width, labelHeight);
        labelNewPw.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // INPUTFIELD_NEW_PW
        IFrameLayoutWidget inputNewPw = GenericViewElements.createPasswordWithEyeWidget(widgetFactory, parent, StateUpdatePassword.INPUTFIELD_NEW_PW,
                WidgetRect.builder()
                        .setX(0).setY(labelNewPw.getBottom()).setRight(parent.getWidth()).setWidth(width - buttonChange.getWidth() - Styles.getDefaultHorizontalGapSize()).setHeight(0).build());


        // next focus
        IInputFieldWidget currentInput = (IInputFieldWidget) parent.findByTag(StateUpdatePassword.INPUTFIELD_PASSWORD);
        // createPasswordWithEyeWidget returns the surrounding frame, not the input itself, so the
        // real input fields are found by their tags to chain focus.
        IInputFieldWidget nextInput = (IInputFieldWidget) parent.findByTag(StateUpdatePassword.INPUTFIELD_NEW_PW);
        // If either input is missing, focus chaining is skipped and the rest of the layout still
        // builds.
        if (currentInput != null && nextInput != null) {
            // The keyboard action on the current-password field moves focus straight to the
            // new-password field.
            currentInput.setInputOption(IInputFieldWidget.InputOption.NEXT);
            currentInput.setNextFocusedView(nextInput);
        }

        // Puts the button's top level with the new-password frame, in the space left by that
        // frame's reduced width.
        buttonChange.setY(inputNewPw.getY());


        // PASSWORD CANNOT BE IDENTICAL INFO TEXT
        ITextViewWidget passwordCannotBeIdenticalTextView = addTextView(null,
                parent,
                new WidgetRect(inputNewPw.getX(), inputNewPw.getBottom() + Styles.getDefaultVerticalGapSize(), parent.getWidth(), 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        // The first hint starts at the new-password input's left edge, one gap below it, and its
        // height comes from addTextView.
        passwordCannotBeIdenticalTextView.setText(getResources().getString("loc_passwords_cannot_be_identical"));

        // PASSWORD CHARACTER LIMITS INFO TEXT
        ITextViewWidget passwordCharacterLimitsTextView = addTextView(null,
                parent,
                new WidgetRect(inputNewPw.getX(), passwordCannotBeIdenticalTextView.getBottom(), parent.getWidth(), 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        // The second hint sits directly under the first, with no gap between them.
        passwordCharacterLimitsTextView.setText(getResources().getString("loc_password_character_limits"));


        _formErrorsLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        parent.addView(_formErrorsLayout);
        // The error rows start one gap below the last hint text.
        _formErrorsLayout.setY(passwordCharacterLimitsTextView.getBottom() + Styles.getDefaultVerticalGapSize());
        _formErrorsLayout.setWidth(parent.getWidth());
        _formErrorsLayout.setSpacing(Styles.getDefaultVerticalGapSize());

        // Two rows, one per password input, each as tall as the new-password input. They are keyed
        // by the same tags the callbacks check.
        _formErrorDisplay = new GenericViewElements.FormErrorDisplay();
        _formErrorDisplay.addFormErrorDisplay(StateUpdatePassword.INPUTFIELD_PASSWORD
                , widgetFactory, parent, _formErrorsLayout, new WidgetRect(0, 0, parent.getWidth(), nextInput.getHeight()));
        _formErrorDisplay.addFormErrorDisplay(StateUpdatePassword.INPUTFIELD_NEW_PW
                , widgetFactory, parent, _formErrorsLayout, new WidgetRect(0, 0, parent.getWidth(), nextInput.getHeight()));
    }

    /**
     * Adds a left-aligned, vertically centred text view and applies the frame. It then overrides
     * the frame's height with 1.6 times the font size, so a font size of 20 gives 32 and the 0
     * passed by callers is replaced.
     */
    private ITextViewWidget addTextView(Integer tag, IFrameLayoutWidget parent, WidgetRect frame,
                                        Styles.TextSize textSize, Styles.TextWeight textWeight) {

        ITextViewWidget textView = getWidgetFactory().createTextView();
        parent.addView(textView);
        // A null tag leaves the view untagged, so findByTag cannot find it.
        if (tag != null) textView.setTag(tag);
        textView.setFrame(frame);
        textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(textView, textSize, textWeight);
        textView.setHeight(Styles.getFontSize(textSize) * 1.6);
        return textView;
    }

    @Override
    public void onReleaseView() {
        _formErrorsLayout = null;
        super.onReleaseView();
    }

    @Override
    public boolean clearFormError(int fieldId) {
        // Any field other than the two password inputs is left to the caller, and no widget
        // changes.
        if (fieldId != StateUpdatePassword.INPUTFIELD_PASSWORD && fieldId != StateUpdatePassword.INPUTFIELD_NEW_PW) return false;
        _formErrorDisplay.hideError(fieldId, getRoot());
        // Relays the error layout so that the rows below a shown or hidden row move up or down.
        _formErrorsLayout.updateLayout(true);
        return true;
    }

    @Override
    public boolean setFormError(int fieldId, String error) {
        if (fieldId != StateUpdatePassword.INPUTFIELD_PASSWORD && fieldId != StateUpdatePassword.INPUTFIELD_NEW_PW) return false;
        _formErrorDisplay.showError(fieldId, getRoot(), error);
        _formErrorsLayout.updateLayout(true);
        return true;
    }

    @Override
    public boolean onValidForm(boolean isValid) {
        // Validity changes are not handled here, and the false result tells the caller so.
        return false;
    }
}
