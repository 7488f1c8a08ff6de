/*
 * Builds a popup that lets the user search games by ID or title. The content is stacked top to
 * bottom: a bold instruction label and a results label share the first row, then a text input,
 * then a checkbox, then a list of games filling the remaining space. Each widget below the first
 * row is placed from the previous widget's getBottom, so their order of creation matters. The
 * results label, input, checkbox and list are tied to StateGameSearch constants through tags or
 * the list ID.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.PopupParameters;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateGameSearch;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

/**
 * 
 * Popup for searching games by ID or title.
 * 
 */
public class ViewBuilderGameSearch extends ViewBuilderDefaultPopupBase {

	private static final boolean SHOW_BOUNDS = false;

	public ViewBuilderGameSearch() {
		// Uses the big glass divider popup style with a yellow title.
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG)
				.setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
	}

	@Override
	public void createPopupView(IFrameLayoutWidget content, IView view, State state,
			IElementAnimationHolder animatedElements, WidgetRect safeArea) {
		IWidgetFactory factory = getWidgetFactory();

		// The title comes from the StateGameSearch title label constant.
		addTitleLabel(StateGameSearch.LABEL_TITLE, null);

		// +++++++ common header
		double labelHeight = Styles.getFontSize(Styles.TextSize.NORMAL) * 1.8;

		// The instruction label spans 60 percent of the content width and one header row, whose
		// height is 1.8 times the normal font size, so a font size of 20 gives a row 36 tall.
		ITextViewWidget textView = factory.createTextView();
		content.addView(textView);
		Styles.styleText(textView, Styles.TextWeight.BOLD);
		textView.setPosition(0, 0);
		textView.setSize(content.getWidth() * 0.6, labelHeight);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		textView.setText("Search for either the game ID or title");
		textView.setMaxNumberOfLines(1);

		// The results label takes the remaining 40 percent of the width, right aligned, and starts
		// with a dash until a search sets its text.
		textView = factory.createTextView();
		content.addView(textView);
		textView.setTag(StateGameSearch.GAME_RESULT);
		Styles.styleText(textView, Styles.TextWeight.NORMAL);
		textView.setSize(content.getWidth() * 0.4, labelHeight);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
		textView.setText("Search results: -");
		textView.setMaxNumberOfLines(1);
		textView.alignAround(content.getWidth(),0, 18);

		IInputFieldWidget inputField = factory.createInputField();
		content.addView(inputField);
		inputField.setTag(StateGameSearch.INPUT_GAME_SEARCH);
		Styles.styleInputField(inputField);
		// textView now refers to the results label, so the input field starts directly below the
		// header row.
		inputField.setPosition(0, textView.getBottom());
		inputField.setWidth(content.getWidth());
		inputField.setHeight(Styles.getDefaultInputFieldHeight());
		inputField.setInputOption(IInputFieldWidget.InputOption.DONE);
		inputField.setInputType(IInputFieldWidget.Type.TEXT);
		


		// The checkbox height is 7 percent of the reference screen size, and it spans the full
		// content width.
		double checkboxHeight = Styles.getReferenceScreenSize() * 0.07;
		ICheckboxWidget hasPendingGifts = getWidgetFactory().createCheckbox();
		content.addView(hasPendingGifts);
		hasPendingGifts.setTag(StateGameSearch.START_GAME_CHECKBOX);
		// The two image names give the off and on toggle backgrounds.
		hasPendingGifts.setImage("toggle_bg_off", "toggle_bg_on", 1);
		// A default vertical gap separates the checkbox from the input field above it.
		hasPendingGifts.setPosition(0, inputField.getBottom() + Styles.getDefaultVerticalGapSize());
		hasPendingGifts.setSize(content.getWidth(), checkboxHeight);
		hasPendingGifts.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));

		// The list uses ListItemViewBuilderGameSearch for its rows, so each row shows a game's ID
		// and name.
		IListWidget itemsList = factory.createList(StateGameSearch.LIST_ALL_GAMES, Orientation.VERTICAL, ListItemViewBuilderGameSearch.class);
		content.addView(itemsList);
		itemsList.setY(hasPendingGifts.getBottom() + Styles.getDefaultVerticalGapSize());
		// The list stretches to the bottom of the content, so with a content height of 800 and a
		// list Y of 300 it is 500 tall.
		itemsList.setSize(content.getWidth(), content.getHeight() - itemsList.getY());

	}

}
