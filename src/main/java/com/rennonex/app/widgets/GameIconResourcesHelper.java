/*
 * Decides when a game-list icon's high-resolution artwork and keyframe animations are loaded or
 * dropped as items become visible or hidden. manageVisibleHiresResources is the entry point. For a
 * visible item it finds the list entry at the widget's tag position and, for a Game, requests the
 * hires icon and starts animations. For a hidden item it hides and stops them and cancels any
 * handle stored under the icon hash in the caller-owned map. The name helpers pick placeholder,
 * frame and frame-animation assets by checking, in order, the jackpot series name, the jackpot
 * flag, the big-icon flag and the HighRoller tag.
 */
package com.rennonex.app.widgets;

import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.components.game_list.views.ViewBuilderGameListItem;
import com.rennonex.app.mvc.components.game_list.views.ViewBuilderLinkedJackpotSeries;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.views.ViewComponentInfo;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.DeviceSpeed;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.app.util.IScheduler;
import com.rennonex.app.util.Threads;
import com.rennonex.functional.Callback;

import java.io.File;
import java.util.Map;

public class GameIconResourcesHelper {

  /**
   * When true, the onReady callback in startAnimation plays each animation from a random frame
   * before making it visible.
   */
  private static final boolean START_ANIM_WITH_RANDOM_FRAME = true;

  /**
   * isCell forces the load or unload whatever itemHasHiresLoaded says; otherwise a visible item
   * loads only if nothing is loaded yet, and a hidden one unloads only if something was. A widget
   * implementing both IGameIconWidget and ILodGameListEntryWidget goes through both branches.
   */
  public static void manageVisibleHiresResources(IViewWidget item, boolean isCell,
      final int iconHash, boolean itemHasHiresLoaded,
      ViewComponentInfo.ListInfo info, Map<Integer, ICancelable> loadAndStartAnimationCancel,
      IScheduler scheduler, IResources resources, boolean isVisible) {
    // load hires if visible and not already loaded.
    if (isVisible && (isCell || !itemHasHiresLoaded)) {
      if (item instanceof IGameIconWidget) {
        IGameIconWidget gameIconWidget = (IGameIconWidget) item;
        // get actual game list entry if available
        int itemPosition = gameIconWidget.getTag();
        // The tag holds the item's index in the value provider; an index at or past
        // getObjectCount() is skipped rather than read.
        if (itemPosition < info.valueProvider.getObjectCount()) {
          IGameListEntry entry = (IGameListEntry) info.valueProvider
              .get(itemPosition);
          // Rooms are only logged; only Game entries get hires assets.
          if (entry instanceof Room) {
            Logger.log("visible: " + ((Room) entry).getId());
          } else if (entry instanceof Game) {
            Game game = (Game) entry;
            Logger.log("visible: " + game.getClientName());
            ICancelable cancelable = loadHiResResources(gameIconWidget, game, iconHash, scheduler,
                resources);
            // Only a non-null handle is stored, and it replaces any earlier handle for the same
            // hash; unloadHiresResources removes and cancels it.
            if (cancelable != null) {
              loadAndStartAnimationCancel.put(iconHash, cancelable);
            }
          }
        }
      }
      // LOD widgets load their own hires data, independent of the Game lookup above.
      if (item instanceof ILodGameListEntryWidget) {
        ILodGameListEntryWidget lodGameIconWidget = (ILodGameListEntryWidget) item;
        lodGameIconWidget.loadHires();
      }
    }

    // unload resources if not visible and was loaded before
    if (!isVisible && (isCell || itemHasHiresLoaded)) {
      unloadHiresResources(item, iconHash, loadAndStartAnimationCancel);
    }
  }

  /**
   * The runnable is run directly on the calling thread, not scheduled, and only when the device
   * speed is Slow or faster; startAnimation moves the asset loading onto a background thread.
   */
  private static ICancelable loadAndStartAnimation(final IGameIconWidget gameIconWidget, final Game game,
                                                   final int iconHash, IScheduler scheduler, final IResources resources) {
    if (DeviceSpeedProvider.getDeviceSpeed().fasterOrEqual(DeviceSpeed.Slow)) {
      final Runnable startAnimationsRunnable = new Runnable() {
        public void run() {
          // only some icons get the frame animation, jackpot games always do
          if (iconHash % 3 == 0 || iconHash % 5 == 0 || game.isJackpotGame()) {
            // Worked cases for the hash test: 9 and 10 pass, 7 passes only for a jackpot game, and
            // since Java's remainder keeps the sign, -10 also passes.
            startAnimation(gameIconWidget, ViewBuilderGameListItem.ANIMATION_FRAME, getFrameAnimName(game), false, resources);
          }
          // The icon animation sits beside the icon file: for an icon named slot.png the asset is
          // slot.png@anim/anim.json. Passing true makes its images resolve from slot.png@anim.
          startAnimation(gameIconWidget, ViewBuilderGameListItem.ANIMATION_ICON, game.getIconFilename(false) + "@anim/anim.json", true, resources);
        }
      };
      startAnimationsRunnable.run();
    }
    return null;
  }

  /**
   * Hides and stops the hires icon and both animations, then removes the pending handle for
   * iconHash and cancels it, so the map drops entries for icons that are no longer shown.
   */
  public static void unloadHiresResources(final IViewWidget item,
      final int iconHash, Map<Integer, ICancelable> loadAndStartAnimationCancel) {
    if (item instanceof IGameIconWidget) {
      final IGameIconWidget gameIconWidget = (IGameIconWidget) item;
      // remove hires icon and animations
      unloadHiresResources(gameIconWidget);
      ICancelable cancelable = loadAndStartAnimationCancel.remove(iconHash);
      if (cancelable != null) {
        cancelable.cancel();
      }
    }

    if (item instanceof ILodGameListEntryWidget) {
      ILodGameListEntryWidget lodGameItemWidget = (ILodGameListEntryWidget) item;
      lodGameItemWidget.unloadHires();
    }
  }

  /**
   * Leaves IMAGE_LORES_ICON untouched; unloadResources clears that one as well.
   */
  private static void unloadHiresResources(IGameIconWidget gameIconWidget) {
    unloadIcon(gameIconWidget, ViewBuilderGameListItem.IMAGE_HIRES_ICON);
    unloadAnimation(gameIconWidget, ViewBuilderGameListItem.ANIMATION_FRAME);
    unloadAnimation(gameIconWidget, ViewBuilderGameListItem.ANIMATION_ICON);
  }

  private static void unloadAnimation(IGameIconWidget gameIconWidget, int animationTag) {
    gameIconWidget.setVisible(animationTag, false);
    gameIconWidget.stop(animationTag);
  }

  /**
   * An image is cleared by setting a null name with no load callback.
   */
  private static void unloadIcon(IGameIconWidget gameIconWidget, int tag) {
    gameIconWidget.setVisible(tag, false);
    gameIconWidget.setImageName(tag, null, null);
  }

  /**
   * Checks run in order, so a series or jackpot game gets the jackpot placeholder even if it also
   * has a big icon; the HighRoller variant applies only to big icons.
   */
  public static String getPlaceholderImageName(Game game) {
    if (game.getJackpotSeriesName() != null) {
      return "jackpot_icon_nothumb";
    }
    if (game.isJackpotGame()) {
      return "jackpot_icon_nothumb";
    } else if (game.hasBigIcon()) {
      if (game.hasTag(Game.GameTag.HighRoller)) {
        return "hero_icon_nothumb_highroller";
      }
      return "hero_icon_nothumb";
    } else {
      return "small_icon_nothumb";
    }
  }

  /**
   * Same precedence as getPlaceholderImageName, except that a series game takes its frame from the
   * series' own image set.
   */
  public static String getFrameImageName(Game game) {
    String jackpotSeriesName = game.getJackpotSeriesName();
    if (jackpotSeriesName != null) {
      return ViewBuilderLinkedJackpotSeries.getSeriesImageName(jackpotSeriesName, "icon_frame", null);
    }
    if (game.isJackpotGame()) {
      return "jackpot_icon_frame";
    } else if (game.hasBigIcon()) {
      if (game.hasTag(Game.GameTag.HighRoller)) {
        return "hero_icon_frame_highroller";
      }
      return "hero_icon_frame";
    } else {
      return "small_icon_frame";
    }
  }

  /**
   * There is no HighRoller variant, and a series game returns before the jackpot check, so it
   * never gets the jackpot frame animation.
   */
  private static String getFrameAnimName(Game game) {
    if (game.getJackpotSeriesName() != null) {
      return "";
    }
    if (game.isJackpotGame()) {
      return "jackpot_icon_frame_anim.json";
    } else if (game.hasBigIcon()) {
      return "hero_icon_frame_anim.json";
    } else {
      return "small_icon_frame_anim.json";
    }
  }

  /**
   * Builds the keyframe animation on a background thread; if the factory returns null, nothing is
   * shown. The layer becomes visible only inside onReady, after the animation has started. For an
   * animName of a/anim.json, the lookup path becomes a.
   */
  private static void startAnimation(final IGameIconWidget gameIconWidget,
                                     final int iconAnimation, final String animName, final boolean overwriteImageLookupPath,
                                     final IResources resources) {
    Threads.onBackgroundThread(new Runnable() {
      public void run() {
        final KeyframeAnimation keyframeAnimation = FlashAnimationFactory.createKeyframeAnimation(resources, animName, true);
        if (keyframeAnimation != null) {
          if (overwriteImageLookupPath) {
            gameIconWidget.setImageLookUpPath(iconAnimation, new File(
                animName).getParent());
          }
          gameIconWidget.startAsync(iconAnimation, keyframeAnimation, new Runnable() {
            @Override
            public void run() {
              if (START_ANIM_WITH_RANDOM_FRAME) {
                keyframeAnimation.playFromRandomFrame();
              }
              gameIconWidget.setVisible(iconAnimation, true);
            }
          });
        }
      }
    });

  }

  /**
   * Requests the hires icon with a callback that shows it with a 0.5 fade-in on Boolean.TRUE and
   * hides it on false or null. An ImageNotFoundException is swallowed, so the animations still
   * start without the icon.
   */
  private static ICancelable loadHiResResources(final IGameIconWidget item, final Game gameCtx,
                                                final int iconHash, final IScheduler scheduler, final IResources resources) {
    // load hires icon
    try {
      item.setImageName(ViewBuilderGameListItem.IMAGE_HIRES_ICON, gameCtx.getIconFilename(false), new Callback<Boolean>() {
        @Override
        public void handle(Boolean success) {
          if (Boolean.TRUE.equals(success)) {
            item.setVisible(ViewBuilderGameListItem.IMAGE_HIRES_ICON, true);
            item.animFadeIn(ViewBuilderGameListItem.IMAGE_HIRES_ICON, 0.5);
          } else {
            item.setVisible(ViewBuilderGameListItem.IMAGE_HIRES_ICON, false);
          }
        }
      });
    } catch (IImageViewWidget.ImageNotFoundException e) {
    }

    ICancelable cancelable = null;
    // start animations
    cancelable = loadAndStartAnimation(item, gameCtx, iconHash, scheduler, resources);
    return cancelable;
  }

  /**
   * Full teardown for an icon: clears the lores image and everything that
   * unloadHiresResources(IGameIconWidget) removes, but does not touch any cancel map.
   */
  public static void unloadResources(IGameIconWidget item) {
    unloadIcon(item, ViewBuilderGameListItem.IMAGE_LORES_ICON);
    unloadHiresResources(item);
  }

}
