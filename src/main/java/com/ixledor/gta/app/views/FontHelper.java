/*
 * Applies typefaces loaded from app assets to text views found by one id, by a list of ids, by
 * FontPack pairs, or by walking a view tree. Each path ends in the single-view setFont. That
 * method shares the TypeFaceCache map with getCachedTypeFace, so a name that has loaded once is
 * reused rather than loaded again.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class FontHelper{

    /**
     * Pairs a font asset name with the id of the view that should use it.
     */
    public static class FontPack{

        public String fontName;
        public int viewID;

        public FontPack(String fontName, int viewID){
            this.fontName = fontName;
            this.viewID = viewID;
        }
    }

    public static Typeface getCachedTypeFace(Context context,String typefaceName){
        Typeface typeFace = null;
        if (TypeFaceCache.containsKey(typefaceName)) {
            typeFace = TypeFaceCache.get(typefaceName);
        }
        else
        {
            // Unlike the single-view setFont, a failing load here is not caught, so the exception
            // reaches the caller and nothing is cached.
            typeFace = Typeface.createFromAsset(context.getAssets(),typefaceName);
            TypeFaceCache.put(typefaceName, typeFace);
        }
        return typeFace;
    }

	public static void setFont(Context context, ViewGroup parentView, FontPack[] fontPacks)
	{
		for (int i = 0; i < fontPacks.length; i ++){
			setFont(context, parentView, fontPacks[i].viewID, fontPacks[i].fontName);
		}
	}

	public static void setFont(Context context, ViewGroup parentView, int viewID, String typeFaceName)
	{
		View view = parentView.findViewById(viewID);
		setFont(context,view,typeFaceName);
	}

	public static void setFont(Context context, ViewGroup parentView, int[] viewID, String typeFaceName)
	{
		for (int i = 0; i < viewID.length; i ++){
			setFont(context, parentView, viewID[i], typeFaceName);
		}
	}

	/**
	 * Direct children are always visited, and deeper levels only when iterateSubViews is true; the
	 * parent view itself is not styled.
	 */
	public static void setFontForSubviews(Context context, ViewGroup parentView, String typeFaceName, boolean iterateSubViews)
	{
		for(int childCount = 0; childCount < parentView.getChildCount(); childCount++)
		{
			View view = parentView.getChildAt(childCount);
			setFont(context,view,typeFaceName);
			if(iterateSubViews && view instanceof ViewGroup){
				setFontForSubviews(context,(ViewGroup)view,typeFaceName,iterateSubViews);
			}
		}
	}

	public static void setFont(Context context, View view, String typeFaceName)
	{
		// A null view, such as a findViewById miss, and any view that is not a text view are both
		// ignored without error.
		if(view!=null)
		{
			boolean isTextView = view instanceof TextView;
			boolean isEditText = view instanceof EditText;
			if(isTextView || isEditText)
			{
				Typeface db = null;
				if (TypeFaceCache.containsKey(typeFaceName))
				{
					db = TypeFaceCache.get(typeFaceName);
				}
				else
				{
					try
					{
						db = Typeface.createFromAsset(context.getAssets(),typeFaceName);
						TypeFaceCache.put(typeFaceName, db);
					}
					catch(Exception e)
					{
						// A failed load leaves db null and caches nothing, so the next call tries
						// the asset again; the view is then given a null typeface.
						e.printStackTrace();
					}
				}

				if(isTextView)
					((TextView) view).setTypeface(db);
				if(isEditText)
					((EditText) view).setTypeface(db);
			}
		}
	}
}
