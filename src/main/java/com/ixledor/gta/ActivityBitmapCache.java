/*
 * Caches drawables by name, preferring a themed bitmap from ThemedBitmapLoader or the assets over
 * the packaged drawable resource, and remembers per name whether a themed bitmap was found so
 * later calls can skip that search. createInstance builds a single shared instance from an
 * activity and registers a lifecycle callback; when that activity is destroyed, the callback
 * unregisters itself and clears the cache, recycling cached bitmaps. Nine-patch lookups decode the
 * packaged resource, may replace it with a themed asset scaled to the same size, and share the
 * same cache under the resource id. Each of the two maps is guarded by its own lock, and only
 * clear holds both, taking _cache first.
 */
package com.ixledor.gta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;

import com.ixledor.gta.app.NinePatchDrawableFactory;
import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.game.android.shared.AssetFactory;

import java.util.HashMap;
import java.util.Map;

public class ActivityBitmapCache {

    /**
     * Asset folder prefix for themed nine-patches; for example, entry name "btn_bg" becomes the
     * asset path "dynamic_theme/btn_bg.9.png".
     */
    public static final String DYNAMIC_THEME = "dynamic_theme/";
    public static final String FORMAT_9PATCH = ".9.png";

    /**
     * Per plain resource name: TRUE if ThemedBitmapLoader returned a bitmap, FALSE if it did not,
     * and absent if the name has not been looked up yet; it is written only by
     * getDrawable(Context, String, boolean).
     */
    private final Map<String, Boolean> _themedAssetFound;
    /**
     * Keys are plain resource names, asset paths containing "/", or a nine-patch resource id as a
     * decimal string, so the three kinds never collide.
     */
    private final Map<String, CacheEntry> _cache;

    /**
     * Stays null until createInstance runs, so instance() returns null before then.
     */
    private static ActivityBitmapCache sInstance = null;

    /**
     * Mutable holder so that clear and releaseBitmapDrawable can drop the drawable reference held
     * inside an entry.
     */
    private static class CacheEntry {
        public CacheEntry(Drawable d) {
            this.drawable = d;
        }

        public Drawable drawable;
    }

    private ActivityBitmapCache(Activity ac) {
        _themedAssetFound = new HashMap<>();
        _cache = new HashMap<>();
        // The callback holds this activity and this cache, so the cache lives as long as that
        // activity.
        ac.getApplication().registerActivityLifecycleCallbacks(createActivityLifecycleCallbacks(ac, this));
    }

    public static void createInstance(Activity ac) {
        sInstance = new ActivityBitmapCache(ac);
    }

    public static ActivityBitmapCache instance() {
        return sInstance;
    }

    private static Application.ActivityLifecycleCallbacks createActivityLifecycleCallbacks(final Activity mainActivity, final ActivityBitmapCache activityBitmapCache) {
        return new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destruction of any other activity is ignored; only the activity passed to
                // createInstance triggers cleanup.
                if (activity.equals(mainActivity)) {
                    // Unregistering first means this cleanup runs at most once for this instance.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    activityBitmapCache.clear();
                }
            }
        };
    }

    public void clear() {
        // Lock order is _cache and then _themedAssetFound; no other method holds both, so this
        // order cannot deadlock with them.
        synchronized (_cache) {
            synchronized (_themedAssetFound) {
                _themedAssetFound.clear();
            }

            // Only BitmapDrawable bitmaps are recycled; nine-patch entries are simply dropped.
            // Callers must not draw a cached drawable after clear, because drawing a recycled
            // bitmap throws.
            for (CacheEntry ce : _cache.values()) {
                if (null != ce && ce.drawable instanceof BitmapDrawable) {
                    final Bitmap bitmap = ((BitmapDrawable) ce.drawable).getBitmap();
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                    ce.drawable = null;
                }
            }

            _cache.clear();
        }
    }

    /**
     * Returns null when the resolved drawable is some other type, such as a nine-patch or vector
     * resource.
     */
    public BitmapDrawable getBitmapDrawable(Context context, int resourceId) {
        BitmapDrawable bmd = null;
        Drawable d = getDrawable(context, resourceId);
        if (d instanceof BitmapDrawable) {
            bmd = (BitmapDrawable) d;
        }
        return bmd;
    }

    public Drawable getDrawable(Context context, int resourceId) {
        try {
            // Turns the id into its entry name, for example the id of R.drawable.coin into "coin",
            // so the name-based themed lookup and cache can be used.
            String resourcename = context.getResources().getResourceEntryName(resourceId);

            boolean skipThemedAssetLookup;

            synchronized (_themedAssetFound) {
                Boolean availability = _themedAssetFound.get(resourcename);
                // FALSE.equals(null) is false, so names not yet looked up, and names memoised as
                // TRUE, both go through the name path below.
                skipThemedAssetLookup = Boolean.FALSE.equals(availability);
                if (_themedAssetFound.containsKey(resourcename) && skipThemedAssetLookup) {
                    return getDrawableImpl(context, resourceId);
                }
            }

            // The name path already falls back to a "drawable" resource of the same name; the id
            // fallback on the next line covers results it cannot give, such as an id of another
            // resource type that getIdentifier(name, "drawable", ...) does not find.
            Drawable d = getDrawable(context, resourcename);
            return d != null ? d : getDrawableImpl(context, resourceId);

        } catch (Resources.NotFoundException e) {
            // Both getResourceEntryName and the resource load can throw here; the caller receives
            // null.
            Logger.err("Resource not found: " + resourceId);
            e.printStackTrace();
            return null;
        }
    }

    public NinePatchDrawable getNinePatchDrawable(Context context, int resourceId) {
        // first check if there is cached drawable
        String cacheKey = String.valueOf(resourceId);
        NinePatchDrawable cachedDrawable = getCachedNinePatchDrawable(cacheKey);
        if (cachedDrawable != null) return cachedDrawable;

        Resources resources = context.getResources();
        String assetName = DYNAMIC_THEME + resources.getResourceEntryName(resourceId) + FORMAT_9PATCH;
        Bitmap themedBitmap = null;
        Bitmap bitmap = null;

        try {
            // The default bitmap is decoded first because its width and height are the target size
            // for the themed bitmap.
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
            themedBitmap = AssetFactory.getBitmap(assetName);
            if (themedBitmap != null) {
                // Scales the themed image to the default size; for example, a 60×30 asset with a
                // 120×60 default is drawn at scale 2.0 by 2.0.
                themedBitmap = correctBitmapSize(themedBitmap, bitmap.getWidth(), bitmap.getHeight());
            }
        } catch (Exception e) {
            // After an exception the default resource is decoded again as the chosen bitmap; if
            // the first decode is what threw, bitmap stays null and the method returns null below.
            themedBitmap = BitmapFactory.decodeResource(resources, resourceId);
        }

        // without the default bitmap resource there is nothing to return
        if (bitmap == null)
            return null;
        // if themed bitmap resource is null, use default bitmap resource
        if (themedBitmap == null)
            themedBitmap = bitmap;

        // convert the chosen bitmap into a nine-patch drawable
        NinePatchDrawable npd = getNinePatchDrawableFromBitmap(resources, themedBitmap);
        // Later calls with the same id return this instance from the cache without decoding again.
        cacheDrawable(cacheKey, npd);
        return npd;
    }

    private static NinePatchDrawable getNinePatchDrawableFromBitmap(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The null third argument is passed straight through to NinePatchDrawableFactory.
        return NinePatchDrawableFactory.convertBitmap(resources, bitmap, null);
    }

    /**
     * Names containing "/" are treated as asset paths and come only from the cache or the assets,
     * with no theme memo. Plain names try, in order: the cache, the memo, ThemedBitmapLoader, the
     * assets, and then the packaged resource. readFromMainThread decides whether a missing bitmap
     * yields the packaged drawable or null.
     */
    public Drawable getDrawable(Context context, String name, boolean readFromMainThread) {

        final String resourcename = name;
        Bitmap themedBitmap = null;
        BitmapDrawable drawable;
        Drawable defaultDrawable;
        Bitmap bitmapAssets = null;

        // For example, "icons/coin.png" takes this branch, while "coin" takes the else branch.
        if (resourcename.contains("/")) {
            drawable = getCachedBitmapDrawable(resourcename);
            if (null != drawable) {
                return drawable;
            }
            bitmapAssets = getBitmapFromAssets(resourcename);
            // The asset branch never falls back to a packaged resource, so it returns null even
            // for main-thread callers.
            if (bitmapAssets == null) {
                return null;
            }

        } else {
            drawable = getCachedBitmapDrawable(resourcename);
            if (null != drawable) {
                return drawable;
            }
            boolean skipThemedAssetLookup;

            synchronized (_themedAssetFound) {
                Boolean availability = _themedAssetFound.get(resourcename);
                skipThemedAssetLookup = Boolean.FALSE.equals(availability);
                // A name memoised as FALSE skips both ThemedBitmapLoader and the asset lookup, so
                // after releaseBitmapDrawable a name that was served from the assets gets only the
                // packaged drawable or null until clear resets the memo.
                if (_themedAssetFound.containsKey(resourcename) && skipThemedAssetLookup) {
                    // when getDrawable is accessed from main thread never return null drawables!!!
                    if (readFromMainThread) {
                        // Once a name is memoized as FALSE, this return happens only when no
                        // bitmap was cached for that name.
                        return getDefaultDrawable(context, resourcename);
                    } else {
                        return null;
                    }
                }
            }
            // Checks the cache again after the memo lock is released, because another thread may
            // have cached this name in the meantime.
            drawable = getCachedBitmapDrawable(resourcename);
            if (null != drawable) {
                return drawable;
            }
            defaultDrawable = getDefaultDrawable(context, resourcename);
            // The packaged drawable is loaded first and handed to the loader only when it is a
            // BitmapDrawable; otherwise the loader receives null.
            themedBitmap = ThemedBitmapLoader.getBitmap(resourcename, defaultDrawable instanceof BitmapDrawable ? (BitmapDrawable) defaultDrawable : null);

            synchronized (_themedAssetFound) {
                // Only the ThemedBitmapLoader result is recorded here; a bitmap found in the
                // assets afterwards still leaves FALSE in the memo.
                _themedAssetFound.put(resourcename, themedBitmap != null);
            }

            if (themedBitmap == null) {
                bitmapAssets = getBitmapFromAssets(resourcename);
            }

            if (bitmapAssets == null && themedBitmap == null) {
                // Packaged drawables returned here are never cached, so each call loads them
                // through Resources again.
                return (defaultDrawable != null && readFromMainThread) ? defaultDrawable : null;
            }
        }
        // Only one of the two bitmaps is non-null at this point; the wrapped result is cached
        // under the name or path as given.
        drawable = new BitmapDrawable(context.getResources(), bitmapAssets != null ? bitmapAssets : themedBitmap);
        cacheDrawable(resourcename, drawable);
        return drawable;
    }

    private static Bitmap getBitmapFromAssets(String resourcename) {
        // An exact asset match is used when it exists; otherwise the lookup ignores the extension,
        // with the second argument passed as null.
        return FileFactory.assetExists(resourcename) ?
                AssetFactory.getBitmap(resourcename) : AssetFactory.getBitmapWithAnyExtension(resourcename, null);
    }

    public Drawable getDrawable(Context context, String name) {
        // Uses the main-thread behaviour, so a missing themed bitmap falls back to the packaged
        // drawable rather than to null.
        return getDrawable(context, name, true);
    }

    /**
     * Each key is a drawable name and its value is the state set for that drawable; each name is
     * resolved with the main-thread behaviour. HashMap order is unspecified, and StateListDrawable
     * picks the first matching state set, so overlapping sets have no fixed winner. A null map
     * returns null, and an empty map returns an empty StateListDrawable.
     */
    public Drawable getDrawable(Context context, HashMap<String, int[]> drawables) {
        if (drawables == null)
            return null;

        StateListDrawable draw = new StateListDrawable();
        for (String s : drawables.keySet()) {
            draw.addState(drawables.get(s), getDrawable(context, s));
        }
        return draw;
    }

    /**
     * Draws bmp into a new ARGB_8888 bitmap of the needed size and leaves the source bitmap
     * untouched; a null source returns null.
     */
    private static Bitmap correctBitmapSize(Bitmap bmp, int neededWidth, int neededHeight) {
        Bitmap fixeds = null;
        if (bmp != null) {
            float scaleWidth = ((float) neededWidth) / bmp.getWidth();
            float scaleHeight = ((float) neededHeight) / bmp.getHeight();
            fixeds = Bitmap.createBitmap(neededWidth, neededHeight, Bitmap.Config.ARGB_8888);
            Canvas cavas = new Canvas(fixeds);
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);
            cavas.drawBitmap(bmp, matrix, new Paint());
        }
        return fixeds;
    }

    private static Drawable getDefaultDrawable(Context context, String name) {
        // getIdentifier returns 0 when no drawable of that name exists in the package, which leads
        // to null here.
        int defaultResourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return defaultResourceId > 0 ? getDrawableImpl(context, defaultResourceId) : null;
    }

    @SuppressLint("NewApi")
    private static Drawable getDrawableImpl(Context context, int defaultResourceId) {
        // Uses the two-argument getDrawable with a null theme; the annotation silences the lint
        // API-level check for that call.
        return context.getResources().getDrawable(defaultResourceId, null);
    }

    private void cacheDrawable(String resourcename, Drawable bmd) {
        synchronized (_cache) {
            // Replaces any earlier entry under the same key without recycling its bitmap.
            _cache.put(resourcename, new CacheEntry(bmd));
        }
    }

    /**
     * Returns null for keys never cached, released, or removed by clear.
     */
    private Drawable getCachedDrawable(String resourcename) {
        synchronized (_cache) {
            CacheEntry ce = _cache.get(resourcename);
            if (null != ce) {
                return ce.drawable;
            }
        }
        return null;
    }

    private BitmapDrawable getCachedBitmapDrawable(String resourcename) {
        BitmapDrawable bmd = null;
        Drawable d = getCachedDrawable(resourcename);
        if (d instanceof BitmapDrawable) {
            bmd = (BitmapDrawable) d;
        }
        return bmd;
    }

    private NinePatchDrawable getCachedNinePatchDrawable(String resourcename) {
        NinePatchDrawable npd = null;
        Drawable d = getCachedDrawable(resourcename);
        if (d instanceof NinePatchDrawable) {
            npd = (NinePatchDrawable) d;
        }
        return npd;
    }

    // method to release memory consumption when it is no longer necessary
    public void releaseBitmapDrawable(String resourcename) {
        synchronized (_cache) {
            CacheEntry ce = _cache.remove(resourcename);
            if (null != ce) {
                ce.drawable = null;
            }
        }
    }
}
