package com.ixledor.gta;

/**
 * This service helps to preload images and caches (keeps in memory) these images for later use.
 * <br>
 * When the preloading has finished, the callback will be called and you have to use the URL to load your image
 * into your customized cache
 */
public interface IImageCache {

    /**
     * Preloads a list of images. The result of this preloading is sent to the callback.
     * <br>
     * A callback will be fired when the cache is ready. An ImageLoadingError will be handed to the callback
     * if loading failed. This can happen if a server is not reachable or a url is invalid
     * @param uri list of uri's of the images.
     * @param callback for getting state of the processing
     * */
    void loadImages(IImageLoadingCallback callback, String... uri);

    /**
     * Checks if an image url is already cached
     * @param uri is the url for the image
     * @return true if the image identified by the given {@code uri} is already loaded.
     */
    boolean isImageLoaded(String uri);
}
