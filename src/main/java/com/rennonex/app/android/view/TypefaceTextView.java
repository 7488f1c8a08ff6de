/*
 * Applies a custom font named by the typeface_path XML attribute, loading the font file from the
 * app's assets only on a cache miss and otherwise reusing the Typeface stored in TypeFaceCache.
 */
package com.rennonex.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonex.app.R;

public class TypefaceTextView extends TextView
{
    public TypefaceTextView(final Context context)
    {
        this(context, null);
    }

    public TypefaceTextView(final Context context, final AttributeSet attr)
    {
        this(context, attr, 0);
    }

    public TypefaceTextView(final Context context, final AttributeSet attr, final int def)
    {
        super(context, attr, def);

        // The layout preview skips the asset lookup and keeps the default font.
        if (isInEditMode())
        {
            return;
        }

        final TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.TypefaceTextView);
        if (typedArray != null)
        {
            final String typefacePath = typedArray.getString(R.styleable.TypefaceTextView_typeface_path);
            if (typefacePath != null)
            {
                final Typeface typeface;
                if (TypeFaceCache.containsKey(typefacePath))
                {
                    typeface = TypeFaceCache.get(typefacePath);
                }
                else
                {
                    // Stored right after loading, so later views with the same path skip the file
                    // read and share this object.
                    typeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
                    TypeFaceCache.put(typefacePath, typeface);
                }

                setTypeface(typeface);
            }
            // Hands the TypedArray back for reuse, so it must not be read after this line.
            typedArray.recycle();
        }
    }
}
