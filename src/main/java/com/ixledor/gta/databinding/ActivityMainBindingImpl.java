/*
 * Only forwards component and root view to LayoutBinding, whose constructor tags the root and
 * requests the first rebind.
 */
package com.ixledor.gta.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/activity_main.
 */
public class ActivityMainBindingImpl extends LayoutBinding {
    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
