/*
 * Shows a progress arc by turning an integer percentage into the fraction that GameProgressControl
 * takes.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.GameProgressControl;

public class GameProgressArcWidget extends ViewWidget implements IProgressArcWidget {

  public GameProgressArcWidget(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.gameprogressarc_widget, null));
  }

  private GameProgressControl getProgressControl() {
    return (GameProgressControl) _view;
  }

  @Override
  public void setValue(int newValue) {
    // Example: 75 becomes 0.75f; the float divisor avoids integer division, which would give 0 for
    // any value below 100.
    getProgressControl().updateProgress(newValue / 100.0f);
  }

  @Override
  public void setAngles(int startAngle, int endAngle) {
  }

  @Override
  public void setColors(int startColor, int endColor) {
  }

  @Override
  public void setOutline(double outlineSize, int outlineColor) {
  }

  @Override
  public void setThickness(double thickness) {
  }
}
