/*
 * Builds the rows of a promotion banner list. createItemView lays out an image covering the whole
 * row and a non-clickable button near the bottom, and bindItem fills them from a Promotion. The
 * two widgets are kept in fields, so bindItem writes into whichever view createItemView made last.
 * Banner images come either from a bundled resource, marked by a "resource:" prefix, or from a URL
 * loaded through the app image cache.
 */
package com.rennonex.app.mvc.components.promotion.views;

import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;

public class ListItemViewBuilderBannerPromotions extends ListItemViewBuilder {

	private static final int IMAGE_PROMO = Tag.getNext();
	
	private IImageViewWidget _imageView;
	private IButtonWidget _buttonAction;
	
	@Override
	public IViewWidget createItemView(DSize size, int listViewItemType) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		
		double w = size.width;
		double h = size.height;
		
		IFrameLayoutWidget root = widgetFactory.createFrameLayout(size.width, size.height);
		
		_imageView = widgetFactory.createEmptyImageView(false);
		root.addView(_imageView);
		_imageView.setSize(w, h);
		_imageView.setTag(IMAGE_PROMO);
		
		_buttonAction = widgetFactory.createButton();
		root.addView(_buttonAction);
		Styles.styleButton(_buttonAction, 8);
		// The button is 90% of the row width and anchored at half the width and 95% of the height;
		// a 400x200 row gives width 360 and anchor (200, 190).
		_buttonAction.setWidth(w * 0.9);
		_buttonAction.setClickable(false);
		_buttonAction.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		_buttonAction.alignAround(w/2, h * 0.95, 51);
		
		return root;
	}

	@Override
	public void bindItem(Object rootWidget, Object value, int pos, int size) {
		if (value instanceof Promotion) {
			Promotion promo = (Promotion) value;
			
			String imageUrl = promo.getBannerImageUrl();
			// "resource:" is 9 characters long, so substring(9) leaves the resource name, which is
			// then loaded at the image view's current frame size.
			if (imageUrl.startsWith("resource:")) {
				imageUrl = imageUrl.substring(9);
				_imageView.setImage(imageUrl, _imageView.getFrame().getSize());
			} else {
				_imageView.loadImageFromURL(imageUrl, getAppContext().getImageCache(), null);
			}
			
			String buttonName = promo.getButtonText(); 
			boolean isCustomPromo = buttonName != null && !buttonName.isEmpty();
			

			//Promotion custom name
			if (promo.getShowmore()!= null && !promo.getShowmore().isEmpty() && promo.getPopupBackgroundUrl() != null && !promo.getPopupBackgroundUrl().isEmpty()){
				// A promotion with both show-more data and a popup background gets the fixed "More
				// Info" label instead of its own button text.
				_buttonAction.setText("More Info");
			}else if (isCustomPromo) {
				_buttonAction.setText(buttonName.toUpperCase());
			}

			// Visibility depends only on a non-empty button text, whichever label was set above.
			_buttonAction.setVisible(isCustomPromo);
		}
	}

}
