/*
 * Receives the success or failure of a resource load, with the file name and two integers.
 */
package com.rennonex.gameslibrary.audio;

public interface ResourceManagerListener {
    public void resourceLoaded(String filename, int loadedResource, int bufferSize);

    public void loadingFailed(String filename, int mediaType, int bufferSize);
}
