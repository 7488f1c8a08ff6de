/*
 * Nothing of its own: LayoutBinding's constructor replaces the root's layout tag with this binding
 * and marks it dirty.
 */
package com.ixledor.gta.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/template_animated_modal_popup.
 */
public class TemplateAnimatedModalPopupBindingImpl extends LayoutBinding {
    public TemplateAnimatedModalPopupBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
