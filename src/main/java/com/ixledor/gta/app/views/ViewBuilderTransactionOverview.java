/*
 * Builds the transaction overview screen: a strip along the top with three tab-like checkboxes and
 * a date button on the right, and below it a vertical transaction list with a "no entries" label
 * over the same area. Widgets the controller needs carry tags from ControllerTransactionOverview,
 * and the frames and underline images carry private tags created here. After the view exists,
 * setViewProperty finds widgets by these tags under getRoot(). It uses them to highlight one
 * checkbox, show its underline, recolor the date label, or resize the three tab frames to their
 * measured text on the main thread.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerTransactionOverview;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderTransactionOverview extends ViewBuilder {

	protected static final boolean SHOW_BOUNDS = false;

	private static final double CONTROLS_CONTAINER_HEIGHT = 0.06;

	private static final double UNDERLINE_WIDTH = 0.85;





	/**
	 * Private tags let setViewProperty find each tab's underline image under the root; each one
	 * comes from Tag.getNext() when the class is loaded.
	 */
	private static final int UNDERLINE_ALL = Tag.getNext();
	private static final int UNDERLINE_GAMEACTIVITY = Tag.getNext();
	private static final int UNDERLINE_BOOSTERACTIVITY = Tag.getNext();


	/**
	 * Frame tags used only by the "adjust_checkbox_Width" branch, which resizes and repositions
	 * the three tab frames.
	 */
	private static final int FRAME_ALL = Tag.getNext();
	private static final int FRAME_GAMEACTIVITY = Tag.getNext();
	private static final int FRAME_BOOSTERACTIVITY = Tag.getNext();


	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animator, WidgetRect appRect) {


		// get widget factory
		IWidgetFactory _factory = getWidgetFactory();

		// The root wraps the given native view, so its width and height drive every proportional
		// size below.
		IFrameLayoutWidget root = _factory.createFrameLayoutFromNativeView(nativeView);

		// create container for controls
		double controlsWidth = root.getWidth();
		// The controls strip is 6% of the root height and spans the full width; a root 1000 tall
		// gives a strip 60 tall.
		double controlsHeight = root.getHeight() * CONTROLS_CONTAINER_HEIGHT;
		IFrameLayoutWidget controlsContainer = _factory.createFrameLayout(controlsWidth, controlsHeight);
		root.addView(controlsContainer);

		// CHECKBOX_ALL

		// frame
		final IFrameLayoutWidget frameAll;
		// Each tab frame starts at 27% of the strip width; "adjust_checkbox_Width" later replaces
		// these widths with ones based on the measured text.
		double checkboxWidthAll = controlsContainer.getWidth() * 0.27;
		double checkboxHeight = controlsContainer.getHeight();
		frameAll = _factory.createFrameLayout(checkboxWidthAll, checkboxHeight);
		controlsContainer.addView(frameAll);
		frameAll.setTag(FRAME_ALL);

		// image
		IImageViewWidget tabActive = _factory.createImageView("tab_active");
		frameAll.addView(tabActive);
		// Only this underline stays visible; the other two are hidden below, so the first tab
		// starts out marked as selected.
		tabActive.setTag(UNDERLINE_ALL);
		tabActive.setWidth(frameAll.getWidth() * UNDERLINE_WIDTH);
		// Subtracting the image's own height puts its bottom edge on the frame's bottom edge.
		tabActive.setY(frameAll.getY() + frameAll.getHeight() - tabActive.getHeight());
		tabActive.alignAround(frameAll.getWidth() / 2, 0, 3);
		tabActive.setContentMode(2);

		// checkbox
		final ICheckboxWidget checkboxAll = _factory.createCheckbox();
		frameAll.addView(checkboxAll);
		// The controller's tag lets the controller and setViewProperty look up this checkbox.
		checkboxAll.setTag(ControllerTransactionOverview.CHECKBOX_ALL);
		checkboxAll.setWidth(frameAll.getWidth());
		checkboxAll.setHeight(frameAll.getHeight());
		checkboxAll.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		checkboxAll.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		// The first tab starts with the same color that setViewProperty gives the selected
		// checkbox, while the other two start with the unselected color.
		checkboxAll.setTextColor(-1);
		checkboxAll.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
		checkboxAll.setImage("empty_image", "empty_image", 3);




		// CHECKBOX_GAMEACTIVITY

		// frame
		final IFrameLayoutWidget frameGameActivity;
		double checkboxWidthgameactivity = controlsContainer.getWidth() * 0.27;
		checkboxHeight = controlsContainer.getHeight();
		frameGameActivity = _factory.createFrameLayout(checkboxWidthgameactivity, checkboxHeight);
		controlsContainer.addView(frameGameActivity);
		// Placed directly to the right of the first frame.
		frameGameActivity.setX(frameAll.getX() + frameAll.getWidth());
		frameGameActivity.setTag(FRAME_GAMEACTIVITY);

		// image
		tabActive = _factory.createImageView("tab_active");
		frameGameActivity.addView(tabActive);
		tabActive.setTag(UNDERLINE_GAMEACTIVITY);
		// Uses frameAll's width, which equals this frame's starting width because all three frames
		// start at 27% of the strip.
		tabActive.setWidth(frameAll.getWidth() * UNDERLINE_WIDTH);
		tabActive.setY(frameGameActivity.getY() + frameGameActivity.getHeight() - tabActive.getHeight());
		tabActive.alignAround(frameGameActivity.getWidth() / 2, 0, 3);
		tabActive.setContentMode(2);
		tabActive.setVisible(false);


		final ICheckboxWidget checkboxGameActivity = _factory.createCheckbox();
		frameGameActivity.addView(checkboxGameActivity);
		checkboxGameActivity.setTag(ControllerTransactionOverview.CHECKBOX_GAMEACTIVITY);
		checkboxGameActivity.setWidth(frameGameActivity.getWidth());
		checkboxGameActivity.setHeight(frameGameActivity.getHeight());
		checkboxGameActivity.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		checkboxGameActivity.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		checkboxGameActivity.setTextColor(-10888201);
		checkboxGameActivity.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
		checkboxGameActivity.setImage("empty_image", "empty_image", 3);




		// CHECKBOX_BOOSTERACTIVITY

		// frame
		final IFrameLayoutWidget frameBoosterActivity;
		double checkboxWidthboosteractivity = controlsContainer.getWidth() * 0.27;
		checkboxHeight = controlsContainer.getHeight();
		frameBoosterActivity = _factory.createFrameLayout(checkboxWidthboosteractivity, checkboxHeight);
		controlsContainer.addView(frameBoosterActivity);
		// getRight() of the previous frame chains the tabs left to right without gaps.
		frameBoosterActivity.setX(frameGameActivity.getRight());
		frameBoosterActivity.setTag(FRAME_BOOSTERACTIVITY);

		// image
		tabActive = _factory.createImageView("tab_active");
		frameBoosterActivity.addView(tabActive);
		tabActive.setTag(UNDERLINE_BOOSTERACTIVITY);
		tabActive.setWidth(frameAll.getWidth() * UNDERLINE_WIDTH);
		tabActive.setY(frameBoosterActivity.getY() + frameBoosterActivity.getHeight() - tabActive.getHeight());
		tabActive.alignAround(frameBoosterActivity.getWidth() / 2, 0, 3);
		tabActive.setContentMode(2);
		tabActive.setVisible(false);

		final ICheckboxWidget checkboxBoosterActivity = _factory.createCheckbox();
		frameBoosterActivity.addView(checkboxBoosterActivity);
		checkboxBoosterActivity.setTag(ControllerTransactionOverview.CHECKBOX_BOOSTERACTIVITY);
		checkboxBoosterActivity.setWidth(frameBoosterActivity.getWidth());
		checkboxBoosterActivity.setHeight(frameBoosterActivity.getHeight());
		checkboxBoosterActivity.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		checkboxBoosterActivity.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		checkboxBoosterActivity.setTextColor(-10888201);
		checkboxBoosterActivity.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
		checkboxBoosterActivity.setImage("empty_image", "empty_image", 3);


		// create frame for date button
		IFrameLayoutWidget dateFrame = _factory.createFrameLayout(controlsContainer.getWidth() * 0.22, controlsContainer.getHeight());
		controlsContainer.addView(dateFrame);
		// Pins the date frame to the right edge; with a strip 1000 wide and a frame 220 wide, X is
		// 780.
		dateFrame.setX(controlsContainer.getWidth() - dateFrame.getWidth());
		dateFrame.setBackgroundColor(65280);

		// text
		ITextViewWidget dateText = _factory.createTextView();
		dateFrame.addView(dateText);
		dateText.setTag(ControllerTransactionOverview.LABEL_BUTTON_DATE);
		// The text is inset 10 from the left, and its width is reduced by the same 10, so it still
		// ends at the frame's right edge.
		dateText.setWidth(dateFrame.getWidth() - 10.0);
		dateText.setHeight(controlsContainer.getHeight());
		dateText.setX(10.0);
		dateText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		dateText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		dateText.setTextColor(-10888201);
		dateText.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
		// The calendar icon is square at half the text height; a height of 60 gives a 30 by 30
		// icon.
		dateText.setLeftImage("icon_calendar", dateText.getHeight() * 0.5, dateText.getHeight() * 0.5);

		// border image
		IImageViewWidget dateBorder = _factory.createImageView("white_border");
		dateFrame.addView(dateBorder);
		dateBorder.setWidth(dateFrame.getWidth());
		dateBorder.setHeight(dateFrame.getHeight());
		dateBorder.setAlpha(0.5f);
		dateBorder.setBackgroundColor(0);
		dateBorder.setContentMode(2);

		// button
		IButtonWidget dateButton = _factory.createButton();
		dateFrame.addView(dateButton);
		dateButton.setTag(ControllerTransactionOverview.BUTTON_DATE);
		dateButton.setWidth(dateFrame.getWidth());
		// The button spans the whole date frame, so the area shown by the label and border matches
		// the button tagged BUTTON_DATE.
		dateButton.setHeight(dateFrame.getHeight());



		// create list for list item entries
		IListWidget activityList = _factory.createList(ControllerTransactionOverview.LIST_TRANSACTIONS, Orientation.VERTICAL, ListItemViewBuilderTransactionOverview.class);
		root.addView(activityList);
		activityList.setWidth(controlsWidth);
		// The list fills the height left below the strip and a default gap; with a root of 1000, a
		// strip of 60 and a gap of 10, it is 930 tall at Y 70.
		activityList.setHeight(root.getHeight() - controlsContainer.getHeight() - Styles.getDefaultVerticalGapSize());
		activityList.setY(controlsContainer.getHeight() + Styles.getDefaultVerticalGapSize());

		// create label for no entries
		ITextViewWidget noEntriesLabel = _factory.createTextView();
		root.addView(noEntriesLabel);
		Styles.styleText(noEntriesLabel, Styles.TextSize.NORMAL);
		noEntriesLabel.setTag(ControllerTransactionOverview.LABEL_NO_ENTRIES);
		// The label covers exactly the list's area, so its centered text sits in the middle of the
		// list region.
		noEntriesLabel.setSize(root.getWidth(), activityList.getHeight());
		noEntriesLabel.setY(activityList.getY());
		noEntriesLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		noEntriesLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		// finished
		return root;
	}

	@Override
	public void setViewProperty(String key, Object value) {
		// The superclass handles every key first; the branches below add the keys specific to this
		// screen.
		super.setViewProperty(key, value);

		IViewWidget root = getRoot();
		// Without a root there is nothing to look up, so only the superclass handling takes
		// effect.
		if (root == null) return;

		// The value is the tag of the checkbox to highlight; all three are reset to the unselected
		// color first, then the one found by that tag gets -1.
		if (key.equals("property_checkbox_color") && value instanceof Integer) {

			((ICheckboxWidget) root.findByTag(ControllerTransactionOverview.CHECKBOX_ALL)).setTextColor(-10888201);
			((ICheckboxWidget) root.findByTag(ControllerTransactionOverview.CHECKBOX_GAMEACTIVITY)).setTextColor(-10888201);
			((ICheckboxWidget) root.findByTag(ControllerTransactionOverview.CHECKBOX_BOOSTERACTIVITY)).setTextColor(-10888201);
			((ICheckboxWidget) getRoot().findByTag((int) value)).setTextColor(-1);
		} else if (key.equals("property_checkbox_underline") && value instanceof Integer) {

			// All three underlines are hidden first, then at most one is shown again; a value that
			// matches none of the three checkbox tags leaves them all hidden.
			root.findByTag(UNDERLINE_ALL).setVisible(false);
			root.findByTag(UNDERLINE_GAMEACTIVITY).setVisible(false);
			root.findByTag(UNDERLINE_BOOSTERACTIVITY).setVisible(false);

			if ((int) value == ControllerTransactionOverview.CHECKBOX_ALL) {
				root.findByTag(UNDERLINE_ALL).setVisible(true);
			} else if ((int) value == ControllerTransactionOverview.CHECKBOX_GAMEACTIVITY) {
				root.findByTag(UNDERLINE_GAMEACTIVITY).setVisible(true);
			} else if ((int) value == ControllerTransactionOverview.CHECKBOX_BOOSTERACTIVITY) {
				root.findByTag(UNDERLINE_BOOSTERACTIVITY).setVisible(true);
			}
		} else if (key.equals("property_date_label_color")) {
			((ITextViewWidget) root.findByTag(ControllerTransactionOverview.LABEL_BUTTON_DATE)).setTextColor(-1);
		} else if (key.equals("adjust_checkbox_Width")) {
			final IViewWidget frameAll = root.findByTag(ViewBuilderTransactionOverview.FRAME_ALL);
			final IViewWidget frameGameActivity = root.findByTag(ViewBuilderTransactionOverview.FRAME_GAMEACTIVITY);
			final IViewWidget frameBoosterActivity = root.findByTag(ViewBuilderTransactionOverview.FRAME_BOOSTERACTIVITY);
			final ICheckboxWidget checkboxAll = (ICheckboxWidget) root.findByTag(ControllerTransactionOverview.CHECKBOX_ALL);
			final ICheckboxWidget checkboxGameActivity = (ICheckboxWidget) root.findByTag(ControllerTransactionOverview.CHECKBOX_GAMEACTIVITY);
			final ICheckboxWidget checkboxBoosterActivity = (ICheckboxWidget) root.findByTag(ControllerTransactionOverview.CHECKBOX_BOOSTERACTIVITY);
			final IViewWidget underlineAll = root.findByTag(ViewBuilderTransactionOverview.UNDERLINE_ALL);
			final IViewWidget underlineGameActivity = root.findByTag(ViewBuilderTransactionOverview.UNDERLINE_GAMEACTIVITY);
			final IViewWidget underlineBoosterActivity = root.findByTag(ViewBuilderTransactionOverview.UNDERLINE_BOOSTERACTIVITY);


			// Resizing runs only when all three frames and all three checkboxes were found.
			if (frameAll != null && frameGameActivity != null && frameBoosterActivity != null && checkboxAll != null && checkboxGameActivity != null && checkboxBoosterActivity != null) {
				// The resize is posted to the main thread through the scheduler, so it runs later
				// rather than during this call.
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					@Override
					public void run() {
						// Padding: each frame's width is the measured text width plus twice the
						// frame height. Text 200 wide with height 60 gives 320.
						double noChange = 2.0 * frameAll.getHeight();


						// all
						frameAll.setWidth(getCheckboxTextWidth(checkboxAll.getText()) + noChange);
						// The checkbox is kept as wide as its frame so that its centered text
						// stays in the middle.
						checkboxAll.setWidth(frameAll.getWidth());
						// The underline is the frame width minus 0.75 of the frame height; a frame
						// 320 wide and 60 tall gives 275.
						underlineAll.setWidth(frameAll.getWidth() - (frameAll.getHeight() * 0.75));
						// The underline is anchored at the checkbox's horizontal center and bottom
						// edge.
						underlineAll.alignAround(checkboxAll.getCenterX(), checkboxAll.getBottom(), 35);


						// gameactivity
						frameGameActivity.setWidth(getCheckboxTextWidth(checkboxGameActivity.getText()) + noChange);
						// This must come after frameAll is resized, so that getRight() reflects
						// frameAll's new width.
						frameGameActivity.setX(frameAll.getRight());
						checkboxGameActivity.setWidth(frameGameActivity.getWidth());
						underlineGameActivity.setWidth(frameGameActivity.getWidth() - (frameGameActivity.getHeight() * 0.75));
						underlineGameActivity.alignAround(checkboxGameActivity.getCenterX(), checkboxGameActivity.getBottom(), 35);


						// boosteractivity
						frameBoosterActivity.setWidth(getCheckboxTextWidth(checkboxBoosterActivity.getText()) + noChange);
						// Chains off the game activity frame that was just resized and moved,
						// keeping the three tabs next to each other.
						frameBoosterActivity.setX(frameGameActivity.getRight());
						checkboxBoosterActivity.setWidth(frameBoosterActivity.getWidth());
						underlineBoosterActivity.setWidth(frameBoosterActivity.getWidth() - (frameBoosterActivity.getHeight() * 0.75));
						underlineBoosterActivity.alignAround(checkboxBoosterActivity.getCenterX(), checkboxBoosterActivity.getBottom(), 35);
					}
				});
			}
		}
	}

	/**
	 * Creates a throwaway text view in the checkbox font and returns its measured width. The
	 * argument is looked up as a resource string key, and callers pass each checkbox's current
	 * text.
	 */
	public double getCheckboxTextWidth(String key) {
		IWidgetFactory _factory = getWidgetFactory();
		ITextViewWidget measureTextView = _factory.createTextView();
		measureTextView.setText(getResources().getString(key));
		// This must match the small, normal-weight font set on the checkboxes in createView, or
		// the measured width will not fit the rendered text.
		measureTextView.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.SMALL));
		return measureTextView.measureText(_factory).width;
	}
}
