/*
 * Builds a popup for entering a new email address. The constructor fixes a big glass-divider popup
 * style with a yellow title. createPopupView places a title, a labelled email field with an update
 * button beside it, a hint line and one error row. createPopupView must run before the callbacks,
 * since it creates the error display they use. The callbacks act only on the email field's tag.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.PopupParameters;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdateEmail;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderUpdateEmail extends ViewBuilderDefaultPopupBase implements IFormCheckListener {

    private static final boolean SHOW_BOUNDS = false;

    private GenericViewElements.FormErrorDisplay _formErrorDisplay;

    public ViewBuilderUpdateEmail() {
        super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG).setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
    }

    @Override
    public void createPopupView(IFrameLayoutWidget frame, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect toastArea) {
        IWidgetFactory f = getWidgetFactory();

        addTitleLabel(StateUpdateEmail.LABEL_TITLE, null);

        double w = frame.getWidth();
        double vgap = Styles.getDefaultVerticalGapSize();
        double hgap = Styles.getDefaultHorizontalGapSize();

        // Used only as the height of the label above the field. The field's own height comes from
        // its styling.
        double h = Styles.getFontSize(Styles.TextSize.NORMAL) * 1.8;

        IButtonWidget btnNext = f.createButton();
        frame.addView(btnNext);
        btnNext.setTag(StateUpdateEmail.BUTTON_UPDATE);
        Styles.styleButton(btnNext, 11);
        btnNext.setWidth(w / 3.0);

        // The field's width leaves room for the button plus one gap. With w = 600 the button is
        // 200 wide, and with a gap of 20 the field is 380.
        IInputFieldWidget emailField = addInputSection(frame, StateUpdateEmail.LABEL_EMAIL, StateUpdateEmail.INPUTFIELD_EMAIL, 0, 0, w - btnNext.getWidth() - hgap, h, IInputFieldWidget.InputOption.DONE);

        // Puts the button one gap right of the field and top-aligns it with the field. In that
        // example its right edge lands at 380 + 20 + 200 = 600, which equals w.
        btnNext.setPosition(emailField.getRight() + hgap, emailField.getY());

        ITextViewWidget hintText = addTextView(null, frame, new WidgetRect(0, emailField.getBottom() + vgap, frame.getWidth(), 0), Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        hintText.setText(getResources().getString("loc_select_valid_mail"));

        _formErrorDisplay = new GenericViewElements.FormErrorDisplay();
        // The error row sits one gap below the hint and is as tall as the email field.
        _formErrorDisplay.addFormErrorDisplay(StateUpdateEmail.INPUTFIELD_EMAIL, f, frame, frame, new WidgetRect(0, hintText.getBottom()+vgap, frame.getWidth(), emailField.getHeight()));
    }

    /**
     * Adds a left-aligned, vertically centred text view to parent, tagged only when idTag is
     * non-null. The height from rect is replaced after styling with 1.6 times the font size, so
     * the call site's height of 0 has no effect.
     */
    private ITextViewWidget addTextView(Integer idTag, IFrameLayoutWidget parent, WidgetRect rect, Styles.TextSize textSize, Styles.TextWeight textWeight) {
        IWidgetFactory f = getWidgetFactory();
        ITextViewWidget textView = f.createTextView();
        parent.addView(textView);

        if (idTag != null)
            textView.setTag(idTag.intValue());

        textView.setFrame(rect);
        textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(textView, textSize, textWeight);
        textView.setHeight(1.6 * Styles.getFontSize(textSize));
        return textView;
    }

    /**
     * Adds a bold label at (x, y), sized inputFieldWidth by inputFieldHeight, with an input field
     * directly beneath it at the same x and width. The field's input type is always EMAIL, and its
     * keyboard action comes from inputOption.
     */
    private IInputFieldWidget addInputSection(IFrameLayoutWidget parent, int labelId, int inputFieldId, double x, double y, double inputFieldWidth, double inputFieldHeight, IInputFieldWidget.InputOption inputOption) {
        IWidgetFactory f = getWidgetFactory();
        ITextViewWidget escrowPinLabel = f.createTextView();
        parent.addView(escrowPinLabel);
        escrowPinLabel.setTag(labelId);
        Styles.styleText(escrowPinLabel, Styles.TextWeight.BOLD);

        escrowPinLabel.setPosition(x, y);
        escrowPinLabel.setSize(inputFieldWidth, inputFieldHeight);
        escrowPinLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        IInputFieldWidget inputField = f.createInputField();
        parent.addView(inputField);
        inputField.setTag(inputFieldId);
        Styles.styleInputField(inputField);
        inputField.setPosition(x, escrowPinLabel.getBottom());
        inputField.setWidth(inputFieldWidth);
        inputField.setInputOption(inputOption);
        inputField.setInputType(IInputFieldWidget.Type.EMAIL);
        return inputField;
    }

    @Override
    public boolean clearFormError(int field) {
        // Any tag other than the email field returns false and leaves the popup as it is.
        if (field == StateUpdateEmail.INPUTFIELD_EMAIL) {
            _formErrorDisplay.hideError(field, getRoot());
            return true;
        }
        return false;
    }

    @Override
    public boolean setFormError(int field, String errorMessage) {
        if (field == StateUpdateEmail.INPUTFIELD_EMAIL) {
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
