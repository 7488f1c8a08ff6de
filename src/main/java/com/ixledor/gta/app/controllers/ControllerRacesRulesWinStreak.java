/*
 * Shows the rules screen shared by WinStreak and WinXStreak events. initController builds a value
 * selector used as a progress bar, pinned at 5 as an illustration. It also adds the title and
 * description labels and a five-row table whose win column reads 1 to 5 and whose point cells
 * start empty. onEnter fills those point cells from the score settings "WS_1" to "WS_4" and
 * "WS_5_Plus", one per row. It shows the stored text as is, or "-" where the setting or its value
 * is missing.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;

public class ControllerRacesRulesWinStreak extends ControllerRacesRulesBase {
	/**
	 * Tags that identify this screen's view elements; each later add or set call targets an
	 * element by one of these.
	 */
	public static final int PROGRESSBAR_MASKED_GREEN = Tag.getNext();
	public static final int LABEL_SPIN_TITLE = Tag.getNext();
	public static final int LABEL_SPIN_DESC = Tag.getNext();
	public static final int LABEL_STREAK_TITLE = Tag.getNext();
	public static final int LABEL_STREAK_DESC = Tag.getNext();
	public static final int LABEL_POINTS = Tag.getNext();
	public static final int LABEL_WINS = Tag.getNext();
	public static final int LABEL_WIN_1 = Tag.getNext();
	public static final int LABEL_WIN_2 = Tag.getNext();
	public static final int LABEL_WIN_3 = Tag.getNext();
	public static final int LABEL_WIN_4 = Tag.getNext();
	public static final int LABEL_WIN_5 = Tag.getNext();
	public static final int LABEL_POINTS_1 = Tag.getNext();
	public static final int LABEL_POINTS_2 = Tag.getNext();
	public static final int LABEL_POINTS_3 = Tag.getNext();
	public static final int LABEL_POINTS_4 = Tag.getNext();
	public static final int LABEL_POINTS_5 = Tag.getNext();
	public static final int LABEL_HINT = Tag.getNext();

	public ControllerRacesRulesWinStreak(State parentState, int parentLayer, ComponentApp component) {
		super(parentState, parentLayer, component);
	}

	@Override
	public void initController() {
		super.initController();
		IView view = getView();
		view.addValueSelector(PROGRESSBAR_MASKED_GREEN);
		// The 0 to 5 bounds match the five win rows of the table built below, so the bar's full
		// value lines up with the last row.
		view.getValueSelectorInterface().setValueRange(PROGRESSBAR_MASKED_GREEN, 0, 5, 1);
		// show progressbar just for explanation how to get in streak; its represent that the user is in streak of 5 wins
		setProgressBarValue(5);

		view.addLabel(LABEL_SPIN_TITLE, getString("loc_racerules_winstreak_spin_title").toUpperCase());
		view.addLabel(LABEL_SPIN_DESC, getString("loc_racerules_winstreak_spin_desc"));
		view.addLabel(LABEL_STREAK_TITLE, getString("loc_racerules_winstreak_win_title").toUpperCase());
		view.addLabel(LABEL_STREAK_DESC, getString("loc_racerules_winstreak_win_desc"));

		view.addLabel(LABEL_POINTS, getString("loc_racerule_points"));
		view.addLabel(LABEL_WINS, getString("loc_racerule_wins"));
		view.addLabel(LABEL_WIN_1, "1");
		view.addLabel(LABEL_WIN_2, "2");
		view.addLabel(LABEL_WIN_3, "3");
		view.addLabel(LABEL_WIN_4, "4");
		view.addLabel(LABEL_WIN_5, "5");

		// Point cells are created empty so onEnter can fill them for the race being shown.
		view.addLabel(LABEL_POINTS_1, "");
		view.addLabel(LABEL_POINTS_2, "");
		view.addLabel(LABEL_POINTS_3, "");
		view.addLabel(LABEL_POINTS_4, "");
		view.addLabel(LABEL_POINTS_5, "");

		view.addLabel(LABEL_HINT, getString("loc_racerules_winstreak_msg"));
	}

	/**
	 * Depends on initController having added PROGRESSBAR_MASKED_GREEN to the view first; values
	 * are read against the 0 to 5 range set there.
	 */
	public void setProgressBarValue(int value) {
		getView().getValueSelectorInterface().setValue(PROGRESSBAR_MASKED_GREEN, value);
	}

	@Override
	public void onEnter(int previousStateId, Object data) {
		super.onEnter(previousStateId, data);
		getFormattedLabelInterface().setFormattedText(LABEL_TITLE, getString("loc_racerules_winstreak_rules").toUpperCase());

		// Point values are shown as the raw setting text, without the number formatting that the
		// TotalWin screen applies.
		Race.ScoreSetting points = _race.getScoreSetting("WS_1");
		String pointsText = points != null && points.value != null ? points.value : "-";
		getLabelInterface().setText(LABEL_POINTS_1, pointsText);

		points = _race.getScoreSetting("WS_2");
		pointsText = points != null && points.value != null ? points.value : "-";
		getLabelInterface().setText(LABEL_POINTS_2, pointsText);

		points = _race.getScoreSetting("WS_3");
		pointsText = points != null && points.value != null ? points.value : "-";
		getLabelInterface().setText(LABEL_POINTS_3, pointsText);

		points = _race.getScoreSetting("WS_4");
		pointsText = points != null && points.value != null ? points.value : "-";
		getLabelInterface().setText(LABEL_POINTS_4, pointsText);

		// The fifth row reads the "WS_5_Plus" setting rather than "WS_5", so its cell belongs to
		// the row labelled 5.
		points = _race.getScoreSetting("WS_5_Plus");
		pointsText = points != null && points.value != null ? points.value : "-";
		getLabelInterface().setText(LABEL_POINTS_5, pointsText);
	}

	@Override
	public boolean isSupported(Race.EventType type) {
		// Both streak event types map to this one screen.
		return (Race.EventType.WinStreak.equals(type) || Race.EventType.WinXStreak.equals(type));
	}
}
