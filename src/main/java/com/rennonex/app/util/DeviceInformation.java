package com.rennonex.app.util;

import java.util.HashMap;
import java.util.Vector;

/**
 * Base for per-platform device data. The language tables below are protected and mutable, so
 * subclasses and classes in this package can change them at runtime.
 */
public abstract class DeviceInformation {

  /**
   * The default "en" is also the first entry of SUPPORTED_LANGUAGES.
   */
  protected static final String DEFAULT_LANGUAGE = "en";

  public static enum DeviceType {
    PHONE, PHABLET, TABLET;
  }

  public static enum AspectRatioType {
    STANDARD, WIDESCREEN, ULTRAWIDESCREEN;
  }

  protected static Vector<String> EXCLUDED_LANGUAGES = new Vector<String>() {
    {
      add("nl");
      add("pl");
      add("sk");
    }
  };

  /**
   * Keys are device codes and values are their replacements. For example, both "nb" and "nn"
   * become "no".
   */
  protected static HashMap<String, String> MAPPED_LANGUAGES = new HashMap<String, String>() {
    {
      put("nb", "no");
      put("nn", "no");
    }
  };

  protected static Vector<String> SUPPORTED_LANGUAGES = new Vector<String>() {
    {
      add("en");
      add("de");
      add("es");
      add("hu");
      add("cs");
      add("el");
      add("fr");
      add("it");
      add("ru");
      add("tr");
      add("pt");
    }
  };

  /**
   * Get the device UUID
   */
  public abstract String getDeviceUUID();
  
  /**
   * returns the clients advertiser id, depending of what is available on clients device
   * (gaid or idfa,...)
   */
  public abstract String getDeviceAdID();

  /**
   * Get the OS native code
   */
  public abstract OS getOS();

  /**
   * Get the native OS version
   */
  public abstract String getOSVersion();

  /**
   * Get the device model
   *
   * @return device model
   */
  public abstract String getDeviceModel();

  /**
   * Return the store on which the client is running
   *
   * @return store
   */
  public abstract Store getStore();

  /**
   * determines whether device is either a tablet, a phablet, or a phone
   */
  public abstract DeviceType getDeviceType();

  /**
   * Get the available screen width in pixels
   *
   * @return screen width in pixels
   */
  public abstract int getScreenWidth();

  /**
   * Get the available screen height in pixels
   *
   * @return screen height in pixels
   */
  public abstract int getScreenHeight();

  /**
   * Get the screen's DPI
   *
   * @return DPI
   */
  public abstract int getDpi();

  /**
   * Returns the users preferred language.
   *
   * @return The language identifier.
   */
  protected abstract String getDeviceLanguage();

  public abstract AspectRatioType getAspectRatioType();
}
