package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the SignalR Java client's log levels (the client is not served).
 */
public enum LogLevel {
    Critical, Information, Verbose
}
