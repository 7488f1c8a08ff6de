/*
 * Builds the registration page where the user picks a security question and types an answer. The
 * content frame is inset from the root. Below a title sit a question button and an answer field
 * that shares a row with a right-aligned next button, then a centred image with a benefits header
 * and text, and a vertical list of error rows. createView must run before setFormError or
 * clearFormError, because it creates the error display and error list those callbacks use. The
 * callbacks show or hide one row per accepted field and then restack the list.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageSecurityQuestion;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderRegisterPageSecurityQuestion extends ViewBuilder implements IFormCheckListener {

    private static final boolean SHOW_BOUNDS = false;

    private static final int CONTAINER_ERROR_QUESTION = Tag.getNext();
    private static final int TEXT_ERROR_QUESTION = Tag.getNext();
    private static final int CONTAINER_ERROR_ANSWER = Tag.getNext();
    private static final int TEXT_ERROR_ANSWER = Tag.getNext();

    /**
     * Both are created in createView and shared with the form-error callbacks. The display holds
     * the rows keyed by field tag, and the list is the vertical layout those rows are stacked in.
     */
    private GenericViewElements.FormErrorDisplay _formErrorDisplay;
    private ILinearLayoutWidget _formErrorsLayout;

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect toastArea) {

        IWidgetFactory f = getWidgetFactory();
        IFrameLayoutWidget rootLayout = f.createFrameLayoutFromNativeView(nativeView);
        double w = rootLayout.getWidth();
        double rootHeight = rootLayout.getHeight();

        Rect pageInsets = ViewBuilderRegisterFun.getPageContentInsets();

        // Content height leaves out the bottom inset. For example, a root height of 1000 with a
        // bottom inset of 100 gives h = 900.
        double h = rootHeight - pageInsets.bottom;

        // The gradient spans the full root size, but its last argument comes from h. With h = 900
        // it is 0.56 * 900 = 504.
        ViewBuilderRegisterFun.addGlassGradient(getWidgetFactory(), w, rootHeight, rootLayout, (float) (h * 0.56f));

        // Width drops both side insets, and the frame is shifted by the left inset. With w = 800
        // and insets of 40 each, the content is 720 wide and spans x 40 to 760.
        IFrameLayoutWidget content = f.createFrameLayout(w - (pageInsets.left + pageInsets.right), h);
        rootLayout.addView(content);
        content.setPosition(pageInsets.left, 0);
        double cw = content.getWidth();
        double ch = content.getHeight();

        ITextViewWidget titleLabel = ViewBuilderRegisterFun.addMainTitleLabel(getAppContext(), getWidgetFactory(), getResources(), content, 0);

        IButtonWidget nextButton = getWidgetFactory().createButton();
        content.addView(nextButton);
        nextButton.setTag(ControllerRegisterPageSecurityQuestion.BUTTON_NEXT);
        Styles.styleButton(nextButton, 11);
        // The button takes 30% of the content width and its x is set so its right edge meets the
        // content edge. With 720 that gives width 216 at x = 504.
        nextButton.setWidth(content.getWidth() * 0.3);
        nextButton.setX(content.getWidth() - nextButton.getWidth()); // align on the right side

        ITextViewWidget qLabel = ViewBuilderRegisterFun.addTextView(getWidgetFactory(), ControllerRegisterPageSecurityQuestion.LABEL_SECURITY_QUESTION, content,
                new WidgetRect(0, titleLabel.getBottom() + Styles.getDefaultVerticalGapSize()*0.5, content.getWidth(), 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        IButtonWidget qButton = getWidgetFactory().createButton();
        content.addView(qButton);
        qButton.setTag(ControllerRegisterPageSecurityQuestion.BUTTON_SECURITY_QUESTION);
        Styles.styleButton(qButton, 10);
        qButton.setY(qLabel.getBottom());
        qButton.setWidth(content.getWidth());

        ITextViewWidget aLabel = ViewBuilderRegisterFun.addTextView(getWidgetFactory(), ControllerRegisterPageSecurityQuestion.LABEL_SECURITY_ANSWER, content,
                new WidgetRect(0, 0, content.getWidth(), 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        aLabel.setY(qButton.getBottom());
        IInputFieldWidget aField = ViewBuilderRegisterFun.addInputView(getWidgetFactory(), ControllerRegisterPageSecurityQuestion.INPUTFIELD_SECURITY_ANSWER, content,
                new WidgetRect(0, aLabel.getBottom(), content.getWidth(), 0));
        // Shrinks the answer field so it ends one horizontal gap before the next button. This
        // depends on the button's width and x already being set above.
        aField.alignLeftOf(nextButton, Styles.getDefaultHorizontalGapSize(), false);

        // The button's y is set only here, because the answer row's y is known only after the
        // title, label and question button are chained above it.
        nextButton.setY(aField.getY());

        IImageViewWidget secureImage = getWidgetFactory().createImageView("account_advantage_secure");
        content.addView(secureImage);
        // The image height is 29% of the content height, with its width scaled to keep the image's
        // aspect ratio.
        secureImage.setFrame(WidgetRect.createWithKeptAspectAndNewHeight(secureImage.getImageSize(), content.getHeight()*0.29));
        secureImage.alignAround(content.getWidth()*0.5, content.getHeight()*0.53, 19);

        ITextViewWidget benefitsHeader = getWidgetFactory().createTextView();
        content.addView(benefitsHeader);
        benefitsHeader.setTag(ControllerRegisterPageSecurityQuestion.LABEL_SECURITY_BENEFITS_TITLE);
        benefitsHeader.setWidth(content.getWidth());
        benefitsHeader.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        benefitsHeader.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(benefitsHeader, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        // The header box is fixed at 1.6 times the large font size.
        benefitsHeader.setHeight(1.6*Styles.getFontSize(Styles.TextSize.LARGE));
        benefitsHeader.alignAround(secureImage.getCenterX(), secureImage.getBottom()+Styles.getDefaultVerticalGapSize(), 51);

        IAdvancedTextViewWidget benefitsInfo = getWidgetFactory().createAdvancedTextView();
        content.addView(benefitsInfo);
        benefitsInfo.setTag(ControllerRegisterPageSecurityQuestion.LABEL_SECURITY_BENEFITS_INFO);
        benefitsInfo.setWidth(content.getWidth());
        benefitsInfo.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        benefitsInfo.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(benefitsInfo, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        // The box height is fixed at 3.2 times the normal font size, and autoReduceFontSize lets
        // the text shrink to fit inside it.
        benefitsInfo.setHeight(3.2*Styles.getFontSize(Styles.TextSize.NORMAL));
        benefitsInfo.autoReduceFontSize();
        benefitsInfo.alignAround(secureImage.getCenterX(), benefitsHeader.getBottom()+Styles.getDefaultVerticalGapSize()*0.3, 19);

        // This view has no tag, so its text is loaded from resources here instead of being looked
        // up by tag. It sits one vertical gap below the answer field.
        ViewBuilderRegisterFun.addTextView(getWidgetFactory(), null, content,
                new WidgetRect( 0, aField.getBottom() + Styles.getDefaultVerticalGapSize(), content.getWidth(), 0),
                Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL).setText(getResources().getString("loc_security_error"));

        {
            _formErrorsLayout = f.createLinearLayout(Orientation.VERTICAL);
            content.addView(_formErrorsLayout);
            // The error list starts at 57% of the content height, for example 513 when the content
            // height is 900.
            _formErrorsLayout.setY(ch*0.57);
            _formErrorsLayout.setWidth(cw);
            _formErrorsLayout.setSpacing(Styles.getDefaultVerticalGapSize());

            _formErrorDisplay = new GenericViewElements.FormErrorDisplay();
            // One error row is registered for each accepted field. Each row is as wide as the
            // content and as tall as the answer field.
            _formErrorDisplay.addFormErrorDisplay(ControllerRegisterPageSecurityQuestion.BUTTON_SECURITY_QUESTION, f, rootLayout, _formErrorsLayout, new WidgetRect(0, 0, cw, aField.getHeight()));
            _formErrorDisplay.addFormErrorDisplay(ControllerRegisterPageSecurityQuestion.INPUTFIELD_SECURITY_ANSWER, f, rootLayout, _formErrorsLayout, new WidgetRect(0, 0, cw, aField.getHeight()));
        }
        return rootLayout;
    }

    @Override
    public void onReleaseView() {
        _formErrorsLayout = null;
        super.onReleaseView();
    }

    @Override
    public boolean clearFormError(int field) {
        // Only the answer field and the question button have error rows. Any other tag returns
        // false without changing anything.
        if (field != ControllerRegisterPageSecurityQuestion.INPUTFIELD_SECURITY_ANSWER
                && field != ControllerRegisterPageSecurityQuestion.BUTTON_SECURITY_QUESTION) {
            return false;
        }
        _formErrorDisplay.hideError(field, getRoot());
        // Relayouting the list closes the gap left by the hidden row, so the remaining rows stay
        // stacked with the default spacing.
        _formErrorsLayout.updateLayout(true);
        return true;
    }

    @Override
    public boolean setFormError(int field, String errorStringId) {
        if (field != ControllerRegisterPageSecurityQuestion.INPUTFIELD_SECURITY_ANSWER
                && field != ControllerRegisterPageSecurityQuestion.BUTTON_SECURITY_QUESTION) {
            return false;
        }
        _formErrorDisplay.showError(field, getRoot(), errorStringId);
        // The row is shown with the given string, then the list is restacked so it takes its place
        // in the vertical order.
        _formErrorsLayout.updateLayout(true);
        return true;
    }

    @Override
    public boolean onValidForm(boolean isValid) {
        return false;
    }
}
