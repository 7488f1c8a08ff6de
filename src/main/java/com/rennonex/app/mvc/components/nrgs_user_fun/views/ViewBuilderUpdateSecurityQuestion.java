/*
 * Builds the popup for changing the security question. It adds a current-password input, a button
 * for choosing the question, and an answer input with an update button beside it. Below these come
 * a fixed hint text and a layout of error rows for the password, question and answer fields.
 * Widgets are stacked with a running y offset that advances by each element's height plus a gap
 * where needed. createPopupView must run before setFormError or clearFormError, which use the
 * error display and layout it builds and return false for any other field.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.PopupParameters;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdateSecurityQuestion;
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
 * ViewBuilderUpdateSecurityQuestion
 */
public class ViewBuilderUpdateSecurityQuestion extends ViewBuilderDefaultPopupBase implements IFormCheckListener {

    private static final boolean SHOW_BOUNDS = false;
    /**
     * Error rows keyed by field tag, filled in createPopupView and switched by the form-error
     * callbacks.
     */
    private GenericViewElements.FormErrorDisplay _formErrorDisplay;
    /**
     * Vertical container for the error rows. It is laid out again after each change so rows below
     * shift.
     */
    private ILinearLayoutWidget _formErrorsLayout;


    public ViewBuilderUpdateSecurityQuestion() {
        super(PopupParameters.builder()
                .setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG)
                .setTitleStyle(Styles.PopupTitleStyle.YELLOW)
                .build());
    }

    @Override
    public void createPopupView(IFrameLayoutWidget parent, IView view, State state, IElementAnimationHolder animations, WidgetRect bounds) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        addTitleLabel(StateUpdateSecurityQuestion.LABEL_TITLE, null);

        double width = parent.getWidth();
        double gap = Styles.getDefaultVerticalGapSize();
        // Label height tracks the normal font, not the popup height. A font size of 20 gives
        // labels 36 high.
        double labelHeight = 1.8 * Styles.getFontSize(Styles.TextSize.NORMAL);
        // Running top edge for the next widget, advanced after each one is placed.
        double y = 0;

        //LABEL_ENTER_PASSWORD
        ITextViewWidget labelPassword = widgetFactory.createTextView();
        parent.addView(labelPassword);
        labelPassword.setTag(StateUpdateSecurityQuestion.LABEL_ENTER_PASSWORD);
        Styles.styleText(labelPassword, Styles.TextWeight.BOLD);
        // The password label starts at the top of the body.
        labelPassword.setPosition(0, y);
        labelPassword.setSize(width, labelHeight);
        labelPassword.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // INPUTFIELD_PASSWORD
        GenericViewElements.createPasswordWithEyeWidget(widgetFactory, parent, StateUpdateSecurityQuestion.INPUTFIELD_PASSWORD,
                WidgetRect.builder().setX(0).setY(labelPassword.getBottom()).setRight(parent.getWidth()).setHeight(0).build());


        // Advances past the label, the password frame and a gap. It uses the default input height,
        // not the created frame's height. With labelHeight 36, input height 48 and gap 8, y
        // becomes 92.
        y += Styles.getDefaultInputFieldHeight() + labelHeight + gap;

        //LABEL_SEC_QUESTION
        ITextViewWidget labelSecQuestion = widgetFactory.createTextView();
        parent.addView(labelSecQuestion);
        labelSecQuestion.setTag(StateUpdateSecurityQuestion.LABEL_SEC_QUESTION);
        Styles.styleText(labelSecQuestion, Styles.TextWeight.BOLD);
        labelSecQuestion.setPosition(0, y);
        labelSecQuestion.setSize(width, labelHeight);
        labelSecQuestion.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // The question button follows its label directly, with no gap between them.
        y += labelSecQuestion.getHeight();

        IButtonWidget buttonSecurityQuestions = getWidgetFactory().createButton();
        parent.addView(buttonSecurityQuestions);
        buttonSecurityQuestions.setTag(StateUpdateSecurityQuestion.BUTTON_SECURITY_QUESTIONS);
        Styles.styleButton(buttonSecurityQuestions, 10);
        buttonSecurityQuestions.setPosition(0, y);
        // The question button spans the whole body width.
        buttonSecurityQuestions.setWidth(width);

        // The answer label comes one gap below the question button, using the button's height
        // after styling.
        y += buttonSecurityQuestions.getHeight() + gap;

        //LABEL_SEC_ANSWER
        ITextViewWidget labelSecAnswer = widgetFactory.createTextView();
        parent.addView(labelSecAnswer);
        labelSecAnswer.setTag(StateUpdateSecurityQuestion.LABEL_SEC_ANSWER);
        Styles.styleText(labelSecAnswer, Styles.TextWeight.BOLD);
        labelSecAnswer.setPosition(0, y);
        labelSecAnswer.setSize(width, labelHeight);
        labelSecAnswer.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        y += labelSecAnswer.getHeight();

        // The update button is created before the answer input because the input's width subtracts
        // the button's width.
        IButtonWidget buttonUpdate = widgetFactory.createButton();
        parent.addView(buttonUpdate);
        buttonUpdate.setTag(StateUpdateSecurityQuestion.BUTTON_UPDATE);
        Styles.styleButton(buttonUpdate, 11);
        // One third of the body width, for example 100 for a body 300 wide.
        buttonUpdate.setWidth(width / 3.0);

        IInputFieldWidget inputAnswer = widgetFactory.createInputField();
        parent.addView(inputAnswer);
        inputAnswer.setTag(StateUpdateSecurityQuestion.INPUTFIELD_SECURITY_QUESTION_ANSWER);
        Styles.styleInputField(inputAnswer);
        inputAnswer.setPosition(0, y);
        // Leaves room for the button plus a horizontal gap. With width 300, button 100 and gap 10,
        // the input is 190 wide.
        inputAnswer.setWidth(width - buttonUpdate.getWidth() - Styles.getDefaultHorizontalGapSize());
        // The answer is the last field, so the keyboard offers DONE rather than moving on.
        inputAnswer.setInputOption(IInputFieldWidget.InputOption.DONE);
        inputAnswer.setInputType(IInputFieldWidget.Type.TEXT);

        // Places the button one horizontal gap right of the answer input, level with its top.
        buttonUpdate.setPosition(inputAnswer.getRight() + Styles.getDefaultHorizontalGapSize(), inputAnswer.getY());

        // The hint spans from the input's left edge to the button's right edge and sits one gap
        // below the input.
        ITextViewWidget passwordNotMatchTextView = addTextView(null,
                parent,
                new WidgetRect(inputAnswer.getX(), inputAnswer.getBottom() + Styles.getDefaultVerticalGapSize(), buttonUpdate.getRight() - inputAnswer.getX(), 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        passwordNotMatchTextView.setText(getResources().getString("loc_security_error"));

        _formErrorsLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        parent.addView(_formErrorsLayout);
        _formErrorsLayout.setWidth(width);
        // The error rows start directly under the hint, without the extra gap the password popup
        // uses.
        _formErrorsLayout.setY(passwordNotMatchTextView.getBottom());
        _formErrorsLayout.setSpacing(Styles.getDefaultVerticalGapSize());

        // Three rows, one per field the callbacks accept, including the question button, each as
        // tall as the answer input.
        _formErrorDisplay = new GenericViewElements.FormErrorDisplay();
        _formErrorDisplay.addFormErrorDisplay(StateUpdateSecurityQuestion.INPUTFIELD_PASSWORD
                , widgetFactory, parent, _formErrorsLayout, new WidgetRect(0, 0, width, inputAnswer.getHeight()));
        _formErrorDisplay.addFormErrorDisplay(StateUpdateSecurityQuestion.BUTTON_SECURITY_QUESTIONS
                , widgetFactory, parent, _formErrorsLayout, new WidgetRect(0, 0, width, inputAnswer.getHeight()));
        _formErrorDisplay.addFormErrorDisplay(StateUpdateSecurityQuestion.INPUTFIELD_SECURITY_QUESTION_ANSWER
                , widgetFactory, parent, _formErrorsLayout, new WidgetRect(0, 0, width, inputAnswer.getHeight()));

    }

    /**
     * Adds a left-aligned, vertically centred text view. Its height is reset to 1.6 times the font
     * size, so the 0 height in the given frame is replaced.
     */
    private ITextViewWidget addTextView(Integer tag, IFrameLayoutWidget parent, WidgetRect frame,
                                        Styles.TextSize textSize, Styles.TextWeight textWeight) {

        ITextViewWidget textView = getWidgetFactory().createTextView();
        parent.addView(textView);
        if (tag != null) textView.setTag(tag);
        textView.setFrame(frame);
        textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(textView, textSize, textWeight);
        textView.setHeight(Styles.getFontSize(textSize) * 1.6);
        return textView;
    }

    @Override
    public boolean clearFormError(int fieldId) {
        // Only the three registered field tags have error rows. Any other tag returns false and
        // changes nothing.
        if (fieldId != StateUpdateSecurityQuestion.INPUTFIELD_PASSWORD && fieldId != StateUpdateSecurityQuestion.BUTTON_SECURITY_QUESTIONS &&
                fieldId != StateUpdateSecurityQuestion.INPUTFIELD_SECURITY_QUESTION_ANSWER) {
            return false;
        }
        _formErrorDisplay.hideError(fieldId, getRoot());
        // Relays the error layout so the remaining rows close up.
        _formErrorsLayout.updateLayout(true);
        return true;
    }

    @Override
    public boolean setFormError(int fieldId, String error) {
        if (fieldId != StateUpdateSecurityQuestion.INPUTFIELD_PASSWORD && fieldId != StateUpdateSecurityQuestion.BUTTON_SECURITY_QUESTIONS &&
                fieldId != StateUpdateSecurityQuestion.INPUTFIELD_SECURITY_QUESTION_ANSWER) {
            return false;
        }
        _formErrorDisplay.showError(fieldId, getRoot(), error);
        _formErrorsLayout.updateLayout(true);
        return true;
    }

    @Override
    public boolean onValidForm(boolean isValid) {
        // Always false: form validity is not handled by this builder.
        return false;
    }
}
