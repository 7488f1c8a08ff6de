/*
 * Passes component and root straight to LayoutBinding; it binds no variables, so setVariable
 * always returns false.
 */
package com.ixledor.gta.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/template_animated_popup.
 */
public class TemplateAnimatedPopupBindingImpl extends LayoutBinding {
    public TemplateAnimatedPopupBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
