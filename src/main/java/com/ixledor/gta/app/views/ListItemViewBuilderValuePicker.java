/*
 * Builds single-choice list rows: a radio image on the left, a vertically centred text to its
 * right, and a thin centred separator line underneath. createItemView stores the text view in a
 * field, bindItem writes the entry into it when the entry is a String, and onReleaseView drops the
 * reference.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ListItemViewBuilderValuePicker extends ListItemViewBuilderVerticalListBase
{
	private ITextViewWidget _questionTextView;

	@Override
	public IViewWidget createItemView(DSize dimensions, int viewType)
	{
		IWidgetFactory widgetFactory = getWidgetFactory();

		// rowGapY serves both as padding added to the data line's height and as the separator's
		// thickness.
		double rowGapY = Styles.getDefaultVerticalGapSize() * 0.2;

		// calculate the width and height of the content nodes
		double dataWidth = dimensions.width;
		// For example, a button height of 60 and a vertical gap of 10 give rowGapY 2, dataHeight
		// 62 and a root height of 64, leaving a 2-high strip for the separator.
		double dataHeight = Styles.getDefaultButtonHeight(12) + rowGapY;

		// create the list item root node with additional place for a separator line
		IFrameLayoutWidget root = widgetFactory.createFrameLayout(dataWidth, dataHeight + rowGapY * 1);

		// create the data line
		IFrameLayoutWidget dataRoot = widgetFactory.createFrameLayout(dataWidth, dataHeight);
		root.addView(dataRoot);

		IImageViewWidget radio = widgetFactory.createImageView("radiobtn_empty");
		dataRoot.addView(radio);
		// The radio is a square 60% of the data height, inset one horizontal gap from the left.
		// Its y of 0 is replaced by the vertical centring below.
		radio.setFrame(new WidgetRect(Styles.getDefaultHorizontalGapSize(), 0, dataHeight * 0.6, dataHeight * 0.6));
		radio.setContentMode(2);
		radio.centerVertical();

		_questionTextView = widgetFactory.createTextView();
		dataRoot.addView(_questionTextView);
		Styles.styleText(_questionTextView, Styles.TextSize.NORMAL);
		_questionTextView.setSize(dataWidth, dataHeight);
		// The text view is sized first and then moved to start one horizontal gap right of the
		// radio.
		_questionTextView.alignRightOf(radio, Styles.getDefaultHorizontalGapSize(), false);
		_questionTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// add a line separator
		IFrameLayoutWidget separator = widgetFactory.createFrameLayout(dataWidth * 0.81, rowGapY);
		root.addView(separator);
		// The separator goes directly under the data line, into the extra rowGapY strip of the
		// root.
		separator.alignBelow(dataRoot, 0, true);
		separator.setBackgroundColor(0x80888888);

		// center the separator to fill only 81% of the list item width
		separator.centerHorizontal();

		return root;
	}

	@Override
	public void bindItem(Object context, Object entry, int adapterState, int insertAnimationState)
	{
		// Entries that are not Strings leave the previously bound text in place.
		if(entry instanceof String)
		{
			_questionTextView.setText((String)entry);
		}
	}

	@Override
	public void onReleaseView()
	{
		// The field is cleared before the base class release runs, so this builder holds no
		// reference to the released view.
		_questionTextView = null;
		super.onReleaseView();
	}
}
