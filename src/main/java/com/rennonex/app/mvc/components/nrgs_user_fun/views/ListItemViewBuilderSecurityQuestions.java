package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.views.ListItemViewBuilderVerticalListBase;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;

/**
 * 
 * Security question list item creator.
 * 
 */
public class ListItemViewBuilderSecurityQuestions extends ListItemViewBuilderVerticalListBase {


	/**
	 * Set by createItemView, written by bindItem and cleared by onReleaseView.
	 */
	private ITextViewWidget _questionTextView;

	@Override
	public IViewWidget createItemView(DSize size, int style) {

		IWidgetFactory factory = getWidgetFactory();

		double height = Styles.getDefaultButtonHeight(12);
		IFrameLayoutWidget layout = factory.createFrameLayout(size.width, height);

		// main question text view
		_questionTextView = factory.createTextView();
		layout.addView(_questionTextView);
		Styles.styleText(_questionTextView, Styles.TextSize.NORMAL);
		// The text view fills the full row width and the default button height used for the frame.
		_questionTextView.setSize(size.width, height);

		return layout;
	}

	@Override
	public void bindItem(Object view, Object item, int index, int selectedIndex) {
		// Only String items are shown; any other item type leaves the text unchanged.
		if (item instanceof String) {
			_questionTextView.setText( (String)item);
		}
	}

	@Override
	public void onReleaseView() {
		// The field is cleared before the base release runs.
		_questionTextView = null;
		super.onReleaseView();
	}

}
