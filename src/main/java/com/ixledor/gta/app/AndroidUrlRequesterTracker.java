/*
 * Extends the base URL-requester tracker only to supply its connection speed, which it reads from
 * the Android context passed at construction.
 */
package com.ixledor.gta.app;

import android.content.Context;

import com.ixledor.gta.GtaUrlRequesterTracker;
import com.ixledor.gta.TrackerHandler;
import com.rennonex.app.network.ConnectionSpeed;
import com.rennonex.app.network.NetworkHelper;

public class AndroidUrlRequesterTracker
    extends GtaUrlRequesterTracker {
  private final Context _androidContext;


  public AndroidUrlRequesterTracker(TrackerHandler trackerHandler, Context androidContext) {
    super( trackerHandler );
    _androidContext = androidContext;
  }


  /**
   * Reads the speed afresh through the network helper on each call; this class keeps no copy of
   * it.
   */
  @Override protected ConnectionSpeed getConnectionSpeed() {
    return NetworkHelper.getConnectionSpeed( _androidContext );
  }
}
