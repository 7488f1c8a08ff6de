/*
 * Wraps an inflated Android Button so the widget layer can restyle it: text with an optional
 * gradient effect, fonts, alignment, background drawables picked by style code or resource name,
 * and touch and click callbacks. setText and setTextEffect share two fields, so the effect can
 * change after text is set without leaving padding spaces behind. Background setters resize the
 * widget to the chosen drawable, and setStyle then overrides the height. onReleaseView detaches
 * both listeners before the base release.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.FontHelper;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ThreePatchDrawable;
import com.rennonex.app.android.span.ForegroundVerticalGradientWithOuterStrokeSpan;
import com.rennonex.app.android.view.AndroidViewHelpers;

public class ButtonWidget extends ViewWidget implements IButtonWidget
{

	/**
	 * Inflates with no parent, then clears the Button's default caps, font padding, background and
	 * padding, so its look and size come only from later widget calls.
	 */
	ButtonWidget(Context context)
    {
        super(LayoutInflater.from(context).inflate(R.layout.button_widget, null));
        
        this.getButton().setAllCaps(false);
        this.getButton().setIncludeFontPadding(false);
        this.getButton().setBackgroundColor(Color.TRANSPARENT);
        this.getButton().setPadding(0, 0, 0, 0);
    }

    public Button getButton()
    {
        return (Button)this._view;
    }

    /**
     * Size is applied in raw pixels, so no display or font scaling is added; the double is
     * narrowed to float.
     */
    @Override
    public void setFont(String fontName, double size)
    {
        FontHelper.setFont(this.getButton().getContext(), this.getButton(), WidgetFactory.mapFontName(fontName) );
        this.getButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)size);
    }

    /**
     * Selects how setText renders: 0 sets plain text, 1 wraps it in padding spaces and a gradient
     * span, and any other value makes setText do nothing.
     */
    private int _textEffect = 0;
    // True while the displayed text carries the effect 1 padding spaces.
    private boolean _textPadded = false;
    /**
     * With effect 1, null or empty text is ignored, leaving the current text and _textPadded as
     * they were.
     */
    @Override
    public void setText(String text)
    {
        if(_textEffect == 0)
        {
            this.getButton().setText(text);
            _textPadded = false;
        }
        else if(_textEffect == 1)
        {
            if(text != null && text.length() > 0)
            {
                // the text is padded with a space on each side; the gradient span covers only the inner text
                // do not remove these borders!
                getButton().setAllCaps(false);
                // For "Go" the padded string is " Go " (length 4), so the span runs from index 1
                // to 3 and covers exactly "Go".
                String scaledText = " " + text + " ";
                Spannable spanString = Spannable.Factory.getInstance().newSpannable(scaledText);
                spanString.setSpan(new ForegroundVerticalGradientWithOuterStrokeSpan(
                        new int[] { 0xffAAFFFF,0xff4BA0FF },
                        null,
                        2.0f,
                        0xff082A35,
                        0,
                        Paint.Join.MITER
                       ),
                        1, //second slot
                        scaledText.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                this.getButton().setText(spanString, TextView.BufferType.SPANNABLE);
                // Recording the padding lets setTextEffect strip it before re-rendering; without
                // the flag, each effect change would add another pair of spaces.
                _textPadded = true;
            }
        }
    }

    /**
     * Re-renders the shown text under the new effect. Example: with " Go " shown and _textPadded
     * true, the spaces are cut to give "Go", and setTextEffect(0) then shows "Go" and clears the
     * flag.
     */
    @Override
    public void setTextEffect(int effect)
    {
        _textEffect = effect;
        // Reads back the displayed text and removes the padding spaces if effect 1 was already
        // applied.
        String text = this.getButton().getText().toString();
        // The length check keeps substring valid; the string comes from getText(), so it holds
        // whatever the button shows, with spans dropped.
        if (_textPadded && text.length() >= 2)
            text = text.substring(1, text.length() - 1);
        setText(text);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.getButton().setEnabled(enabled);
    }

    @Override
    public void setHorizontalAlignment(int alignment)
    {
        AndroidViewHelpers.setHorizontalGravity(this.getButton(), getGravity(alignment));
    }

    @Override
    public void setVerticalAlignment(int alignment)
    {
        AndroidViewHelpers.setVerticalGravity(this.getButton(), getGravity(alignment));
    }

    /**
     * Ids of zero or less count as absent, and without a normal id nothing changes. A state list
     * is built only when a pressed or disabled id is given; otherwise the normal drawable is used
     * as is.
     */
    private void setBackgroundDrawablesAndUpdateSize(int normalId, int pressedId, int disabledId)
    {
        if (normalId > 0)
        {
            Resources resources = this.getButton().getResources();
            Drawable drawable = null;
            if (pressedId > 0 || disabledId > 0)
            {
                drawable = new StateListDrawable();
                // A StateListDrawable uses the first entry whose states match, so pressed wins
                // over disabled, and the empty catch-all entry must be added last or it would hide
                // the other two.
                if (pressedId > 0)
                    ((StateListDrawable)drawable).addState(new int[] { android.R.attr.state_pressed }, resources.getDrawable(pressedId));
                if (disabledId > 0)
                    ((StateListDrawable)drawable).addState(new int[] { -android.R.attr.state_enabled }, resources.getDrawable(disabledId));
                ((StateListDrawable)drawable).addState(new int[] { }, resources.getDrawable(normalId));
            }
            else
            {
                drawable = resources.getDrawable(normalId);
            }

            this.getButton().setBackgroundDrawable(drawable);

            // The widget takes the drawable's intrinsic size, so an image background sets the
            // button's dimensions.
            this.setWidth(drawable.getIntrinsicWidth());
            this.setHeight(drawable.getIntrinsicHeight());
        }
    }


    /**
     * Builds resource names by suffix, e.g. "button_green" gives "button_green_normal",
     * "button_green_pressed" and "button_green_disabled"; all three drawables are non-null, so a
     * state list is always built.
     */
    private void setThreepatchDrawablesFromBasename(String basename)
    {
        Context context = getButton().getContext();

        String normalName = basename + "_normal";
        String pressedName = basename + "_pressed";
        String disabledName = basename + "_disabled";

        setBackgroundDrawables(new ThreePatchDrawable(context, normalName), new ThreePatchDrawable(context, pressedName), new ThreePatchDrawable(context, disabledName));
    }

    /**
     * Same layering as setBackgroundDrawablesAndUpdateSize but with ready drawables; a null normal
     * drawable leaves the background untouched, and a lone normal drawable is used without a state
     * list.
     */
    private void setBackgroundDrawables(Drawable normalDrawable, Drawable pressedDrawable, Drawable disabledDrawable)
    {
        if (normalDrawable != null)
        {
            Resources resources = this.getButton().getResources();
            Drawable drawable = normalDrawable;
            if (pressedDrawable != null || disabledDrawable != null)
            {
                drawable = new StateListDrawable();
                if (pressedDrawable != null)
                    ((StateListDrawable)drawable).addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
                if (disabledDrawable != null)
                    ((StateListDrawable)drawable).addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);
                ((StateListDrawable)drawable).addState(new int[] { }, normalDrawable);
            }

            this.getButton().setBackgroundDrawable(drawable);

            this.setWidth(drawable.getIntrinsicWidth());
            this.setHeight(drawable.getIntrinsicHeight());
        }
    }


    /**
     * Maps a style code to a background: 8 and 11 share one three-patch set and 9 and 12 share
     * another, 3 removes the background, 4, 5 and 10 use single drawables, and any other code
     * keeps the current background.
     */
    @Override
    public void setStyle(int style)
    {
        Resources resources = this.getButton().getResources();

        switch(style)
        {
            case 8:    
                setThreepatchDrawablesFromBasename("button_green");
                break;
            case 9:  
                setThreepatchDrawablesFromBasename("button_blue");
                break;
            case 7:     
                setThreepatchDrawablesFromBasename("button_red");
                break;
            case 11:  
                setThreepatchDrawablesFromBasename("button_green");
                break;
            case 3:
                getButton().setBackgroundResource(0);
                break;
            case 4:
                setBackgroundDrawablesAndUpdateSize(R.drawable.black_button, 0, 0);
                break;
            case 12:
                setThreepatchDrawablesFromBasename("button_blue");
                break;
            case 10:
                setBackgroundDrawablesAndUpdateSize(R.drawable.btn_dropdown, 0, 0);
                break;
            case 5:
                setBackgroundDrawablesAndUpdateSize(R.drawable.orange_button_small, 0, 0);
                break;
        };
        // This runs for every style and overrides the intrinsic height set above with
        // getDefaultButtonHeight; the width stays.
        setHeight(Styles.getDefaultButtonHeight(style));
    }

    @Override
    public void setTextColor(int color)
    {
        this.getButton().setTextColor(color);
    }

    private View.OnTouchListener _onTouchListener;
    private Runnable _onTouchCancelRunnable;
    private Runnable _onTouchDownRunnable;
    private Runnable _onTouchUpRunnable;

    /**
     * Installs one shared listener lazily. The three runnables are read when each event arrives,
     * so callbacks set after installation take effect and a null one is skipped.
     */
    private void addOnTouchListener()
    {
        if(_onTouchListener == null)
        {
            _onTouchListener = new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        if(_onTouchDownRunnable != null)
                            _onTouchDownRunnable.run();
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        if(_onTouchUpRunnable != null)
                            _onTouchUpRunnable.run();
                    }
                    else if(event.getAction() == MotionEvent.ACTION_CANCEL)
                    {
                        if(_onTouchCancelRunnable != null)
                            _onTouchCancelRunnable.run();
                    }
                    // Returning false leaves the event unconsumed, so the Button still handles it,
                    // keeping its pressed state and click delivery.
                    return false;
                }
            };

            this.getButton().setOnTouchListener(_onTouchListener);
        }
    }

    @Override
    public void setImage(String normal, String pressed, String disabled)
    {
        setBackgroundDrawablesAndUpdateSize(WidgetFactory.resourceIdFromName(normal), WidgetFactory.resourceIdFromName(pressed), WidgetFactory.resourceIdFromName(disabled));
    }

    /**
     * Replaces any earlier touch-down callback; passing null turns it off.
     */
    @Override
    public void onTouchDown(Runnable runnable)
    {
        this.addOnTouchListener();
        _onTouchDownRunnable = runnable;
    }

    @Override
    public void onTouchUp(Runnable runnable)
    {
        this.addOnTouchListener();
        _onTouchUpRunnable = runnable;
    }

    @Override
    public void onTouchCancel(Runnable runnable)
    {
        this.addOnTouchListener();
        _onTouchCancelRunnable = runnable;
    }

    /**
     * Each call replaces the Button's click listener, so only the latest runnable runs.
     */
    @Override
    public void onClick(final Runnable runnable)
    {
        this.getButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                runnable.run();
            }
        });

    }

    /**
     * Only the underline bit is handled: it ORs the underline paint flag into the current flags,
     * and the flag is not cleared when the bit is absent.
     */
    @Override
    public void setTextStyle(int textStyle)
    {
        // bit 1: underline
        if((textStyle & TEXTSTYLE_UNDERLINED) != 0)
        {
            this.getButton().setPaintFlags(this.getButton().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void setMaxNumberOfLines(int lines)
    {
        AndroidViewHelpers.setMaxLines(this.getButton(), lines);
    }

    @Override
    public void setMaxNumberOfCharacters(int characters)
    {
        AndroidViewHelpers.setMaxCharacters(this.getButton(), characters, TextUtils.TruncateAt.END);
    }

    /**
     * Clears the click and touch listeners before the base release, so the view no longer calls
     * back into this widget's runnables.
     */
    @Override
    public void onReleaseView()
    {
        getButton().setOnClickListener(null);
        getButton().setOnTouchListener(null);
        super.onReleaseView();
    }
}
