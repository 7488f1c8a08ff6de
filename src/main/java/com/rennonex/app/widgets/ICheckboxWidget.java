/*
 * Checkbox contract: click listener, checked state, label styling, and separate unchecked and
 * checked images.
 */
package com.rennonex.app.widgets;

public interface ICheckboxWidget extends IViewWidget, IAlignableViewWidget {

  /**
   * Values passed as imagePosition to setImage.
   */
  public static final int IMAGE_LEFT = 1;
  public static final int IMAGE_RIGHT = 2;
  public static final int IMAGE_CENTER = 3;
  
  public void onClick(Runnable listener);

  public boolean isChecked();

  public void setChecked(boolean checked);

  public void setText(String text);
  
  public String getText();
  
  public void setTextColor(int textColor);

  public void setFont(String fontName, float fontSize);
  
  public void setImage(String uncheckedImage, String checkedImage, int imagePosition);
  
  public void setImagePadding(double padding);
  
  public void setClickable(boolean clickable);
}
