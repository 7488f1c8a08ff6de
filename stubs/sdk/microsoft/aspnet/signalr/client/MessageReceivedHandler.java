package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

/**
 * Stand-in for the SignalR Java client's raw message handler (the client is not served).
 */
public interface MessageReceivedHandler {
    void onMessageReceived(JsonElement json);
}
