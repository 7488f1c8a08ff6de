/*
 * Shows a splash screen whose progress group and close button appear after a minimum delay and
 * whose progress text changes after a longer one. onResume registers handlerCallback on EventBus
 * for codes 3 and 7 and posts delayed empty messages with those codes on the bus's main-thread
 * handler. onPause unregisters the callback and drops any messages still queued, so the two steps
 * must stay paired. The close button finishes the hosting activity.
 */
package com.fyber.fairbid;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fyber.fairbid.sdk.R;
import com.fyber.fairbid.sdk.testsuite.bus.EventBus;

public final class SplashScreenFragment extends Fragment {
    // 3: minimum splash duration elapsed, 7: extended duration elapsed
    public final Handler.Callback handlerCallback = message -> {
        // Codes other than 3 and 7 change nothing; both branches read getView(), so they depend on
        // onPause cancelling pending messages first.
        int what = message.what;
        if (what != 3) {
            if (what == 7) {
                ((TextView) getView().findViewById(R.id.progress_message)).setText(R.string.fb_ts_configuration_fetching_extended);
            }
        } else {
            getView().findViewById(R.id.progress_group).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.TestSuite_CloseImageButton).setVisibility(View.VISIBLE);
        }
        return false;
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fb_fragment_splash_screen, container, false);
        ((TextView) inflate.findViewById(R.id.sdk_version)).setText(getString(R.string.fb_ts_sdk_version, "3.52.0"));
        inflate.findViewById(R.id.TestSuite_CloseImageButton).setOnClickListener(view -> getActivity().finish());
        return inflate;
    }

    @Override
    public final void onPause() {
        EventBus.unregisterReceiver(3, this.handlerCallback);
        EventBus.unregisterReceiver(7, this.handlerCallback);
        Handler handler = EventBus.eventBusMainThread;
        handler.removeMessages(7);
        handler.removeMessages(3);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.registerReceiver(3, this.handlerCallback);
        EventBus.registerReceiver(7, this.handlerCallback);
        Handler handler = EventBus.eventBusMainThread;
        // Both delays count from this resume rather than one after the other, so each resume
        // restarts them.
        handler.sendEmptyMessageDelayed(3, getResources().getInteger(R.integer.fb_splash_screen_min_duration));
        handler.sendEmptyMessageDelayed(7, getResources().getInteger(R.integer.fb_splash_screen_extended_duration));
    }
}
