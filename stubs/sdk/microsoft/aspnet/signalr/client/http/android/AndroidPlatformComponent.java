package microsoft.aspnet.signalr.client.http.android;

/**
 * Stand-in for the SignalR Java client's Android platform component (the client is not served).
 * It has no members: the stand-in connection uses OkHttp on every platform.
 */
public class AndroidPlatformComponent {
}
