/*
 * Shows the rules screen for TotalWin race events. initController adds a subtitle, an empty bonus
 * description label and four formatted labels. onEnter fills them from the race's
 * "WinPerScoreRatio" score setting: the ratio is formatted as a number, put into the localized
 * description under the "points" key, and also shown as the win value. The point value is always
 * "1x" followed by the default diamond image for the race type.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.states.State;

import java.util.Hashtable;

public class ControllerRacesRulesTotalWin extends ControllerRacesRulesBase {
	public static final int LABEL_SUBTITLE = Tag.getNext();
	public static final int LABEL_WIN = Tag.getNext();
	public static final int LABEL_WIN_VALUE = Tag.getNext();
	public static final int LABEL_POINT = Tag.getNext();
	public static final int LABEL_POINT_VALUE = Tag.getNext();
	public static final int LABEL_BONUS_DESC = Tag.getNext();

	public ControllerRacesRulesTotalWin(State parentState, int parentLayer, ComponentApp component) {
		super(parentState, parentLayer, component);
	}

	@Override
	public void initController() {
		super.initController();
		_view.addLabel(LABEL_SUBTITLE, getString("loc_racerules_totalwin_title").toUpperCase());
		// Created with no text; onEnter fills it once the race's ratio is known.
		_view.addLabel(LABEL_BONUS_DESC, null);
		_view.addFormattedLabel(LABEL_WIN, getString("loc_win").toUpperCase());
		_view.addFormattedLabel(LABEL_POINT, getString("loc_point").toUpperCase());
		// Both value labels start empty and get their text in onEnter.
		_view.addFormattedLabel(LABEL_WIN_VALUE, null);
		_view.addFormattedLabel(LABEL_POINT_VALUE, null);
	}

	@Override
	public void onEnter(int previousStateId, Object data) {
		super.onEnter(previousStateId, data);
		getFormattedLabelInterface().setFormattedText(LABEL_TITLE, getString("loc_racerules_totalwin_rules").toUpperCase());
		final String pointsRatio = "WinPerScoreRatio";
		final Race.ScoreSetting winsPerScore = _race.getScoreSetting(pointsRatio);
		// If the "WinPerScoreRatio" setting or its value is missing, or the value does not parse
		// as a long, "-" is shown.
		String ratio = "-";
		if (winsPerScore != null && winsPerScore.value != null) {
			try {
				// Long.valueOf throws NumberFormatException for text such as "2.5" or "abc", so
				// only whole numbers replace the "-".
				ratio = getContext().getFunMoneyHelper().formatNumber(Long.valueOf(winsPerScore.value), false);
			} catch (NumberFormatException e) {
				// "-" stays
			}
		}
		// A final copy is needed because ratio is reassigned above and the anonymous Hashtable
		// below can only capture final or effectively final locals.
		final String points = ratio;
		// Double-brace initialization builds an anonymous Hashtable subclass holding the single
		// "points" entry used to fill the localized text.
		final String descriptionText = getContext().getResources().getString("loc_racerules_totalwin_desc", new Hashtable<String, String>() {
			{
				put("points", points);
			}
		});
		getLabelInterface().setText(LABEL_BONUS_DESC, descriptionText);

		IFormattedLabel formattedLabelInterface = getFormattedLabelInterface();
		formattedLabelInterface.setFormattedText(LABEL_WIN_VALUE, points);
		// Builds "1x <image=NAME/>", where NAME is the default diamond image name for
		// _race.raceType; the markup goes to a formatted label.
		final String diamondsFormattedText = String.format("%s <image=%s/>",
				"1x", RacesUseCases.getDefaultDiamondImageName(_race.raceType));
		formattedLabelInterface.setFormattedText(LABEL_POINT_VALUE, diamondsFormattedText);
	}

	@Override
	public boolean isSupported(Race.EventType type) {
		return Race.EventType.TotalWin.equals(type);
	}
}
