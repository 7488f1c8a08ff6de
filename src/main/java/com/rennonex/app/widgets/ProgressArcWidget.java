/*
 * Wraps the view inflated from the progress arc layout and passes angle, thickness, colour,
 * outline and value settings to the ProgressArcControl it casts that view to.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.ProgressArcControl;

public class ProgressArcWidget extends ViewWidget implements IProgressArcWidget {
	
	public ProgressArcWidget(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.progressarc_widget, null));
	}
	
	ProgressArcControl getProgressControl() {
		return (ProgressArcControl) this._view;
	}

	@Override
	public void setAngles(int startAngle, int endAngle) {
		this.getProgressControl().setAngles(startAngle, endAngle);
	}

	@Override
	public void setThickness(double relativeThickness) {
		// Clamped to the range 0 to 1, so 1.4 becomes 1.0 and -0.2 becomes 0.
		this.getProgressControl().setThickness(
				Math.min(Math.max(0, relativeThickness), 1.0));
	}

	@Override
	public void setColors(int trailLeftColor, int trailRightColor) {
		this.getProgressControl().setColors(trailLeftColor, trailRightColor);
	}

	@Override
	public void setOutline(double thickness, int color) {
		this.getProgressControl().setOutline(thickness, color);
	}

	@Override
	public void setValue(int value) {
		// The first argument is always -1; only the second comes from the caller.
		this.getProgressControl().setValue(-1, value);
	}

}
