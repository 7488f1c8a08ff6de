/*
 * Invokes a named hub method with one argument on a background thread and expects an Object
 * result. The future is kept for cancellation, and the result is logged under the tag SR once the
 * call completes. If the proxy, the method name or the data is null, nothing is invoked and cancel
 * does nothing.
 */
package com.rennonex.network.websocket;

import android.util.Log;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

class HubProxySenderThread extends SignalRThreadBase<Object> {

    private final HubProxy _hubProxy;
    private final String _method;
    private final Object _data;


    static HubProxySenderThread createThread(HubProxy hubProxy, String method, Object data) {
        return new HubProxySenderThread(hubProxy, method, data);
    }


    private HubProxySenderThread(HubProxy hubProxy, String method, Object data) {
        super("HubProxySenderThread");

        _hubProxy = hubProxy;
        _method = method;
        _data = data;
    }


    @Override
    public void run() {
        super.run();

        if(_hubProxy != null && _method != null && _data != null)
        {
            this.future = _hubProxy.invoke(Object.class, _method, _data);
            this.future.done(new Action<Object>() {
                @Override
                public void run(Object o) throws Exception {
                    Log.v("SR", "message sent: " + o);
                }
            });
        }
    }
}
