package com.rennonex.network.mobilecore.calls;

/**
 * Gets the value of a application setting
 * 
 * 
 */
public class AppSettingGetRequest extends BasicGetRequest {
   static final String METHOD = "Settings";
   static final String API_VERSION = "V1";
   static final String PARAM_VERSION = "v";
   static final String PARAM_ID = "id";

   /**
    * Constructor.
    * @param versionName Virtual version name
    * @param id ID of the setting
    */
   public AppSettingGetRequest(final String versionName, final String id) {
      // Builds a path such as "SettingsV1?v=<versionName>&id=<id>". A null versionName or id drops
      // that pair from the query.
      super(METHOD, API_VERSION, getParamsString( //
            PARAM_VERSION, versionName, //
            PARAM_ID, id));
   }
}
