/*
 * Turns Android MeasureSpec values into pixel sizes for views, either by clamping a preferred size
 * or by deriving a width from the height and an aspect ratio.
 */
package com.rennonex;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class MeasureHelper {

  public static int getMeasuredDim(int arg, int defImageSize) {
    int modeArg = MeasureSpec.getMode(arg);
    int sizeArg = MeasureSpec.getSize(arg);
    int result = defImageSize;
    // EXACTLY takes the spec size, AT_MOST caps the default (spec 300 and default 200 give 200),
    // and UNSPECIFIED keeps the default.
    if (modeArg == MeasureSpec.EXACTLY) {
      result = sizeArg;
    } else if (modeArg == MeasureSpec.AT_MOST) {
      result = Math.min(defImageSize, sizeArg);
    }
    return result;
  }

  public static int getMeasuredWidthAspectCorrect(int widthMeasureSpec, int heightMeasureSpec, int width, int height) {
    float aspectW = (float) width / height;

    int measureW;
    int modeH = MeasureSpec.getMode(heightMeasureSpec);
    int sizeW = MeasureSpec.getSize(widthMeasureSpec);
    int sizeH = MeasureSpec.getSize(heightMeasureSpec);
    // Width 400 and height 200 give ratio 2, so an exact height of 150 yields 300, cut to a
    // nonzero width-spec size such as 250. The AT_MOST branch never clamps, and the width mode is
    // never read.
    if (modeH == MeasureSpec.EXACTLY) {
      // We were told how big to be
      measureW = (int) (sizeH * aspectW);
      if (sizeW > 0 && measureW > sizeW) {
        measureW = sizeW;
      }
    } else if (modeH == MeasureSpec.AT_MOST) {
      measureW = (int) (aspectW * sizeH);
    } else {
      // Unspecified height: keep the given width
      measureW = width;
    }
    return measureW;
  }

  public static int getMeasuredWidth(int wIdth, int width) {
    return MeasureHelper.getMeasuredDim(wIdth, width);
  }

  public static int getMeasuredHeight(int hEight, int height) {
    return MeasureHelper.getMeasuredDim(hEight, height);
  }

  public static void measureViewFullscreen(View childView, ViewGroup parentView) {
    // Bounds are the parent's current size, which is 0 before its first layout.
    int wIdth = MeasureSpec.makeMeasureSpec(parentView.getWidth(), MeasureSpec.AT_MOST);
    int hEight = MeasureSpec.makeMeasureSpec(parentView.getHeight(), MeasureSpec.AT_MOST);
    childView.measure(wIdth, hEight);
  }
}
