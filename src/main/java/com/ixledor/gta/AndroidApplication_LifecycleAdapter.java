/*
 * Dispatches process lifecycle events to AndroidApplication: ON_START calls onEnterForeground and
 * ON_STOP calls onEnterBackground, each only when the optional logger approves the call. Every
 * other event, and the pass for ON_ANY observers, does nothing.
 */
package com.ixledor.gta;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated code from androidx.lifecycle
 */
public class AndroidApplication_LifecycleAdapter implements GeneratedAdapter {

    final AndroidApplication mReceiver;

    AndroidApplication_LifecycleAdapter(AndroidApplication receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        // No ON_ANY handler exists, so that pass returns at once.
        if (onAny) {
                return;
        }
        if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                    mReceiver.onEnterForeground();
                }
                return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                    mReceiver.onEnterBackground();
                }
                return;
        }
    }
}
