package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the SignalR Java client's error callback (the client is not served).
 */
public interface ErrorCallback {
    void onError(Throwable error);
}
