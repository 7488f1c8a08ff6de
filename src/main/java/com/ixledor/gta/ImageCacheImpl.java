/*
 * Preloads images by turning each non-empty URL into a task supplied by a subclass and running all
 * of them together on the background executor. The combined outcome is passed to the caller's
 * callback as completion, a typed loading error, or cancellation for any other rejection.
 * Subclasses own the actual loading and caching, including isImageLoaded.
 */
package com.ixledor.gta;

import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;

import java.util.List;
import java.util.Vector;

public abstract class ImageCacheImpl implements IImageCache {

    /**
     * Called once per non-empty URL; the rejection value of the returned task decides which
     * callback method fires.
     */
    protected abstract Task getImageLoadingTask(String url);

    public ImageCacheImpl() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadImages(final IImageLoadingCallback callback, String... uri) {

        // A null callback, or a null or empty URL array, throws before any task is created.
        if (callback == null) {
            throw new ExceptionInInitializerError("[ImageCache] IImageLoadingCallback must not be null");
        }

        if (uri == null || uri.length == 0) {
            throw new ExceptionInInitializerError("[ImageCache] URLs must not be null or empty");
        }

        List<Task> requestedTasks = new Vector<>();
        for (String u : uri) {
            // Null and empty entries are skipped, so an array holding only "" and null produces no
            // tasks and goes straight to onLoadingComplete.
            if (u != null && !u.isEmpty()) {
                requestedTasks.add(getImageLoadingTask(u));
            }
        }

        if (!requestedTasks.isEmpty()) {

            Task.submitOn(AsyncExecutors.BACKGROUND, (Func[]) requestedTasks.toArray(new Task[0]))
                    .onResolved(new Callback<Object[]>() {
                        @Override
                        public void handle(Object[] e) {
                            callback.onLoadingComplete();
                        }
                    })
                    .onRejected(new AsyncRejectedHandler() {
                        @Override
                        public void rejected(Object rejection, String error) {
                            // Only an ImageLoadingError rejection counts as a failure; any other
                            // rejection object, null included, is reported as cancellation.
                            if (rejection instanceof IImageLoadingCallback.ImageLoadingError) {
                                callback.onLoadingFailed((IImageLoadingCallback.ImageLoadingError) rejection);
                            } else {
                                callback.onLoadingCancelled();
                            }
                        }
                    })
                    .start();

        } else {
            callback.onLoadingComplete();
        }
    }
}
