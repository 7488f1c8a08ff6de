/*
 * Reports either success or failure with an integer error code.
 */
package com.ixledor.gta.app.providers;

public interface IGameIndexResultCallback {
    public void onSuccess();
    public void onError(int errorCode);
}
