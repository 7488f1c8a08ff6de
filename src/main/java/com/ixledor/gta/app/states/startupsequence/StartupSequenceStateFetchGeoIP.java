/*
 * Runs the geo IP check as one step of the startup sequence and records the result on the shared
 * user model. On entry it updates the progress text and submits the check on the background
 * executor. The nested task issues the geo IP service call and settles from the network callback,
 * resolving for allowed or unknown status and rejecting for restricted ones. A resolved promise
 * advances the sequence, and a rejected one reports failure for this state.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.nrgs_user_core.network.NrgsUserCoreNetworkModelMapper;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.GeoipServiceResponse;

import java.util.HashMap;

public class StartupSequenceStateFetchGeoIP extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one succeeds.
     */
    public static final int NEXT_STATE = StartupSequenceStates.FETCH_SETTINGS;

    private UserModel _userModel;

    public StartupSequenceStateFetchGeoIP(StartupSequence sequence, AppContext context, UserModel userModel)
    {
        super(sequence, NEXT_STATE, context);
        _userModel = userModel;
    }

    @Override
    public void onEnter(int fromState, Object data)
    {
        super.onEnter(fromState, data);

        getStartupSequence().updateProgress(getString("loc_configuring_update") + "(3)");

        // The task settles only from the network response callback, so this promise stays pending
        // until that response arrives.
        Promise.submitOn(AsyncExecutors.BACKGROUND, new GeoIpCall())
               .onRejected(new AsyncRejectedHandler() {
                   @Override
                   public void rejected(Object payload, String failReason) {
                       // Passes this state's own id with the reason, e.g. the localized blocked
                       // message for a restricted country.
                       callFailed(StartupSequenceStates.FETCH_GEO_IP, failReason);
                   }
               })
               .onResolved(new Callback<Object>() {
                   @Override
                   public void handle(Object input) {
                       callSuccessful();
                   }
               })
               .start();
    }

    private class GeoIpCall extends Task {
        @Override
        public void call(Object input) {
            // The handler only accepts a GeoipServiceResponse; any other response type rejects
            // with a fixed message.
            getContext().getNrgs().geoipServiceV2("", new INetworkResponseHandler()
            {
                @Override
                public void onNetworkResponseReceived(IResponse response) {
                    if (response instanceof GeoipServiceResponse) {
                        final GeoipServiceResponse geoipResponse = (GeoipServiceResponse) response;

                        // Loaded before the switch but used only by the restricted cases.
                        String message = getString("loc_geoip_blocked");

                        // Without country info or a block status, the user is treated as not
                        // restricted and no country data is saved.
                        if (geoipResponse.countryInfo != null && geoipResponse.countryInfo.blockStatus != null) {

                            switch (geoipResponse.countryInfo.blockStatus) {
                                // The only case that stores the server's country info on the user
                                // model and reports the ISO3 code to the tracker.
                                case NOT_BLOCKED:
                                    _userModel.setIsUnavailableForLegalReasons(false);
                                    NrgsUserCoreNetworkModelMapper.saveGeoIpCountryInfo(_userModel, geoipResponse.countryInfo);
                                    if (geoipResponse.countryInfo != null)
                                        getContext().getTracker().updateUserProperties(new HashMap<String, String>() {{
                                            put("UserGeoLocation", geoipResponse.countryInfo.iso3Code);
                                        }});
                                    resolve(null);
                                    break;

                                // Each of these four statuses marks the user unavailable for legal
                                // reasons and rejects, so the sequence fails instead of advancing.
                                case GAME_OF_CHANCE_RESTRICTED_FUN_ONLY:
                                case BLOCKED:
                                case FUN_ONLY:
                                case NO_REVENUE_ALLOWED:
                                    _userModel.setIsUnavailableForLegalReasons(true);
                                    reject(response, message);
                                    break;

                                // Any other status still lets the user in, but the country code
                                // comes from the device info provider rather than the response.
                                default:
                                    _userModel.setIsUnavailableForLegalReasons(false);
                                    _userModel.setCountryCode(getContext().getInfoProvider().getCountryCode());
                                    resolve(null);
                                    break;
                            }
                        } else {
                            _userModel.setIsUnavailableForLegalReasons(false);
                            resolve(null);
                        }
                    } else {
                        reject(response, "Unexpected geo IP response");
                    }
                }
            }, null);
        }
    }
}
