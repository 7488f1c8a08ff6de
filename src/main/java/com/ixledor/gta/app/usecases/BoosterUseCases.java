/*
 * Loads booster data through Nrgs and converts it into app models: the boosters sold in the shop
 * and the boosters the player currently has. The two fetch methods return Promises whose call()
 * sends the request and either resolves with a mapped list or rejects with the response and a
 * tagged message. When the feature support value rules the feature out, they return an already
 * resolved empty list and send nothing. The remaining helpers queue a booster-expired screen,
 * format a booster duration and map a type string to an icon name or Booster.Type.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.IDebugMessageTaggable;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.resources.IResources;
import com.rennonex.async.Promise;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.BoostersResponse;
import com.rennonex.network.nrgs.calls.PlayersBoostersResponse;
import com.rennonex.network.nrgs.types.PlayerBooster;
import com.rennonex.network.nrgs.types.ShopBooster;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BoosterUseCases implements IDebugMessageTaggable {

  /**
   * Sends the request only for FeatureSupport.ON; null and every other value give an empty
   * resolved list. On success the mapped items are also written into shopModel when one is given.
   */
  public static Promise<List<BoosterShopItem>> fetchBoostersShopItems(
      final Nrgs nrgs,
      final ShopModel shopModel,
      final IResponseResultHandler responseResultHandler,
      final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback,
      AppConfigModel.FeatureSupport featureSupport) {
    // The constant is the receiver of equals, so a null featureSupport takes this branch instead
    // of throwing.
    if (!AppConfigModel.FeatureSupport.ON.equals(featureSupport)) {
      return Promise.createResolvedPromise(new ArrayList<>());
    }
    return new Promise<List<BoosterShopItem>>() {
      @Override
      public void call(Object param) {
        nrgs.boosters(
            new INetworkResponseHandler() {
              @Override
              public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof BoostersResponse) {
                  int responseCode = response.getResponseCode();
                  switch (responseCode) {
                    case 200:
                      List<BoosterShopItem> boosters =
                          Functional.map(
                              ((BoostersResponse) response).shopBoosters,
                              new Processor<BoosterShopItem, ShopBooster>() {
                                @Override
                                public BoosterShopItem process(ShopBooster pi) {
                                  // The shop identifier is used for both constructor arguments;
                                  // percentage, price, type and duration are copied across
                                  // unchanged.
                                  BoosterShopItem item =
                                      new BoosterShopItem(pi.identifier, pi.identifier);
                                  item.setPercentage(pi.percentage);
                                  item.setPrice(pi.price);
                                  item.setType(pi.typeId);
                                  item.setDurationInMinutes(pi.durationInMinutes);
                                  return item;
                                }
                              });
                      if (shopModel != null) {
                        shopModel.setBoosters(boosters.toArray(new BoosterShopItem[0]));
                      }
                      resolve(boosters);
                      break;
                    default:
                      // On a non-200 code this dereferences responseResultHandler, so callers must
                      // pass a non-null handler; the "#1" suffix marks the message's origin.
                      String errorMessage =
                          responseResultHandler.getMessage(responseCode, BoosterUseCases.class);
                      errorMessage += "#1";
                      reject(response, errorMessage);
                  }

                } else {
                  // A response of any other class rejects without checking its code.
                  reject(response, "Unexpected response type. #BOUSCA#1");
                }
              }
            }, preAndPostCommunicationCallback);
      }
    };
  }

  /**
   * Unlike the shop fetch, any non-null value other than OFF sends the request.
   */
  public static Promise<List<Booster>> fetchBoostersForUser(
      final Nrgs nrgs,
      final IResponseResultHandler responseResultHandler,
      final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback,
      AppConfigModel.FeatureSupport featureSupport) {
    if (featureSupport == null || AppConfigModel.FeatureSupport.OFF.equals(featureSupport)) {
      return Promise.createResolvedPromise(new ArrayList<>());
    }
    return new Promise<List<Booster>>() {
      @Override
      public void call(Object param) {
        nrgs.playersBoosters(
            new INetworkResponseHandler() {
              @Override
              public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof PlayersBoostersResponse) {
                  int responseCode = response.getResponseCode();
                  if (responseCode != 200) {
                    // A null handler is allowed here, and the message falls back to "Response code
                    // N".
                    String errorMessage = responseResultHandler != null
                        ? responseResultHandler.getMessage(responseCode, BoosterUseCases.class)
                        : "Response code " + responseCode;
                    errorMessage += "#1";
                    reject(response, errorMessage);
                  } else {
                    PlayersBoostersResponse playersBoostersResponse =
                        (PlayersBoostersResponse) response;
                    // calculate the time when the boosts will expire (in milliseconds)
                    final long now = System.currentTimeMillis();
                    List<Booster> userBoosters =
                        Functional.map(
                            playersBoostersResponse.playerBoosters,
                            new Processor<Booster, PlayerBooster>() {
                              @Override
                              public Booster process(PlayerBooster nrgsPlayerBooster) {
                                // Remaining seconds become an absolute expiry time. With now =
                                // 1,000,000 ms and 90 s left, the expiry is 1,090,000 ms. The
                                // 1000L factor keeps the multiplication in long arithmetic, and
                                // the single now value gives all boosters the same base.
                                return new Booster(
                                    Booster.Type.fromValue(
                                        nrgsPlayerBooster.typeId),
                                    nrgsPlayerBooster.percentage,
                                    now + (nrgsPlayerBooster.timeRemainingInSeconds * 1000L));
                              }
                            });
                    resolve(userBoosters);
                  }
                } else {
                  reject(response, "Unexpected response type. #BOUSCA#2");
                }
              }
            }, preAndPostCommunicationCallback);
      }
    };
  }

  /**
   * Queues a BOOSTER_EXPIRED screen request carrying the booster type in the LOBBY queue of the
   * app model.
   */
  public static void pushExpiredBoosterToMessageQueue(ComponentApp component, Booster.Type type) {
    AppModel appModel = component.getModels().getAppModel();
    appModel.pushScreenRequest(
        AppModel.ScreenRequestType.BOOSTER_EXPIRED,
        type,
        AppModel.ScreenRequestQueue.LOBBY);
  }

  /**
   * Builds an upper-cased unit label for hours, minutes and seconds, leaving the day units null.
   * The duration is passed to the formatter in seconds, so 90 minutes becomes 5400.
   */
  public static String getBoosterTimeString(IResources resources, long durationInMinutes) {
    String dayUnitAbbrev = null;
    String dayUnitSingularAbbrev = null;
    String hoursUnitAbbrev = resources.getString("loc_hours_abbrev").toUpperCase();
    String hoursUnitSingularAbbrev = resources.getString("loc_hour_abbrev").toUpperCase();
    String minutesUnitAbbrev = resources.getString("loc_minutes_abbrev").toUpperCase();
    String minutesUnitSingularAbbrev = resources.getString("loc_minute_abbrev").toUpperCase();
    String secondsUnitAbbrev = resources.getString("loc_seconds_abbrev").toUpperCase();
    String secondsUnitSingularAbbrev = resources.getString("loc_second_abbrev").toUpperCase();
    boolean paddingZeros = false;

    return AppUseCases.getFormattedTimeWithAbbrevUnitsFromSeconds(
            durationInMinutes * 60,
            dayUnitAbbrev,
            dayUnitSingularAbbrev,
            hoursUnitAbbrev,
            hoursUnitSingularAbbrev,
            minutesUnitAbbrev,
            minutesUnitSingularAbbrev,
            secondsUnitAbbrev,
            secondsUnitSingularAbbrev,
            paddingZeros, // paddingZeros -> no
            true,
            false);

  }

  /**
   * Matches substrings case-insensitively, and Locale.ROOT keeps the lower-casing independent of
   * the device locale. "xp" is tested first, so a string containing both "xp" and "time" maps to
   * the xp icon, while null or no match returns null.
   */
  public static String getBoosterIconName(String type) {
    if (type != null) {
      String typeStrLowerCase = type.toLowerCase(Locale.ROOT);
      if (typeStrLowerCase.contains("xp")) {
        return "xpbooster_icon";
      } else if (typeStrLowerCase.contains("time")) {
        return "timebooster_icon";
      }
    }
    return null;
  }

  /**
   * Uses the same matching rules as getBoosterIconName: "xp" wins over "time", and null or no
   * match returns null.
   */
  public static Booster.Type getBoosterType(String type) {
    if (type != null) {
      String typeStrLowerCase = type.toLowerCase(Locale.ROOT);
      if (typeStrLowerCase.contains("xp")) {
        return Booster.Type.Xp;
      } else if (typeStrLowerCase.contains("time")) {
        return Booster.Type.TimeBonus;
      }
    }
    return null;
  }

}
