/*
 * Relies entirely on LayoutBinding, which swaps the root's layout tag for this binding and
 * schedules a rebind.
 */
package com.ixledor.gta.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/template_widget_popup.
 */
public class TemplateWidgetPopupBindingImpl extends LayoutBinding {
    public TemplateWidgetPopupBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
