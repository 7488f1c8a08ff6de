package com.rennonex.app.widgets;

import com.rennonex.app.animation.IAnimationPlayer;

/**
 * View widget that also plays animations through IAnimationPlayer.
 */
public interface IAnimationViewWidget extends IViewWidget, IAnimationPlayer {

  /**
   * Sets a lookup path for the image references in an animation asset.
   * @param imageLookUpPath path to where the images referenced in the "imageName" tags of the animation
   *                        asset are located.
   */
  void setImageLookUpPath(String imageLookUpPath);
}
