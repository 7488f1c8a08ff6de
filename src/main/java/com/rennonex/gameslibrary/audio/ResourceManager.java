/*
 * Declares the audio loading service: sounds by file name, starting loads, cache checks, a result
 * listener and cleanup.
 */
package com.rennonex.gameslibrary.audio;

public interface ResourceManager {

    public void setListener(ResourceManagerListener listener);

    public Sound getSound(String filename);

    public void cleanup();

    public boolean isResourceInCache(String filename);

    public Sound startLoadSound(String string);

    public Sound startLoadSound(String string, boolean isFixed);
}
