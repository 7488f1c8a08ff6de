/*
 * Builds the email page of the registration flow in a frame made from the native view. The page
 * stacks a title, an email label, an email input with a continue button beside it, a
 * disposable-mail notice, the benefits area and an error display. It reads the insets that
 * ViewBuilderRegisterFun stores in a static field during createPopupView, so that popup must be
 * built first. If it is not, the insets are null and createView throws. The form-check callbacks
 * show or hide errors only for the email input, through the error display that createView creates.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageEmail;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Class that creates the view for the email
 */
public class ViewBuilderRegisterPageEmail extends ViewBuilder implements IFormCheckListener {

    /**
     * Assigned in createView. clearFormError and setFormError dereference it without a null check,
     * so they depend on createView having run.
     */
    private GenericViewElements.FormErrorDisplay _formErrorDisplay;
    
    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animator, WidgetRect targetSize) {
        IWidgetFactory widgetFactory = this.getWidgetFactory();
        IFrameLayoutWidget nativeBodyFrame = widgetFactory.createFrameLayoutFromNativeView(nativeView);
        double contentWidth = nativeBodyFrame.getWidth();
        double contentHeight = nativeBodyFrame.getHeight();
        
        // insets
        Rect contentInsets = ViewBuilderRegisterFun.getPageContentInsets();
        // Only the bottom inset is removed from the height; the content frame itself is placed at
        // y = 0.
        double bodyHeight = contentHeight - contentInsets.bottom;
        
        // Page background.
        ViewBuilderRegisterFun.addGlassGradient(this.getWidgetFactory(), contentWidth, contentHeight, nativeBodyFrame, (float) (bodyHeight * 0.4));
        
        // sub content frame to use insets:
        IFrameLayoutWidget contentFrame = widgetFactory.createFrameLayout(contentWidth - (contentInsets.left + contentInsets.right), bodyHeight );
        nativeBodyFrame.addView(contentFrame);
        contentFrame.setPosition(contentInsets.left, 0);
        
        // The button width is relative to the full page width.
        double buttonWidth = contentWidth * ViewBuilderRegisterFun.BUTTON_CONTINUE_WIDTH;
        // From here on, sizes refer to the inset sub-frame. buttonWidth was already taken from the
        // full page width, so a page 1000 wide gives a 300 wide button whatever the insets are.
        contentWidth = contentFrame.getWidth();
        contentHeight = contentFrame.getHeight();
        
        // Header label
        double top = 0;
        ITextViewWidget messageLabel = ViewBuilderRegisterFun.addMainTitleLabel(
                this.getAppContext(), this.getWidgetFactory(), this.getResources(), contentFrame, top);
    
        // Each element starts at the bottom of the previous one plus a gap, so the widgets stack
        // downward in creation order.
        top = messageLabel.getBottom();
        
        // Email label.
        top += Styles.getDefaultVerticalGapSize() * 0.5;
        messageLabel = ViewBuilderRegisterFun.addTextView(this.getWidgetFactory(), ControllerRegisterPageEmail.LABEL_EMAIL, contentFrame,
                new WidgetRect(0, top, contentWidth, 0), Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        top = messageLabel.getBottom();
        
        // Input for email.
        double inputHeight = 0;
        top += Styles.getDefaultVerticalGapSize();
        // This is a provisional width that leaves room for the button plus half a gap. The later
        // alignLeftOf call places the field against the button.
        double inputWidth = contentWidth - buttonWidth - Styles.getDefaultHorizontalGapSize() / 2;

        // The height of 0 has no effect, because addInputView applies only the width and the x/y
        // position and keeps the styled height.
        IInputFieldWidget inputField = ViewBuilderRegisterFun.addInputView(this.getWidgetFactory(), ControllerRegisterPageEmail.INPUTFIELD_EMAIL,
                contentFrame, new WidgetRect(0,top, inputWidth,inputHeight));
        top = inputField.getBottom();
        inputField.setInputType(IInputFieldWidget.Type.EMAIL);
        
        // Warn about disposable email accounts:
        top += Styles.getDefaultVerticalGapSize();
        messageLabel = ViewBuilderRegisterFun.addTextView(this.getWidgetFactory(), null, contentFrame,
                new WidgetRect(0, top, contentWidth, 0), Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        messageLabel.setText(this.getResources().getString("loc_register_mail_disposable"));
        
        // Button "next"
        IButtonWidget nextPage = widgetFactory.createButton();
        contentFrame.addView(nextPage);
        nextPage.setTag(ControllerRegisterPageEmail.BUTTON_NEXT);
        Styles.styleButton(nextPage, 11);
        // Centres the button vertically on the input. For example, an input at y = 100 that is 40
        // high gives centerY = 120, so a button 30 high is placed at y = 105.
        double centerY = inputField.getY() + (inputField.getHeight()/2);
        nextPage.setY(centerY - nextPage.getHeight()/2);
        nextPage.setWidth(buttonWidth);
        // Right-aligns the button inside the inset content frame.
        nextPage.setX(contentWidth - nextPage.getWidth());
        inputField.alignLeftOf(nextPage, Styles.getDefaultHorizontalGapSize(), false);
        
        
        // Benefits
        ViewBuilderRegisterFun.addBenefitsArea(this.getResources(), widgetFactory, contentFrame, 
                contentWidth, contentHeight, ControllerRegisterPageEmail.LABEL_BENEFIT_FREESPINS, animator, true);
        
        
        // :: Error display
        _formErrorDisplay = new GenericViewElements.FormErrorDisplay();
        // The error area copies the input frame, is widened to the full content width, and sits
        // just below the input with a gap of 0.3 of the default vertical gap.
        _formErrorDisplay.addFormErrorDisplay(ControllerRegisterPageEmail.INPUTFIELD_EMAIL, widgetFactory, nativeBodyFrame, contentFrame,
                WidgetRect.builder().copyFrom(inputField.getFrame())
                        .setWidth(contentWidth)
                        .setY(inputField.getBottom() + Styles.getDefaultVerticalGapSize() * 0.3)
                        .build());
        return nativeBodyFrame;
    }

    @Override
    public boolean clearFormError(int fieldIdentifier) {
        // Only the email field is handled here; any other identifier returns false as not handled.
        if (fieldIdentifier == ControllerRegisterPageEmail.INPUTFIELD_EMAIL) {
            IViewWidget root = this.getRoot();
            _formErrorDisplay.hideError(fieldIdentifier, root);
            return true;
        }
        return false;
    }

    @Override
    public boolean setFormError(int fieldIdentifier, String errorMessage) {
        // As with clearing, the error is shown only for the email field, and true reports that it
        // was handled.
        if (fieldIdentifier == ControllerRegisterPageEmail.INPUTFIELD_EMAIL) {
            IViewWidget root = this.getRoot();
            _formErrorDisplay.showError(fieldIdentifier, root, errorMessage);
            return true;
        }
        return false;
    }

    @Override
    public boolean onValidForm(boolean isAllValid) {
        // Returns false whatever the validity is, so this page takes no action when the form is
        // reported valid.
        return false;
    }

}
