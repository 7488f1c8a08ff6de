/*
 * Bitmap-font text played through the animation-player interfaces, with alignment, character
 * spacing and font size in pixels.
 */
package com.rennonex.app.widgets;

public interface IBitmapFontTextViewWidget extends IAnimationViewWidget, IAlignableViewWidget {

  void setText(String text);

  String getText();

  void start();

  @Override
  void stop();

  void setCharSpacing(double charSpacing);

  void setFontSizeInPixels(float fontSizeInPixels);
}
