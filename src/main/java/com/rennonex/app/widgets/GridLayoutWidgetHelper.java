/*
 * Places a group's visible children in a grid of equal cells, aligns each child inside its cell,
 * wraps to a new line when the next cell would cross the group's edge, and can then grow the group
 * to fit.
 */
package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;

import java.util.Map;

public class GridLayoutWidgetHelper {

  /**
   * Worked example, VERTICAL: width 100, cells 40x30, horizontal spacing 10, vertical spacing 5,
   * three children. They sit at x 0 and x 50, the third wraps to x 0, y 35, and the height becomes
   * 35 + 30 = 65.
   */
  public static void updateLayout(IViewWidget group, Orientation orientation, DSize cellSize,
                                  double horizontalSpacing, double verticalSpacing, int defaultAlignment,
                                  Map<Integer, Integer> columnAlignment, Map<IViewWidget, Integer> viewAlignment,
                                  boolean allowContentViewUpscale) {
    double totalX = 0;
    double totalY = 0;
    double y = 0, x = 0;
    int column = 0;
    double width = group.getWidth();
    double height = group.getHeight();

    // If a single cell does not fit across the wrapping axis, nothing is placed, and children keep
    // their old frames; requestLayout is not called.
    if (cellSize.width > width && orientation == Orientation.VERTICAL
        || cellSize.height > height && orientation == Orientation.HORIZONTAL) {
      // cannot place children ...
      return;
    }

    for (IViewWidget child : group.getSubWidgets()) {

      // Hidden children take no cell.
      if (!child.isVisible())
        continue;
      // next Line (row/column) ?
      if (orientation == Orientation.VERTICAL) {
        if (cellSize.width + x > width) {
          // create new row
          totalX = Math.max(x, totalX);
          x = 0;
          y += cellSize.height + verticalSpacing;
          // column resets on each new line, so it is the position within the current row or
          // column, which is what columnAlignment is keyed on.
          column = 0;
        }
      } else {
        if (cellSize.height + y > height) {
          totalY = Math.max(y, totalY);
          // create new column
          y = 0;
          x += cellSize.width + horizontalSpacing;
          column = 0;
        }
      }
      // get the preferred alignment for child
      int alignment = defaultAlignment;
      if (viewAlignment.containsKey(child)) {
        alignment = viewAlignment.get(child);
      } else if (columnAlignment.containsKey(column)) {
        alignment = columnAlignment.get(column);
      }
      // create a correctly aligned rect
      WidgetRect itemRect = WidgetRect.createAligned(cellSize, child.getSize(), alignment);
      // add item position offset.
      itemRect.x += x;
      itemRect.y += y;
      // position view
      child.setFrame(itemRect);
      if (orientation == Orientation.VERTICAL) {
        x += cellSize.width + horizontalSpacing;
      } else {
        y += cellSize.height + verticalSpacing;
      }
      column++;
    }

    if (allowContentViewUpscale) {
      // set size
      if (orientation == Orientation.VERTICAL) {
        // x ends at 0 only when no child was placed, which gives a height of max(0,
        // -verticalSpacing) = 0. Otherwise the last line's cell height is added to y.
        if (x == 0) {
          y -= verticalSpacing;
        } else {
          y += cellSize.height;
        }
        group.setHeight(Math.max(0, y));
      } else {
        if (y == 0) {
          x -= horizontalSpacing;
        } else {
          x += cellSize.width;
        }
        group.setWidth(Math.max(0, x));
      }
    }
    group.requestLayout();
  }
}
