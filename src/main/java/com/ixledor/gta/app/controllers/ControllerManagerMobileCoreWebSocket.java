/*
 * Keeps the mobile-core websocket connected for the current user while this controller is attached
 * to its state. On init it observes the user model's "userId" field and connects if the socket is
 * not already up. A userId change schedules a delayed reconnect, pause and user-switch messages
 * disconnect, and resume reconnects. The socket work runs on background threads, and the in-flight
 * connect handle and the delayed-connect handle are read and written only while holding
 * _syncObject.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.messages.MessageUserSwitch;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.network.mobilecore.websocket.MobileCoreWebSocket;
import com.rennonex.scope.Scope;
import com.rennonex.services.ModelObserverService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ControllerManagerMobileCoreWebSocket extends Controller<AppContext> implements IObserver, IMessageHandler {

    private final UserModel _userModel;
    /**
     * When true, removing this controller from its state also tears the socket down.
     */
    private final boolean _disconnectOnRemove;
    /**
     * Result of the most recent connect call; its cancelable is cancelled and the field cleared
     * before any new connect and again during disconnect.
     */
    private NetworkInvocationResult _connectingNetworkInvocation;
    private final Object _syncObject = new Object();
    /**
     * Handle of the pending task from connectDelayed, cancelled along with any in-flight connect
     * by cancelOngoingConnect.
     */
    private ICancelable _delayedConnect;

    public ControllerManagerMobileCoreWebSocket(State state, UserModel userModel, boolean disconnectOnRemove) {
        super(state);
        _userModel = userModel;
        _disconnectOnRemove = disconnectOnRemove;
    }

    @Override
    public void initController() {
        super.initController();

        // Registers this controller with a ModelObserverService on the user model's "userId"
        // field, added to this controller's EnterLeave scope; changes arrive in notifyChanges.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new ModelObserverService(_userModel, this, "userId"));

        if (!isSocketConnected()) {
            connect();
        }
    }

    @Override
    public void notifyChanges(Model changedModel, Set<String> changedFields) {
        if (changedModel instanceof UserModel) {
            if (changedFields.contains("userId")) {
                // With no socket, connect after 2000 ms; with a live socket, disconnect first and
                // connect after the longer 5000 ms delay.
                if (!isSocketConnected()) {
                    connectDelayed(2000);
                } else {
                    disconnect();
                    connectDelayed(5000);
                }
            }
        }
    }

    @Override
    public void onRemove(int direction) {
        if (_disconnectOnRemove) {
            disconnect();
        }
        super.onRemove(direction);
    }

    @Override
    public void handleMessage(Message message) {
        // Pause and user switch both disconnect; resume connects only when the socket is not
        // already connected.
        if (message instanceof MessageAppPause || message instanceof MessageUserSwitch) {
            disconnect();
        }
        if (message instanceof MessageAppResume) {
            if (!isSocketConnected()) {
                connect();
            }
        }

    }

    private boolean isSocketConnected() {
        return getContext().getMobileCoreWebSocketConnectorCallback().isSocketConnected();
    }

    /**
     * Callers hold _syncObject while calling this, since both handles are shared with background
     * tasks.
     */
    private void cancelOngoingConnect() {
        if (_connectingNetworkInvocation != null) {
            _connectingNetworkInvocation.cancelable.cancel();
            _connectingNetworkInvocation = null;
        }

        if (_delayedConnect != null) {
            _delayedConnect.cancel();
            _delayedConnect = null;
        }
    }

    /**
     * The "_" entry is the current time in milliseconds, so two calls made at different moments
     * produce different parameter maps.
     */
    public static Map<String, String> getConnectionParams(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("_", "" + System.currentTimeMillis());
        return params;
    }

    private void connectDelayed(long millisToWait) {
        synchronized (_syncObject) {
            // When the delay ends, connect runs, and its background step cancels and clears
            // _delayedConnect under the lock, which drops the handle that just fired.
            _delayedConnect = Threads.onBackgroundThreadDelayed(this, millisToWait, new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
        }
    }

    /**
     * Does nothing when the user has no id; otherwise, on a background thread and under the lock,
     * it cancels any in-flight or delayed connect before starting a new one, so only one connect
     * invocation is tracked.
     */
    private void connect() {
        final AppContext appContext = getContext();
        final String userId = _userModel.getUserId();
        if (userId != null) {
            Threads.onBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (_syncObject) {
                        cancelOngoingConnect();

                        if (appContext != null) {
                            Logger.log("MobileCore Websocket: connect (User id: " + userId + ")");
                            _connectingNetworkInvocation = appContext.getMobileCoreWebSocket().connect(MobileCoreWebSocket.getConnectionParams(userId), userId);
                        }
                    }
                }
            });
        }
    }

    private void disconnect() {
        final AppContext appContext = getContext();

        synchronized (_syncObject) {
            // Cancels pending connects right away, before the background step, so a delayed
            // connect cannot fire after disconnect has been requested.
            cancelOngoingConnect();
        }

        appContext.getMobileCoreWebSocketConnectorCallback().scheduleDisconnect();

        Threads.onBackgroundThread(new Runnable() {
            @Override
            public void run() {
                synchronized (_syncObject) {
                    // A connect may have started between the first cancel and this task running,
                    // so it is cancelled again here before the socket is removed.
                    if (_connectingNetworkInvocation != null) {
                        _connectingNetworkInvocation.cancelable.cancel();
                        _connectingNetworkInvocation = null;
                    }

                    if (appContext != null) {
                        Logger.log("MobileCore Websocket: disconnect");
                        appContext.removeWebSocket(1);
                    }
                }
            }
        });
    }

}
