/*
 * A text view that paints its text in several passes inside onDraw. The passes are an optional
 * outer stroke, outer shadow layers, a bitmap foreground clipped to the glyphs, a fill in an
 * enabled or disabled color, an optional inner stroke, an optional shader pass, and inner shadows
 * cut out by a blurred offset copy. Each pass changes the shared TextPaint and text color, calls
 * the superclass onDraw, and then puts them back. Since TextView setters such as setTextColor and
 * setCompoundDrawables invalidate or request layout, onDraw wraps the passes in freeze and
 * unfreeze, which swallow those requests and pin the compound padding. Off-screen passes reuse
 * bitmaps cached per view size.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.rennonex.app.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AdvancedTextViewControl extends AppCompatTextView {
    private Drawable foregroundDrawable;
    /**
     * Colors for the current draw, picked in onDraw from the enabled or disabled variants; null
     * skips that stroke pass.
     */
    private Integer outerStrokeColor;
    private Integer strokeColor;
    private float strokeWidth;
    private float outerStrokeWidth;
    private Paint.Join outerStrokeJoin;
    private Paint.Join strokeJoin;
    private float outerStrokeMiter;
    private float strokeMiter;
    private ArrayList<Shadow> outerShadows;
    private ArrayList<Shadow> innerShadows;
    /**
     * Off-screen canvas and bitmap pairs keyed by the view size as "WxH", so a view drawn again at
     * the same size reuses its bitmap.
     */
    private WeakHashMap<String, Pair<Canvas, Bitmap>> canvasStore;
    /**
     * Point at the cache entry for the current size; they are set by generateTempCanvas before
     * each off-screen pass.
     */
    private Canvas tempCanvas;
    private Bitmap tempBitmap;
    private Shader _shader;
    private Integer enabledTextColor;
    private Integer disabledTextColor;
    private Integer enabledStrokeTextColor;
    private Integer disabledStrokeTextColor;
    private Integer enabledOuterStrokeColorMagic;
    private Integer disabledOuterStrokeColorMagic;
    /**
     * Compound padding snapshot in the order left, right, top, bottom, served by the padding
     * getters while frozen is true.
     */
    private int[] lockedCompoundPadding;
    private boolean frozen = false;
    /**
     * SRC_ATOP keeps only source pixels that land on existing destination pixels, so the
     * foreground shows only where glyphs were drawn.
     */
    private final PorterDuffXfermode _porterDuffMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * DST_OUT erases destination pixels under the source, so the blurred offset text removes part
     * of the inner-shadow color.
     */
    private final PorterDuffXfermode _xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private final Rect _tempRect = new Rect();

    public AdvancedTextViewControl(Context context) {
        super(context);
        init(null);
    }

    public AdvancedTextViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AdvancedTextViewControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Resets both shadow lists and the default colors: enabled fill white, and disabled fill,
     * stroke and outer stroke grey. The enabled stroke and outer stroke colors stay null unless
     * their color attribute is present, which keeps those passes off.
     */
    public void init(AttributeSet attrs) {
        outerShadows = new ArrayList<>();
        innerShadows = new ArrayList<>();

        if (canvasStore == null) {
            canvasStore = new WeakHashMap<>();
        }

        enabledTextColor = 0xFFFFFFFF;
        disabledTextColor = 0xFF888888;
        disabledStrokeTextColor = 0xFF888888;
        disabledOuterStrokeColorMagic = 0xFF888888;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MagicTextView);

            String font = a.getString(R.styleable.MagicTextView_typeface);
            if (font != null) {
                // The typeface name maps to an asset path such as fonts/Name.ttf.
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s.ttf", font)));
            }

            if (a.hasValue(R.styleable.MagicTextView_foreground)) {
                Drawable foreground = a.getDrawable(R.styleable.MagicTextView_foreground);
                if (foreground != null) {
                    setForegroundDrawable(foreground);
                } else {
                    // A foreground attribute that yields no drawable is read as a plain color and
                    // becomes the text color instead.
                    int foregroundColor = a.getColor(R.styleable.MagicTextView_foreground, 0xFF000000);
                    setTextColor(foregroundColor);
                }
            }

            if (a.hasValue(R.styleable.MagicTextView_innerShadowColor)) {
                addInnerShadow(
                        a.getDimensionPixelSize(R.styleable.MagicTextView_innerShadowRadius, 0),
                        a.getDimensionPixelOffset(R.styleable.MagicTextView_innerShadowDx, 0),
                        a.getDimensionPixelOffset(R.styleable.MagicTextView_innerShadowDy, 0),
                        a.getColor(R.styleable.MagicTextView_innerShadowColor, 0xFF000000));
            }

            if (a.hasValue(R.styleable.MagicTextView_outerShadowColor)) {
                addOuterShadow(
                        a.getDimensionPixelSize(R.styleable.MagicTextView_outerShadowRadius, 0),
                        a.getDimensionPixelOffset(R.styleable.MagicTextView_outerShadowDx, 0),
                        a.getDimensionPixelOffset(R.styleable.MagicTextView_outerShadowDy, 0),
                        a.getColor(R.styleable.MagicTextView_outerShadowColor, 0xFF000000));
            }

            // Values 0, 1 and 2 map to MITER, BEVEL and ROUND. A missing attribute reads as 0, and
            // any other value leaves the join unset.
            switch (a.getInt(R.styleable.MagicTextView_outerStrokeJoinStyleMagic, 0)) {
                case 0:
                    outerStrokeJoin = Paint.Join.MITER;
                    break;
                case 1:
                    outerStrokeJoin = Paint.Join.BEVEL;
                    break;
                case 2:
                    outerStrokeJoin = Paint.Join.ROUND;
                    break;
            }

            switch (a.getInt(R.styleable.MagicTextView_strokeJoinStyleMagic, 0)) {
                case 0:
                    strokeJoin = Paint.Join.MITER;
                    break;
                case 1:
                    strokeJoin = Paint.Join.BEVEL;
                    break;
                case 2:
                    strokeJoin = Paint.Join.ROUND;
                    break;
            }

            if (a.hasValue(R.styleable.MagicTextView_outerStrokeMiterMagic)) {
                outerStrokeMiter = (float) a.getDimensionPixelSize(R.styleable.MagicTextView_outerStrokeMiterMagic, 10);
            }

            if (a.hasValue(R.styleable.MagicTextView_strokeMiterMagic)) {
                strokeMiter = (float) a.getDimensionPixelSize(R.styleable.MagicTextView_strokeMiterMagic, 10);
            }

            if (a.hasValue(R.styleable.MagicTextView_strokeColorMagic)) {
                // The width is read only when the matching color is given, with a default of 1 px.
                strokeWidth = (float) a.getDimensionPixelSize(R.styleable.MagicTextView_strokeWidthMagic, 1);
                enabledStrokeTextColor = a.getColor(R.styleable.MagicTextView_strokeColorMagic, 0xFF000000);
            }

            if (a.hasValue(R.styleable.MagicTextView_outerStrokeColorMagic)) {
                outerStrokeWidth = (float) a.getDimensionPixelSize(R.styleable.MagicTextView_outerStrokeWidthMagic, 1);
                enabledOuterStrokeColorMagic = a.getColor(R.styleable.MagicTextView_outerStrokeColorMagic, 0xFF000000);
            }

            if (a.hasValue(R.styleable.MagicTextView_enabledTextColor)) {
                enabledTextColor = a.getColor(R.styleable.MagicTextView_enabledTextColor, 0xFF000000);
            }

            if (a.hasValue(R.styleable.MagicTextView_disabledTextColor)) {
                disabledTextColor = a.getColor(R.styleable.MagicTextView_disabledTextColor, 0xFF000000);
            }

            if (a.hasValue(R.styleable.MagicTextView_disabledStrokeTextColor)) {
                disabledStrokeTextColor = a.getColor(R.styleable.MagicTextView_disabledStrokeTextColor, 0xFF000000);
            }

            if (a.hasValue(R.styleable.MagicTextView_disabledOuterStrokeColorMagic)) {
                disabledOuterStrokeColorMagic = a.getColor(R.styleable.MagicTextView_disabledOuterStrokeColorMagic, 0xFF000000);
            }
        }

        // Inner shadows use a BlurMaskFilter and both passes use Xfermodes on off-screen bitmaps,
        // so the view is switched to a software layer.
        if (innerShadows.size() > 0 || foregroundDrawable != null) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Enables the outer stroke pass with a round join; the miter limit is left as it was.
     */
    public void setOuterStroke(int color, float strokeWidthpx) {
        outerStrokeWidth = strokeWidthpx;
        enabledOuterStrokeColorMagic = color;
        outerStrokeJoin = Paint.Join.ROUND;
    }

    public void setShader(Shader shader) {
        _shader = shader;
    }

    @Deprecated
    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        enabledStrokeTextColor = color;
        strokeJoin = join;
        strokeMiter = miter;
    }

    @Deprecated
    public void setStroke(float width, int color) {
        setStroke(width, color, Paint.Join.MITER, 10);
    }

    /**
     * A zero radius becomes 0.0001, because setShadowLayer treats radius 0 as removing the shadow
     * and BlurMaskFilter rejects non-positive radii.
     */
    public void addOuterShadow(float radius, float dx, float dy, int color) {
        if (radius == 0) {
            radius = 0.0001f;
        }

        outerShadows.add(new Shadow(radius, dx, dy, color));
    }

    public void addInnerShadow(float radius, float dx, float dy, int color) {
        if (radius == 0) {
            radius = 0.0001f;
        }

        innerShadows.add(new Shadow(radius, dx, dy, color));
    }

    public void clearInnerShadows() {
        innerShadows.clear();
    }

    public void clearOuterShadows() {
        outerShadows.clear();
    }

    public void setForegroundDrawable(Drawable d) {
        foregroundDrawable = d;
    }

    /**
     * With no foreground set, this returns a new ColorDrawable of the current text color on each
     * call.
     */
    public Drawable getForegroundDrawable() {
        Drawable foregroundDrawable = this.foregroundDrawable;
        return foregroundDrawable == null ? new ColorDrawable(getCurrentTextColor()) : foregroundDrawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Captured first so that every pass can restore the color it changed.
        int textColor = getCurrentTextColor();
        Drawable drawables[] = getCompoundDrawables();
        Drawable bg = getBackground();

        outerStrokeColor = isEnabled() ? enabledOuterStrokeColorMagic : disabledOuterStrokeColorMagic;
        strokeColor = isEnabled() ? enabledStrokeTextColor : disabledStrokeTextColor;

        // Must come before the first setter call, so that the padding snapshot is taken while
        // compound drawables are still present.
        freeze();

        // Stroke pass: draws the outer stroke in stroke style at its width, then switches the
        // paint back to FILL for later passes.
        if (outerStrokeColor != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(outerStrokeJoin);
            paint.setStrokeMiter(outerStrokeMiter);
            setTextColor(outerStrokeColor);
            paint.setStrokeWidth(outerStrokeWidth);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        } else {
            super.onDraw(canvas);
        }

        // Removes compound drawables so that the shadow and later passes draw text only. They are
        // restored near the end from the array saved above.
        setCompoundDrawables(null, null, null, null);
        // Each outer shadow repaints the text with its own shadow layer, so the shadows stack in
        // list order.
        for (Shadow shadow : outerShadows) {
            setShadowLayer(shadow.r, shadow.dx, shadow.dy, shadow.color);
            super.onDraw(canvas);
        }

        setShadowLayer(0, 0, 0, 0);
        setTextColor(textColor);

        if (foregroundDrawable != null) {
            // Only BitmapDrawable foregrounds are drawn: text goes into the temp bitmap, the
            // foreground is painted over it with SRC_ATOP, the result is composited onto the
            // canvas, and the bitmap is cleared for reuse.
            if (foregroundDrawable instanceof BitmapDrawable) {
                generateTempCanvas();

                super.onDraw(tempCanvas);
                ((BitmapDrawable) foregroundDrawable).getPaint().setXfermode(_porterDuffMode);
                canvas.getClipBounds(_tempRect);
                foregroundDrawable.setBounds(_tempRect);
                foregroundDrawable.draw(tempCanvas);
                canvas.drawBitmap(tempBitmap, 0, 0, null);
                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        }

        // After an outer stroke, the text is drawn once more in the captured color before the fill
        // pass.
        if (outerStrokeColor != null) {
            setTextColor(textColor);
            super.onDraw(canvas);
        }

        // The fill color depends only on enabled state, not on the color captured above.
        if (isEnabled()) {
            super.setTextColor(enabledTextColor);
        } else {
            super.setTextColor(disabledTextColor);
        }

        super.onDraw(canvas);

        // The inner stroke is drawn on top of the fill, with the same style switch and restore as
        // the outer stroke.
        if (strokeColor != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            setTextColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }

        // Repaints the text with the custom shader, then puts back whatever shader the paint had
        // before.
        if (_shader != null) {
            final TextPaint paint = getPaint();
            final Shader currentShader = paint.getShader();
            paint.setShader(_shader);
            super.onDraw(canvas);
            paint.setShader(currentShader);
        }

        // For each inner shadow, the text is drawn in the shadow color into the temp bitmap, then
        // erased by a blurred black copy shifted by (dx, dy). With dx = dy = 2, the top and left
        // inner edges of each glyph keep the color. The paint and colors are reset after every
        // shadow.
        if (innerShadows.size() > 0) {
            generateTempCanvas();

            TextPaint paint = getPaint();

            for (Shadow shadow : innerShadows) {
                setTextColor(shadow.color);
                super.onDraw(tempCanvas);
                setTextColor(0xFF000000);
                paint.setXfermode(_xfermode);
                paint.setMaskFilter(new BlurMaskFilter(shadow.r, BlurMaskFilter.Blur.NORMAL));
                tempCanvas.save();
                tempCanvas.translate(shadow.dx, shadow.dy);
                super.onDraw(tempCanvas);
                tempCanvas.restore();
                canvas.drawBitmap(tempBitmap, 0, 0, null);
                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                paint.setXfermode(null);
                paint.setMaskFilter(null);
                setTextColor(textColor);
                setShadowLayer(0, 0, 0, 0);
            }
        }

        // Restores the drawables removed earlier, sized to their intrinsic bounds.
        if (drawables != null) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }

        setBackgroundDrawable(bg);
        setTextColor(textColor);
        // Layout and invalidation requests work again only after every pass has restored state.
        unfreeze();
    }

    /**
     * Picks the canvas and bitmap for the view's current size. A 300×80 view uses key "300x80" and
     * creates an ARGB_8888 bitmap on first use, so the transparent background survives
     * compositing; later draws at that size reuse it.
     */
    private void generateTempCanvas() {
        final String keyDimensions = String.format("%dx%d", getWidth(), getHeight());
        final Pair<Canvas, Bitmap> store = canvasStore.get(keyDimensions);

        if (store != null) {
            tempCanvas = store.first;
            tempBitmap = store.second;
        } else {
            tempCanvas = new Canvas();
            tempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            tempCanvas.setBitmap(tempBitmap);
            canvasStore.put(keyDimensions, new Pair<Canvas, Bitmap>(tempCanvas, tempBitmap));
        }
    }

    /**
     * Shadow parameters, where r is the blur radius and dx, dy the offset in pixels.
     */
    public static class Shadow {
        public Shadow(float radius, float dx, float dy, int color) {
            this.r = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }

        float r;
        float dx;
        float dy;
        int color;
    }

    /**
     * Snapshots the compound padding, then sets frozen so the getters below return the snapshot.
     */
    public void freeze() {
        lockedCompoundPadding = new int[]{
                getCompoundPaddingLeft(),
                getCompoundPaddingRight(),
                getCompoundPaddingTop(),
                getCompoundPaddingBottom()
        };
        frozen = true;
    }

    public void unfreeze() {
        frozen = false;
    }

    @Override
    public void requestLayout() {
        // Swallowed while frozen, so color and drawable changes made during onDraw do not trigger
        // another layout.
        if (!frozen) {
            super.requestLayout();
        }
    }

    @Override
    public void postInvalidate() {
        if (!frozen) {
            super.postInvalidate();
        }
    }

    @Override
    public void postInvalidate(int left, int top, int right, int bottom) {
        if (!frozen) {
            super.postInvalidate(left, top, right, bottom);
        }
    }

    @Override
    public void invalidate() {
        if (!frozen) {
            super.invalidate();
        }
    }

    @Override
    public void invalidate(Rect rect) {
        if (!frozen) {
            super.invalidate(rect);
        }
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        if (!frozen) {
            super.invalidate(l, t, r, b);
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        // While frozen, the snapshot is returned, so removing compound drawables mid-draw does not
        // shift the text between passes.
        return !frozen ? super.getCompoundPaddingLeft() : lockedCompoundPadding[0];
    }

    @Override
    public int getCompoundPaddingRight() {
        return !frozen ? super.getCompoundPaddingRight() : lockedCompoundPadding[1];
    }

    @Override
    public int getCompoundPaddingTop() {
        return !frozen ? super.getCompoundPaddingTop() : lockedCompoundPadding[2];
    }

    @Override
    public int getCompoundPaddingBottom() {
        return !frozen ? super.getCompoundPaddingBottom() : lockedCompoundPadding[3];
    }

    /**
     * Uses the same fill color whether or not the view is enabled.
     */
    public void setInternalTextColors(final int finalColor) {
        disabledTextColor = finalColor;
        enabledTextColor = finalColor;
    }
}
