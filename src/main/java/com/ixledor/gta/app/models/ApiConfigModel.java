/*
 * Holds the app's service settings as a keyed model and hands out per-environment sections of it.
 * The constructor declares each key with its stored type and registers a builder for it; on
 * deserialization those builders turn raw nested Hashtables into either a table from
 * NetworkEnvironment to a value or a single config object. The getters go through
 * getConfigByNetworkEnvironment, which tries the requested environment, then a fixed fallback
 * environment, then gives null. Config objects are created only through their static
 * build(Hashtable) methods, which the builders find by reflection.
 */
package com.ixledor.gta.app.models;

import com.ixledor.gta.network.NetworkEnvironment;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.model.IModelBuilder;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.ModelDeserializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

public class ApiConfigModel extends Model {

    @SuppressWarnings("unused")
    public static final String PRODUCTION = "production";

    @SuppressWarnings("unused")
    public static final String STAGING = "staging";

    @SuppressWarnings("unused")
    private static final String ADJUST = "adjust";

    @SuppressWarnings("unused")
    private static final String XTREMEPUSH = "xtremepush";

    /**
     * Each key string must match the key in the incoming data exactly as written here, because
     * both add and registerDeserializer are keyed by these strings.
     */
    private static final String NRGS_APP_ID = "nrgs_app_id";
    private static final String FYBER = "fyber";
    private static final String UNITY_GAME_ID = "unity_game_id";
    private static final String NRGS = "nrgs";
    private static final String MOBILECORE = "mobilecore";
    private static final String CRM = "crm";
    private static final String PLATFORM_IMAGES = "platform_images";
    private static final String GOOGLE_ANALYTICS = "google_analytics";
    private static final String FACEBOOK = "facebook";

    public static final String MODEL_KEY = "ApiConfigModel";

    public ApiConfigModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);

        // Filled with one builder per key below and attached to the model only once all of them
        // are registered.
        ModelDeserializer deserializer = new ModelDeserializer();

        // Declared as a plain String with no builder, so getNrgsAppId reads it back with a direct
        // cast.
        add(NRGS_APP_ID, String.class);
        // Environment-layered keys are declared as Hashtable because their builders replace the
        // raw table with a NetworkEnvironment-to-value table: ConfigForEnvironmentBuilder for
        // section objects, StringForEnvironmentBuilder for plain strings.
        add(FYBER, Hashtable.class); deserializer.registerDeserializer(FYBER, new ConfigForEnvironmentBuilder<>(FyberConfig.class));
        add(UNITY_GAME_ID, Hashtable.class); deserializer.registerDeserializer(UNITY_GAME_ID, new StringForEnvironmentBuilder());
        add(NRGS, Hashtable.class); deserializer.registerDeserializer(NRGS, new ConfigForEnvironmentBuilder<>(NrgsConfig.class));
        add(MOBILECORE, Hashtable.class); deserializer.registerDeserializer(MOBILECORE, new ConfigForEnvironmentBuilder<>(MobileCoreConfig.class));
        add(CRM, Hashtable.class); deserializer.registerDeserializer(CRM, new StringForEnvironmentBuilder());
        add(PLATFORM_IMAGES, Hashtable.class); deserializer.registerDeserializer(PLATFORM_IMAGES, new StringForEnvironmentBuilder());
        add(GOOGLE_ANALYTICS, Hashtable.class); deserializer.registerDeserializer(GOOGLE_ANALYTICS, new ConfigForEnvironmentBuilder<>(GoogleAnalyticsConfig.class));
        add(FACEBOOK, Hashtable.class); deserializer.registerDeserializer(FACEBOOK, new ConfigForEnvironmentBuilder<>(FacebookConfig.class));
        // These two keys have no environment layer: ConfigBuilder turns the whole raw table into
        // one object, so the declared type is the config class itself.
        add(ADJUST, AdjustConfig.class); deserializer.registerDeserializer(ADJUST, new ConfigBuilder<>(AdjustConfig.class));
        add(XTREMEPUSH, XtremePushConfig.class); deserializer.registerDeserializer(XTREMEPUSH, new ConfigBuilder<>(XtremePushConfig.class));

        setDeserializer(deserializer);
    }

    /**
     * Declares one key per postfix, joined with an underscore, all with type c. For example,
     * prefix "crm" with postfixes {"staging", "production"} gives crm_staging and crm_production.
     * The same builder is shared by every such key and is registered only when both it and the
     * deserializer are non-null.
     */
    private void addWithPostfix(String prefix, String[] postfixes, Class c, ModelDeserializer deserializer, IModelBuilder builder) {
        for(String postfix : postfixes) {
            String key = prefix + "_" + postfix;
            add(key, c);
            if(builder != null && deserializer != null)
                deserializer.registerDeserializer(key, builder);
        }
    }

    /**
     * Falls back to the staging entry when the table has none for env; the section getters below
     * differ only in their key and fallback environment.
     */
    public NrgsConfig getNrgsConfig(NetworkEnvironment env) {
        @SuppressWarnings("unchecked")
        NrgsConfig result = getConfigByNetworkEnvironment(NRGS, env, NetworkEnvironment.STAGING);
        return result;
    }

    /**
     * Throws ClassCastException if the stored value is not a String.
     */
    public String getNrgsAppId() {
        return (String) get(NRGS_APP_ID);
    }

    /**
     * Unlike the NRGS section, this one falls back to production.
     */
    public FyberConfig getFyberConfig(NetworkEnvironment env) {
        @SuppressWarnings("unchecked")
        FyberConfig result = getConfigByNetworkEnvironment(FYBER, env, NetworkEnvironment.PRODUCTION);
        return result;
    }

    public String getUnityGameId(NetworkEnvironment env) {
        return getConfigByNetworkEnvironment(UNITY_GAME_ID, env, NetworkEnvironment.PRODUCTION);
    }

    public MobileCoreConfig getMobileCoreConfig(NetworkEnvironment env) {
        @SuppressWarnings("unchecked")
        MobileCoreConfig result = getConfigByNetworkEnvironment(MOBILECORE, env, NetworkEnvironment.STAGING);
        return result;
    }

    public String getCrmServiceUrl(NetworkEnvironment env) {
        return getConfigByNetworkEnvironment(CRM, env, NetworkEnvironment.STAGING);
    }

    public String getPlatformImagesDownloadUrl(NetworkEnvironment env) {
        return getConfigByNetworkEnvironment(PLATFORM_IMAGES, env, NetworkEnvironment.STAGING);
    }

    public GoogleAnalyticsConfig getGoogleAnalyticsConfig(NetworkEnvironment env) {
        @SuppressWarnings("unchecked")
        GoogleAnalyticsConfig result = getConfigByNetworkEnvironment(GOOGLE_ANALYTICS, env, NetworkEnvironment.STAGING);
        return result;
    }

    public FacebookConfig getFacebookConfig(NetworkEnvironment env) {
        @SuppressWarnings("unchecked")
        FacebookConfig result =  getConfigByNetworkEnvironment(FACEBOOK, env, NetworkEnvironment.STAGING);
        return result;
    }

    /**
     * Returns one object rather than an environment table, so there is no environment argument or
     * fallback.
     */
    public AdjustConfig getAdjustConfig() {
        return this.get(ADJUST, null);
    }

    public XtremePushConfig getXtremePushConfig() {
        return this.get(XTREMEPUSH, null);
    }

    <V> V getConfigByNetworkEnvironment(String key, NetworkEnvironment env, NetworkEnvironment defaultEnv) {
        // Unchecked cast: because V is erased, a mismatch between the caller's expected type and
        // what the key's builder produced surfaces as a ClassCastException at the caller's
        // assignment, not here.
        Hashtable<NetworkEnvironment, V> configs = (Hashtable<NetworkEnvironment, V>) get(key);

        if(configs == null)
            return null;

        // env must not be null, since Hashtable.containsKey throws NullPointerException on a null
        // key. For example, a table {STAGING→a} with env PRODUCTION and default STAGING gives a;
        // with default PRODUCTION it gives null.
        if(configs.containsKey(env))
            return configs.get(env);

        if(configs.containsKey(defaultEnv))
            return configs.get(defaultEnv);

        return null;
    }

    @SuppressWarnings("unused")
    <V> V getConfigByNetworkEnvironmentViaPostfix(String key, NetworkEnvironment env) {
        String postFix;
        switch (env) {
            case STAGING:
                postFix = "_staging";
                break;
            case PRODUCTION:
                postFix = "_production";
                break;
            case DEV:
                postFix = "_dev";
                break;
            case ALPHA:
                postFix = "_alpha";
                break;
            case BETA:
                postFix = "_beta";
                break;
            default:
                postFix = null;
        }

        // For example, key "crm" with env DEV gives "crm_dev".
        String envKey = key + postFix;

        // Here a key that is present but holds null counts as not configured, whereas the fallback
        // below tests only presence and may return null.
        if(this.containsKey(envKey) && this.get(envKey) != null)
            return this.get(envKey);

        // if beta is not configured, check for production; otherwise fall back to staging
        String fallbackKey = key + (env == NetworkEnvironment.BETA ? "_production" : "_staging");

        if(this.containsKey(fallbackKey))
            return this.get(fallbackKey);

        return null;
    }

    /**
     * Every builder here reports a null error state; failures show up only as dropped entries or
     * null results.
     */
    private abstract static class BaseBuilder implements IModelBuilder {
        @Override
        public ErrorState getErrorState() {
            return null;
        }
    }

    static class StringForEnvironmentBuilder extends BaseBuilder {

        @Override
        public Hashtable<NetworkEnvironment, String> build(Object m) {
            // Any input other than a Hashtable yields null rather than an empty table.
            if(m instanceof Hashtable) {
                Hashtable<NetworkEnvironment, String> environmentStringHashtable = new Hashtable<>();
                TypedHashtable table = new TypedHashtable((Hashtable) m);
                // Each NetworkEnvironment constant is matched by its toString() against the raw
                // keys, ignoring case. Raw keys matching no constant are dropped, and a constant
                // with no value is left out, so the getter's fallback environment applies to it.
                for(NetworkEnvironment env : NetworkEnvironment.values()) {
                    String string = table.getStringIgnoreCase(env.toString(), null);
                    if(string != null) {
                        environmentStringHashtable.put(env, string);
                    }
                }
                return environmentStringHashtable;
            }
            return null;
        }
    }

    /**
     * Builds one config object per environment section, using the static build(Hashtable) method
     * of configClass.
     */
    static class ConfigForEnvironmentBuilder<T> extends BaseBuilder {

        private final Class<T> configClass;

        public ConfigForEnvironmentBuilder(Class<T> configClass) {
            this.configClass = configClass;
        }

        @Override
        public Hashtable<NetworkEnvironment, T> build(Object m) {
            if(m instanceof Hashtable) {
                Hashtable<NetworkEnvironment, T> config = new Hashtable<>();
                TypedHashtable table = new TypedHashtable((Hashtable) m);
                for(NetworkEnvironment env : NetworkEnvironment.values()) {
                    //noinspection unchecked
                    Hashtable<String, Object> configHashtable = table.getHashtableIgnoreCase(env.toString(), null);
                    if(configHashtable != null) {
                        try {
                            // The config class must declare a public static build taking exactly
                            // Hashtable; if it doesn't, or if build throws, the exception is
                            // swallowed and that environment is left out.
                            Method build = configClass.getMethod("build", Hashtable.class);
                            // The null target works only because build is static.
                            T t = (T) build.invoke(null, configHashtable);
                            config.put(env, t);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) { }
                    }
                }
                // Empty, not null, when the input was a Hashtable but no environment section could
                // be built.
                return config;
            }
            return null;
        }
    }

    /**
     * Same reflective build as ConfigForEnvironmentBuilder, but applied to the whole raw table
     * once instead of per environment.
     */
    static class ConfigBuilder<T> extends BaseBuilder {

        private final Class<T> configClass;

        public ConfigBuilder(Class<T> configClass) {
            this.configClass = configClass;
        }

        @Override
        public T build(Object m) {
            if(m instanceof Hashtable) {
                try {
                    Method build = configClass.getMethod("build", Hashtable.class);
                    // Returns null both when the input is not a Hashtable and when the reflective
                    // call fails.
                    return (T) build.invoke(null, m);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) { }
            }
            return null;
        }
    }

    /**
     * Splits its section into a base URL, a websocket URL and a map of module paths, which
     * getModuleUrl later resolves against the base.
     */
    public static class NrgsConfig {

        private static final String BASE_URL = "base_url";
        private static final String WEBSOCKET = "websocket";

        public String websocketUrl;
        
        private HashMap<String, String> _moduleUrls = new HashMap<>();
        private String _baseUrl;

        public static NrgsConfig build(Hashtable<String, Object> m) {
            NrgsConfig c = new NrgsConfig();
            TypedHashtable table = new TypedHashtable(m);
            for(String key : m.keySet()) {
                // Keys are compared exactly here, so only the lowercase spellings base_url and
                // websocket are treated as special; any other key becomes a module entry under its
                // raw name.
                if(key.equals(BASE_URL)) {
                    c._baseUrl = table.getStringIgnoreCase(BASE_URL, null);
                } else if(key.equals(WEBSOCKET)) {
                    c.websocketUrl = table.getStringIgnoreCase(WEBSOCKET, null);
                } else {
                    // Module keys keep their case, so getModuleUrl must be called with the same
                    // spelling.
                    c._moduleUrls.put(key, table.getString(key, null));
                }
            }
            return c;
        }
        
        public String getModuleUrl(String module){
        	// A missing base gives null even for a module whose entry is already absolute.
        	if(_baseUrl==null) return null;
        	String moduleUrl = _moduleUrls.get(module);
        	if(moduleUrl==null) return null;
        	if(!(moduleUrl.startsWith("http://") || moduleUrl.startsWith("https://"))) {
        		// One slash joins the two, even when both bring one.
        		if(_baseUrl.endsWith("/") && moduleUrl.startsWith("/")) moduleUrl = moduleUrl.substring(1);
        		// After the stripping above, at most one side still has a slash; a slash is
        		// inserted only when neither has one.
        		moduleUrl = (_baseUrl.endsWith("/") || moduleUrl.startsWith("/")?_baseUrl:_baseUrl+"/")+moduleUrl;
        	}
        	return moduleUrl;
        }
    }

    public static class FyberConfig {

        private static final String APP_ID = "app_id";
        private static final String PLACEMENT_LOBBY = "placement_lobby";

        public String appId;
        public String placementLobby;

        /**
         * Never returns null; absent keys leave the matching field null.
         */
        public static FyberConfig build(Hashtable<String, Object> m) {
            FyberConfig c = new FyberConfig();
            TypedHashtable table = new TypedHashtable(m);
            c.appId = table.getStringIgnoreCase(APP_ID, null);
            c.placementLobby = table.getStringIgnoreCase(PLACEMENT_LOBBY, null);
            return c;
        }
    }

    public static class MobileCoreConfig {

        public static final String DIRECT = "direct";
        private static final String CDN = "cdn";
        private static final String WEBSOCKET = "websocket";

        public String directUrl;
        public String cdnUrl;
        public String websocketUrl;

        /**
         * Reads three URLs, each independently null when its key is missing.
         */
        public static MobileCoreConfig build(Hashtable<String, Object> m) {
            MobileCoreConfig c = new MobileCoreConfig();
            TypedHashtable table = new TypedHashtable(m);
            c.directUrl = table.getStringIgnoreCase(DIRECT, null);
            c.cdnUrl = table.getStringIgnoreCase(CDN, null);
            c.websocketUrl = table.getStringIgnoreCase(WEBSOCKET, null);
            return c;
        }
    }

    public static class GoogleAnalyticsConfig {

        private static final String ID = "id";

        public String id;

        public static GoogleAnalyticsConfig build(Hashtable<String, Object> m) {
            // The id is null when the section has no id entry.
            String id = new TypedHashtable(m).getStringIgnoreCase(ID, null);
            return new GoogleAnalyticsConfig(id);
        }

        public GoogleAnalyticsConfig(String id) {
            this.id = id;
        }
    }

    public static class FacebookConfig {

        private static final String APP_ID = "app_id";
        private static final String DISPLAY_NAME = "display_name";

        /**
         * Holds the value read from the app_id key.
         */
        public String key;
        public String displayName;

        public static FacebookConfig build(Hashtable<String, Object> m) {
            TypedHashtable table = new TypedHashtable(m);
            String key = table.getStringIgnoreCase(APP_ID, null);
            String displayName = table.getStringIgnoreCase(DISPLAY_NAME, null);
            return new FacebookConfig(key, displayName);
        }

        public FacebookConfig(String key, String displayName) {
            this.key = key;
            this.displayName = displayName;
        }
    }

    public static class AdjustConfig {

        public String token;
        public String secretId;
        public String info1;
        public String info2;
        public String info3;
        public String info4;
        public String eventPurchase;
        public String eventFirstPurchase;
        public String eventSecondPurchase;
        public String eventThirdPurchase;
        public String eventLargePurchase;
        public String eventLevel2;
        public String eventLevel10;
        public String eventLevel15;
        public String eventLevel40;
        public String eventLevel60;
        public String eventLevel90;
        public String eventFullRegistration;
        public String eventBonusDailyDay1;
        public String eventBonusDailyDay2;
        public String eventBonusDailyDay3;
        public String eventBonusDailyDay4;
        public String eventBonusDailyDay5;

        public String eventVipBronze;
        public String eventVipSilver;
        public String eventVipGold;
        public String eventVipDiamond;
        public String eventVipPlatinum;
        public String eventVipRuby;
        public String eventVipBlack;


        /**
         * Every field maps to one raw key, matched ignoring case; a missing key leaves that field
         * null.
         */
        public static AdjustConfig build(Hashtable<String, Object> m) {
            TypedHashtable table = new TypedHashtable(m);

            AdjustConfig c = new AdjustConfig();
            c.token = table.getStringIgnoreCase("app_token", null);
            c.secretId = table.getStringIgnoreCase("app_secretID", null);
            // The info fields read the app_secret1 to app_secret4 keys, in order.
            c.info1 = table.getStringIgnoreCase("app_secret1", null);
            c.info2 = table.getStringIgnoreCase("app_secret2", null);
            c.info3 = table.getStringIgnoreCase("app_secret3", null);
            c.info4 = table.getStringIgnoreCase("app_secret4", null);
            c.eventPurchase = table.getStringIgnoreCase("event_purchase", null);
            c.eventFirstPurchase = table.getStringIgnoreCase("event_first_purchase", null);
            c.eventSecondPurchase = table.getStringIgnoreCase("event_second_purchase", null);
            c.eventThirdPurchase = table.getStringIgnoreCase("event_third_purchase", null);
            // This field reads the event_spent_credits key, not a key named after the field.
            c.eventLargePurchase = table.getStringIgnoreCase("event_spent_credits", null);
            c.eventLevel2 = table.getStringIgnoreCase("event_level2", null);
            c.eventLevel10 = table.getStringIgnoreCase("event_level10", null);
            c.eventLevel15 = table.getStringIgnoreCase("event_level15", null);
            c.eventLevel40 = table.getStringIgnoreCase("event_level40", null);
            c.eventLevel60 = table.getStringIgnoreCase("event_level60", null);
            c.eventLevel90 = table.getStringIgnoreCase("event_level90", null);
            c.eventFullRegistration = table.getStringIgnoreCase("event_full_registration", null);
            c.eventBonusDailyDay1 = table.getStringIgnoreCase("event_bonus_daily_day1", null);
            c.eventBonusDailyDay2 = table.getStringIgnoreCase("event_bonus_daily_day2", null);
            c.eventBonusDailyDay3 = table.getStringIgnoreCase("event_bonus_daily_day3", null);
            c.eventBonusDailyDay4 = table.getStringIgnoreCase("event_bonus_daily_day4", null);
            c.eventBonusDailyDay5 = table.getStringIgnoreCase("event_bonus_daily_day5", null);

            // The VIP fields read event_vip_level_up_ followed by the tier name.
            c.eventVipBronze = table.getStringIgnoreCase("event_vip_level_up_bronze", null);
            c.eventVipSilver = table.getStringIgnoreCase("event_vip_level_up_silver", null);
            c.eventVipGold = table.getStringIgnoreCase("event_vip_level_up_gold", null);
            c.eventVipDiamond = table.getStringIgnoreCase("event_vip_level_up_diamond", null);
            c.eventVipPlatinum = table.getStringIgnoreCase("event_vip_level_up_platinum", null);
            c.eventVipRuby = table.getStringIgnoreCase("event_vip_level_up_ruby", null);
            c.eventVipBlack = table.getStringIgnoreCase("event_vip_level_up_black", null);


            return c;
        }
    }

    public static class XtremePushConfig {

        /**
         * Both keys come from one section rather than from an environment table; choosing between
         * them is left to the caller.
         */
        public String key;
        public String key_staging;

        public static XtremePushConfig build(Hashtable<String, Object> m) {
            TypedHashtable table = new TypedHashtable(m);
            // Reads app_key and app_key_staging, matched ignoring case; either may be null.
            String key = table.getStringIgnoreCase("app_key", null);
            String key_staging = table.getStringIgnoreCase("app_key_staging", null);
            return new XtremePushConfig(key, key_staging);
        }

        public XtremePushConfig(String key, String key_staging) {
             this.key = key;
             this.key_staging = key_staging;
         }
    }
}
