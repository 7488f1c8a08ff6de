package com.ixledor.gta.app.animations;

import com.rennonex.app.animation.AnimContext;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.animation.ImageInfo;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.widgets.IAlignableViewWidget;

/**
 * Renders text using a bitmap font. These are defined via a {@link BitmapFontSpec}.
 * This renderer is an animation renderer and can thus be part of an animation.
 */
public class BitmapFontRenderer extends AnimationRenderer implements IAlignableViewWidget {

	private String _text;		// the text to render
	private int _halign;		// horizontal alignment
	private int _valign;		// vertical alignment
	private double _fontHeight = 20;	// the desired height of  a character in pixels
	private BitmapFontSpec _fontSpec;
	private double _alpha = 1.0;
	private double _charSpacing = 2.0;

	
	public BitmapFontRenderer(BitmapFontSpec fontSpec) {
		_halign = ALIGN_LEFT;
		_valign = ALIGN_TOP;
		_fontSpec = fontSpec;
	}
	
	
	public void setText(String text) {
		_text = text;
	}
	
	
	@Override
	public void init(AnimContext ownerContext, int borderLeft, int borderTop, int unitScale) {
		super.init(ownerContext, borderLeft, borderTop, unitScale);
		_fontSpec.declareImages(ownerContext.getGraphics());
	}

	
	@Override
	public void update(int milliseconds) {
		super.update(milliseconds);
	}

	
	@Override
	public void render(IAnimGraphics gfx) {
		super.render(gfx);

		// Null or empty text draws nothing.
		if (_text == null)
			return;
		
		double x = 0.0;
		double y = 0.0;
		
		// determine horizontal alignment
		double totalWidth = getTotalWidth(gfx);
		// Alignment values not listed leave x, or y below, at 0.
		switch (_halign) {
		case ALIGN_LEFT:
			x = 0;
			break;
		case ALIGN_RIGHT:
			x = gfx.getWidth()-totalWidth;
			break;
		case ALIGN_CENTER_HORIZONTAL:
			x = (gfx.getWidth() - totalWidth) / 2.0;
			break;
		}
		
		// determine vertical alignment
		switch (_valign) {
		case ALIGN_BOTTOM:
			y = gfx.getHeight() - _fontHeight;
			break;
		
		case ALIGN_CENTER_VERTICAL:
			y = (gfx.getHeight() - _fontHeight) / 2.0;
			break;
		}
		
		for (int idx = 0; idx < _text.length(); idx++) {
			char c = _text.charAt(idx);  
			int iid = _fontSpec.getImageIdForCharacter(c);
			// Characters without an image are skipped and take no space, the same as in
			// getTotalWidth.
			if (iid >= 0 && gfx.getImageInfo(iid) != null) {
				RectF r = _fontSpec.getImageRectForCharacter(c);
				double w = getCharWidth(gfx, c, iid);  
				
				// render the character
				gfx.drawImage(
						iid
						, x
						, y
						, w
						, _fontHeight
						, r
						, _alpha
				);
				
				// move right
				x += w + _charSpacing;
			}
		}
	}
	
	
	/**
	 * the total string width in pixels.
	 * @param gfx
	 * @return
	 */
	private double getTotalWidth(IAnimGraphics gfx) {
		double totalWidth = 0.0;
		for (int idx = 0; idx < _text.length(); idx++) {
			char c = _text.charAt(idx);  
			int iid = _fontSpec.getImageIdForCharacter(c);
			if (iid >= 0 && gfx.getImageInfo(iid) != null) {
				totalWidth += getCharWidth(gfx, c, iid) + _charSpacing;
			}
		} 
		// Drops the spacing after the last glyph; stays 0 when no glyph is drawn.
		if (totalWidth > 0.0) {
			totalWidth -= _charSpacing;
		}
		
		return totalWidth;
	}

		
	/**
	 * get the width of a character
	 * @param c
	 * @param imageid
	 * @return
	 */
	private double getCharWidth(IAnimGraphics gfx, char c, int imageid) {
		RectF r = _fontSpec.getImageRectForCharacter(c);
		ImageInfo info = gfx.getImageInfo(imageid);
		double h = (info.height * r.height());
		return _fontHeight * info.width * r.width() / h;
	}
	
	
	public void setFontHeight(double height) {
		_fontHeight = height;
	}

	
	// /////////////////
	//
	// IAlignableViewWidget Interface
	//
	// /////////////////
	@Override
	public void setHorizontalAlignment(int align) {
		_halign =  align;
	}

	
	@Override
	public void setVerticalAlignment(int valign) {
		_valign = valign;
	}

	public void setAlpha(double alpha) {
		_alpha = alpha;
	}

	public void setCharSpacing(double charSpacing) {
		_charSpacing = charSpacing;
	}

	public String getText() {
		return _text;
	}

	
}
