/*
 * Grid layout settings; GridLayoutWidgetHelper uses them at layout time, and an alignment given to
 * addView overrides column and default alignment.
 */
package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;

public interface IGridLayoutWidget extends ILayoutWidget {

  void setCellSize(double width, double height);

  DSize getCellSize();

  void setHorizontalSpacing(double spacing);

  void setVerticalSpacing(double spacing);

  void setItemAlignment(int alignment);

  void setColumnAlignment(int column, int alignment);

  void addView(IViewWidget view, int verticalAlignment);
}
