package microsoft.aspnet.signalr.client.hubs;

/**
 * Stand-in for the SignalR Java client's one-argument hub event handler (the client is not served).
 */
public interface SubscriptionHandler1<E> {
    void run(E p1);
}
