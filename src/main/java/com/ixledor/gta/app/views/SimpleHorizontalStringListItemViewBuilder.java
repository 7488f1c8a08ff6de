/*
 * Reuses the parent's styled text item but gives it a new frame: 12% of the screen width and the
 * full available height.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class SimpleHorizontalStringListItemViewBuilder extends SimpleStringListItemViewBuilder {
	
	@Override
	public IViewWidget createItemView(DSize maxDimensions, int position) {
		super.createItemView(maxDimensions, position);

		_textViewWidget.setFrame(new WidgetRect(0.0, 0.0, getWidgetFactory().getScreenWidth() * 0.12, maxDimensions.height));
		
		return _textViewWidget;
	}
}
