/*
 * Animation view that serves as a text label by forwarding its text to a bitmap-font renderer. The
 * text is kept in a field: setText pushes it to the active renderer at once, and start applies the
 * stored text to any newly started bitmap-font renderer.
 */
package com.ixledor.gta.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixledor.gta.app.animations.BitmapFontRenderer;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.AnimationView;
import com.rennonex.app.mvc.views.customviews.ICustomLabel;

public class BitmapFontRendererControl extends AnimationView implements ICustomLabel{

    private String _text;

    public BitmapFontRendererControl(Context context) {
        super(context);
    }

    public BitmapFontRendererControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapFontRendererControl(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setText(int id, String text) {
        // The text is stored before the renderer check, so a later start can apply it even when no
        // bitmap-font renderer is active yet.
        _text = text;
        AnimationRenderer arClear = getActiveAnimation();
        if(arClear instanceof BitmapFontRenderer)
            ((BitmapFontRenderer)arClear).setText(text);
    }

    @Override
    public void setVisible(int id, boolean visible) {
        // Hiding uses GONE, so the control also gives up its layout space; the id argument is
        // ignored.
        setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void start(AnimationRenderer animation) {
        // The base start runs first, then the stored text is applied; a null text leaves the
        // renderer's own text untouched.
        super.start(animation);
        String text = _text;
        if(text!=null&&animation instanceof BitmapFontRenderer){
            ((BitmapFontRenderer)animation).setText(text);
        }
    }
}
