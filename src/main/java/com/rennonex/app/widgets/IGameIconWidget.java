/*
 * Game icon made of several tagged parts; the first int of each method picks the image, label, arc
 * or animation it acts on, for example ViewBuilderGameListItem.IMAGE_HIRES_ICON.
 * GameIconResourcesHelper drives the image, visibility and animation methods.
 */
package com.rennonex.app.widgets;

import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.functional.Callback;

public interface IGameIconWidget extends IViewWidget {

  void setVisible(int imageTag, boolean visible);

  void setFont(int imageTag, String fontName, double fontSize);

  void setLineSpacing(int imageTag, int lineSpacing);

  void setTextColor(int imageTag, int textColor);

  void setLabelBackgroundColor(int imageTag, int bgColor);

  void setFrame(int imageTag, WidgetRect adjustRect);

  WidgetRect getFrame(int imageTag);

  void setDropShadow(int imageTag, int color, int dx, int dy, float radius);

  /**
   * Sets a lookup path for the image references in an animation asset.
   * @param imageLookUpPath path to where the images referenced in the "imageName" tags of the animation
   *                        asset are located.
   */
  void setImageLookUpPath(int imageTag, String imageLookUpPath);

  /**
   * In GameIconWidget, the callback runs right after the animation starts, on the caller's thread.
   */
  void startAsync(int iconAnimation, KeyframeAnimation keyframeAnimation, Runnable callback);

  void stop(int iconAnimation);

  void setText(int titleLabel, String gameTitle);

  void setAlignment(int nameLabel, int alignment);

  void setArcColors(int imageTag, int startColor, int endColor);

  void setArcAngles(int imageTag, int startAngle, int endAngle);

  void setArcThickness(int imageTag, double thickness);

  void setCheckboxImage(int imageTag, String uncheckedImage, String checkedImage);

  void setTextRotation(int imageTag, float textRotation);

  void animFadeIn(int imageTag, double duration);

  /**
   * GameIconResourcesHelper treats only Boolean.TRUE as success, and passes a null name with a
   * null callback to clear an image.
   */
  void setImageName(int imageTag, String imageName, Callback<Boolean> callback);

  void setLodItemDetails(int imageTag, String loResImageName, String hiResImageName, String animName);
}
