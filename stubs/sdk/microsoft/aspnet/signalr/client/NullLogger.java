package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the SignalR Java client's logger that drops every message (the client is not served).
 */
public class NullLogger implements Logger {
    @Override
    public void log(String message, LogLevel level) {
    }
}
