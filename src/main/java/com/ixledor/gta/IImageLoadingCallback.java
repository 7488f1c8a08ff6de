package com.ixledor.gta;

public interface IImageLoadingCallback {

    enum ImageLoadingError {

        /**
         * Error caused by I/O failed reading.
         */
        IO_ERROR,
        /**
         * Error caused by wrong network permission or bad network.
         */
        NETWORK_DENIED,
        /**
         * Error caused by an unknown reason.
         */
        UNKNOWN
    }

    /**
     * ImageCacheImpl calls one of these three methods per loadImages request, even when no usable
     * url was given.
     */
    void onLoadingComplete();

    void onLoadingFailed(ImageLoadingError reason);

    void onLoadingCancelled();
}
