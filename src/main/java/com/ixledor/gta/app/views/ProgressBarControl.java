package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.rennonex.CanvasHelper;
import com.rennonex.app.android.view.Dimension;
import com.rennonex.app.mvc.views.customviews.ICustomValueSelectorDisplay;

/**
 * Progress bar drawn from custom background, bar, mask and overlay images.
 */
public class ProgressBarControl extends View implements ICustomValueSelectorDisplay {
    /**
     * Selects the label drawn over the bar. NONE draws no text, because getLabelValue returns
     * null.
     */
    public enum ValueType {
        NONE, VALUE, VALUE_IN_PERCENT
    }

    private ValueType _displayType = ValueType.NONE;
    /**
     * A textpaint object to draw the value or additional text.
     */
    private TextPaint _textPaint;

    /**
     * Left, middle and right parts of the background, the bar and the bar overlay.
     */
    private Drawable _leftBg, _middleBg, _rightBg, _leftBar, _middleBar, _rightBar, _leftBarOverlay, _middleBarOverlay,
            _rightBarOverlay;
    private Paint _maskPaint;
    private PorterDuffXfermode _maskTransferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Bitmap _leftBarMask, _rightBarMask;
    private Bitmap _maskResult;
    private Canvas _maskCanvas;
    private Bitmap _decorationImage;
    private float _decorationVelocity;

    /**
     * The target percentage and the animated percentage that is currently drawn.
     */
    private float _percentage, _visualPercentage;

    /**
     * The min value of the range.
     */
    private int _min;

    /**
     * The max value of the range.
     */
    private int _max;

    /**
     * The actual value of the progress.
     */
    private int _value;
    private boolean _enableEndRadiusCutoff;

    /**
     * Should the masked bar be drawn even if the percentage is zero
     */
    private boolean _showProgressAtZero;

    public ProgressBarControl(Context context) {
        this(context, null);
    }

    public ProgressBarControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set up a default TextPaint object
        _textPaint = new TextPaint();
        _textPaint.setAntiAlias(true);
        _textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // A zero or oversized view is skipped entirely. drawMaskedBar allocates a width x height
        // bitmap, and that allocation cannot use a zero size or one beyond the canvas limit.
        boolean xOK = width > 0 && width <= canvas.getMaximumBitmapWidth();
        boolean yOK = height > 0 && height <= canvas.getMaximumBitmapHeight();

        if (!xOK || !yOK) {
            return;
        }

        drawBackground(canvas, 0, 0, width, height);

        // A decrease snaps the drawn value down at once. An increase eases upward by 10% of the
        // remaining gap per frame and snaps once it is within 0.01. Going from 0 to 1 draws 0.1,
        // 0.19, 0.271 and so on.
        if (_visualPercentage > _percentage)
            _visualPercentage = _percentage;
        _visualPercentage += (_percentage - _visualPercentage) * 0.1;
        if (_visualPercentage != _percentage)
            if (Math.abs(_visualPercentage - _percentage) < 0.01)
                _visualPercentage = _percentage;

        if (_leftBarMask != null || _rightBarMask != null) {
            drawMaskedBar(canvas, _visualPercentage, 0, 0, width, height);
        } else {
            drawBar(canvas, _visualPercentage, 0, 0, width, height);
        }
        drawText(canvas, getLabelValue(), 0, 0, width, height);

        // Keeps redrawing until the drawn value reaches the target.
        if (_visualPercentage != _percentage)
            invalidate();
    }

    /**
     * Reference height for scaling the background pieces. It is taken from the first non-null
     * piece, or is the view height (scale 1) when there are none.
     */
    private int getBackgroundHeight() {
        if (_leftBg != null) {
            return _leftBg.getIntrinsicHeight();
        } else if (_middleBg != null) {
            return _middleBg.getIntrinsicHeight();
        } else if (_rightBg != null) {
            return _rightBg.getIntrinsicHeight();
        } else {
            return getHeight();
        }
    }

    private int getBarOverlayHeight() {
        if (_leftBarOverlay != null) {
            return _leftBarOverlay.getIntrinsicHeight();
        } else if (_middleBarOverlay != null) {
            return _middleBarOverlay.getIntrinsicHeight();
        } else if (_rightBarOverlay != null) {
            return _rightBarOverlay.getIntrinsicHeight();
        } else {
            return getHeight();
        }
    }

    private void drawBackground(Canvas canvas, int x, int y, int width, int height) {
        int _x = x + width, _y = y + height;
        float scale = (float) height / getBackgroundHeight();

        // Draw leftBg and rightBg first
        if (_leftBg != null) {
            int leftEnd = x + (int) (_leftBg.getIntrinsicWidth() * scale);
            _leftBg.setBounds(x, y, leftEnd, _y);
            _leftBg.draw(canvas);
            x = leftEnd;
        }

        if (_rightBg != null) {
            _x -= (int) (scale * _rightBg.getIntrinsicWidth());
            _rightBg.setBounds(_x, y, width, _y);
            _rightBg.draw(canvas);
        }

        // Draw rest as middleBg
        if (_middleBg != null) {
            _middleBg.setBounds(x, y, _x, _y);
            _middleBg.draw(canvas);
        }
    }

    private void drawMaskedBar(Canvas canvas, float value, int x, int y, int w, int h) {
        if (value == 0 && !this._showProgressAtZero)
            return;

        if (_maskPaint == null)
            _maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The offscreen bitmap is kept between frames and reallocated only when the size changes.
        // It is cleared every frame because it still holds the previous frame's contents.
        if (_maskResult == null) {
            _maskResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            _maskCanvas = new Canvas(_maskResult);
        } else if (_maskResult.getWidth() != w || _maskResult.getHeight() != h) {
            _maskResult.recycle();
            _maskResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            _maskCanvas = new Canvas(_maskResult);
        }
        _maskResult.eraseColor(0x000000);

        // calculate scale for mask bitmaps
        int leftCapWidth = _leftBarMask != null ? _leftBarMask.getWidth() : 0;
        int leftCapHeight = _leftBarMask != null ? _leftBarMask.getHeight() : 0;
        int rightCapWidth = _rightBarMask != null ? _rightBarMask.getWidth() : 0;
        int rightCapHeight = _rightBarMask != null ? _rightBarMask.getHeight() : 0;
        float scale = 1.0f;
        // Masks are scaled to the bar height, using the left mask's height, else the right one's.
        // For example, a 40 px mask in a 20 px bar gives scale 0.5, so a 30 px wide cap becomes 15
        // px.
        if (leftCapHeight > 0)
            scale = (float) h / leftCapHeight;
        else if (rightCapHeight > 0)
            scale = (float) h / rightCapHeight;
        float scaledLeftCapWidth = leftCapWidth * scale;
        float scaledRightCapWidth = rightCapWidth * scale;

        // calculate the drawing width of the value
        float valueFill = (w - scaledLeftCapWidth - scaledRightCapWidth) / w;
        float capsEnd = scaledLeftCapWidth + scaledRightCapWidth + x;
        int drawWidth = Math.max(x + 1, (int) (capsEnd + value * valueFill * w));

        // With the cutoff on, the fill uses the raw value * w (100 in the example above) instead
        // of the cap-adjusted width.
        int valueDrawWidth = this._enableEndRadiusCutoff ? Math.max(x + 1, (int) (value * w + x)) : drawWidth;

        // draw bar middle part
        if (_middleBar instanceof BitmapDrawable) {
            _middleBar.setBounds(x, y, valueDrawWidth, y + h);
            _maskCanvas.drawBitmap(((BitmapDrawable) _middleBar).getBitmap(), null, _middleBar.getBounds(), _maskPaint);
        }

        // draw decoration on top of the middle bar
        if (_decorationImage != null) {
            drawBarDecoration(_maskCanvas, _maskPaint, x, y, valueDrawWidth - x, h);
        }

        // switch to punch-hole mode
        _maskPaint.setXfermode(_maskTransferMode);

        // draw scaled left mask part with punch-hole mode.
        Rect leftCap = null, rightCap = null;
        if (_leftBarMask != null) {
            int leftCapDrawWidth = Math.max(1, (int) (scaledLeftCapWidth));
            leftCap = new Rect(x, y, x + leftCapDrawWidth, y + h);
            _maskCanvas.drawBitmap(_leftBarMask, null, leftCap, _maskPaint);
        }

        // draw scaled right mask part with punch-hole mode.
        if (_rightBarMask != null) {
            // With the cutoff on, this works out to x + w + 1, so the right mask stays pinned past
            // the full bar end, whatever the value. Without it, the mask follows the filled end.
            int rightCapDrawX = this._enableEndRadiusCutoff ? (int) (capsEnd + w * valueFill + 1) : valueDrawWidth;
            int rightCapDrawWidth = Math.max(1, (int) (scaledRightCapWidth));
            rightCap = new Rect(rightCapDrawX - rightCapDrawWidth, y, rightCapDrawX, y + h);
            _maskCanvas.drawBitmap(_rightBarMask, null, rightCap, _maskPaint);
        }

        // Reset so that overlays and later frames paint normally instead of erasing.
        _maskPaint.setXfermode(null);

        // done. draw precalculated bitmap to screen canvas.
        if (_leftBarOverlay != null || _middleBarOverlay != null || _rightBarOverlay != null)
            drawMaskedBarOverlay(_maskCanvas, x, y, valueDrawWidth - x, h, leftCap, rightCap);

        canvas.drawBitmap(_maskResult, x, y, null);
    }

    private void drawBarDecoration(Canvas canvas, Paint paint, int x, int y, int w, int h) {
        // calculate the decoration's tile size
        int srcWidth = Math.max(1, (int) (((float) h / _decorationImage.getHeight()) * _decorationImage.getWidth()));

        // start at right corner of the bar width
        int startX = (int) ((x + w) * _decorationVelocity);

        // save canvas clip before applying it's own clip
        canvas.save();

        // set max drawing clip for the _decorationImage. we don't want to draw
        // over the borders of the bar
        canvas.clipRect(x, y, x + w, y + h);

        // draw decorations
        Rect dst = new Rect(startX - srcWidth, y, startX, y + h);
        boolean cont = true;
        while (cont) {
            // draw visible parts only
            if (dst.left < x + w)
                canvas.drawBitmap(_decorationImage, null, dst, paint);
            cont = dst.left > x;
            if (cont) {
                dst.right = dst.left;
                dst.left = dst.right - srcWidth;
            }
        }

        // restore saved canvas clip
        canvas.restore();
    }

    private void drawMaskedBarOverlay(Canvas canvas, int x, int y, int w, int h, Rect leftCap, Rect rightCap) {
        float scale = (float) h / getBarOverlayHeight();
        int _x = x + w, _y = y + h;

        // Draw leftBarOverlay and rightBarOverlay first
        if (_leftBarOverlay != null) {
            // Reuses the mask rectangles when present, so overlay caps line up with the cut-out
            // corners. Otherwise sizes come from intrinsic widths scaled to the overlay height.
            if (leftCap == null)
                leftCap = new Rect(x, y, x + (int) (_leftBarOverlay.getIntrinsicWidth() * scale), _y);
            _leftBarOverlay.setBounds(leftCap);
            _leftBarOverlay.draw(canvas);
            x = leftCap.right;
        }

        if (_rightBarOverlay != null) {
            int capWidth = (int) (_rightBarOverlay.getIntrinsicWidth() * scale);
            if (rightCap == null)
                rightCap = new Rect(_x - capWidth, y, _x, _y);
            _rightBarOverlay.setBounds(rightCap);
            _rightBarOverlay.draw(canvas);
            _x = rightCap.left;
        }

        // Draw rest as middleBarOverlay
        if (_middleBarOverlay != null) {
            _middleBarOverlay.setBounds(x, y, _x, _y);
            _middleBarOverlay.draw(canvas);
        }
    }

    private void drawBar(Canvas canvas, float value, int x, int y, int w, int h) {
        // Value greater 0 needed
        if (value == 0)
            return;

        // Calculate the drawing position
        float drawWidth = w * value;

        // Draw bar middle part
        float rightFixedWidth = _rightBar != null ? _rightBar.getIntrinsicWidth() * 1.35f : 0;
        if (_middleBar != null) {
            int _w = (int) (drawWidth - 0.85 * rightFixedWidth);
            if (_w > x) {
                _middleBar.setBounds(x, y, _w, y + h);
                _middleBar.draw(canvas);
            }
        }

        // Draw bar cap part
        if (_rightBar != null) {
            x = (int) (drawWidth - rightFixedWidth);
            w = x + _rightBar.getIntrinsicWidth();
            if (w > x) {
                _rightBar.setBounds(x, y, w, y + h);
                _rightBar.draw(canvas);
            }
        }
    }

    /**
     * Draw a text on the progress bar.
     * 
     * @param canvas
     *            The drawing canvas.
     * @param text
     *            The text that should render.
     */
    private void drawText(Canvas canvas, String text, int x, int y, final int w, int h) {
        if (text == null)
            return;

        // calculate scale for mask bitmaps
        int leftCapHeight = _leftBarMask != null ? _leftBarMask.getHeight() : 0;
        int rightCapHeight = _rightBarMask != null ? _rightBarMask.getHeight() : 0;
        float scale = 1.0f;
        if (leftCapHeight > 0)
            scale = (float) h / leftCapHeight;
        else if (rightCapHeight > 0)
            scale = (float) h / rightCapHeight;

        // Calculate paddings
        float paddingLeft = _leftBarMask != null ? _leftBarMask.getWidth() * scale : Dimension
                .dip(getContext(), 8);
        float paddingRight = _rightBarMask != null ? _rightBarMask.getWidth() * scale : Dimension.dip(
                getContext(), 8);

        float tx = 0;
        switch (_textPaint.getTextAlign()) {
        case CENTER:
            tx = x + 0.5f * w;
            break;
        case LEFT:
            tx = x + paddingLeft;
            break;
        case RIGHT:
            tx = x + w - paddingRight;
            break;
        }

        float textSize = _textPaint.getTextSize();
        // Baseline sits 30% of the spare height below the top, plus the text size. For example, h
        // = 40 and size 20 gives a baseline at y + 26.
        float textOffsetY = (h - textSize) * 0.3f;
        float ty = y + textOffsetY + textSize;

        float sx = 0, sy = Dimension.dip(getContext(), 1);
        int sc = 0xcc000000;
        float sr = Dimension.dip(getContext(), 2);

        // Draw the text.
        CanvasHelper.drawTextWithShadow(canvas, text, tx, ty, sx, sy, sc, sr, _textPaint);
    }

    /**
     * calculate the label string based on the chosen ValueType.
     */
    private String getLabelValue() {
        switch (this._displayType) {
        case VALUE:
            return String.valueOf(_value);
        case VALUE_IN_PERCENT:
            // Uses the target rather than the animated value, and truncates, so 0.999 shows 99%.
            return String.format("%d%%", (int) (_percentage * 100));
        default:
            return null;
        }
    }

    /**
     * Set the drawable background images.
     * 
     * @param left
     *            The left part. Can be null.
     * @param middle
     *            The middle part that will be scaled. Optional.
     * @param right
     *            The right part. Can be null.
     */
    public void setBackgroundDrawables(Drawable left, Drawable middle, Drawable right) {
        _leftBg = left;
        _middleBg = middle;
        _rightBg = right;
        postInvalidate();
    }

    /**
     * Set the drawable bar images.
     * 
     * @param left
     *            The left part. Can be null.
     * @param middle
     *            The middle part that will be scaled. Optional.
     * @param right
     *            The right part. Can be null.
     */
    public void setBarDrawables(Drawable left, Drawable middle, Drawable right) {
        _leftBar = left;
        _middleBar = middle;
        _rightBar = right;
        postInvalidate();
    }

    /**
     * Set the drawable bar masks.
     * 
     * @param left
     *            The left cap mask for the bar image. Can be null.
     * @param right
     *            The right cap mask for the bar image. Can be null.
     */
    public void setBarMaskDrawables(BitmapDrawable left, BitmapDrawable right) {
        _leftBarMask = left != null ? left.getBitmap() : null;
        _rightBarMask = right != null ? right.getBitmap() : null;
        // With no masks, onDraw uses drawBar, so the offscreen bitmap is released.
        if (_leftBarMask == null && _rightBarMask == null) {
            if (_maskResult != null)
                _maskResult.recycle();
            _maskResult = null;
            _maskCanvas = null;
        }
        postInvalidate();
    }

    /**
     * Set the drawable images for additional bar overlay images.
     * 
     * @param left
     *            The left part. Can be null.
     * @param middle
     *            The middle part that will be scaled. Optional.
     * @param right
     *            The right part. Can be null.
     */
    public void setBarOverlayDrawables(Drawable left, Drawable middle, Drawable right) {
        _leftBarOverlay = left;
        _middleBarOverlay = middle;
        _rightBarOverlay = right;
        postInvalidate();
    }

    /**
     * set a decoration bitmap on top of the bar. The velocity is at least 1.0f.
     */
    public void setBarDecoration(BitmapDrawable decoration, float velocity) {
        _decorationImage = decoration != null ? decoration.getBitmap() : null;
        _decorationVelocity = Math.max(1, velocity);
        postInvalidate();
    }

    /**
     * Set the font for the text.
     * 
     * @param file
     *            The path within the assets folder to the font file.
     * @param size
     *            The default text size of the font.
     */
    public void setFont(String file, float size) {
        // Create the typeface and apply it.
        _textPaint.setTypeface(FontHelper.getCachedTypeFace(getContext(), file));
        _textPaint.setTextSize(size);
        postInvalidate();
    }

    /**
     * Set the alignment of the text.
     * 
     * @param val
     *            The value of the align.
     */
    public void setTextAlign(Paint.Align val) {
        _textPaint.setTextAlign(val);
        postInvalidate();
    }

    /**
     * Set the color of the text.
     * 
     * @param val
     *            The color as integer value.
     */
    public void setTextColor(int val) {
        _textPaint.setColor(val);
        postInvalidate();
    }

    @Override
    public void setValueRange(int identifier, int min, int max, int step) {
        // We can ignore the step value here, because it isn't used.
        this._min = min;
        this._max = max;
    }

    @Override
    public void setValue(int identifier, int value) {
        // Calculate the new offset
        this._value = value;
        // The result is clamped to 0..1. An empty range (max == min) counts as full.
        if (this._max != this._min)
            this._percentage = Math.min(1, Math.max(0, (float) (value - this._min) / (this._max - this._min)));
        else
            this._percentage = 1;
        postInvalidate();
    }

    @Override
    public void setVisible(int identifier, final boolean visible) {
        // Posted to the UI thread. INVISIBLE keeps the layout space.
        post(new Runnable() {
            public void run() {
                setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Set the value display mode for the labels. The default value is none.
     * 
     * @param type
     *            The display mode for the value
     */
    public void setValueType(ValueType type) {
        // Takes effect on the next draw, since no invalidate is requested.
        this._displayType = type;
    }

    /**
     * Set whether the masked bar should be drawn even if the percentage is zero.
     */
    public void setShowProgressAtZero(boolean show) {
        this._showProgressAtZero = show;
    }

    /**
     * if enabled the masked end caps disappears as soon as real end point is
     * outside the bar area.
     * 
     * @param enable
     *            true = masks disappears on end of value range. false (default)
     *            = masks disappears at end of bar width.
     */
    public void enableEndRadiusCutoff(boolean enable) {
        _enableEndRadiusCutoff = enable;
    }
}
