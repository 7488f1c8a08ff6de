package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the SignalR Java client's logger interface (the client is not served).
 */
public interface Logger {
    void log(String message, LogLevel level);
}
