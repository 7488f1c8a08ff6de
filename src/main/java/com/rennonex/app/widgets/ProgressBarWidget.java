/*
 * Wraps the view inflated from the progress bar layout and sets up its ProgressBarControl from a
 * style and bar colour, picking background, bar, overlay and mask drawables from
 * ActivityBitmapCache. The constructor applies the DEFAULT style with a green bar, white text and
 * centred text. The remaining setters map this widget's enums to the control's own types or pass
 * values straight through.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.R;
import com.ixledor.gta.app.views.ProgressBarControl;

public class ProgressBarWidget extends ViewWidget implements IProgressBarWidget {
	
	public ProgressBarWidget(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.progressbar_widget, null));
		
		this.setStyleWithBarColor(Style.DEFAULT, BarColor.GREEN);
		this.setTextColor(Color.WHITE);
		this.setTextAlign(Textalign.CENTER);
	}
	
	private ProgressBarControl getProgressBarControl()
	{
		return (ProgressBarControl) this._view;
	}

	@Override
	public void setStyleWithBarColor(Style style, BarColor color) {
		// For the glass styles, -1 in left, middle or right means "use the standard background
		// piece", which is filled in after the switch.
		int barDrawableId, left, middle, right;
		switch(style) {
			case ROUNDED_BLUE:
				left = -1;
				middle = -1;
				right = -1;
				break;
			case ROUNDED_GLASS_SPARKLES:
				left = R.drawable.progressbar_lvl_bg_left;
				middle = R.drawable.progressbar_lvl_bg_middle;
				right = R.drawable.progressbar_lvl_bg_right;
				// Only this style adds the sparkle bitmap as a bar decoration, with a factor of
				// 1.5.
				this.getProgressBarControl().setBarDecoration(ActivityBitmapCache.instance().getBitmapDrawable(this._view.getContext(), R.drawable.progressbar_sparkles), 1.5f);
				break;
			case ROUNDED_GLASS:
				left = -1;
				middle = -1;
				right = -1;
				break;
			// The brown style sets its own background, coloured bar and masks and then returns, so
			// it never gets the overlay.
			case ROUNDED_BROWN:
				left = R.drawable.progressbar_vip_bg_left;
				middle = R.drawable.progressbar_vip_bg_mid;
				right = R.drawable.progressbar_vip_bg_right;
				switch(color) {
					case ORANGE:
						barDrawableId = R.drawable.progressbar_fg_orange;
						break;
					case YELLOW:
						barDrawableId = R.drawable.progressbar_fg_yellow;
						break;
					default:
						barDrawableId = R.drawable.progressbar_fg;
						break;
				}
				this.getProgressBarControl().setBackgroundDrawables(ActivityBitmapCache.instance().getDrawable(this._view.getContext(), left), ActivityBitmapCache.instance().getDrawable(this._view.getContext(), middle), ActivityBitmapCache.instance().getDrawable(this._view.getContext(), right));
				this.getProgressBarControl().setBarDrawables(null, ActivityBitmapCache.instance().getDrawable(this._view.getContext(), barDrawableId), null);
				this.getProgressBarControl().setBarMaskDrawables(ActivityBitmapCache.instance().getBitmapDrawable(this._view.getContext(), R.drawable.progressbar_mask_left), ActivityBitmapCache.instance().getBitmapDrawable(this._view.getContext(), R.drawable.progressbar_mask_right));
				return;
			// Every style not listed above, DEFAULT included, uses the user bar look: a fill plus
			// a matching right end cap, on the user bar background, with no overlay or masks.
			// ORANGE gets the orange pieces; YELLOW and any other colour get the standard ones.
			default:
				switch(color) {
				case ORANGE:
					barDrawableId = R.drawable.userbar_xp_bar_fill_orange;
					right = R.drawable.userbar_bar_right_end_orange;
					break;
				case YELLOW:
				default:
					barDrawableId = R.drawable.userbar_xp_bar_fill;
					right = R.drawable.userbar_bar_right_end;
					break;
				}
				this.getProgressBarControl().setBarDrawables(null, ActivityBitmapCache.instance().getDrawable(this._view.getContext(), barDrawableId), ActivityBitmapCache.instance().getDrawable(this._view.getContext(), right));
				this.getProgressBarControl().setBackgroundDrawables(null, ActivityBitmapCache.instance().getDrawable(this._view.getContext(), R.drawable.userbar_bar), null);
				return;
		}
		
		// the glass styles get the overlay, the blue style does not
		if(style != Style.ROUNDED_BLUE) {
			this.getProgressBarControl().setBarOverlayDrawables(ActivityBitmapCache.instance().getDrawable(this._view.getContext(), R.drawable.progressbar_ol_left), ActivityBitmapCache.instance().getDrawable(this._view.getContext(), R.drawable.progressbar_ol_middle), ActivityBitmapCache.instance().getDrawable(this._view.getContext(), R.drawable.progressbar_ol_right));
		}
		
		// Only ROUNDED_BLUE, ROUNDED_GLASS_SPARKLES and ROUNDED_GLASS reach this point. For
		// example, ROUNDED_GLASS with YELLOW ends up with the three standard background pieces,
		// the yellow bar, the overlay and both masks.
		switch(color) {
			case ORANGE:
				barDrawableId = R.drawable.progressbar_fg_orange;
				break;
			case YELLOW:
				barDrawableId = R.drawable.progressbar_fg_yellow;
				break;
			default:
				barDrawableId = R.drawable.progressbar_fg;
				break;
		}
		// Fills in the standard background pieces for the -1 values; the sparkles style keeps its
		// level background pieces.
		if(left < 0) {
			left = R.drawable.progressbar_bg_left;
		}
		if(middle < 0) {
			middle = R.drawable.progressbar_bg_middle;
		}
		if(right < 0) {
			right = R.drawable.progressbar_bg_right;
		}
		this.getProgressBarControl().setBackgroundDrawables(ActivityBitmapCache.instance().getDrawable(this._view.getContext(), left), ActivityBitmapCache.instance().getDrawable(this._view.getContext(), middle), ActivityBitmapCache.instance().getDrawable(this._view.getContext(), right));
		this.getProgressBarControl().setBarDrawables(null, ActivityBitmapCache.instance().getDrawable(this._view.getContext(), barDrawableId), null);
		this.getProgressBarControl().setBarMaskDrawables(ActivityBitmapCache.instance().getBitmapDrawable(this._view.getContext(), R.drawable.progressbar_mask_left), ActivityBitmapCache.instance().getBitmapDrawable(this._view.getContext(), R.drawable.progressbar_mask_right));
	}

	@Override
	public void setValueDisplayType(ValueDisplayType valueDisplayType) {
		switch(valueDisplayType) {
			case VALUE:
				this.getProgressBarControl().setValueType(ProgressBarControl.ValueType.VALUE);
				break;
			case VALUE_IN_PERCENT:
				this.getProgressBarControl().setValueType(ProgressBarControl.ValueType.VALUE_IN_PERCENT);
				break;
			// Any display type other than VALUE or VALUE_IN_PERCENT turns the value text off.
			default:
				this.getProgressBarControl().setValueType(ProgressBarControl.ValueType.NONE);
				break;
		};
	}

	@Override
	public void setTextAlign(Textalign align) {
		// There is no default branch, so an unmatched value leaves the current alignment
		// unchanged.
		switch(align) {
			case LEFT:
				this.getProgressBarControl().setTextAlign(Paint.Align.LEFT);
				break;
			case CENTER:
				this.getProgressBarControl().setTextAlign(Paint.Align.CENTER);
				break;
			case RIGHT:
				this.getProgressBarControl().setTextAlign(Paint.Align.RIGHT);
				break;
		};
		
	}

	@Override
	public void setFont(String name, double size) {
		// The font name goes through WidgetFactory.mapFontName, and the size is narrowed to float.
		this.getProgressBarControl().setFont(WidgetFactory.mapFontName(name), (float) size);
	}

	@Override
	public void setTextColor(int color) {
		this.getProgressBarControl().setTextColor(color);
	}
	
	@Override
	public void setShowProgressAtZero(boolean zeroProgress) {
		this.getProgressBarControl().setShowProgressAtZero(zeroProgress);
	}

	@Override
	public void enableEndRadiusCutoff(boolean enabled) {
		this.getProgressBarControl().enableEndRadiusCutoff(enabled);
	}
}
