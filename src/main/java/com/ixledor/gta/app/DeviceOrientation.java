package com.ixledor.gta.app;

/**
 * Only these two values are mapped to Android requested orientations.
 */
public enum DeviceOrientation {

  /**
   * Enumerator for portrait device orientation
   */
  Portrait,

  /**
   * Enumerator for landscape device orientation
   */
  Landscape

}
