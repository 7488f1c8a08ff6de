/*
 * Builds every kind of platform widget and answers the measurement questions that layout code
 * asks: screen size, image size, text size and native view size. All of this hangs on two pieces
 * of static state. The last factory constructed becomes the static instance that the static
 * helpers mapFontName and measureTextImpl use. The Activity is held weakly and set by setActivity.
 * Because almost every method reads that Activity, setActivity must be called with a live Activity
 * before the factory is used. Fonts resolve through the theme's font table, and images resolve
 * through drawable resource names.
 */
package com.rennonex.app.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.R;
import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.ThemeModel;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.views.AbsoluteWidgetLayout;
import com.ixledor.gta.app.views.FontHelper;
import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.resources.IResources;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WidgetFactory extends WidgetFactoryBase
{
    private AppCheatsModel _appCheatsModel;

    private HashMap<String, DSize> _imageSizeCache;

    /**
     * Overwritten by every constructor call, so the static font helpers always use the most
     * recently built factory.
     */
    private static WidgetFactory instance;

    /**
     * Held weakly so the factory does not keep the Activity alive; get() can return null after the
     * Activity is collected.
     */
    private static WeakReference<Activity> sActivity;

    public WidgetFactory(ThemeModel themeModel, IResources resources, AppCheatsModel appCheatsModel)
    {
        super(themeModel, resources);
        instance = this;

        _imageSizeCache = new HashMap<>();

        _appCheatsModel = appCheatsModel;
    }

    /**
     * Calling this before any WidgetFactory has been constructed fails, because instance is still
     * null.
     */
    public static String mapFontName(String fontName)
    {
        return instance.mapFontNameInternal(fontName);
    }

    private String mapFontNameInternal(String fontName)
    {
        // The lookup is a linear scan, and the first entry whose id equals the name wins, so if
        // ids repeat, later entries are never used.
        ThemeModel.FontEntry[] theme_fonts = themeModel.getThemeFonts();
        if (theme_fonts != null)
        {
            for (ThemeModel.FontEntry entry : theme_fonts)
            {
                if (entry.id.equals(fontName))
                    return entry.path;
            }
        }

        // A name that no theme entry claims falls back to a path derived from the name, for
        // example "title" becomes "fonts/title.ttf".
        return getDefaultFontPath(fontName);
    }

    public static String getDefaultFontPath(String fontName)
    {
        // The path is built only from the name, so it is returned even when no such font file
        // exists.
        return "fonts/" + fontName + ".ttf";
    }

    @Override
    public int getScreenWidth()
    {
        return AndroidViewHelpers.getScreenWidth(sActivity.get());
    }

    @Override
    public int getScreenHeight()
    {
        return AndroidViewHelpers.getScreenHeight(sActivity.get());
    }

    public static int resourceIdFromName(String imageName)
    {
        if (imageName != null)
        {
            // Image names may be merged, with the original "filename" being after the last '/'
            String fileName = imageName.substring(imageName.lastIndexOf("/") + 1);
            // getIdentifier returns 0 when there is no drawable with that name, and callers test
            // for a value above 0.
            return sActivity.get().getResources().getIdentifier(fileName, "drawable", sActivity.get().getPackageName());
        }
        return 0;
    }

    @Override
    public IImageViewWidget createImageView(String name)
    {
        if (name == null || name.isEmpty())
        {
            // A null or empty name is rejected up front rather than producing a widget with no
            // image.
            throw new NullPointerException("You must specify a valid image name");
        }
        ImageViewWidget widget = new ImageViewWidget(sActivity.get());
        widget.setImage(name, null);
        widget.setPosition(0, 0);
        widget.setContentMode(1);
        return widget;
    }

    @Override
    public IImageViewWidget createEmptyImageView(boolean transparentInitial)
    {
        ImageViewWidget widget = new ImageViewWidget(sActivity.get());
        widget.setPosition(0, 0);
        widget.setContentMode(1);
        return widget;
    }

    @Override
    public DSize getSizeFromNativeView(Object view)
    {
        if (view instanceof IViewWidget)
        {
            return ((IViewWidget) view).getSize();
        }
        else if (view instanceof View)
        {
            View v = (View) view;
            // The helper's value is preferred; the view's own width is used only when the helper
            // gives zero or less.
            int width = AndroidViewHelpers.getWidth(v);
            if (width <= 0)
            {
                // Try to estimate it instead
                width = v.getWidth();
            }
            int height = AndroidViewHelpers.getHeight(v);
            if (height <= 0)
            {
                // Try to estimate it instead
                height = v.getHeight();
            }
            return new DSize(width, height);
        }
        // A value that is neither a widget nor a View has no size, so null is returned.
        return null;
    }

    @Override
    public IFrameLayoutWidget createFrameLayoutInNativeView(Object parent)
    {
        ViewGroup parentView = (ViewGroup) parent;
        // Inflating with attachToRoot false lets the parent create the layout params, and the view
        // is then added explicitly; the layout root must be an AbsoluteWidgetLayout, or the cast
        // fails.
        AbsoluteWidgetLayout result = (AbsoluteWidgetLayout) LayoutInflater.from(parentView.getContext()).inflate(R.layout.framelayout_widget, parentView, false);
        parentView.addView(result);
        return new FrameLayoutWidget(result);
    }

    @Override
    public IFrameLayoutWidget createFrameLayoutFromNativeView(Object view)
    {
        return new FrameLayoutWidget((ViewGroup) view);
    }

    @Override
    public IFrameLayoutWidget createFrameLayoutFromSubviewOfNativeView(Object view, int tag)
    {
        ViewGroup root = (ViewGroup) view;
        // The int is boxed and matched with equals, so only a view whose tag is an Integer with
        // the same value matches.
        View result = root.findViewWithTag(tag);
        if (result instanceof ViewGroup)
        {
            return createFrameLayoutFromNativeView(result);
        }
        // Null covers both cases: no view has the tag, or the tagged view cannot hold children.
        return null;
    }

    @Override
    public IFrameLayoutWidget createFrameLayout(double width, double height)
    {
        FrameLayoutWidget result = new FrameLayoutWidget(sActivity.get());
        // The native view gets truncated integer sizes, for example 10.7 becomes 10, while the
        // widget frame keeps the exact doubles.
        AndroidViewHelpers.setSize((View) result.getNativeView(), (int) width, (int) height);
        WidgetRect frame = new WidgetRect(0, 0, width, height);
        result.setFrame(frame);
        return result;
    }

    @Override
    public IFrameLayoutWidget createFrameLayout(double width, double height, boolean dummy)
    {
        return createFrameLayout(width, height);
    }

    @Override
    public ILinearLayoutWidget createLinearLayout(Orientation orientation)
    {
        return new LinearLayoutWidget(sActivity.get(), orientation);
    }

    @Override
    public IGridLayoutWidget createGridLayout(Orientation orientation)
    {
        return new GridLayoutWidget(sActivity.get(), orientation);
    }

    @Override
    public IScrollViewWidget createScrollView(boolean horizontalScroll)
    {
        return new ScrollViewWidget(sActivity.get(), horizontalScroll, this);
    }

    @Override
    public ITextViewWidget createTextView()
    {
        return new TextViewWidget(sActivity.get());
    }

    @Override
    public IAdvancedTextViewWidget createAdvancedTextView()
    {
        return new AdvancedTextViewWidget(sActivity.get());
    }

    @Override
    public IInputFieldWidget createInputField()
    {
        return new InputFieldWidget(sActivity.get());
    }

    @Override
    public IButtonWidget createButton()
    {
        return new ButtonWidget(sActivity.get());
    }

    @Override
    public ICheckboxWidget createCheckbox()
    {
        return new CheckboxWidget(sActivity.get());
    }

    @Override
    public IAnimationViewWidget createAnimationView()
    {
        return new AnimationViewWidget(sActivity.get());
    }

    @Override
    public IViewWidget createProgressWheel()
    {
        return new ProgressWheelWidget(sActivity.get());
    }

    @Override
    public IProgressBarWidget createProgressBar()
    {
        return new ProgressBarWidget(sActivity.get());
    }


    @Override
    public IViewWidget createSystemProgressWheel(double diameter)
    {
        return new SystemProgressWheelWidget(sActivity.get(), diameter);
    }

    @Override
    public IScrollViewPageIndicatorWidget createScrollViewPageIndicator()
    {
        return new ScrollViewPageIndicatorWidget(sActivity.get());
    }

    @Override
    public IWebViewWidget createWebView()
    {
        return new WebViewWidget(sActivity.get());
    }

    @Override
    public IBitmapFontTextViewWidget createBitmapFontTextView(final BitmapFontSpec spec)
    {
        return new BitmapFontTextViewWidget(sActivity.get(), spec);
    }

    @Override
    public IProgressArcWidget createProgressArcWidget()
    {
        return new ProgressArcWidget(sActivity.get());
    }

    @Override
    public IProgressArcWidget createGameProgressArcWidget()
    {
        return new GameProgressArcWidget(sActivity.get());
    }

    @Override
    public IGameViewWidget createGameViewWidget(SlotInfo slotInfo)
    {
        // slotInfo is not used here; game settings are read later from the game interface passed
        // to load.
        return new WebViewWidget(sActivity.get(), true);
    }

    @Override
    public DSize getImageSize(String name)
    {
        // Image sizes are cached by name
        DSize imageSize = _imageSizeCache.get(name);
        if (imageSize == null)
        {
            // Take the size from the drawable resource
            int resourceId = resourceIdFromName(name);
            if (resourceId > 0)
            {
                Drawable drawable = sActivity.get().getResources().getDrawable(resourceId);
                if (drawable != null)
                {
                    imageSize = new DSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    _imageSizeCache.put(name, imageSize);
                }
            }
        }
        // A copy is returned, so callers can change it without altering the cached size.
        return imageSize != null ? new DSize(imageSize.width, imageSize.height) : null;
    }

    @Override
    public IListWidget createList(int listViewId, Orientation orientation, Class<? extends ListItemViewBuilder> viewBuilder)
    {
        return new ListWidget(sActivity.get(), listViewId, orientation, viewBuilder);
    }

    @Override
    public IListWidget createListForLayout(
            int listViewId,
            int layoutID,
            Class<? extends ListItemViewBuilder> viewBuilder)
    {
        return new ListForLayoutWidget(sActivity.get(), listViewId, viewBuilder, layoutID);
    }

    @Override
    public ITabHostWidget createTabHost(int numberOfTabs)
    {
        return new TabHostWidget(sActivity.get(), numberOfTabs, this);
    }

    @Override
    public IGameIconWidget createGameIconWidget(int maxWidth, int maxHeight)
    {
        GameIconWidget result = new GameIconWidget(sActivity.get());
        // Must run before the frame is set, as it is here, so the widget has its resources once it
        // is laid out.
        result.setResources(_resources);
        AndroidViewHelpers.setSize((View) result.getNativeView(), maxWidth, maxHeight);
        WidgetRect frame = new WidgetRect(0, 0, maxWidth, maxHeight);
        result.setFrame(frame);
        return result;
    }

    @Override
    public ILodGameListEntryWidget createLodGameListEntry(WidgetRect bounds)
    {
        return new LodGameListEntryWidget(sActivity.get(), this, _resources, bounds);
    }

    /**
     * A single paint and rect are shared by every measurement, so they are overwritten on each
     * call.
     */
    private static TextPaint measurePaint = new TextPaint();
    private static Rect measureRect = new Rect();
    ////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public synchronized DSize measureText(String text, String fontName, double fontSize)
    {
        return measureTextImpl(text, fontName, fontSize);
    }

    public static DSize measureTextImpl(String text, String fontName, double fontSize)
    {
        String fontPath = mapFontName(fontName);
        if (fontPath != null)
        {
            Typeface font = FontHelper.getCachedTypeFace(sActivity.get(), fontPath);
            if (font != null)
            {
                measurePaint.setTypeface(font);
            }
            else
            {
                // Setting a null typeface puts the paint back to the default font, so a font from
                // an earlier call does not carry over.
                measurePaint.setTypeface(null);
            }

        }
        else
        {
            measurePaint.setTypeface(null);
        }
        float pxFontSize = (float) fontSize;
        // With the pixel unit, applyDimension returns the value unchanged, so the text size is
        // fontSize itself.
        double size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, pxFontSize, sActivity.get().getResources().getDisplayMetrics());
        measurePaint.setTextSize((float) size);
        float width = measurePaint.measureText(text);

        measurePaint.getTextBounds(text, 0, text.length(), measureRect);
        // Width takes the larger of the advance and the inked extent, for example an advance of 50
        // with bounds left 2 and width 49 gives 51. Height runs from the font ascent to the lowest
        // ink: with ascent -30 and bounds top -22 and bottom 6, it is 28 - 22 + 30 = 36.
        return new DSize(Math.max(width, measureRect.width() + measureRect.left), measureRect.height() + measureRect.top - measurePaint.ascent());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void preloadImage(String imageName)
    {
        if (imageName != null && imageName.length() > 0)
        {
            int imageId = resourceIdFromName(imageName);
            if (imageId > 0)
            {
                // A resolved resource id is loaded through the application context rather than
                // through the Activity.
                ActivityBitmapCache.instance().getDrawable(sActivity.get().getApplicationContext(), imageId);
            }
            else
            {
                // Not a drawable resource, load it by name
                ActivityBitmapCache.instance().getDrawable(sActivity.get(), imageName, true);
            }
        }
    }


    public static void setActivity(Activity activity)
    {
        // A null argument is ignored, so the previously stored Activity reference is kept.
        if (activity != null)
            sActivity = new WeakReference<>(activity);
    }
}
