/*
 * Keeps one exit geofence around the device's last known location, so leaving that area fires a
 * broadcast to GeoLocationBroadcastReceiver. A lazily created singleton holds static state that
 * all calls share. mList holds the fence registered here. processStopped is a timestamp read by
 * checkOnProcess, and locationsPermissionNotSetFlag records that location was found disabled.
 * start connects the Google API client when geo is enabled, or builds the fence at once when it is
 * already connecting or connected. beginLocationMonitoring replays stored locations and, when no
 * fence exists, creates one and calls checkLocations. removeAndReplaceOldGeo drops the old fence
 * and registers a new one at the latest location.
 */
package ie.nordavex.extremepush.location;

import static ie.nordavex.extremepush.PushConnector.appContextHolder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ie.nordavex.extremepush.beacons.BeaconLocationReceiver;
import ie.nordavex.extremepush.google.GoogleConnectionManager;
import ie.nordavex.extremepush.network.ConnectionManager;
import ie.nordavex.extremepush.network.LocationsResponseHandler;
import ie.nordavex.extremepush.network.ResponseParser;
import ie.nordavex.extremepush.util.LocationUtils;
import ie.nordavex.extremepush.util.LogEventsUtils;
import ie.nordavex.extremepush.util.SharedPrefUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocationsCheckGeofence {


    private static LocationsCheckGeofence instance;
    public static final String TAG = "LocationsCheckGeofence";

    /**
     * Every fence added here uses this id, so removing by it removes this class's fence.
     */
    private static final String LOCATIONS_CHECK_GEOFENCE_REQUEST_ID = "XP_Location_GEO";
    /**
     * Millisecond timestamp compared with the current time in checkOnProcess; null counts as
     * stopped.
     */
    public static Long processStopped;
    public static boolean locationsPermissionNotSetFlag;

    /**
     * Null means no fence list has been set up yet, a case getListSize handles with side effects.
     */
    private static ArrayList<Geofence> mList;


    private LocationsCheckGeofence() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static LocationsCheckGeofence getInstance() {
        if (instance == null) {
            instance = new LocationsCheckGeofence();
        }
        return instance;
    }

    public void start(Context context) {
        try {
            if (SharedPrefUtils.getGeoEnabled(context)) {
                if (!GoogleConnectionManager.isCreated()) {
                    GoogleConnectionManager.create(context);
                }

                // If the client is neither connecting nor connected, only connect() is called and
                // no fence is built in this call; otherwise a fence is built at once from the last
                // known location.
                if (!GoogleConnectionManager.getInstance().getGoogleApi().isConnecting() && !GoogleConnectionManager.getInstance().getGoogleApi().isConnected()) {
                    GoogleConnectionManager.getInstance().connect();
                } else {
                    createGeoFence(CoarseLocationProvider.getInstance().getLastKnownLocation());
                }
            }

            // Runs whether or not geo is enabled; on API 26 and above, initJobs is called when the
            // beacon preference is off.
            if (!SharedPrefUtils.getBeaconsEnabled(context)) {
                if (Build.VERSION.SDK_INT >= 26) {
                    BeaconLocationReceiver.getInstance().initJobs(context);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so start never throws to its caller.
            LogEventsUtils.sendLogTextMessage(TAG, "failed to start location");
        }

    }



    /**
     * Removes the first fence in mList, then builds a new one at the last known location. With a
     * live context, removal goes through the GeofencingClient and its outcome is logged.
     * Otherwise, removal goes through GeofencingApi on the shared Google client, and no result is
     * awaited.
     */
    public void removeAndReplaceOldGeo(final WeakReference mWeakContext) {
        try {
            if (mList != null && mList.size() > 0) {
                ArrayList<String> geofencId = new ArrayList<>();
                geofencId.add(mList.get(0).getRequestId());
                if (mWeakContext != null && mWeakContext.get() != null) {
                    LocationServices.getGeofencingClient((Context) mWeakContext.get())
                            .removeGeofences(geofencId)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    try {
                                        if (task.isSuccessful()) {
                                            LogEventsUtils.sendLogTextMessage(TAG, "Old locationsCheck geo removed");
                                        } else {
                                            LogEventsUtils.sendLogTextMessage(TAG, "Old locationsCheck geo not removed");
                                        }
                                    } catch (Exception e) {
                                        LogEventsUtils.sendLogErrorMessage(TAG, e);
                                    }
                                }
                            });
                } else {
                    LocationServices.GeofencingApi.removeGeofences(
                            GoogleConnectionManager.getInstance().getGoogleApi(),
                            geofencId);
                }
                // The entry leaves mList as soon as removal is requested, before the asynchronous
                // result arrives.
                mList.remove(0);
            }

            if (CoarseLocationProvider.getInstance().getLastKnownLocation() != null) {
                // createGeoFence swaps mList for a new one-element list, so the list holds only
                // the new fence afterwards.
                createGeoFence(CoarseLocationProvider.getInstance().getLastKnownLocation());
            }
        } catch (Exception e) {
            LogEventsUtils.sendLogTextMessage(TAG, "Failed to begin replace geofences");
        }

    }



    /**
     * Replays stored old locations through a LocationsResponseHandler as if a 200 response had
     * arrived, then sets up a fence if none is held.
     */
    public void beginLocationMonitoring() {
        try {
            if (SharedPrefUtils.getOldLocations(appContextHolder.get()) != null && !SharedPrefUtils.getOldLocations(appContextHolder.get()).equals("")) {
                LocationsResponseHandler locationsResponseHandler = new LocationsResponseHandler(appContextHolder.get());
                locationsResponseHandler.onSuccess(200, null, SharedPrefUtils.getOldLocations(appContextHolder.get()));
            }

            // getListSize returns 1 after calling start when the client is not connected, so this
            // block is skipped in that case. It returns 0 only for an empty list or a list just
            // created for a connected client.
            if (getInstance().getListSize(appContextHolder.get()) == 0) {
                if (CoarseLocationProvider.getInstance().getLastKnownLocation() != null) {
                    createGeoFence(CoarseLocationProvider.getInstance().getLastKnownLocation());
                    // The fence and the server location check both use the same last known
                    // location.
                    ConnectionManager.getInstance().checkLocations(appContextHolder.get().getApplicationContext(), CoarseLocationProvider.getInstance().getLastKnownLocation());
                }
            }

            if (!LocationUtils.isLocationEnabled(appContextHolder.get())) {
                // Only set here, never reset in this class; a disabled location service leaves the
                // flag true for later readers.
                locationsPermissionNotSetFlag = true;
            }

        } catch (Exception e) {
            LogEventsUtils.sendLogTextMessage(TAG, "Failed to begin location monitioring");
        }

    }


    /**
     * Counts the fences held, with side effects when mList is null. With a connected client, it
     * creates an empty list and returns 0. Otherwise, it calls start and returns 1, so callers
     * skip fence creation. E.g. before connecting the result is 1 and start runs; once connected,
     * a first call with mList still null gives 0.
     */
    public int getListSize(Context context) {
        if (mList == null) {
            if (GoogleConnectionManager.isCreated() && GoogleConnectionManager.getInstance().isGoogleApiConnected()) {
                mList = new ArrayList<>();

                return 0;
            } else {
                start(context);
                return 1;
            }
        } else {
            return mList.size();
        }
    }


    /**
     * Does nothing unless both the app context and loc are non-null. Stored fallback locations are
     * first turned into proximity alerts. The location is then saved, and a single exit fence is
     * registered.
     */
    public void createGeoFence(Location loc) {
        try {
            if (appContextHolder.get()!=null && loc != null) {
                    if(!TextUtils.isEmpty(SharedPrefUtils.getFallbackLocations(appContextHolder.get()))) {
                        LocationsResponseHandler locationsResponseHandler = new LocationsResponseHandler(appContextHolder.get());
                        locationsResponseHandler.createProximityAlerts(ResponseParser.parseLocations(SharedPrefUtils.getFallbackLocations(appContextHolder.get()), appContextHolder.get()));
                    }

                    SharedPrefUtils.setLastLocation(loc, appContextHolder.get());
                    // Replaces rather than appends, so mList holds only the fence being added.
                    mList = new ArrayList<>();

                    // The fence is centred on loc with the radius from getLocationDistance. It
                    // never expires, and only exit transitions fire, so the event comes once the
                    // device moves farther than that radius from loc.
                    mList.add(new Geofence.Builder()
                            .setRequestId(LOCATIONS_CHECK_GEOFENCE_REQUEST_ID)
                            .setCircularRegion(loc.getLatitude(), loc.getLongitude(),
                                    SharedPrefUtils.getLocationDistance(appContextHolder.get()))
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
                    GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                            .setInitialTrigger(Geofence.GEOFENCE_TRANSITION_EXIT)
                            .addGeofences(mList)
                            .build();


                    Intent intent = new Intent(appContextHolder.get(), GeoLocationBroadcastReceiver.class);
                    intent.setAction("location_check");
                    // The action and request code 0 identify this PendingIntent, so
                    // FLAG_UPDATE_CURRENT reuses the same one on each call. FLAG_MUTABLE lets the
                    // geofencing service add the event extras.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            appContextHolder.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    LocationServices.getGeofencingClient(appContextHolder.get())
                            .addGeofences(geofencingRequest, pendingIntent)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    try {
                                        if (task.isSuccessful()) {
                                            LogEventsUtils.sendLogTextMessage(TAG, "New LocationsCheck geo added");
                                        } else {
                                            LogEventsUtils.sendLogTextMessage(TAG, "New LocationsCheck geo not added");
                                        }
                                    } catch (Exception e) {
                                        LogEventsUtils.sendLogErrorMessage(TAG, e);
                                    }
                                }
                            });
            }
        } catch (Exception e) {
            // Any failure while building or registering is logged and swallowed, leaving mList as
            // far as it got.
            LogEventsUtils.sendLogTextMessage(TAG, "failed to add geofences");
        }
    }

    public void checkOnProcess() {
        LogEventsUtils.sendLogTextMessage(TAG, "checking on process");
        // Restarts when no stop time is recorded or more than 120000 ms have passed since it. E.g.
        // processStopped set three minutes ago gives 180000 > 120000, so beginLocationMonitoring
        // runs.
        if (processStopped == null || (System.currentTimeMillis() - processStopped > 120000)) {
            LogEventsUtils.sendLogTextMessage(TAG, "location monitoring process stopped. Restarting...");
            beginLocationMonitoring();
        }
    }
}
