/*
 * Inflates the system progress layout and sizes it as a square whose side is the given size.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;

/**
 * Implementation for system progress view.
 */
public class SystemProgressWheelWidget
    extends ViewWidget
    implements IViewWidget
{
    public SystemProgressWheelWidget(Context context, double size) {
        super(LayoutInflater.from(context).inflate(R.layout.system_progressview_widget, null));
        setSize(size, size);
    }
}
