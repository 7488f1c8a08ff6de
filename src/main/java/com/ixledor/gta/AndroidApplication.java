/*
 * Sets up crash reporting, file access, push, Branch, view ids, the picker and Android config in
 * onCreate, then builds the shared app context when initApp is called. ActivityLifecycleObserver
 * watches every activity and exposes the current accepted activity (MainActivity or GameActivity)
 * to the picker, the app context and its trackers. Process-wide foreground and background changes
 * arrive through ProcessLifecycleOwner and are forwarded as resume and pause messages to the app's
 * state machine on one background thread. Orientation changes go to the device orientation handler
 * on the UI thread.
 */
package com.ixledor.gta;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.ixledor.gta.app.views.GTAStateView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.android.shared.IActivitySetter;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.util.DateTimeFormatter;
import com.rennonex.app.util.IAppFactory;
import com.rennonex.app.util.Picker;
import com.rennonex.app.util.PickerImpl;
import com.rennonex.async.PlatformUiExecutor;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processors;
import com.rennonex.util.DateTimeUtil;
import com.rennonex.util.WeakRefUtil;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AndroidApplication extends MultiDexApplication implements IAppFactory, LifecycleObserver {
    /**
     * Null until initApp runs; getAppContext callers here, onConfigurationChanged and
     * sendAppMessage, do nothing in that case.
     */
    private AndroidAppContext _appContext;
    private ActivityLifecycleObserver _activityLifecycleObserver;
    private IAndroidPushInitializer _pushInitializer;
    /**
     * A single worker thread, so state machine messages are handled one at a time, in the order
     * sent, off the main thread.
     */
    private final Executor _appMessageExecutor = Executors.newSingleThreadExecutor();



    @Override
    public void onCreate() {
        super.onCreate();

        // Permit crash logs to be sent
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // create simple filesystem
        FileFactory.create(this, R.string.current_lang);
        DateTimeUtil.init(new DateTimeFormatter());

        // Created and registered before any activity exists so that it sees the first activity's
        // creation; the picker and initApp both depend on this instance.
        _activityLifecycleObserver = new ActivityLifecycleObserver();

        registerActivityLifecycleCallbacks(_activityLifecycleObserver);

        // init push
        this._pushInitializer = StorePlatformFactory.createPushInitializer(this);
        // initApp later calls onAppContextCreated on this same initializer, so initApp must run
        // after onCreate.
        this._pushInitializer.initPushConnector();

        // Branch config
        BranchHelper.initBranchIO(this);

        // initialize ids from platform

        GTAStateView.setupViewIds(R.id.state_container, R.id.template_content, -1);
        Picker.setPickerInstance(new PickerImpl(_activityLifecycleObserver));

        AndroidConfig.createInstance(this);


        // obtain ProcessListener
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }



    @Override
    public void initApp() {
        // Builds the GtaApp instance with this object as the factory, then tells the push
        // initializer that the context exists.
        _appContext = initAppForContext(this, _activityLifecycleObserver);
        _pushInitializer.onAppContextCreated();
    }

    @Override
    public AppContext createAppContext(Vector<String> files) {
        return new AndroidAppContext(this, _activityLifecycleObserver, files);
    }

    @Override
    public Executor createUiExecutor(AppContext context) {
        return new PlatformUiExecutor(context.getScheduler());
    }

    /**
     * Creates the GtaApp singleton from the config file list and casts its app context to
     * AndroidAppContext, so the factory must produce one, as createAppContext here does.
     * setupTrackers receives null when no accepted activity has been seen yet.
     */
    public static AndroidAppContext initAppForContext(IAppFactory appFactory, ActivityLifecycleObserver activityLifecycleObserver) {
        Vector<String> langFilesAndroid = new Vector<String>();
        langFilesAndroid.add("/appconfig.json");
        langFilesAndroid.add("/apiconfig.json");
        langFilesAndroid.add("/game_client_config.json");
        langFilesAndroid.add("/config.json");
        langFilesAndroid.add("/config_android.json");
        langFilesAndroid.add("/theme_config.json");
        langFilesAndroid.add("dynamic_theme/theme_config.json");

        GtaApp.createInstance(appFactory, langFilesAndroid);

        AndroidAppContext result = (AndroidAppContext) GtaApp.getInstance().getAppContext();
        Activity currentActivity = activityLifecycleObserver.getActivity();
        result.getTracker().setupTrackers(currentActivity);
        // From here on, each change of accepted activity is pushed into the app context by
        // updateCurrentActivity.
        activityLifecycleObserver.setActivitySetter(result);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Activity activity = _activityLifecycleObserver.getForegroundActivity();
        // Orientation is forwarded only while the foreground activity is one of the accepted
        // classes; any other activity on top causes a logged rejection.
        if (!_activityLifecycleObserver.isForegroundActivityAllowed()) {
            Logger.log(String.format("[GT] AndroidApplication.onConfigurationChanged rejected for activity %s",
               activity != null ? activity.getClass().getSimpleName() : "null"

            ));
            return;
        }

        AppContext appContext = getAppContext();
        // Only the task root activity drives orientation changes, and nothing happens before
        // initApp has created the context.
        if (appContext == null || activity == null || !activity.isTaskRoot()) return;

        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) return;

        // Anything other than portrait, including an undefined orientation, is treated as
        // landscape.
        final DeviceOrientation deviceOrientation = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) ?
                DeviceOrientation.Portrait : DeviceOrientation.Landscape;
        Logger.log(String.format("[GT] AndroidApplication.onConfigurationChanged %s", deviceOrientation));

        final DeviceOrientationHandlerBase deviceOrientationHandler = appContext.getDeviceOrientationHandler();

        // Posting to the content view defers the handler to a later pass of the UI thread's
        // message queue instead of running it inside this callback.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                deviceOrientationHandler.onDeviceOrientationChanged(deviceOrientation);
            }
        });
    }

    public AndroidAppContext getAppContext() {
        return _appContext;
    }

    /**
     * Messages run on one background thread in the order they are sent, so the caller does not
     * wait.
     */
    private void sendAppMessage(final Message message) {
        // Messages are dropped, not queued, while there is no app context or state machine, such
        // as a foreground event that arrives before initApp.
        AndroidAppContext appContext = getAppContext();
        final StateMachine stateMachine = (appContext != null) ? appContext.getStateMachine() : null;
        if (stateMachine != null) {
            _appMessageExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor's thread, so the state machine receives these messages
                    // off the main thread.
                    stateMachine.sendMessage(message);
                }
            });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Logger.log("LC: app entering foreground");

        Message message = MessageAppResume.obtain();
        sendAppMessage(message);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Logger.log("LC: app entering background");

        Message message = MessageAppPause.obtain();
        sendAppMessage(message);
    }


    /**
     * Tracks two activities through weak references: the foreground one, set from any activity
     * that is created, started or resumed, and the current one, set only when that activity's
     * class is in acceptedActivities. Pause, stop and destroy clear neither reference, so both can
     * point at a stopped activity until it is replaced or collected.
     */
    static class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks, IActivityProvider {
        private WeakReference<IActivitySetter> _activitySetterRef;
        private WeakReference<Activity> _currentActivityRef;
        private WeakReference<Activity> _foregroundActivityRef;
        private final Object _syncObject = new Object();
        private Class[] acceptedActivities = { MainActivity.class, GameActivity.class };

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) { Logger.log(String.format("LC: %s created", activity.getClass().getSimpleName())); updateCurrentActivity(activity);}
        @Override
        public void onActivityStarted(Activity activity) { Logger.log(String.format("LC: %s started", activity.getClass().getSimpleName())); updateCurrentActivity(activity); }
        @Override
        public void onActivityResumed(Activity activity) { Logger.log(String.format("LC: %s resumed", activity.getClass().getSimpleName())); updateCurrentActivity(activity);}
        @Override
        public void onActivityPaused(Activity activity) { Logger.log(String.format("LC: %s paused", activity.getClass().getSimpleName())); }
        @Override
        public void onActivityStopped(Activity activity) { Logger.log(String.format("LC: %s stopped", activity.getClass().getSimpleName())); }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { Logger.log(String.format("LC: %s saved", activity.getClass().getSimpleName()));}
        @Override
        public void onActivityDestroyed(Activity activity) { Logger.log(String.format("LC: %s destroyed", activity.getClass().getSimpleName()));}

        private void updateCurrentActivity(Activity activity) {
            // Replaces the reference only for a different activity, so repeated callbacks for the
            // same activity keep the existing one.
            if (_foregroundActivityRef == null || _foregroundActivityRef.get() != activity) {
                _foregroundActivityRef = new WeakReference<>(activity);
            }

            // The caller still holds the activity strongly, so the reference just set cannot be
            // empty here.
            boolean isAllowedForCrm = Functional.any(acceptedActivities, Processors.isEqual(_foregroundActivityRef.get().getClass()));
            if (!isAllowedForCrm) return;

            // The lock guards the current activity and setter references, which getActivity and
            // setActivitySetter also access under the same lock.
            synchronized (_syncObject) {
                if (_currentActivityRef == null || _currentActivityRef.get() != activity) {
                    Logger.log(String.format("LC: %s updated", activity.getClass().getSimpleName()));
                    _currentActivityRef = new WeakReference<>(activity);
                    // The setter is told only about a change and only while it is still reachable;
                    // a setter attached later is not told of the activity already current.
                    if (WeakRefUtil.checkWR(_activitySetterRef))
                        _activitySetterRef.get().setActivity(activity);
                }
            }
        }

        boolean isForegroundActivityAllowed() {
            if (WeakRefUtil.checkWR(_foregroundActivityRef)) {
                // False when no activity has been seen or it has been collected.
                return Functional.any(acceptedActivities, Processors.isEqual(_foregroundActivityRef.get().getClass()));
            }
            return false;
        }

        Activity getForegroundActivity() {
            return WeakRefUtil.checkWR(_foregroundActivityRef) ? _foregroundActivityRef.get() : null;
        }

        @Override
        public Activity getActivity() {
            synchronized (_syncObject) {
                return WeakRefUtil.checkWR(_currentActivityRef) ? _currentActivityRef.get() : null;
            }
        }

        void setActivitySetter(IActivitySetter activitySetter) {
            // A null setter is ignored, leaving any previous one in place.
            if (activitySetter != null) {
                synchronized (_syncObject) {
                    _activitySetterRef = new WeakReference<IActivitySetter>(activitySetter);
                }
            }
        }
    }
}
