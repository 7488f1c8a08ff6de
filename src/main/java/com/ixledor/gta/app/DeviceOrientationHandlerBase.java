/*
 * Holds the desired orientation and a list of listeners, and passes an orientation change to every
 * listener only when it matches the desired orientation. Adding, removing and dispatching all lock
 * the list, so they run one at a time. A listener must not add or remove listeners from inside its
 * callback, because the list would change during iteration.
 */
package com.ixledor.gta.app;

import com.rennonex.app.core.debug.logger.Logger;

import java.util.List;
import java.util.Vector;

public abstract class DeviceOrientationHandlerBase {

    private final List<IDeviceOrientationChangedListener> _listeners = new Vector<>();
    /**
     * Starts as Landscape; subclasses overwrite it when an orientation is set.
     */
    protected DeviceOrientation _desiredOrientation = DeviceOrientation.Landscape;

    public void addListener(IDeviceOrientationChangedListener deviceOrientationChangedListener) {
        if (deviceOrientationChangedListener != null) {
            synchronized (_listeners) {
                _listeners.add(deviceOrientationChangedListener);
            }
        }
    }

    public void removeListener(IDeviceOrientationChangedListener deviceOrientationChangedListener) {
        if (deviceOrientationChangedListener != null) {
            synchronized (_listeners) {
                _listeners.remove(deviceOrientationChangedListener);
            }
        }
    }

    abstract public void setDeviceOrientation(DeviceOrientation value);
    abstract public DeviceOrientation getDeviceOrientation();
    public void onDeviceOrientationChanged(DeviceOrientation nativeDeviceOrientation) {

        // While _desiredOrientation is non-null, a null argument fails this check and never
        // reaches name().
        if (_desiredOrientation == nativeDeviceOrientation) {

            Logger.log(String.format("[GT] DeviceOrientationHandlerBase.onDeviceOrientationChanged %s", nativeDeviceOrientation.name()));

            synchronized (_listeners) {
                for (IDeviceOrientationChangedListener listener : _listeners) {
                    listener.onDeviceOrientationChanged(nativeDeviceOrientation);
                }
            }
        }
    }
}
