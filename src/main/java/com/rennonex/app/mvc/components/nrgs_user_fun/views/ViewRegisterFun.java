/*
 * Screen view that sends form-check callbacks to its widget builder first, when that builder
 * implements IFormCheckListener. If the builder does not handle an error, the view falls back to
 * Android's own error marker on an EditText found by the field's tag under the parent view.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import android.view.View;
import android.widget.EditText;

import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;

/**
 * ViewRegisterFun
 */
public class ViewRegisterFun extends ViewWithWidgetBuilder implements IFormCheckListener{

    public ViewRegisterFun(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    public boolean onValidForm(boolean isValid) {

        // False when the builder is not a listener; otherwise the builder's own answer.
        return _viewBuilderBase instanceof IFormCheckListener && ((IFormCheckListener) _viewBuilderBase).onValidForm(isValid);
    }

    @Override
    public boolean clearFormError(int fieldId) {
        // A builder that reports the field as handled ends the call here.
        if(_viewBuilderBase instanceof IFormCheckListener && ((IFormCheckListener) _viewBuilderBase).clearFormError(fieldId))
        {
            return true;
        }
        // The int tag is boxed, and findViewWithTag compares by equals, so it matches views tagged
        // with an equal Integer.
        View view = getParent().findViewWithTag(fieldId);
        if (view instanceof EditText) {
            ((EditText)view).setError(null);
        }
        // Reports true even when no EditText with that tag was found.
        return true;
    }

    @Override
    public boolean setFormError(int fieldId, String error) {
        if(_viewBuilderBase instanceof IFormCheckListener && ((IFormCheckListener) _viewBuilderBase).setFormError(fieldId, error))
        {
            return true;
        }
        View view = getParent().findViewWithTag(fieldId);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;

            // Makes the field focusable and then requests focus, so the field with the error gets
            // focus.
            editText.setFocusable(true);
            editText.setError(error);
            editText.requestFocus();
        }
        return true;
    }
}
