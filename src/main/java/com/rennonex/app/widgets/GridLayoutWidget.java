/*
 * Stores grid settings (cell size, spacings, and default, per-column and per-view alignment) and
 * hands them all to GridLayoutWidgetHelper when updateLayout runs. Placement and resizing happen
 * in the helper.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;
import com.rennonex.app.core.math.DSize;

import java.util.HashMap;
import java.util.Map;

public class GridLayoutWidget extends LayoutWidget implements IGridLayoutWidget {

  /**
   * Set at construction. VERTICAL fills rows left to right and wraps downward; HORIZONTAL fills
   * columns top to bottom and wraps rightward.
   */
  private final Orientation _orientation;
  private Map<Integer, Integer> _columnAlignment = new HashMap<Integer, Integer>();
  private Map<IViewWidget, Integer> _viewAlignment = new HashMap<IViewWidget, Integer>();
  private double _horizontalSpacing;
  private double _verticalSpacing;
  /**
   * Null until setCellSize is called, and must be set before updateLayout, since the helper reads
   * its width and height.
   */
  private DSize _cellSize;
  private int _defaultAlignment;

  public GridLayoutWidget(Context context, Orientation orientation) {
    super(LayoutInflater.from(context).inflate(R.layout.framelayout_widget, null));
    _orientation = orientation;
  }

  @Override
  public void setCellSize(double cellWidth, double cellHeight) {
    _cellSize = new DSize(cellWidth, cellHeight);
  }

  @Override
  public DSize getCellSize() {
    return _cellSize;
  }

  @Override
  public void setHorizontalSpacing(double horizontalSpacing) {
    _horizontalSpacing = horizontalSpacing;
  }

  @Override
  public void setVerticalSpacing(double verticalSpacing) {
    _verticalSpacing = verticalSpacing;
  }

  @Override
  public void setItemAlignment(int alignment) {
    _defaultAlignment = alignment;
  }

  @Override
  public void setColumnAlignment(int column, int alignment) {
    _columnAlignment.put(column, alignment);
  }

  @Override
  public void addView(IViewWidget view, int verticalAlignment) {
    // Stored per view and used by the helper as the full alignment, ahead of any column or default
    // alignment.
    _viewAlignment.put(view, verticalAlignment);
    super.addView(view);
  }

  @Override
  public void updateLayout(boolean allowContentViewUpscale) {
    GridLayoutWidgetHelper.updateLayout(this, _orientation, _cellSize, _horizontalSpacing,
        _verticalSpacing, _defaultAlignment, _columnAlignment, _viewAlignment, allowContentViewUpscale);
  }

  /**
   * Gives one cell, or the whole widget size when no cell size has been set.
   */
  @Override
  public DSize getMaxContentSize() {
    // return size of one cell if available.
    return _cellSize != null ? _cellSize : getSize();
  }

  @Override
  public void onReleaseView() {
    // Both alignment maps are emptied before the base release, so they stop holding views and
    // column entries.
    _viewAlignment.clear();
    _columnAlignment.clear();

    super.onReleaseView();
  }
}
