package com.rennonex.network.mobilecore.calls;

/**
 * Returns the application configuration settings
 * 
 *
 */
public class AppSettingsGetRequest extends BasicGetRequest {
   static final String METHOD = "Settings";
   static final String API_VERSION = "V1";
   static final String PARAM_VIRTUAL_VERSION = "v";
   static final String PARAM_PLATFORM = "platform";
   static final String PARAM_VERSION = "version";

   /**
    * Constructor.
    * @param versionName Virtual version name
    * @param platform Platform ID
    * @param version Version number
    */
   public AppSettingsGetRequest(final String versionName, final String platform, final int version) {
      // Builds "SettingsV1?v=<versionName>&platform=<platform>&version=<version>". The int version
      // is boxed, so that pair is always present, for example version=3.
      super(METHOD, API_VERSION, getParamsString( //
            PARAM_VIRTUAL_VERSION, versionName, //
            PARAM_PLATFORM, platform, //
            PARAM_VERSION, version));
   }
}
