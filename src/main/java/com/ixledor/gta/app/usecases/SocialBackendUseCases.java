package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.IDebugMessageTaggable;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.network.AppNetworkModelMapper;
import com.ixledor.gta.app.usecases.ResponseHelper.IResponseHandler;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.network.mobilecore.calls.AppSettingsGetResponse;
import com.rennonex.network.mobilecore.calls.TranslationsGetResponse;
import com.rennonex.network.mobilecore.calls.TranslationsV2GetResponse;
import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.util.TagFromClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

public class SocialBackendUseCases implements IDebugMessageTaggable {

    /**
     * This {@code Task} fetches all {@code AppSettings} from server and stores them in the {@link AppConfigModel}.
     * <p>
     * After success will resolve the task with {@code null} value.
     *
     * @param componentApp The App component that will require this task to be injected.
     * @return A {@code Task} that will be resolved after network response has been verified, and all
     * values are stored in the {@link AppConfigModel}.
     */
    public static Task fetchAppSettings(final ComponentApp componentApp) {
        // Each call creates a new task instance, so no state is shared between fetches.
        return new AppSettingsCall(componentApp);
    }

    /**
     * Performs a call to <code>getAppSettings</code> on the API with given <code>version</code>.
     * <p>
     * The mapped response code, the settings, the response and its message are passed to
     * <code>responseHandler</code>; an unexpected response type is reported as {@link IResponseHandler#UNKNOWN_ERROR}.
     */
    private static void performAppSettingsGet(final AppContext appContext, int version,
                                               final ResponseHelper.IResponseHandler<Hashtable<String, Object>> responseHandler,
                                               INetworkPreAndPostCommunicationCallback callbackDelegate) {

        // An unexpected response type gets no settings and the generic localized message.
        INetworkResponseHandler networkResponseHandler = new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof AppSettingsGetResponse) {
                    AppSettingsGetResponse appSettingsGetResponse = (AppSettingsGetResponse) response;
                    // Codes go through getResponseCode, so an unlisted HTTP status reaches the
                    // handler as UNKNOWN_ERROR while the server message is still kept.
                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()), appSettingsGetResponse.settings, appSettingsGetResponse,
                            appSettingsGetResponse.message);
                } else {
                    responseHandler.onResponse(IResponseHandler.UNKNOWN_ERROR, null, response, ResponseHelper.getUnknownErrorMessage(appContext));
                }
            }
        };
        // callbackDelegate is passed through unchanged. AppSettingsCall passes null.
        appContext.getMobileCore().appSettingsGet(version, networkResponseHandler, callbackDelegate);
    }

    /**
     * Performs a call to <code>getTranslations</code> on the API with given <code>language</code>.
     * <p>
     * The mapped response code, the translation, the response and its message are passed to
     * <code>responseHandler</code>; an unexpected response type is reported as {@link IResponseHandler#UNKNOWN_ERROR}.
     *
     * @param contextToUse    {@link AppContext} object to get mobilecore from
     * @param languageCode    the language code parameter for the request, e.g.: "EN", "DE", ...
     * @param fileName        the file name parameter for the request
     * @param responseHandler receives the result of the request
     * @param callback        callback around the network communication
     */
    public static void performTranslationsGet(final AppContext contextToUse, String languageCode, String fileName, final ResponseHelper.IResponseHandler<String> responseHandler, INetworkPreAndPostCommunicationCallback callback) {

        contextToUse.getMobileCore().translationsGet(languageCode, fileName, new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {

                if (response instanceof TranslationsGetResponse) {
                    TranslationsGetResponse translationsGetResponse = (TranslationsGetResponse) response;
                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()),
                            translationsGetResponse.translation,
                            translationsGetResponse,
                            translationsGetResponse.message);
                } else {
                    responseHandler.onResponse(IResponseHandler.UNKNOWN_ERROR, null, response, ResponseHelper.getUnknownErrorMessage(contextToUse));
                }
            }
        }, callback);
    }

    /**
     * Performs a call to <code>translationsV2Get</code> on the API with given <code>language</code>.
     * <p>
     * The mapped response code, the translations, the response and its message are passed to
     * <code>responseHandler</code>; an unexpected response type is reported as {@link IResponseHandler#UNKNOWN_ERROR}.
     *
     * @param contextToUse    {@link AppContext} object to get mobilecore from
     * @param languageCode    the language code parameter for the request, e.g.: "EN", "DE", ...
     * @param responseHandler receives the result of the request
     * @param callback        callback around the network communication
     */
    public static void performTranslationsV2Get(final AppContext contextToUse, String languageCode, final ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>> responseHandler, INetworkPreAndPostCommunicationCallback callback) {

        contextToUse.getMobileCore().translationsV2Get(languageCode, new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {

                if (response instanceof TranslationsV2GetResponse) {
                    TranslationsV2GetResponse translationsGetResponse = (TranslationsV2GetResponse) response;
                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()),
                            translationsGetResponse.translations,
                            translationsGetResponse,
                            translationsGetResponse.message);
                } else {
                    // This reads the same resource key that ResponseHelper.getUnknownErrorMessage
                    // reads.
                    responseHandler.onResponse(IResponseHandler.UNKNOWN_ERROR,
                            null,
                            response,
                            contextToUse.getResources().getString("loc_error_msg_unknown")
                    );
                }
            }
        }, callback);
    }

    /**
     * Filter information and provide at least one string value to filter for.
     *
     * @param languageCode    A mandatory language code that will be applied to the filter.
     * @param defaultLangCode A mandatory default language code that will be applied to the filter as well.
     * @param startsWith      The optional string value that should be at the beginning of filtered translation.
     * @param contains        The optional string value that should be contained within the translation filtered by.
     * @param endsWith        The optional string value that should be at the end of the filtered translation.
     * @return A promise that resolves the statically generated string filter.
     */
    public static Promise<String> getTranslationsFilterStringCall(final String languageCode, final String defaultLangCode, final String startsWith, final String contains, final String endsWith) {
        // The filter is built inside call(), so the IllegalArgumentException for all-null filters
        // is raised when the promise runs, not when it is created.
        return new Promise<String>() {

            @Override
            public void call(Object arg) {
                resolve(getTranslationsFilterString(languageCode, defaultLangCode, startsWith, contains, endsWith));
            }
        };
    }

    /**
     * Builds a URL-encoded string for the API-filter for translations.
     * <p>
     * The optional parameters <code>startsWith</code>, <code>contains</code> and <code>endsWith</code> may be
     * <code>null</code>, but not all 3 at the same time.
     *
     * @param languageCode    The language code string to apply to the filter, e.g. "EN", "DE".
     * @param defaultLangCode The default language code string to apply to the filter.
     * @param startsWith      The string value for "startswith(Key,'value')".
     * @param contains        The string value for " and contains(Key,'value')". In order to retain correct formatting, the spaces are added.
     * @param endsWith        The string value for " and endswith(Key,'value').
     * @return The filter string for querying endpoint.
     */
    public static String getTranslationsFilterString(String languageCode, String defaultLangCode, String startsWith, String contains, String endsWith) {
        // Clauses always appear in the order startswith, contains, endswith, joined by " and ". An
        // empty string still counts as a filter and adds a clause. For example, "loc_" and
        // "_title" with "DE" and "EN" give: startswith(Key,'loc_') and endswith(Key,'_title') and
        // (Language_ShortCode eq 'DE' or Language_ShortCode eq 'EN').
        StringBuffer stringBuffer = new StringBuffer();
        if (startsWith != null) {
            stringBuffer.append("startswith(Key,'" + startsWith + "')");
        }
        if (contains != null) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append(" and ");
            }
            stringBuffer.append("contains(Key,'" + contains + "')");
        }
        if (endsWith != null) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append(" and ");
            }
            stringBuffer.append("endswith(Key,'" + endsWith + "')");
        }
        // The check runs after building because any non-null value has already added text to the
        // buffer.
        if (stringBuffer.length() == 0) {
            throw new IllegalArgumentException("You must specify at least one of the string filters (startsWIdth, contains or endsWidth)");
        }
        // The parentheses make the "or" bind only the two language codes, so it does not loosen
        // the key filters.
        stringBuffer.append(" and (Language_ShortCode eq '").append(languageCode);
        stringBuffer.append("' or Language_ShortCode eq '").append(defaultLangCode).append("'");
        stringBuffer.append(")");

        String resultString = stringBuffer.toString();
        try {
            // The whole expression is form-encoded: spaces become '+', quotes become %27 and
            // parentheses become %28 and %29.
            resultString = URLEncoder.encode(resultString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This should never happen
            resultString = URLEncoder.encode(resultString);
        }

        return resultString;
    }

    /**
     * Task that fetches the app settings and stores them in the {@link com.ixledor.gta.app.models.AppConfigModel}.
     */
    static class AppSettingsCall extends Task {
        private ComponentApp _componentApp;

        AppSettingsCall(ComponentApp componentApp) {
            _componentApp = componentApp;
        }

        @Override
        public void call(Object arg) {
            // The app version is sent with the request.
            int version = _componentApp.getContext().getVersionHelper().getVersionIdentifyer();

            performAppSettingsGet(_componentApp.getContext(), version, new IResponseHandler<Hashtable<String, Object>>() {
                @Override
                public void onResponse(int resultCode, final Hashtable<String, Object> settings, Object response, String message) {
                    // Only OK counts as success. Every other mapped code, including UNKNOWN_ERROR,
                    // goes to handleError.
                    if (resultCode != IResponseHandler.OK) {
                        handleError(resultCode, message);
                    } else {
                        handleSuccess(settings);
                    }
                }
            }, null);
        }

        private void injectDebugAssetUrl(Hashtable<String, Object> settings) {
        }

        private void injectDebugMinMaxVersions() {
            AppConfigModel appConfigModel = _componentApp.getContext().getAppConfigModel();
            AppCheatsModel appCheatsModel = _componentApp.getContext().getAppCheatsModel();
            if (appCheatsModel != null) {
                if (appCheatsModel.getMinVersionRequired() != null) {
                    appConfigModel.setMinVersionRequired(appCheatsModel.getMinVersionRequired());
                }
                if (appCheatsModel.getMaxVersionAvailable() != null) {
                    appConfigModel.setMaxVersionAvailable(appCheatsModel.getMaxVersionAvailable());
                }
            }
        }

        /**
         * URL overrides are applied before saveSettings. If the save then fails, the overrides
         * stay in effect.
         */
        private void handleSuccess(Hashtable<String, Object> data) {
            AppContext context = _componentApp.getContext();
            overrideApiUrls(context, data);
            boolean success = AppNetworkModelMapper.saveSettings(context.getInfoProvider().getOS().name(), context.getAppConfigModel(), data);
            if (success) {
                resolve(null);
            } else {
                // The " (#...)" suffix carries the class tag, so the shown message identifies
                // where the error came from.
                String internalErrorString = TagFromClass.getTagFromClass(getClass(), " (#") + ")";
                String unknown_error = context.getResources().getString("loc_error_msg_unknown") + internalErrorString;
                // Rejects with a null result, unlike handleError, which passes the code for
                // non-connection errors.
                reject(null, unknown_error);
            }
        }

        private void handleError(int responseCode, String message) {
            String internalErrorString = TagFromClass.getTagFromClass(getClass(), " (#") + ")";
            // A connection error always shows the localized network message and ignores any server
            // message. Other codes keep the server message when there is one, else fall back to
            // the generic text.
            if (responseCode == IResponseHandler.CONNECTION_ERROR) {
                String networkErrorString = _componentApp.getContext().getResources().getString("loc_network_error") + internalErrorString;
                reject(null, networkErrorString);
            } else {
                reject(responseCode, message == null ? _componentApp.getContext().getResources().getString("loc_error_msg_unknown") + internalErrorString : message);
            }

        }

        /**
         * Only non-blank string values are applied, after trimming. A missing key, a value of
         * another type, or whitespace leaves the current URL untouched.
         */
        static void overrideApiUrls(AppContext context, Hashtable<String, Object> data) {
            for (ApiModule module : ApiModule.values()) {
                // The key is the prefix followed by module.toString(), checked once for every
                // ApiModule value.
                Object overrideUrl = data.get("api_url_override_nrgs_" + module.toString());
                // Set nrgs module URL if set in initial app settings
                if (overrideUrl instanceof String) {
                    overrideUrl = ((String) overrideUrl).trim();
                    if (((String) overrideUrl).length() > 0) {
                        context.getNrgs().setModuleUrl(module, (String) overrideUrl);
                    }
                }
            }

            Object socketOverrideUrl = data.get("api_url_override_nrgs_websocket");
            // Set nrgs websocket URL if set in initial app settings
            if (socketOverrideUrl instanceof String) {
                socketOverrideUrl = ((String) socketOverrideUrl).trim();
                if (((String) socketOverrideUrl).length() > 0) {
                    context.getNrgsWebSocket().setSocketUrl((String) socketOverrideUrl);
                }
            }

            Object mobileCoreSocketOverrideUrl = data.get("api_url_override_mobilecore_websocket");
            // Set mobilecore websocket URL if set in initial app settings
            if (mobileCoreSocketOverrideUrl instanceof String) {
                mobileCoreSocketOverrideUrl = ((String) mobileCoreSocketOverrideUrl).trim();
                if (((String) mobileCoreSocketOverrideUrl).length() > 0) {
                    context.getMobileCoreWebSocket().setSocketUrl((String) mobileCoreSocketOverrideUrl);
                }
            }

            Object crmOverrideUrl = data.get("api_url_override_crm");
            // Set crm URL if set in initial app settings
            if (crmOverrideUrl instanceof String) {
                crmOverrideUrl = ((String) crmOverrideUrl).trim();
                if (((String) crmOverrideUrl).length() > 0) {
                    context.getCrm().setServiceUrl((String) crmOverrideUrl);
                }
            }
        }
    }
}
