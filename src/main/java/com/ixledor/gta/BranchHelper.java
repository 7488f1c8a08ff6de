package com.ixledor.gta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rennonex.app.android.shared.JsonHelper;
import com.rennonex.app.core.debug.logger.Logger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

/**
 * @ingroup GTA
 * @brief This class is the branch helper class
 * Branch.io
 */
public class BranchHelper {

    /**
     * Creates the Branch singleton. Until this has run, the init methods below do nothing, because
     * they skip the session when no Branch instance exists.
     */
    public static void initBranchIO(Context context) {
        Branch.getAutoInstance(context);
    }

    public static void initBranchWithDefaultListener(final AppContext appContext, Activity activity) {
        initBranchWithReferralInitListener(activity, new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                Logger.log("[BRANCH.IO] - BranchHelper initBranch");
                // params are the deep linked params associated with the link that the user clicked
                // -> was re-directed to this app
                // params will be empty if no data found
                if (DeepLinkHelper.saveDeepLinkURL(appContext, JsonHelper.getTypedHashtable(referringParams), error != null ? error.getMessage() : null)){
                    // Processing runs only when a token, a bonus code or a target/value pair was
                    // saved. A Branch error makes the save return false, so nothing runs.
                    DeepLinkHelper.runDeepLinkProcessingTasks(appContext);
                }
            }
        });
    }

    /**
     * initBranchWithEmptyListener
     * @param activity associated with the branch creation
     */
    public static void initBranchWithEmptyListener(Activity activity) {
        // A null listener starts the session without reacting to its result.
        initBranchWithReferralInitListener(activity, null);
    }

    /**
     * initBranchWithReferralInitListener
     * @param activity associated with the branch creation
     * @param listener optional listener to listen for branch events
     */
    private static void initBranchWithReferralInitListener(Activity activity, Branch.BranchReferralInitListener listener) {
        // If no Branch instance exists, no session starts and the listener is never called.
        Branch branch = Branch.getInstance();
        Intent intent = activity.getIntent();
        Uri deepLinkUri = null;
        if (intent != null) {
            deepLinkUri = intent.getData();
        }
        if (branch != null) {
            // A URI from the launching intent is handed to Branch explicitly; otherwise the
            // session starts with the activity alone.
            if (deepLinkUri != null) {
                branch.initSession(listener, deepLinkUri, activity);
            } else {
                branch.initSession(listener, activity);
            }
        }
    }
}
