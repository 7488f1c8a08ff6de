/*
 * Wraps a view inflated from the progress wheel layout and adds no behaviour of its own to
 * ViewWidget.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;

public class ProgressWheelWidget extends ViewWidget {

	public ProgressWheelWidget(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.progresswheel_widget, null));
	}
}
