/*
 * Adapts a GameIconControl view, inflated from the gameicon_widget layout, to the IGameIconWidget
 * and ILodGameListEntryWidget interfaces. Nearly every method forwards its tag and arguments
 * unchanged to the control, so the control decides what each tag means. The LOD loadHires and
 * unloadHires calls map to the control's loadLodHires and unloadLodHires, which
 * GameIconResourcesHelper reaches through its ILodGameListEntryWidget branch.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.GameIconControl;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.resources.IResources;
import com.rennonex.functional.Callback;

class GameIconWidget extends ViewWidget implements IGameIconWidget, ILodGameListEntryWidget {

  public GameIconWidget(Context context) {
    // Inflated without a parent view; the layout's root must be a GameIconControl, since every
    // call goes through the cast in getGameIconControl.
    super(LayoutInflater.from(context).inflate(R.layout.gameicon_widget, null));
  }

  /**
   * The cast runs on each call, so a root view of any other type throws ClassCastException here.
   */
  GameIconControl getGameIconControl() {
    return (GameIconControl) _view;
  }

  @Override
  public void setVisible(int tag, boolean visible) {
    getGameIconControl().setVisible(tag, visible);
  }

  @Override
  public void setFont(int tag, String fontName, double fontSize) {
    getGameIconControl().setFont(tag, fontName, fontSize);
  }

  @Override
  public void setLineSpacing(int tag, int lineSpacing) {
    getGameIconControl().setLineSpacing(tag, lineSpacing);
  }

  @Override
  public void setTextColor(int tag, int textColor) {
    getGameIconControl().setTextColor(tag, textColor);
  }

  @Override
  public void setLabelBackgroundColor(int tag, int backgroundColor) {
    getGameIconControl().setLabelBackgroundColor(tag, backgroundColor);
  }

  @Override
  public void setFrame(int tag, WidgetRect rect) {
    getGameIconControl().setFrame(tag, rect);
  }

  @Override
  public WidgetRect getFrame(int tag) {
    return getGameIconControl().getFrame(tag);
  }

  @Override
  public void setDropShadow(int tag, int shadowColor, int x, int y, float blur) {
    getGameIconControl().setDropShadow(tag, shadowColor, x, y, blur);
  }

  @Override
  public void setImageLookUpPath(int tag, String imageLookupPath) {
    getGameIconControl().setImageLookUpPath(tag, imageLookupPath);
  }

  /**
   * onReady runs synchronously on the calling thread right after start. GameIconResourcesHelper
   * calls this from a background thread, so its random-frame start and visibility change run there
   * too.
   */
  @Override
  public void startAsync(int tag, KeyframeAnimation animation, Runnable onReady) {
    // at the moment just start
    getGameIconControl().start(tag, animation);
    // after this, the animation is ready
    onReady.run();
  }

  @Override
  public void stop(int tag) {
    getGameIconControl().stop(tag);
  }

  @Override
  public void setText(int tag, String text) {
    getGameIconControl().setText(tag, text);
  }

  @Override
  public void setAlignment(int tag, int alignment) {
    getGameIconControl().setAlignment(tag, alignment);
  }

  @Override
  public void setArcColors(int tag, int startColor, int endColor) {
    getGameIconControl().setArcColors(tag, startColor, endColor);
  }

  @Override
  public void setArcAngles(int tag, int startAngle, int endAngle) {
    getGameIconControl().setArcAngles(tag, startAngle, endAngle);
  }

  @Override
  public void setArcThickness(int tag, double thickness) {
    getGameIconControl().setArcThickness(tag, thickness);
  }

  @Override
  public void setCheckboxImage(int tag, String uncheckedImage, String checkedImage) {
    // The interface's singular setCheckboxImage forwards to the control's plural
    // setCheckboxImages.
    getGameIconControl().setCheckboxImages(tag, uncheckedImage, checkedImage);
  }

  @Override
  public void setTextRotation(int tag, float textRotation) {
    getGameIconControl().setTextRotation(tag, textRotation);
  }

  @Override
  public void animFadeIn(int tag, double duration) {
    getGameIconControl().animFadeIn(tag, duration);
  }

  @Override
  public void setImageName(int tag, String imageName, Callback<Boolean> onLoaded) {
    // The callback is passed on unchanged; GameIconResourcesHelper clears an image by passing a
    // null name and a null callback.
    getGameIconControl().setImageName(tag, imageName, onLoaded);
  }

  @Override
  public void setLodItemDetails(int tag, String loResImageName, String hiResImageName, String animName) {
    getGameIconControl().setLodItemDetails(tag, loResImageName, hiResImageName, animName);
  }

  @Override
  public void setHiresImageName(String hiresImageName) {

  }

  @Override
  public void setLoresImageName(String loresImageName) {

  }

  @Override
  public void setAnimationName(String animName) {

  }

  @Override
  public void loadHires() {
    getGameIconControl().loadLodHires();
  }

  @Override
  public void unloadHires() {
    getGameIconControl().unloadLodHires();
  }

  /**
   * Not part of either interface, so code holding only IGameIconWidget cannot reach it.
   */
  public void setResources(IResources resources) {
    getGameIconControl().setResources(resources);
  }
}
