package microsoft.aspnet.signalr.client;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Stand-in for the SignalR Java client's future (the client is not served): the result of a
 * start, a send or a hub invocation.
 */
public class SignalRFuture<V> {
    final CompletableFuture<V> future = new CompletableFuture<>();

    public void setResult(V result) {
        future.complete(result);
    }

    public void triggerError(Throwable error) {
        future.completeExceptionally(error);
    }

    /**
     * Runs the action with the result once it is there; a failed or cancelled future never runs it.
     */
    public SignalRFuture<V> done(final Action<V> action) {
        future.thenAccept(result -> {
            try {
                action.run(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return this;
    }

    public void cancel() {
        future.cancel(false);
    }

    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
