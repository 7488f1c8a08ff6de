/*
 * Publishes launcher app shortcuts on devices at API 25 or higher, where ShortcutManager exists.
 * updateAppShortcuts builds a list that starts with the coin-shop shortcut from
 * addDefaultShortcutsToArray and then adds one launch shortcut per game, each opening MainActivity
 * with extras naming the action and the game id. setDefaultShortcuts publishes the coin-shop
 * shortcut alone. Both entry points get their activity from the shared IActivityProvider and do
 * nothing while it has none, and each call replaces the whole set of dynamic shortcuts.
 */
package com.ixledor.gta;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.android.shared.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class AndroidAppShortcutHelper extends AppShortcutHelper {
    /**
     * Supplies the activity used as context for the intents, the shortcut builders and the
     * ShortcutManager service; may be null, in which case both public entry points return early.
     */
    private IActivityProvider _activityProvider;

    public AndroidAppShortcutHelper(IActivityProvider activityProvider) {
        this._activityProvider = activityProvider;
    }

    @Override
    protected boolean getShortcutsAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    @Override
    protected void updateAppShortcuts(Vector gameIds, Vector iconFileNames, Vector titles) {
        if (!getShortcutsAvailable()) return;
        if (_activityProvider == null || _activityProvider.getActivity() == null) return;

        ShortcutManager shortcutManager = _activityProvider.getActivity().getSystemService(ShortcutManager.class);
        // Five is only the starting capacity; the list grows with the number of games.
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>(5);

        // first add default shortcuts
        addDefaultShortcutsToArray(shortcuts);

        // add top games
        for (int i = 0; i < gameIds.size(); i++) {
            String title = (String) titles.get(i);
            String iconFileName = (String) iconFileNames.get(i);

            // A skipped game keeps its index, so shortcut IDs can have gaps, such as suffixes 0
            // and 2 when the title at index 1 is null.
            if (title == null) continue;

            String title_short = title;

            // Titles over 10 characters get a 9-character short label, and titles over 20 get a
            // 19-character long label; a 12-character title yields a 9-character short label and
            // an unchanged long label, while a 10-character title is used whole for both.
            if (title.length() > 10) {
                title_short = title.substring(0,9);
            }
            if (title.length() > 20) {
                title = title.substring(0, 19);
            }

            Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, null, _activityProvider.getActivity(), MainActivity.class);
            shortcutIntent.putExtra("shortcut", CrmActionUseCases.Action.LAUNCH.toString());
            // The game id element is cast to String, so gameIds must hold strings.
            shortcutIntent.putExtra("shortcutGameId", (String) gameIds.get(i));

            String iconAbsoluteFileName = null;
            if (iconFileName != null) {
                // The icon is looked up by name under the external storage root with ".webp"
                // appended, so a name "abc" becomes "<root>/abc.webp".
                iconAbsoluteFileName = Storage.getExternalStorageRoot().getAbsolutePath() + "/" + iconFileName + ".webp";
            }

            // The ID is the launch action's string form, an underscore and the loop index, so
            // whichever game sits at index 0 always gets the same ID ending in "_0".
            String shortcutID = CrmActionUseCases.Action.LAUNCH + "_" + String.valueOf(i);
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(_activityProvider.getActivity(), shortcutID)
                    .setShortLabel(title_short)
                    .setLongLabel(title)
                    .setIntent(shortcutIntent);

            // A missing file, or one that BitmapFactory cannot decode, leaves the shortcut without
            // an icon instead of failing the whole update.
            if (iconAbsoluteFileName != null && new File(iconAbsoluteFileName).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(iconAbsoluteFileName);
                if (bitmap != null) {
                    builder.setIcon(Icon.createWithBitmap(bitmap));
                }
            }

            shortcuts.add(builder.build());
        }
        // Replaces every previously published dynamic shortcut with this list, so games absent
        // from this call disappear from the launcher.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    @Override
    public void setDefaultShortcuts() {
        if (!getShortcutsAvailable()) return;
        if (_activityProvider == null || _activityProvider.getActivity() == null) return;
        // Publishing only the coin-shop entry removes any game shortcuts that were set earlier.
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>(1);
        addDefaultShortcutsToArray(shortcuts);

        ShortcutManager shortcutManager = _activityProvider.getActivity().getSystemService(ShortcutManager.class);
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void addDefaultShortcutsToArray(ArrayList<ShortcutInfo> shortcuts) {
        // Does not check the activity for null itself; both callers check it before calling.
        if (!getShortcutsAvailable()) return;
        // add "coinshop" shortcut

        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, null, _activityProvider.getActivity(), MainActivity.class);
        shortcutIntent.putExtra("shortcut", CrmActionUseCases.OpenCommands.COINSHOP.toString());

        Context context = _activityProvider.getActivity().getApplicationContext();
        ShortcutInfo shortcut = new ShortcutInfo.Builder(_activityProvider.getActivity(), CrmActionUseCases.OpenCommands.COINSHOP.toString())
                .setShortLabel(context.getString(R.string.loc_lobby_buy))
                .setLongLabel(context.getString(R.string.loc_coin_title))
                .setIcon(Icon.createWithResource(context, R.drawable.twist))
                .setIntent(shortcutIntent).build();

        shortcuts.add(shortcut);
    }
}
