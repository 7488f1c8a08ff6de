package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the SignalR Java client's completion action (the client is not served).
 */
public interface Action<E> {
    void run(E obj) throws Exception;
}
