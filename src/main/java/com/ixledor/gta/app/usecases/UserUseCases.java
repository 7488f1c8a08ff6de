/*
 * Builds asynchronous Task and Promise chains for user account work against the Nrgs backend:
 * password, token and anonymous login, user state and fun balance refreshes, password change,
 * email and settings fetches, registration or guest upgrade, and delayed reward checks. Each
 * network step wraps one Nrgs call in a Promise whose handler resolves with the typed response
 * only on code 200, and otherwise rejects with the response and its message. A following Func then
 * writes that response into a UserModel, and steps are joined with then() so each runs only after
 * the previous one resolved. The returned chains are not started here, except where
 * getAutoLoginTask, getPolicyUpdateCheckingTask and checkForSpecialRewards call start()
 * themselves. All state is shared through models reached via the AppContext component factory,
 * which these steps change in place.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageUserSwitch;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.network.NrgsUserCoreNetworkModelMapper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IActionCompleteHandler;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.AnonymousRegisterResponse;
import com.rennonex.network.nrgs.calls.AnonymousStatusResponse;
import com.rennonex.network.nrgs.calls.AnonymousUpgradeRequest;
import com.rennonex.network.nrgs.calls.AnonymousUpgradeResponse;
import com.rennonex.network.nrgs.calls.AuthAnonymousLoginResponse;
import com.rennonex.network.nrgs.calls.AuthAutologinResponse;
import com.rennonex.network.nrgs.calls.AuthLoginResponse;
import com.rennonex.network.nrgs.calls.ChangeEmailGetResponse;
import com.rennonex.network.nrgs.calls.ChangePasswordResponse;
import com.rennonex.network.nrgs.calls.ConsentGetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsGetResponse;
import com.rennonex.network.nrgs.calls.PlayerBalanceFunResponse;
import com.rennonex.network.nrgs.calls.RegisterMobileRequest;
import com.rennonex.network.nrgs.calls.RegisterMobileRequestBase;
import com.rennonex.network.nrgs.calls.RegisterMobileResponse;
import com.rennonex.network.nrgs.calls.UserStateResponse;
import com.rennonex.network.nrgs.types.AnonymousStatus;

/**
 * Holds only static factory methods and no fields, so every call builds a fresh, independent
 * chain.
 */
public class UserUseCases {

    /**
     * Try to fetch the current user state from server.
     * If the user state could be fetched successfully, also update the user model
     * (if a user model is provided).
     * If the user state could NOT be fetched successfully, do NOT update the user model,
     * and leave it 'as is'.
     */
    public static Task getUserStateCall(Nrgs nrgs, UserModel userModel) {
        // Defaults updateBalanceInfo to true, so the mapper also gets the balance part of the user
        // state.
        return getUserStateCall(nrgs, userModel, true);
    }

    /**
     * The fetch promise is created before the null check, so with a null userModel the chain still
     * calls the server but keeps the response as its resolved value instead of saving it.
     */
    public static Task getUserStateCall(final Nrgs nrgs, final UserModel userModel, boolean updateBalanceInfo) {
        final Promise<UserStateResponse> userStateFetchCall = getUserStateFetchCall(nrgs);

        // The save step is appended only when a model exists; with a model, a failed fetch rejects
        // before the save Func runs, leaving the model unchanged.
        return userModel != null ?
                userStateFetchCall.
                        then(getUserStateSaveCall(userModel, updateBalanceInfo)).asTask()
                : userStateFetchCall.asTask();
    }

    /**
     * Resolves with the UserStateResponse itself, so the next Func in the chain receives it as its
     * argument.
     */
    private static Promise<UserStateResponse> getUserStateFetchCall(final Nrgs nrgs) {
        return new Promise<UserStateResponse>() {
            @Override
            public void call(Object o) {
                nrgs.userState(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        // The message stays null when the response is null or of another type,
                        // because instanceof is false for both; the rejection then carries the raw
                        // response with no text.
                        String message = null;
                        if (response instanceof UserStateResponse) {
                            if (response.getResponseCode() == 200) {
                                UserStateResponse userStateResponse = (UserStateResponse) response;
                                resolve(userStateResponse);
                                return;
                            } else {
                                message = ((UserStateResponse) response).getMessage();
                            }
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /**
     * Passes updateBalanceInfo through to the mapper, which decides which fields to copy; a null
     * response rejects with a fixed message instead of touching the model.
     */
    private static Func<UserStateResponse, Object> getUserStateSaveCall(final UserModel userModel, final boolean updateBalanceInfo) {
        return new Func<UserStateResponse, Object>() {
            @Override
            public void call(UserStateResponse userStateResponse) {
                if (userStateResponse != null) {
                    NrgsUserCoreNetworkModelMapper.saveUserStateResponse(userStateResponse, userModel, updateBalanceInfo);
                    resolve(null);
                } else {
                    reject(null, "save of user state to model failed");
                }
            }
        };
    }

    /**
     * Fetches the demo play balance for a logged in(!) user
     * and stores it as fun money in the userModel.
     */
    public static Task getPlayerBalanceFunTask(final Nrgs nrgs, final UserModel userModel) {
        // Unlike the user state call, this needs a non-null userModel, because the success branch
        // writes funMoney into it directly.
        return new Task() {
            @Override
            public void call(Object o) {
                nrgs.playerBalanceFun(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        if (response instanceof PlayerBalanceFunResponse) {
                            if (response.getResponseCode() == 200) {
                                // Fun money is set before resolve(), so anything chained after
                                // this task sees the new value.
                                userModel.setFunMoney(((PlayerBalanceFunResponse) response).funMoney);
                                resolve();
                                return;
                            } else {
                                message = ((PlayerBalanceFunResponse) response).getMessage();
                            }
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /**
     * The public form always appends the user switch message; the password change flow uses the
     * private form with false so no switch is announced.
     */
    public static Task getLoginCall(AppContext appContext, UserModel userModel, final String nickname, final String password) {
        return getLoginCall(appContext, userModel, nickname, password, true);
    }

    /**
     * Order is login, then save into the model, then the switch message, so the state machine only
     * hears of a switch after the login succeeded and the model was updated.
     */
    private static Task getLoginCall(AppContext appContext, UserModel userModel, final String nickname, final String password, boolean shouldSwitchUser) {
        Nrgs nrgs = appContext.getNrgs();
        Promise<AuthLoginResponse> nrgsCall = getLoginNrgsCall(nrgs, nickname, password);
        Task task;
        if (userModel != null) {
            // Without a model the login result is only passed along, and nickname and guest flag
            // stay as they were.
            task = nrgsCall.then(getLoginSaveCall(userModel, nickname)).asTask();
        } else {
            task = nrgsCall.asTask();
        }
        if (shouldSwitchUser) {
            // The switch step follows the whole earlier chain, so any rejected login or save skips
            // it.
            task = task.then(getUserSwitchSendingTask(appContext.getStateMachine())).asTask();
        }
        return task;
    }

    private static Promise<AuthLoginResponse> getLoginNrgsCall(final Nrgs nrgs, final String nickname, final String password) {
        return new Promise<AuthLoginResponse>() {
            @Override
            public void call(Object o) {
                // The third argument is passed as true on every login made here.
                nrgs.authLogin(nickname, password, true,  new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        if (response instanceof AuthLoginResponse) {
                            if (response.getResponseCode() == 200) {
                                AuthLoginResponse loginResponse = (AuthLoginResponse) response;
                                resolve(loginResponse);
                                return;
                            } else {
                                message = ((AuthLoginResponse) response).getMessage();
                            }
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /**
     * The nickname comes from the caller's argument, not from the response, and the guest flag is
     * cleared, since a password login is a registered account.
     */
    private static Func<AuthLoginResponse, Object> getLoginSaveCall(final UserModel userModel, final String nickname) {
        return new Func<AuthLoginResponse, Object>() {
            @Override
            public void call(AuthLoginResponse loginResponse) {
                if (loginResponse != null) {
                    NrgsUserCoreNetworkModelMapper.saveLoginResponse(loginResponse, userModel);
                    userModel.setNickname(nickname);
                    userModel.setIsGuestUser(false);
                    resolve(null);
                } else {
                    reject(null, "save of user state to model failed");
                }
            }
        };
    }

    /**
     * Resolves right after the message is sent, without waiting for the state machine to handle
     * it.
     */
    private static Task getUserSwitchSendingTask(final StateMachine stateMachine) {
        return new Task() {
            @Override
            public void call(Object o) {
                MessageUserSwitch messageUserSwitch = MessageUserSwitch.obtain();
                stateMachine.sendMessage(messageUserSwitch);
                resolve();
            }
        };
    }

    /**
     * Tries to authenticate via nrgs 'auth-autologin'
     */
    public static Task getAutologinCall(final AppContext appContext, final UserModel userModel, final String deviceToken) {
        // There is no null-model branch here, so userModel must be non-null; the save Func writes
        // into it directly.
        Promise<AuthAutologinResponse> result =
                getAutologinNrgsCall(appContext.getNrgs(), deviceToken)
                .then(getDeviceTokenLoginSaveCall(userModel));
        return result.asTask();
    }

    private static Promise<AuthAutologinResponse> getAutologinNrgsCall(final Nrgs nrgs, final String deviceToken) {
        return new Promise<AuthAutologinResponse>() {
            @Override
            public void call(Object o) {
                nrgs.authAutoLogin(deviceToken, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        if (response instanceof AuthAutologinResponse) {
                            if (response.getResponseCode() == 200) {
                                AuthAutologinResponse loginResponse = (AuthAutologinResponse) response;
                                resolve(loginResponse);
                                return;
                            } else {
                                message = ((AuthAutologinResponse) response).getMessage();
                            }
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /**
     * Stores the autologin result through the mapper and marks the user as non-guest; a null
     * response rejects without changing the model.
     */
    private static Func<AuthAutologinResponse, Object> getDeviceTokenLoginSaveCall(final UserModel userModel) {
        return new Func<AuthAutologinResponse, Object>() {
            @Override
            public void call(AuthAutologinResponse deviceTokenLoginResponse) {
                if (deviceTokenLoginResponse != null) {
                    NrgsUserCoreNetworkModelMapper.saveAutologinResponse(deviceTokenLoginResponse, userModel);
                    userModel.setIsGuestUser(false);
                    resolve(null);
                } else {
                    reject(null, "save of device token login result failed");
                }
            }
        };
    }

    /**
     * The anonymous login is keyed by the device advertising ID taken from the info provider when
     * the chain is built.
     */
    public static Task getAnonymousLoginCall(final AppContext appContext, final UserModel userModel) {
        Promise<AuthAnonymousLoginResponse> result =
                getAnonymousLoginNrgsCall(appContext.getNrgs(), appContext.getInfoProvider().getDeviceAdID(), userModel)
                        .then((getAnonymousLoginSaveCall(userModel)));
        return result.asTask();
    }

    private static Promise<AuthAnonymousLoginResponse> getAnonymousLoginNrgsCall(final Nrgs nrgs, final String deviceAdId, final UserModel userModel) {
        return new Promise<AuthAnonymousLoginResponse>() {
            @Override
            public void call(Object object) {
                nrgs.authAnonymousLogin(deviceAdId, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        if (response instanceof AuthAnonymousLoginResponse) {
                            if (response.getResponseCode() == 200) {
                                AuthAnonymousLoginResponse loginResponse = (AuthAnonymousLoginResponse) response;
                                resolve(loginResponse);
                                return;
                            } else {
                                message = ((AuthAnonymousLoginResponse) response).getMessage();
                            }
                        }
                        // On every failure path the guest flag is set to false before the
                        // rejection is passed on, so a failed anonymous login never leaves the
                        // user marked as a guest.
                        userModel.setIsGuestUser(false);
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    private static Func<AuthAnonymousLoginResponse, Object> getAnonymousLoginSaveCall(final UserModel userModel) {
        return new Func<AuthAnonymousLoginResponse, Object>() {
            @Override
            public void call(AuthAnonymousLoginResponse authAnonymousLoginResponse) {
                if (authAnonymousLoginResponse != null) {
                    // Success stores nothing from the response; it only sets the guest flag to
                    // true.
                    userModel.setIsGuestUser(true);
                    resolve(null);
                } else {
                    reject(null, "save of anonymous login result failed");
                }
            }
        };
    }

    /**
     * Resolves with the AUTO_LOGIN action on success and rejects with an integer code, so callers
     * can tell a missing-credentials case from a server error.
     */
    public static Promise<Integer> getAutoLoginTask(final AppContext appContext, final boolean checkForPolicyUpdates) {
        return new Promise<Integer>() {
            @Override
            public void call(Object o) {
                IComponentFactory componentFactory = appContext.getComponentFactory();
                final UserModel userModel = ((ComponentNrgsUserCore) componentFactory.getComponent(ComponentNrgsUserCore.COMPONENT_KEY)).getUserModel();
                final ComponentApp componentApp = (ComponentApp)componentFactory.getComponent(ComponentApp.COMPONENT_KEY);
                final GameListModel gameListModel = ((ComponentGameList)componentFactory.getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
                // Both values are read when call() runs, not when the promise is built, so a token
                // saved after construction is still used.
                final String nickname = userModel.getNickname();
                String deviceToken = userModel.getAutologinToken();

                // Token login needs both a nickname and a token; an empty string still counts as
                // present, only null switches to the anonymous path.
                boolean isTokenAvailable = !( (nickname == null) || (deviceToken == null) );
                // The anonymous path first fetches the anonymous status, continues only when it is
                // AVAILABLE, and only then logs in anonymously.
                Func<Object, Object> loginTaskPart1 = isTokenAvailable
                        ? UserUseCases.getAutologinCall(appContext, userModel, deviceToken)
                        : UserUseCases.getAnonymousStatusFetchingCall(appContext.getNrgs())
                            .then(UserUseCases.getAnonymousStatusCheckingFunc())
                            .then(UserUseCases.getAnonymousLoginCall(appContext, userModel));

                // Both paths end with a user state refresh that also updates the balance, because
                // the short form of getUserStateCall is used.
                Func<Object, Object> loginTask = loginTaskPart1.then(UserUseCases.getUserStateCall(appContext.getNrgs(), userModel));
                if (checkForPolicyUpdates) {
                    // The policy check runs last, after login and state refresh, so it sees the
                    // consents of the now logged-in user.
                    loginTask = loginTask.then(UserUseCases.getPolicyUpdateCheckingTask(appContext, userModel));
                }
                // This inner chain is started here, and the outer promise settles only from its
                // handlers.
                loginTask.onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object context) {
                        // Do VIP and favourites(isFavourite flag) fetching in background:
                        // If something goes wrong, it does not matter.
                        Promise.submit(VIPBackendUseCases.getVIPLoginPromise(componentApp),
                                GameListUseCases.getFavouriteGamesTask(appContext, gameListModel)).start();
                        resolve(ComponentNrgsUserCore.Actions.AUTO_LOGIN);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object err, String msg) {
                        // Maps the rejection to a code: an AnonymousStatusResponse (status fetch
                        // failed or status not AVAILABLE) gives ABORT_NO_CREDENTIALS_STORED, any
                        // other IResponse gives its response code, and anything else gives -1;
                        // e.g. a failed token login with code 401 rejects with 401.
                        reject(
                                (err instanceof AnonymousStatusResponse) ? ComponentNrgsUserCore.ABORT_NO_CREDENTIALS_STORED : ((err instanceof IResponse) ? ((IResponse) err).getResponseCode() : -1), msg);
                    }
                }).start();
            }
        };
    }

    /**
     * Fetches the GTC/DPP and the MP consents in parallel, then asks ConsentUseCases which updates
     * remain; with none it resolves, otherwise it opens the policy update flow and resolves only
     * when that flow reports completion.
     */
    private static Task getPolicyUpdateCheckingTask(final AppContext appContext, final UserModel userModel) {
        return new Task() {
            @Override
            public void call(Object context) {
                Promise.submit(
                        ConsentUseCases.getGTCAndDPPGetterTask(
                                appContext.getNrgs(), userModel),
                        ConsentUseCases.getMPGetterTask(
                                appContext.getNrgs(), userModel)
                ).onResolved(new Callback<Object[]>() {
                    @Override
                    public void handle(Object[] results) {
                        GdprOptions gdprOptions =
                                ConsentUseCases.getAvailablePolicyUpdates(userModel);

                        // A null GdprOptions means nothing needs accepting, so no screen is shown.
                        if (gdprOptions == null) {
                            resolve();
                        } else {
                            ((ComponentApp)appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY))
                                    .startPolicyUpdate(gdprOptions, new IActionCompleteHandler() {
                                        @Override
                                        public void onActionComplete() {
                                            resolve();
                                        }
                                    }, true);
                        }
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object context, String contextMessage) {
                        // A non-IResponse error, such as an exception, gets the code 2000 so the
                        // result handler still has a code to look up.
                        int errorCode = context instanceof IResponse ? ((IResponse) context).getResponseCode() : 2000;
                        // Only a ConsentGetResponse supplies a server message; any other error
                        // gets a generated one.
                        String message = context instanceof ConsentGetResponse ? ((ConsentGetResponse) context).getMessage() : null;

                        if (message == null) {
                            // The generated text is the handler's message for the code plus "
                            // (#pol)"; e.g. a response with code 503 and no consent message yields
                            // the handler's text for 503 followed by " (#pol)".
                            String prefix = appContext.getNrgsResponseResultHandler().getMessage(errorCode, UserUseCases.class);
                            String postfix = " (#pol)";
                            message = prefix + postfix;
                        }
                        reject(context, message);
                    }
                }).start();
            }
        };
    }

    /**
     * Rejects with the status response itself, which getAutoLoginTask turns into
     * ABORT_NO_CREDENTIALS_STORED.
     */
    private static Func<AnonymousStatusResponse, Object> getAnonymousStatusCheckingFunc() {
        return new Func<AnonymousStatusResponse, Object>() {
            @Override
            public void call(AnonymousStatusResponse anonymousStatusResponse) {
                // The constant is on the left of equals(), so a null status field rejects instead
                // of throwing.
                if (AnonymousStatus.AVAILABLE.equals(anonymousStatusResponse.anonymousAccountStatus)) {
                    resolve(null);
                } else {
                    reject(anonymousStatusResponse, anonymousStatusResponse.getMessage());
                }
            }
        };
    }

    /**
     * Resolves with the typed response only on code 200, so the checking Func after it never
     * receives null.
     */
    public static Promise<AnonymousStatusResponse> getAnonymousStatusFetchingCall(final Nrgs nrgs) {
        return new Promise<AnonymousStatusResponse>() {
            @Override
            public void call(Object object) {
                nrgs.anonymousStatus(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        if (response instanceof AnonymousStatusResponse) {
                            if (response.getResponseCode() == 200) {
                                AnonymousStatusResponse statusResponse = (AnonymousStatusResponse) response;
                                resolve(statusResponse);
                                return;
                            } else {
                                message = ((AnonymousStatusResponse) response).getMessage();
                            }
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /**
     * Chain order is password change, logout, login with the new password without a switch
     * message, then a user state refresh.
     */
    public static Task getChangePasswordTask(final AppContext appContext, final String oldPassword, final String newPassword, final UserModel userModel) {
        Nrgs nrgs = appContext.getNrgs();
        return getChangePasswordPromise(nrgs, oldPassword, newPassword)
                .then(getChangePasswordSuccessHandler(appContext))
                .then(getLoginCall(appContext, userModel, userModel.getNickname(), newPassword, false))
                .then(getUserStateCall(nrgs, userModel,
                        !appContext.getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME))
                )
                .asTask();
    }

    private static Promise<ChangePasswordResponse> getChangePasswordPromise(final Nrgs nrgs, final String oldPassword, final String newPassword) {
        return new Promise<ChangePasswordResponse>() {
            @Override
            public void call(Object o) {
                nrgs.changePassword(oldPassword, newPassword, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        if (response instanceof ChangePasswordResponse) {
                            if (response.getResponseCode() == 200) {
                                ChangePasswordResponse changePasswordResponse = (ChangePasswordResponse) response;
                                resolve(changePasswordResponse);
                                return;
                            } else {
                                message = ((ChangePasswordResponse) response).getMessage();
                            }
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /** Do user logout after the password change, so that the user
     * information gets fetched from server again on the following login.
     */
    private static Task getChangePasswordSuccessHandler(final AppContext appContext) {
        return new Task() {
            @Override
            public void call(Object o) {
                // The model cleared here comes from the core component, not from the model passed
                // to getChangePasswordTask.
                IComponentFactory componentFactory = appContext.getComponentFactory();
                final ComponentNrgsUserCore nrgsUserCore = (ComponentNrgsUserCore)componentFactory.getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
                final UserModel userModel = nrgsUserCore.getUserModel();

                // Resolves only inside the completion handler, after both the component logout and
                // the model logout, so the re-login step never overlaps the logout.
                nrgsUserCore.logout(new IActionCompleteHandler() {
                    @Override
                    public void onActionComplete() {
                        userModel.logout(false);
                        resolve();
                    }
                }, TrackingEvent.PreDefinedEvents.CHANGED_PASSWORD);
            }
        };
    }

    /**
     * Returns a task that fetches the account's email with changeEmailGet and stores it in the
     * component's user model.
     */
    public static Task getChangeEmailCall(ComponentNrgsUserFun componentNrgsUser) {
        return new ChangeEmailCall(componentNrgsUser);
    }

    /**
     * Keeps the component, not its Nrgs or model, so both are looked up when call() runs.
     */
    private static class ChangeEmailCall extends Task {

        private ComponentNrgsUserFun _componentNrgsUserFun;

        ChangeEmailCall(ComponentNrgsUserFun componentNrgsUser) {
            _componentNrgsUserFun = componentNrgsUser;
        }

        @Override
        public void call(Object context) {
            Nrgs nrgs = _componentNrgsUserFun.getNrgs();
            nrgs.changeEmailGet(new INetworkResponseHandler() {
                @Override
                public void onNetworkResponseReceived(IResponse response) {
                    String message = null;
                    if (response instanceof ChangeEmailGetResponse) {
                        if (response.getResponseCode() == 200) {
                            ChangeEmailGetResponse changeEmailGetResponse = (ChangeEmailGetResponse) response;
                            // The email is written before resolve(), so steps chained after see
                            // it.
                            _componentNrgsUserFun.getUserModel().setEmail(changeEmailGetResponse.email);
                            resolve();
                            return;
                        } else {
                            message = ((ChangeEmailGetResponse) response).getMessage();
                        }
                    }
                    reject(response, message);
                }
            }, null);
        }
    }

    /**
     * Returns a task that fetches personal settings and writes the security question and the other
     * settings into the component's user model.
     */
    public static Task getPersonalSettingsCall(ComponentNrgsUserFun componentNrgsUser) {
        return new PersonalSettingsCall(componentNrgsUser);
    }

    private static class PersonalSettingsCall extends Task {

        private ComponentNrgsUserFun _componentNrgsUserFun;

        PersonalSettingsCall(ComponentNrgsUserFun componentNrgsUser) {
            _componentNrgsUserFun = componentNrgsUser;
        }

        @Override
        public void call(Object context) {
            Nrgs nrgs = _componentNrgsUserFun.getNrgs();
            nrgs.personalSettingsGet(new INetworkResponseHandler() {
                @Override
                public void onNetworkResponseReceived(IResponse response) {
                    String message = null;
                    if (response instanceof PersonalSettingsGetResponse) {
                        if (response.getResponseCode() == 200) {
                            PersonalSettingsGetResponse personalSettingsGetResponse = (PersonalSettingsGetResponse) response;
                            UserModel userModel = _componentNrgsUserFun.getUserModel();
                            // The security question is read from the map under the key "value"; if
                            // the map is null, the key is missing or its value is null, null is
                            // stored and replaces any earlier question.
                            String value = null;
                            if (personalSettingsGetResponse.securityQuestion != null) {
                                for (Object obj: personalSettingsGetResponse.securityQuestion.keySet()) {
                                    String tmp = obj.toString();
                                    // Keys are compared through toString(), so any key object
                                    // whose text is "value" matches.
                                    if (tmp.compareTo("value") == 0) {
                                        Object valueTmp = personalSettingsGetResponse.securityQuestion.get(tmp);
                                        if (valueTmp != null) {
                                            value = valueTmp.toString();
                                        }
                                    }
                                }
                            }
                            userModel.setSecurityQuestion(value);
                            // The mapper runs after the question is set, so any field it also
                            // writes overrides the value set above.
                            NrgsUserCoreNetworkModelMapper.savePersonalSettingsGetResponse(personalSettingsGetResponse, userModel);
                            resolve();
                            return;
                        } else {
                            message = ((PersonalSettingsGetResponse) response).getMessage();
                        }
                    }
                    reject(response, message);
                }
            }, null);
        }
    }

    /**
     * Reads the ID from the ComponentUser model and returns null when the component or its model
     * is missing, so callers must handle null.
     */
    public static String getCurrentUserId(AppContext appContext) {
        IComponentFactory componentFactory = appContext.getComponentFactory();
        ComponentUser component = (ComponentUser) componentFactory.getComponent(ComponentUser.COMPONENT_KEY);
        if (component != null) {
            UserModel userModel = component.getModels().getUserModel();
            if (userModel != null) {
                return userModel.getUserId();
            }
        }
        return null;
    }

    /**
     * Component and model lookups run at once on the calling thread; only the reward requests are
     * built and started on a background thread after delayMS.
     */
    private static void checkForSpecialRewardsDelayed(final AppContext appContext, final long delayMS, final boolean updateBalanceInfo) {
        IComponentFactory componentFactory = appContext.getComponentFactory();
        final Nrgs nrgs = appContext.getNrgs();
        final ComponentApp componentApp = (ComponentApp)componentFactory.getComponent(ComponentApp.COMPONENT_KEY);
        final ComponentTimedBonus componentTimedBonus = (ComponentTimedBonus)componentFactory.getComponent(ComponentTimedBonus.COMPONENT_KEY);
        final FreespinsModel freespinsModel = componentApp.getModels().getFreespinsModel();
        final GameListModel gameListModel = ((ComponentGameList)componentFactory.getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
        final UserModel userModel = componentApp.getUserModel();

        Threads.onBackgroundThreadDelayed(null, delayMS, new Runnable() {
            @Override
            public void run() {
                // Freespins, boosters, VIP status and the optional fun balance are requested
                // together; the resolved placeholder task stands in when the balance is not
                // updated.
                Promise.submit(
                        FreespinsUseCases.getPlayerPackagesFreeSpinsCall(appContext,
                                freespinsModel, gameListModel).resolveToBoolean(),
                        appContext.getBoosterManager().getUpdateBoostersCall(null),
                        VIPBackendUseCases.getVIPStatusPromise(componentApp),
                        updateBalanceInfo ?
                                UserUseCases.getPlayerBalanceFunTask(nrgs, userModel)
                                : Task.createResolvedTask()
                ).onFulfilled(new Runnable() {
                    // VIP notifications and the time bonus are requested only in this fulfilled
                    // callback, after the first group of requests.
                    @Override
                    public void run() {
                        Promise.submit(
                                VIPBackendUseCases.getVIPNotificationsCheckingPromise(componentApp),
                                StartupUseCases.getTimeBonusTask(nrgs, componentTimedBonus)
                        ).start();
                    }
                }).start();
            }
        });
    }

    /**
     * Check for available rewards, e.g. Freespins, Boosters etc.
     *
     * @param appContext The application context
     */
    public static void checkForSpecialRewards(AppContext appContext) {
        // Schedules three rounds at 3000, 6000 and 9000 ms, so rewards granted shortly after login
        // are still picked up.
        checkForSpecialRewardsDelayed(appContext, 3 * 1000, false);
        // Only the 6000 ms round may refresh the fun balance, and only if no GAME state is on the
        // stack when this line runs, not when the round fires.
        checkForSpecialRewardsDelayed(appContext, 6 * 1000, !appContext.getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME));
        checkForSpecialRewardsDelayed(appContext, 9 * 1000, false);
    }

    /**
     * An existing Nrgs session selects the anonymous upgrade builder, so a guest's account is
     * upgraded; without a session a new mobile registration is built.
     */
    private static RegisterMobileRequestBase.RegisterMobileRequestBuilder getRequestBuilder(final AppContext appContext, final String nickName, final String password, final String email, final String secQuestion, final String secAnswer,
                                                                                            final boolean terms, final boolean receiveEmail, boolean dataPrivacyAccept, boolean marketingProfilingAccept, String confirmEmailPageUrl, String countryCode) {
        RegisterMobileRequestBase.RegisterMobileRequestBuilder builder = appContext.getNrgs().isSessionAvailable() ? AnonymousUpgradeRequest.builder() : RegisterMobileRequest.builder();

        return builder.setNickname(nickName)
                .setPassword(password).setRepeatPassword(password).setEmail(email)
                .setSecurityQuestion(secQuestion).setSecurityAnswer(secAnswer)
                .setTermsAccept(terms).setReceiveEmail(receiveEmail)
                .setDataPrivacyPolicyAccept(dataPrivacyAccept).setMarketingProfilingAccept(marketingProfilingAccept)
                .setConfirmEmailPageUrl(confirmEmailPageUrl).setCountryCode(countryCode);
    }

    public static Task getRegisterTask(final AppContext appContext, final String nickName, final String password, final String email, final String secQuestion, final String secAnswer,
                                       final boolean terms, final boolean receiveEmail, boolean dataPrivacyAccept,
                                       boolean marketingProfilingAccept, String confirmEmailPageUrl, String countryCode) {

        RegisterMobileRequestBase.RegisterMobileRequestBuilder builder = getRequestBuilder(appContext, nickName, password ,email, secQuestion, secAnswer, terms, receiveEmail,
                dataPrivacyAccept, marketingProfilingAccept,  confirmEmailPageUrl, countryCode);

        // If the builder is neither known type, the already resolved task is returned and no
        // request is sent.
        Task returnTask = Task.createResolvedTask();
        if (builder instanceof RegisterMobileRequest.Builder) {
            returnTask = getRegisterMobileTask(appContext, (RegisterMobileRequest.Builder)builder);
        } else if (builder instanceof AnonymousUpgradeRequest.Builder) {
            returnTask = getAnonymousUpgradeTask(appContext, (AnonymousUpgradeRequest.Builder)builder);
        }
        return returnTask;
    }

    /**
     * On code 200 the models are reset for the new account before the task resolves; every other
     * outcome rejects with a message.
     */
    public static Task getRegisterMobileTask(final AppContext appContext, final RegisterMobileRequest.Builder requestBuilder) {
        return new Task() {
            @Override
            public void call(Object o) {
                appContext.getNrgs().registerMobile(requestBuilder,  new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        // response code used when no response was received
                        int responseCode = 10;
                        if (response != null) {
                            responseCode = response.getResponseCode();
                        }
                        String message = null;

                        if (response instanceof RegisterMobileResponse) {
                            if (responseCode == 200) {

                                // Nothing is logged in here; only the models are reset and the
                                // nickname is stored.
                                finishSuccessfulRegister(appContext, response, requestBuilder.getNickname(), requestBuilder.getPassword());
                                resolve();
                                return;
                            } else {
                                message = ((RegisterMobileResponse) response).getMessage();
                            }
                        }
                        // A server message takes priority; the generated one is used only when the
                        // response gave none or was not a RegisterMobileResponse.
                        if (message == null) {
                            String defaultMsg = appContext.getNrgsResponseResultHandler().getMessage(responseCode, UserUseCases.class);
                            message = defaultMsg + " (#reg)";
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /**
     * Same flow as the mobile registration, but for the anonymous upgrade call, and generated
     * messages end in " (#upg)".
     */
    public static Task getAnonymousUpgradeTask(final AppContext appContext, final AnonymousUpgradeRequest.Builder requestBuilder) {
        return new Task() {
            @Override
            public void call(Object o) {
                appContext.getNrgs().anonymousUpgrade(requestBuilder,  new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        // response code used when no response was received
                        int responseCode = 10;
                        if (response != null) {
                            responseCode = response.getResponseCode();
                        }
                        String message = null;

                        if (response instanceof AnonymousUpgradeResponse) {
                            if (responseCode == 200) {

                                finishSuccessfulRegister(appContext, response, requestBuilder.getNickname(), requestBuilder.getPassword());
                                resolve();
                                return;
                            } else {
                                message = ((AnonymousUpgradeResponse) response).getMessage();
                            }
                        }
                        if (message == null) {
                            String defaultMsg = appContext.getNrgsResponseResultHandler().getMessage(responseCode, UserUseCases.class);
                            message = defaultMsg + " (#upg)";
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

    /**
     * Clears the lobby and game screen request queues, the promotions and the last bought booster
     * IDs, then stores the new nickname.
     */
    private static void finishSuccessfulRegister(AppContext appContext, IResponse response, String userAlias, String password) {
        IComponentFactory componentFactory = appContext.getComponentFactory();

        AppModel appModel = ((ComponentApp) componentFactory.getComponent(ComponentApp.COMPONENT_KEY)).getModels().getAppModel();
        appModel.clearScreenRequests(AppModel.ScreenRequestQueue.LOBBY);
        appModel.clearScreenRequests(AppModel.ScreenRequestQueue.GAME);
        ((ComponentPromotion)componentFactory.getComponent(ComponentPromotion.COMPONENT_KEY))
                .getModels().getPromotionsModel().clearPromotions();
        ShopModel shopModel = ((ComponentShop)componentFactory.getComponent(ComponentShop.COMPONENT_KEY))
                .getModels().getShopModel();
        shopModel.setLastBoughtXpBoosterId(null);
        shopModel.setLastBoughtTimebonusBoosterId(null);

        UserModel userModel = ((ComponentNrgsUserCore) componentFactory.getComponent(ComponentNrgsUserCore.COMPONENT_KEY)).getUserModel();
        userModel.setNickname(userAlias);
        // The upgraded-guest flag is true only when the response came from an anonymous upgrade,
        // and false after a fresh mobile registration.
        userModel.setUpgradedGuestUser(response instanceof AnonymousUpgradeResponse);

    }

    /**
     * Success resolves without changing any model; failures reject with the server message or a
     * generated one ending in " (#areg)".
     */
    public static Task getAnonymousRegisterTask(final AppContext appContext, final String countryCode, final String invitationToken) {
        return new Task() {
            @Override
            public void call(Object o) {
                appContext.getNrgs().anonymousRegister(countryCode, invitationToken, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        // response code used when no response was received
                        int responseCode = 10;
                        if (response != null) {
                            responseCode = response.getResponseCode();
                        }
                        String message = null;

                        if (response instanceof AnonymousRegisterResponse) {
                            if (responseCode == 200) {
                                resolve();
                                return;
                            } else {
                                message = ((AnonymousRegisterResponse) response).getMessage();
                            }
                        }
                        if (message == null) {
                            String defaultMsg = appContext.getNrgsResponseResultHandler().getMessage(responseCode, UserUseCases.class);
                            message = defaultMsg + " (#areg)";
                        }
                        reject(response, message);
                    }
                }, null);
            }
        };
    }

}
