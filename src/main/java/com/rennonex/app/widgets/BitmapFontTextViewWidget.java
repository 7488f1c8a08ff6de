/*
 * Shows text drawn with a bitmap font. The constructor builds one BitmapFontRenderer from the font
 * spec, and every text, size, spacing and alignment setting goes to that renderer; start hands the
 * renderer to the animation view to draw, and stop halts it.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixledor.gta.R;
import com.ixledor.gta.app.animations.BitmapFontRenderer;
import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.rennonex.app.animation.AnimationView;

public
class BitmapFontTextViewWidget extends AnimationViewWidget implements IBitmapFontTextViewWidget
{
	private BitmapFontRenderer _animationRenderer;
	
	public BitmapFontTextViewWidget(Context context, BitmapFontSpec spec)
	{
		super(LayoutInflater.from(context).inflate(R.layout.bitmapfonttextview_widget, null));
		this.init(spec);
	}
	
	private void init(BitmapFontSpec fontSpec)
	{
		// Must run in the constructor, because every setter dereferences this renderer.
		_animationRenderer = new BitmapFontRenderer(fontSpec);
	}
	
	@Override
	public
	void setFontSizeInPixels(float value)
	{
		_animationRenderer.setFontHeight(value);
	}
	
	@Override
	public void setCharSpacing(double spacing)
	{
		_animationRenderer.setCharSpacing(spacing);
	}
	
	@Override
	public void setText(String text)
	{
		_animationRenderer.setText(text);
	}
	
	@Override
	public String getText()
	{
		return _animationRenderer.getText();
	}
	
	@Override
	public void setHorizontalAlignment(int horizontalAlignment)
	{
		_animationRenderer.setHorizontalAlignment(horizontalAlignment);
	}
	
	@Override
	public void setVerticalAlignment(int verticalAlignment)
	{
		_animationRenderer.setVerticalAlignment(verticalAlignment);
	}
	
	
	@Override
	public
	void start()
	{
		((AnimationView)_view).start(_animationRenderer);
	}
	
	/**
	 * The parent's onReleaseView also reaches this method through its call to this.stop.
	 */
	@Override
	public
	void stop()
	{
		((AnimationView)_view).stop();
	}
}
