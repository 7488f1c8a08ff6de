/*
 * Builds list rows as single text widgets styled from Styles and fills each one with its item's
 * text.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class SimpleStringListItemViewBuilder extends ListItemViewBuilder {
	public static final int ITEM_TAG = Tag.getNext();
	
	/**
	 * Holds only the most recently created widget, and bindItem writes to it, so bindItem must
	 * follow createItemView for the same row.
	 */
	protected ITextViewWidget _textViewWidget;
	
	@Override
	public IViewWidget createItemView(final DSize maxDimensions, final int position) {
		_textViewWidget = getWidgetFactory().createTextView();

		// The row height is 8% of the reference screen size, not taken from maxDimensions.
		_textViewWidget.setFrame(new WidgetRect(0.0, 0.0, maxDimensions.width, Styles.getReferenceScreenSize() * 0.08));
		_textViewWidget.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
		_textViewWidget.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		_textViewWidget.setTag(ITEM_TAG);
		
		return _textViewWidget;
	}

	@Override
	public void bindItem(final Object model, final Object item, final int indexInModel, final int indexInView) {
		// A null item shows an empty string.
		_textViewWidget.setText(item != null ? item.toString() : "");
	}
}
