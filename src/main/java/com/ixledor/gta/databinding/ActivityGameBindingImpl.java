/*
 * Adds no behavior: the constructor hands component and root to LayoutBinding, which does all the
 * binding work.
 */
package com.ixledor.gta.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/activity_game.
 */
public class ActivityGameBindingImpl extends LayoutBinding {
    public ActivityGameBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
