/*
 * Checks whether an image URL is already in the Universal Image Loader disk cache, and wraps
 * downloading in the async Task type that ImageCacheImpl works with. The task calls isImageLoaded
 * first, so a cached URL resolves at once. Otherwise the image is fetched into the disk cache
 * only, and the task resolves or rejects from the loader's listener.
 */
package com.ixledor.gta;

import android.graphics.Bitmap;
import android.view.View;

import com.rennonex.async.Task;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class AndroidImageCache extends ImageCacheImpl {

    @Override
    public boolean isImageLoaded(String imageUrl) {
        if (imageUrl != null) {
            ImageLoader loader = ImageLoader.getInstance(); // Get singleton instance

            // The disk cache maps the URL to a file; a null file, a file that no longer exists and
            // a null URL all count as not loaded.
            File file = loader.getDiskCache().get(imageUrl); //get file by url

            if  (file != null) {
                return file.exists();
            }
        }

        return false;
    }

    @Override
    protected Task getImageLoadingTask(final String imageUrl) {
        return new Task() {
            @Override
            public void call(Object arg) {
                if (isImageLoaded(imageUrl)) {
                    resolve(null);
                } else {
                    // Disk-only caching means a finished load makes isImageLoaded return true
                    // afterwards without keeping the bitmap in memory; the bitmap handed to
                    // onLoadingComplete is not used.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                        .imageScaleType(ImageScaleType.EXACTLY)
                                                        .cacheOnDisk(true)
                                                        .cacheInMemory(false)
                                                        .build();

                    ImageLoader.getInstance().loadImage(imageUrl, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) { }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            IImageLoadingCallback.ImageLoadingError errorType;
                            // A null reason and a null type both become UNKNOWN, so the switch
                            // never sees null. For example, a NETWORK_DENIED failure rejects with
                            // ImageLoadingError.NETWORK_DENIED, while any type other than IO_ERROR
                            // or NETWORK_DENIED rejects with UNKNOWN.
                            FailReason.FailType type = failReason != null ? failReason.getType() : FailReason.FailType.UNKNOWN;

                            switch (type == null ? FailReason.FailType.UNKNOWN : type) {
                                case IO_ERROR:
                                    errorType = IImageLoadingCallback.ImageLoadingError.IO_ERROR;
                                    break;
                                case NETWORK_DENIED:
                                    errorType = IImageLoadingCallback.ImageLoadingError.NETWORK_DENIED;
                                    break;
                                default:
                                    errorType = IImageLoadingCallback.ImageLoadingError.UNKNOWN;
                                    break;
                            }
                            reject(errorType, null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            resolve(null);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Cancellation rejects with a null error, so a consumer tells it apart
                            // from a failed load by the missing error type.
                            reject(null, null);
                        }
                    });
                }
            }
        };
    }
}
