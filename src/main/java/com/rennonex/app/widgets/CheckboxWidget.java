/*
 * Wraps an inflated CheckBox whose check image is drawn by the widget. setImage builds a
 * checked/unchecked state list, places it left of the text, right of it or behind it, and blanks
 * the built-in button graphic. The constructor applies default alignment codes, the image at
 * position 1 and zero padding, and onReleaseView removes the click listener.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.FontHelper;
import com.rennonex.app.android.view.AndroidViewHelpers;

public class CheckboxWidget extends ViewWidget implements ICheckboxWidget
{

    /**
     * Every checkbox starts with its image at position 1 and no gap between image and text.
     */
    CheckboxWidget(Context context)
    {
        super(LayoutInflater.from(context).inflate(R.layout.checkbox_widget, null));
        setHorizontalAlignment(1);
        setVerticalAlignment(32);
        setImage(null, null, 1);
        setImagePadding(0.0);
    }

    public CheckBox getCheckbox()
    {
        return (CheckBox)this._view;
    }
    
    @Override
    public void setImage(String normal, String checked, int position)
    {
        StateListDrawable drawable = new StateListDrawable();
        Resources resources = this.getCheckbox().getContext().getResources();
        // The checked entry is added first so it wins over the catch-all entry. A
        // NotFoundException is swallowed; if the checked lookup fails the list stays empty,
        // because the normal entry is never reached.
        try
        {
            drawable.addState(new int[] { android.R.attr.state_checked }, resources.getDrawable(WidgetFactory.resourceIdFromName(checked)));
            drawable.addState(new int[] { }, resources.getDrawable(WidgetFactory.resourceIdFromName(normal)));
        }
        catch (Resources.NotFoundException e)
        {
        }

        // 1: image left of the text, 2: image right of the text, otherwise: background
        if (position == 1)
        {
            getCheckbox().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if (position == 2)
        {
            getCheckbox().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        else
        {
            getCheckbox().setBackground(drawable);
        }

        // Replacing the platform button drawable with an empty state list hides the default check
        // mark, leaving only the image set above.
        getCheckbox().setButtonDrawable(new StateListDrawable());
    }

    @Override
    public void onClick(final Runnable runnable)
    {
        this.getCheckbox().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                runnable.run();
            }
        });

    }

    /**
     * The padding is truncated to whole pixels, e.g. 4.7 becomes 4.
     */
    @Override
    public void setImagePadding(double padding)
    {
        this.getCheckbox().setCompoundDrawablePadding((int)padding);
    }

    /**
     * Size is in raw pixels, unscaled.
     */
    @Override
    public void setFont(String fontName, float size)
    {
        FontHelper.setFont(this.getCheckbox().getContext(), this.getCheckbox(), WidgetFactory.mapFontName(fontName) );
        this.getCheckbox().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setText(String text)
    {
        this.getCheckbox().setText(text);
    }

    @Override
    public String getText()
    {
        return this.getCheckbox().getText().toString();
    }

    @Override
    public void setTextColor(int color)
    {
        this.getCheckbox().setTextColor(color);
    }

    @Override
    public void setChecked(boolean checked)
    {
        this.getCheckbox().setChecked(checked);
    }

    @Override
    public boolean isChecked()
    {
        return this.getCheckbox().isChecked();
    }

    @Override
    public void setClickable(boolean clickable)
    {
        this.getCheckbox().setClickable(clickable);
    }

    @Override
    public void setHorizontalAlignment(int alignment)
    {
        AndroidViewHelpers.setHorizontalGravity(this.getCheckbox(), getGravity(alignment));
    }

    @Override
    public void setVerticalAlignment(int alignment)
    {
        AndroidViewHelpers.setVerticalGravity(this.getCheckbox(), getGravity(alignment));
    }


    /**
     * Detaches the click listener before the base release so a stale runnable cannot run.
     */
    @Override
    public void onReleaseView()
    {
        getCheckbox().setOnClickListener(null);
        super.onReleaseView();
    }
}
