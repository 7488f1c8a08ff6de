/*
 * Fetches translated "what's new" notes and a social promotion text from the social backend and
 * stores them in an AppNewsModel. Each public method builds a Task in two stages. A Promise first
 * computes a URL-encoded filter from the app version or the configured promotion, and a Func
 * chained with then() passes that filter to performTranslationsV2Get. The Func then reads the
 * response, which is a table keyed by language code and then by translation key. The device
 * language is tried before "en", and a text starting with a bracketed label such as "[Got it]New
 * maps" is split into button text and body.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppNewsModel;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppNewsUseCases {

  /**
   * Fallback language; its table is consulted whenever the device language has no usable text.
   */
  private static final String DEFAULT_LANG = "en";
  private static final String MOBILE_CORE_NEWS_PREFIX = "whatsNew_";
  private static final String MOBILE_CORE_SOCIAL_PROMO_PREFIX = "socialPromotion_";

  /**
   * Selects which pair of model setters receives a found text; WhatsNewFunc assigns it from the
   * index into the versions array (0, 1, then 2).
   */
  private enum VersionType {
    CURRENT,
    LAST,
    OLD
  }

  /**
   * Second stage of the what's-new task: receives the encoded filter from the Promise stage,
   * fetches the translations and fills the model for each version in order.
   */
  private static class WhatsNewFunc extends Func<String, Object> {

    private final AppContext _appContext;
    private final AppNewsModel _appNewsModel;
    /**
     * When false, the version loop stops at the first version with no text in either language, so
     * older news is only stored when all newer versions had some.
     */
    private final boolean _getOlderIfNoCurrent;

    public WhatsNewFunc(AppContext appContext, AppNewsModel appNewsModel, boolean getOlderIfNoCurrent) {
      _appContext = appContext;
      _appNewsModel = appNewsModel;
      _getOlderIfNoCurrent = getOlderIfNoCurrent;
    }

    @Override
    public void call(String value) {
      SocialBackendUseCases.performTranslationsV2Get(_appContext, value != null ? value : "undefined", new ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>>() {
        @Override
        public void onResponse(final int responseCode, final Hashtable<String, Hashtable<String, String>> body, final Object payload, final String errorMessage) {
          switch (responseCode) {
            case 200:
              // May be null if the device language is missing from the response;
              // searchAndSaveWhatsNew returns false for a null table, so only the "en" table is
              // then searched.
              Hashtable<String, String> translations = body.get(_appContext.getInfoProvider().getLanguageCode());
              Hashtable<String, String> defaultTranslations = body.get(DEFAULT_LANG);
              // Recomputes the same three versions that went into the filter, so index 0 is
              // current, 1 last and 2 old.
              String[] versions = getWhatsNewVersions(_appContext);
              for (int i = 0; i < versions.length; ++i) {
                VersionType type;
                if (i == 0) {
                  type = VersionType.CURRENT;
                } else if (i == 1) {
                  type = VersionType.LAST;
                } else {
                  type = VersionType.OLD;
                }
                // The "en" table is only searched when the device-language table yields no valid
                // text, including when a text exists there but has a malformed label.
                if (!searchAndSaveWhatsNew(_appContext, _appNewsModel, translations, versions[i], type)
                    && !searchAndSaveWhatsNew(_appContext, _appNewsModel, defaultTranslations, versions[i], type)) {
                  // stop at the first version without news unless older news are wanted anyway
                  if (!_getOlderIfNoCurrent) {
                    break;
                  }
                }
              }
              // Resolves even when nothing was found; the model then keeps only what the setters
              // above stored.
              resolve(null);
              break;
            default:
              // Any code other than 200 rejects with the handler's payload and message.
              Logger.err("Error while fetching for filter '" + value + "'\n ErrorMessage: " + errorMessage);
              reject(payload, errorMessage);
              break;
          }
        }
      }, null);
    }
  }

  /**
   * Second stage of the social promotion task; it expects a two-element array of filter and
   * promotion name.
   */
  private static class SocialPromotionFunc extends Func<String[], Object> {

    private final AppContext _appContext;
    private final AppNewsModel _appNewsModel;

    public SocialPromotionFunc(final AppContext appContext, final AppNewsModel appNewsModel) {
      _appContext = appContext;
      _appNewsModel = appNewsModel;
    }

    @Override
    public void call(String[] values) {
      final String value = values[0];
      final String socialPromotion = values[1];
      SocialBackendUseCases.performTranslationsV2Get(_appContext, value != null ? value : "undefined", new ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>>() {
        @Override
        public void onResponse(final int responseCode, final Hashtable<String, Hashtable<String, String>> body, final Object payload, final String errorMessage) {
          switch (responseCode) {
            case 200:
              Hashtable<String, String> translations = body.get(_appContext.getInfoProvider().getLanguageCode());
              // Falls back to "en" when the whole language table is absent or the key is missing
              // from it.
              if (translations == null) {
                translations = body.get(DEFAULT_LANG);
                if (translations == null) {
                  reject(null, null);
                  return;
                }
              }
              String text = translations.get(MOBILE_CORE_SOCIAL_PROMO_PREFIX + socialPromotion);
              // Also covers the case where the device table exists but lacks this key; the "en"
              // table is looked up a second time.
              if (text == null && body.get(DEFAULT_LANG) != null) {
                text = body.get(DEFAULT_LANG).get(MOBILE_CORE_SOCIAL_PROMO_PREFIX + socialPromotion);
              }
              if (text == null) {
                reject(null, null);
                return;
              }
              // A leading "[label]" is stripped: "[Follow]Like us" stores "Like us", "Like us" is
              // stored as is, and "Follow]Like us" or "[]x" is logged and rejected.
              final int buttonNameStart = text.indexOf('[');
              final int buttonNameEnd = text.indexOf(']');
              if (buttonNameStart == 0 && buttonNameEnd > 1 && buttonNameEnd + 1 <= text.length()) {
                _appNewsModel.setSocialPromotion(text.substring(buttonNameEnd + 1));
              } else if (buttonNameStart == -1 && buttonNameEnd == -1) {
                _appNewsModel.setSocialPromotion(text);
              } else {
                Logger.err("Cannot find valid button text for " + MOBILE_CORE_SOCIAL_PROMO_PREFIX + socialPromotion + " in mobile core!");
                reject(null, null);
              }
              resolve(null);
              break;
            default:
              Logger.err("Error while fetching for filter '" + value + "'\n ErrorMessage: " + errorMessage);
              reject(payload, errorMessage);
              break;
          }
        }
      }, null);
    }
  }

  /**
   * Same as the three-argument form, with getOlderIfNoCurrent set to false.
   */
  public static Task getWhatsNewUpdateTask(final AppContext appContext, final AppNewsModel appNewsModel) {
    return getWhatsNewUpdateTask(appContext, appNewsModel, false);
  }

  public static Task getWhatsNewUpdateTask(final AppContext appContext, final AppNewsModel appNewsModel, final boolean getOlderIfNoCurrent) {
    return Task.submit(new Promise<String>() {
      @Override
      public void call(Object param) {
        String currentLang = appContext.getInfoProvider().getLanguageCode();
        String[] versions = getWhatsNewVersions(appContext);
        // For app version 3.2.1 this gives startswith(Key,'whatsNew_3.2.1') or 'whatsNew_3.2.0' or
        // 'whatsNew_3.1.0', limited to the device language and "en". The prefix match also returns
        // the app- and OS-specific keys that searchAndSaveWhatsNew tries.
        String filter = "(startswith(Key," + "'" + MOBILE_CORE_NEWS_PREFIX + versions[0] + "') ";
        filter += "or startswith(Key," + "'" + MOBILE_CORE_NEWS_PREFIX + versions[1] + "') ";
        filter += "or startswith(Key," + "'" + MOBILE_CORE_NEWS_PREFIX + versions[2] + "')) ";
        filter += "and (Language_ShortCode eq '" + currentLang + "' or Language_ShortCode eq '" + DEFAULT_LANG + "')";
        try {
          // The whole filter is URL-encoded as UTF-8; the one-argument encode is used only if
          // UTF-8 is reported unsupported.
          filter = URLEncoder.encode(filter, "UTF-8");
        } catch (UnsupportedEncodingException error) {
          filter = URLEncoder.encode(filter);
        }
        resolve(filter);
      }
    }).then(new WhatsNewFunc(appContext, appNewsModel, getOlderIfNoCurrent)).asTask();
  }

  public static Task getSocialPromotionUpdateTask(final AppContext appContext, final AppNewsModel appNewsModel) {
    return Task.submit(new Promise<String[]>() {
      @Override
      public void call(Object param) {
        // A null result rejects the task below; otherwise only the last entry of the list is used.
        ArrayList<String> socialPromotions = AppUseCases.extractTimeStampedStrings(
            appContext.getAppConfigModel().getSocialPromotions()
        );
        if (socialPromotions != null) {
          final String socialPromotion = socialPromotions.get(socialPromotions.size() - 1);
          final String currentLang = appContext.getInfoProvider().getLanguageCode();
          String filter = "Key eq '" + MOBILE_CORE_SOCIAL_PROMO_PREFIX + socialPromotion + "'";
          filter += " and (Language_ShortCode eq '" + currentLang + "' or Language_ShortCode eq '" + DEFAULT_LANG + "')";
          try {
            filter = URLEncoder.encode(filter, "UTF-8");
          } catch (final UnsupportedEncodingException error) {
            filter = URLEncoder.encode(filter);
          }
          // The promotion name travels with the filter so that SocialPromotionFunc can build the
          // same key again.
          this.resolve(new String[]{filter, socialPromotion});
        } else {
          this.reject(null, null);
        }
      }
    }).then(new SocialPromotionFunc(appContext, appNewsModel)).asTask();
  }

  /**
   * Derives {current, last, old}, using "undefined" for missing entries. "3.2.1" gives {3.2.1,
   * 3.2.0, 3.1.0}, "3.2.0" gives {3.2.0, 3.1.0, 3.0.0}, "3.1.5" gives {3.1.5, 3.1.0, 3.0.0}, and
   * "3.0.4", "3.2" or a version with no dot give undefined for both. A non-numeric middle part
   * makes Integer.valueOf throw NumberFormatException.
   */
  public static String[] getWhatsNewVersions(AppContext appContext) {
    String current = appContext.getVersionHelper().getAppVersion();
    String last = "undefined";
    String old = "undefined";
    int firstDot = current.indexOf('.');
    int lastDot = current.lastIndexOf('.');
    if (firstDot < lastDot) {
      if (!current.substring(firstDot + 1, lastDot).equals("0")) {
        /* format: x.y.0 */
        if (current.substring(lastDot + 1).equals("0")) {
          last = current.substring(0, firstDot + 1) + String.valueOf(Integer.valueOf(current.substring(firstDot + 1, lastDot)) - 1) + ".0";
        } else {
          last = current.substring(0, lastDot) + ".0";
        }
        // At x.1.0 the last version is x.0.0, so nothing older is looked up.
        if (!current.substring(firstDot + 1, lastDot).equals("1") || !current.substring(lastDot + 1).equals("0")) {
          /* version > x.1.0 */
          // another one older news exists
          firstDot = last.indexOf('.');
          lastDot = last.lastIndexOf('.');
          if (firstDot < lastDot) {
            old = last.substring(0, firstDot + 1) + String.valueOf(Integer.valueOf(last.substring(firstDot + 1, lastDot)) - 1) + ".0";
          }
        }
      }
    }
    return new String[]{current, last, old};
  }

  /**
   * Returns true only when a text is found and its bracketed label is valid, after storing the
   * label and body in the slots for the given type. Otherwise it returns false so the caller can
   * try another table.
   */
  private static boolean searchAndSaveWhatsNew(final AppContext appContext, final AppNewsModel appNewsModel, Hashtable<String, String> translations, final String version, final VersionType type) {
    if (translations == null) {
      return false;
    }

    final String appID = appContext.getAppConfigModel().getStoreInfo().packageName;
    final String os = appContext.getInfoProvider().getOS().name();
    // Keys are ordered from most to least specific, and the first one present in the table wins.
    // For app id "a.b.c" the first key is "whatsNew_<version>_a.b.c_<os>" and the third is
    // "whatsNew_<version>_a.b".
    Vector<String> keys = new Vector<String>() {
      {
        add(MOBILE_CORE_NEWS_PREFIX + version + "_" + appID + "_" + os); // this app on this OS
        add(MOBILE_CORE_NEWS_PREFIX + version + "_" + appID); // this app on any OS
        add(MOBILE_CORE_NEWS_PREFIX + version + "_" + appID.substring(0, appID.lastIndexOf("."))); // any app of this package family
        add(MOBILE_CORE_NEWS_PREFIX + version + "_" + os); // any app on this OS
        add(MOBILE_CORE_NEWS_PREFIX + version); // any platform
      }
    };

    String whatsNewText = null;
    String whatsNewKey;
    Iterator<String> enumeration = keys.iterator();
    while (enumeration.hasNext()) {
      whatsNewKey = enumeration.next();
      whatsNewText = translations.get(whatsNewKey);
      if (whatsNewText != null) {
        break;
      }
    }
    if (whatsNewText != null) {
      int buttonNameStart = whatsNewText.indexOf('[');
      int buttonNameEnd = whatsNewText.indexOf(']');
      // The label must start at index 0 and be non-empty: "[Got it]New maps" gives button "Got it"
      // and body "New maps".
      if (buttonNameStart == 0 && buttonNameEnd > 1 && buttonNameEnd + 1 <= whatsNewText.length()) {
        switch (type) {
          case CURRENT:
            appNewsModel.setCurrentVersionButtonText(whatsNewText.substring(buttonNameStart + 1, buttonNameEnd));
            appNewsModel.setCurrentVersion(whatsNewText.substring(buttonNameEnd + 1));
            break;
          case LAST:
            appNewsModel.setLastVersionButtonText(whatsNewText.substring(buttonNameStart + 1, buttonNameEnd));
            appNewsModel.setLastVersion(whatsNewText.substring(buttonNameEnd + 1));
            break;
          case OLD:
            appNewsModel.setOldVersionButtonText(whatsNewText.substring(buttonNameStart + 1, buttonNameEnd));
            appNewsModel.setOldVersion(whatsNewText.substring(buttonNameEnd + 1));
            break;
        }
        return true;
      } else {
        // A found but malformed text is not stored; the method falls through to return false.
        Logger.err("Cannot find valid button text for " + MOBILE_CORE_NEWS_PREFIX + version + " in mobile core!");
      }
    }

    return false;
  }

}
