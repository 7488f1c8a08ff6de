package com.rennonex.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonex.app.R;
import com.rennonex.app.android.span.CenteredImageSpan;
import com.rennonex.app.android.span.CustomTypefaceSpan;
import com.rennonex.app.android.span.ForegroundVerticalGradientWithOuterStrokeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that shows text matching the pattern highlightPattern filled with a gradient
 * which can be configured in the xml file defined by the colors "highlightGradientColorStart" and
 * "highlightGradientColorEnd" and a stroke defined with a size "highlightOuterStrokeWidth" and a color "highlightOuterStrokeColor".
 * Text matching imagePattern is replaced by the drawable named inside it.
 *
 * If highlightTypeFaceName is set, the font "fonts/[name].ttf" is used for the highlights.
 * If imagePattern is null the DEFAULT_IMAGE_PATTERN will be used.
 * If highlightPattern is null the DEFAULT_HIGHLIGHT_PATTERN will be used.
 */
public class TextViewWithImagesAndHighlights extends ResizableTextView {
    /**
     * Matches tags like "[img coin_icon]"; group 1 captures the drawable name "coin_icon", lazily
     * but up to the closing bracket.
     */
    private static final String DEFAULT_IMAGE_PATTERN = "\\Q[img \\E([a-zA-Z0-9_]+?)\\Q]\\E";
    /**
     * Digits, optional dots, optional commas, digits: matches "1.000", "1,5" and "42", but needs
     * at least two digits, so "7" alone is not highlighted.
     */
    private static final String DEFAULT_HIGHLIGHT_PATTERN = "(?:\\d+\\.*\\,*\\d+)";
    private Integer gradientColorStart;
    private Integer getGradientColorEnd;
    private float strokeWidth;
    private Integer strokeColor;
    private Paint.Join strokeJoin;
    private float strokeMiter;
    private String highlightPattern;
    private String imagePattern;
    private String highlightTypeFaceName;
    private boolean _editMode;

    public TextViewWithImagesAndHighlights(final Context context) {
        super(context);
        // Without attributes all options stay unset: default patterns, no gradient, no highlight
        // font.
        init(null);
    }

    public TextViewWithImagesAndHighlights(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewWithImagesAndHighlights(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Init the view and read the custom xml attributes of the view
     *
     * @param attrs set of xml values defining the color gradient values and the stroke around the highlights
     **/
    private void init(final AttributeSet attrs) {
        // Stored once so setText can skip span building in the layout preview.
        _editMode = isInEditMode();
        if (attrs != null) {
            //retrieve the values from the xml
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewWithImagesAndHighlights);
            //first color in the gradient
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_highlightGradientColorStart))
                setGradientColorStart(a.getColor(R.styleable.TextViewWithImagesAndHighlights_highlightGradientColorStart, Color.WHITE));
            //second color in the gradient
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_highlightGradientColorEnd))
                setGetGradientColorEnd(a.getColor(R.styleable.TextViewWithImagesAndHighlights_highlightGradientColorEnd, Color.WHITE));
            //Stroke size around the text
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_highlightOuterStrokeWidth))
                setStrokeWidth(a.getDimensionPixelSize(R.styleable.TextViewWithImagesAndHighlights_highlightOuterStrokeWidth, 0));
            //Stroke color around the text
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_highlightOuterStrokeColor))
                setStrokeColor(a.getInteger(R.styleable.TextViewWithImagesAndHighlights_highlightOuterStrokeColor, Color.WHITE));
            //The way the stroke should be closed when needed
            switch (a.getInt(R.styleable.TextViewWithImagesAndHighlights_highlightOuterStrokeJoin, 0)) {
                // An absent attribute reads as 0, so MITER is the default; any value outside 0 to
                // 2 leaves strokeJoin null.
                case 0:
                    setStrokeJoin(Paint.Join.MITER);
                    break;
                case 1:
                    setStrokeJoin(Paint.Join.ROUND);
                    break;
                case 2:
                    setStrokeJoin(Paint.Join.BEVEL);
                    break;
            }
            //Miter on the corner of the stroke
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_highlightOuterStrokeMiter))
                setStrokeMiter(a.getDimensionPixelSize(R.styleable.TextViewWithImagesAndHighlights_highlightOuterStrokeMiter, 0));
            //Pattern for highlights. If null DEFAULT_HIGHLIGHT_PATTERN
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_highlightPattern))
                setHighlightPattern(a.getString(R.styleable.TextViewWithImagesAndHighlights_highlightPattern));
            //Pattern for images. If null DEFAULT_IMAGE_PATTERN
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_imagePattern))
                setImagePattern(a.getString(R.styleable.TextViewWithImagesAndHighlights_imagePattern));
            //TypeFace for highlights
            if (a.hasValue(R.styleable.TextViewWithImagesAndHighlights_highlightTypeFaceName))
                setHighlightTypeFaceName(a.getString(R.styleable.TextViewWithImagesAndHighlights_highlightTypeFaceName));

            // Recycled only after every attribute has been read; the array must not be used
            // afterwards.
            a.recycle();
        }
    }

    /**
     * @return the start color of the gradient
     */
    public Integer getGradientColorStart() {
        return gradientColorStart;
    }

    /**
     * @param gradientColorStart start color of the gradient
     */
    public void setGradientColorStart(final Integer gradientColorStart) {
        this.gradientColorStart = gradientColorStart;
    }

    /**
     * @return the end color of the gradient
     */
    public Integer getGetGradientColorEnd() {
        return getGradientColorEnd;
    }

    /**
     * @param getGradientColorEnd end color of the gradient
     */
    public void setGetGradientColorEnd(final Integer getGradientColorEnd) {
        this.getGradientColorEnd = getGradientColorEnd;
    }

    /**
     * @return the size of the stroke around the highlight
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * @param strokeWidth size of the stroke around the highlight
     */
    public void setStrokeWidth(final float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * @return the color of the stroke around the highlight
     */
    public Integer getStrokeColor() {
        return strokeColor;
    }

    /**
     * @param strokeColor Color of the stroke around the highlight
     */
    public void setStrokeColor(final Integer strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * @return The way of joining the stroke
     */
    public Paint.Join getStrokeJoin() {
        return strokeJoin;
    }

    /**
     * @param strokeJoin The way of joining the stroke
     */
    public void setStrokeJoin(final Paint.Join strokeJoin) {
        this.strokeJoin = strokeJoin;
    }

    /**
     * @return the miter of the stroke
     */
    public float getStrokeMiter() {
        return strokeMiter;
    }

    /**
     * @param strokeMiter the miter of the stroke
     */
    public void setStrokeMiter(final float strokeMiter) {
        this.strokeMiter = strokeMiter;
    }

    /**
     * @return Pattern for highlights. If null DEFAULT_HIGHLIGHT_PATTERN
     */
    public String getHighlightPattern() {
        return highlightPattern;
    }

    /**
     * @param highlightPattern Pattern for highlights. If null DEFAULT_HIGHLIGHT_PATTERN
     */
    public void setHighlightPattern(final String highlightPattern) {
        this.highlightPattern = highlightPattern;
    }

    /**
     * @return Pattern for images. If null DEFAULT_IMAGE_PATTERN
     */
    public String getImagePattern() {
        return imagePattern;
    }

    /**
     * @param imagePattern Pattern for images. If null DEFAULT_IMAGE_PATTERN
     */
    public void setImagePattern(final String imagePattern) {
        this.imagePattern = imagePattern;
    }

    public String getHighlightTypeFaceName() {
        return highlightTypeFaceName;
    }

    public void setHighlightTypeFaceName(final String highlightTypeFaceName) {
        this.highlightTypeFaceName = highlightTypeFaceName;
    }

    /**
     * In the layout preview the text is set unchanged, without spans.
     *
     * @param text  normal text of the TextView.
     * @param type type of buffer.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (_editMode) {
            super.setText(text, type);
        } else {
            // Always stored as SPANNABLE, whatever buffer type was requested.
            super.setText(getSpannable(getContext(), text == null ? "" : text), BufferType.SPANNABLE);
        }
    }

    /**
     * If any text matches the image pattern (@see imagePattern) then the name within [img XXXXXX] will be used as image
     *
     * @param text the normal text of the TextView.
     *
     * @return true if any image span was added.
     */
    private boolean addImages(final Context context, final Spannable text) {
        boolean drawHighlight = false;
        // Empty text compiles no pattern and reports no image.
        if (text.length() > 0) {
            // A custom image pattern must have capturing group 1 for the name, otherwise
            // matcher.start(1) throws.
            final String customImagePattern = imagePattern == null ? DEFAULT_IMAGE_PATTERN : imagePattern;
            // Find all instances of the image pattern
            final Pattern imagePattern = Pattern.compile(customImagePattern);
            final Matcher matcher = imagePattern.matcher(text);
            while (matcher.find()) {
                //find all names matching the regex within [img XXXXXXX] and retrieve them
                final String name = text.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
                // Stays true when no image span overlaps the match, so a fresh tag always gets an
                // image.
                boolean completeOverlap = true;
                // Check whether all image spans lie inside the match
                for (final ImageSpan span : text.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    // A span reaching outside the match stops the loop, and the tag then gets no
                    // new image.
                    final boolean spanContained = text.getSpanStart(span) >= matcher.start() && text.getSpanEnd(span) <= matcher.end();
                    if (!spanContained) {
                        completeOverlap = false;
                        break;
                    }
                    // Image spans inside the match are replaced by the new one
                    text.removeSpan(span);
                }
                //get the image id from the drawables based on the retrieved name
                final int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (completeOverlap) {
                    // Make a ImageSpan which can be added between start and end
                    text.setSpan(new CenteredImageSpan(context, resId, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    drawHighlight = true;
                }
            }
        }
        return drawHighlight;
    }

    /**
     * The text matching the highlight pattern is painted with the gradient and stroke defined.
     * In addition it sets the font defined as highlightTypeFaceName if needed.
     *
     * @param context Context needed for getting the font.
     * @param text the TextView text to be highlighted.
     *
     * @return true if any highlight was added.
     */
    private boolean addHighlights(final Context context, final Spannable text) {
        boolean drawHighlight = false;
        if (text.length() > 0) {
            // A custom highlight pattern needs no groups; the whole match is highlighted.
            final String customHighlightPattern = highlightPattern == null ? DEFAULT_HIGHLIGHT_PATTERN : highlightPattern;
            final Pattern pattern = Pattern.compile(customHighlightPattern);
            final Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // The font is loaded from "fonts/<name>.ttf", e.g. "bold" gives "fonts/bold.ttf",
                // and a new Typeface is created for each match.
                if (highlightTypeFaceName != null) {
                    //get the font according to the param set in the xml
                    final Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", highlightTypeFaceName));
                    //create a new custom typeface span and add it to the spannable
                    text.setSpan(new CustomTypefaceSpan("", typeface, 0), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                //colors of the gradient, only if both are defined
                int[] colors = null;
                // Both colors are required; if either is missing the span gets null colors.
                if (gradientColorStart != null && getGradientColorEnd != null) {
                    colors = new int[]{gradientColorStart, getGradientColorEnd};
                }
                //custom gradient spans with stroke around them
                final ForegroundVerticalGradientWithOuterStrokeSpan foregroundSpan
                        = new ForegroundVerticalGradientWithOuterStrokeSpan(colors, null, strokeWidth, strokeColor, strokeMiter, strokeJoin);
                text.setSpan(foregroundSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawHighlight = true;
            }
        }
        return drawHighlight;
    }

    /**
     * Creates a spannable of the text with images and highlights added.
     *
     * @param text  the TextView text to be analysed for highlights and images.
     */
    final private Spannable getSpannable(final Context context, final CharSequence text) {
        // The helpers add their spans to this Spannable in place.
        final Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
        //add images for the image tags within the text
        addImages(context, spannableText);
        //add highlight effects
        addHighlights(context, spannableText);
        return spannableText;
    }
}
