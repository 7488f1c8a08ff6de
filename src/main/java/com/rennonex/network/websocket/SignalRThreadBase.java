/*
 * Base for the SignalR worker threads: subclasses store the future created in run, and cancel
 * cancels it once stored.
 */
package com.rennonex.network.websocket;

import microsoft.aspnet.signalr.client.SignalRFuture;

abstract class SignalRThreadBase<T> extends Thread
{
    protected SignalRFuture<T> future;

    SignalRThreadBase(String name)
    {
        super(name);
    }


    @SuppressWarnings("all")
    void cancel()
    {
        if(future != null)
        {
            future.cancel();
        }
    }
}
