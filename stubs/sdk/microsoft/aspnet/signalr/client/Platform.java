package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

/**
 * Stand-in for the SignalR Java client's platform registry (the client is not served). This
 * stand-in always talks through OkHttp, so the component is only kept.
 */
public class Platform {
    private static AndroidPlatformComponent sComponent;

    public static void loadPlatformComponent(AndroidPlatformComponent component) {
        sComponent = component;
    }
}
