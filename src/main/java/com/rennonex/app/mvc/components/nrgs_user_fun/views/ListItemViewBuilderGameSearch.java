/*
 * Renders one row of a game search result list as a single styled text line showing a game's ID
 * and name. createItemView builds the row and keeps its text view in a field, bindItem fills that
 * field's text from a Game item, and onReleaseView drops the reference before the base class
 * releases the view.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.views.ListItemViewBuilderVerticalListBase;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;

/**
 * 
 * Displays game search results.
 * 
 */
public class ListItemViewBuilderGameSearch extends ListItemViewBuilderVerticalListBase {
	
	private static final boolean SHOW_BOUNDS = false;

	/**
	 * Holds the text view built by the most recent createItemView call, which bindItem writes into
	 * and onReleaseView clears.
	 */
	private IAdvancedTextViewWidget _questionTextView;

	@Override
	public IViewWidget createItemView(DSize size, int style) {

		IWidgetFactory factory = getWidgetFactory();

		// The row is one default button height tall, and the text view is sized to fill the whole
		// row.
		double height = Styles.getDefaultButtonHeight(12);
		IFrameLayoutWidget layout = factory.createFrameLayout(size.width, height);

		// main question text view
		_questionTextView = factory.createAdvancedTextView();
		layout.addView(_questionTextView);
		Styles.styleText(_questionTextView, Styles.TextSize.NORMAL);
		_questionTextView.setSize(size.width, height);

		return layout;
	}

	@Override
	public void bindItem(Object view, Object item, int index, int selectedIndex) {
		// Items that are not Game instances are skipped, so the row keeps whatever text it had.
		if (item instanceof Game) {
			Game game = (Game)item;
            // The ID and name are joined with one space, so ID 42 and name Chess show as "42
            // Chess".
            _questionTextView.setText(game.getId() + " " +game.getName());
		}
	}

	@Override
	public void onReleaseView() {
		_questionTextView = null;
		super.onReleaseView();
	}

}
