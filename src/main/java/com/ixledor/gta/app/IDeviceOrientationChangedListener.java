package com.ixledor.gta.app;

/**
 * Interface IDeviceOrientationChangedListener
 * Indicates that an extending class supports tracking device orientation changes.
 */
public interface IDeviceOrientationChangedListener {
    /**
     * This callback is fired when a change of state in device orientation is detected.
     * @param orientation The new device orientation.
     */
    void onDeviceOrientationChanged(DeviceOrientation orientation);
}
