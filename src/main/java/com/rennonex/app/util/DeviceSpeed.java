/*
 * Ranks device speed classes by declaration order, slowest first, so VerySlow < Slow < Normal in
 * both comparisons.
 */
package com.rennonex.app.util;

public enum DeviceSpeed {
  VerySlow, Slow, Normal;

  public boolean fasterOrEqual(DeviceSpeed speed) {
    return this.ordinal() >= speed.ordinal();
  }

  public boolean slowerOrEqual(DeviceSpeed speed) {
    return this.ordinal() <= speed.ordinal();
  }
}
