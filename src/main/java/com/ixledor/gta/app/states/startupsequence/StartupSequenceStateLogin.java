/*
 * Startup step that makes sure a user session exists before last played games are fetched. With a
 * session it advances at once. Otherwise it runs auto-login and then an XP fetch on the background
 * executor. Every successful path goes through the overridden callSuccessful, which sends a login
 * success event to the tracker after advancing. Rejections either finish the sequence when no
 * credentials are stored, or fail with a return state and message.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

public class StartupSequenceStateLogin extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one.
     */
    public static final int NEXT_STATE = StartupSequenceStates.FETCH_LAST_PLAYED_GAMES;

    private ComponentNrgsUserCore _nrgsUserCore;
    private UserModel _userModel;

    public StartupSequenceStateLogin(StartupSequence sequence, AppContext context, ComponentNrgsUserCore nrgsUserCore, UserModel userModel)
    {
        super(sequence, NEXT_STATE, context);
        this._nrgsUserCore = nrgsUserCore;
        this._userModel = userModel;
    }

    @Override
    protected void callSuccessful() {
        super.callSuccessful();

        // Guests report "Guest" and all other users report "Registered". The VIP level stays NONE
        // when the user has no VIP status or level.
        String realMoneyType = _userModel.isGuestUser() ? "Guest" : "Registered";
        int userLevel = _userModel.getLevel();
        String vipLevelString = VIPLevel.NONE.toString();

        VIPStatus vipStatus = _userModel.getVipStatus();
        if(vipStatus != null && vipStatus.getLevel() != null)
        {
            vipLevelString = vipStatus.getLevel().toString();
        }

        getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getLoginSuccess(realMoneyType, userLevel, vipLevelString));
    }

    @Override
    public void onEnter(int fromState, Object data) {
        super.onEnter(fromState, data);

        getStartupSequence().updateProgress(getString("loc_logging_in"));

        // An existing session skips auto-login and the XP fetch, but the login success event is
        // still sent.
        if (getContext().getNrgs().isSessionAvailable())
        {
            callSuccessful();
        }
        else
        {
            Promise.submitOn(AsyncExecutors.BACKGROUND, UserUseCases.getAutoLoginTask(getContext(), true))
                    .thenResolved(null, null, StartupUseCases.getXPTask(getContext().getNrgs(), _userModel))
                    .onResolved(new Callback<Object>() {
                        @Override
                        public void handle(Object input) {
                            callSuccessful();
                        }
                    })
                    .onRejected(new AsyncRejectedHandler() {
                        @Override
                        public void rejected(Object payload, String failReason) {
                            // Payloads that are not integers are ignored, so the sequence neither
                            // finishes nor fails here.
                            if (payload instanceof Integer) {
                                int errorCode = (Integer) payload;
                                // Having no stored credentials ends the sequence instead of
                                // reporting an error.
                                if (errorCode == ComponentNrgsUserCore.ABORT_NO_CREDENTIALS_STORED)
                                    getStartupSequence().finish();
                                else {
                                    IResponseResultHandler resultHandler = getContext().getNrgsResponseResultHandler();
                                    // Code 10 is passed through as the return state. Any other
                                    // code returns to LOGIN, e.g. code 5 gives LOGIN and code 10
                                    // gives 10.
                                    int returnState = (errorCode == 10) ? 10 : StartupSequenceStates.LOGIN;
                                    // A non-null reason is used as is. Otherwise the result
                                    // handler maps the code to a message for this class.
                                    String message = (failReason == null) ? resultHandler.getMessage(errorCode, StartupSequenceStateLogin.class) : failReason;
                                    callFailed(returnState, message);
                                }
                            }
                        }
                    })
                    .start();
        }
    }
}
