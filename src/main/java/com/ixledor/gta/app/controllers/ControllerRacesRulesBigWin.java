/*
 * Rules screen for big-win races. Fixed labels describe how a spin's win, taken as a multiple of
 * its bet, is converted into race points, and show a worked example of a 1000 bet that wins 5000.
 * onEnter runs the base setup, then sets the title, the example description and six rows of
 * points. Each row reads one score setting of the race, keyed by a multiplier range, and prints
 * "-" when the setting or its value is null.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;

import java.util.Hashtable;

public class ControllerRacesRulesBigWin extends ControllerRacesRulesBase {

    public static final int LABEL_SPIN_HEADER = Tag.getNext();
    public static final int LABEL_SPIN_BET = Tag.getNext();
    public static final int LABEL_SPIN_WIN = Tag.getNext();
    public static final int LABEL_SPIN_DESC = Tag.getNext();

    /**
     * Labels of the worked example; the bet and win amounts are fixed texts, not values from the
     * race.
     */
    public static final int LABEL_XAMPLE_HEADER = Tag.getNext();
    public static final int LABEL_XAMPLE_BET = Tag.getNext();
    public static final int LABEL_XAMPLE_BET_VALUE = Tag.getNext();
    public static final int LABEL_XAMPLE_WIN = Tag.getNext();
    public static final int LABEL_XAMPLE_WIN_VALUE = Tag.getNext();
    public static final int LABEL_XAMPLE_POINT = Tag.getNext();
    public static final int LABEL_XAMPLE_DESC = Tag.getNext();

    public static final int LABEL_POINTS_HEADER = Tag.getNext();
    public static final int LABEL_POINTS_WIN = Tag.getNext();
    public static final int LABEL_POINTS_MULTI = Tag.getNext();
    public static final int LABEL_POINTS_POINTS = Tag.getNext();

    /**
     * Six rows of the points table: the left text names a multiplier range and the right text gets
     * that range's points in onEnter.
     */
    public static final int LABEL_POINTS_SCORE_1_LEFT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_1_RIGHT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_2_LEFT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_2_RIGHT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_3_LEFT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_3_RIGHT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_4_LEFT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_4_RIGHT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_5_LEFT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_5_RIGHT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_6_LEFT = Tag.getNext();
    public static final int LABEL_POINTS_SCORE_6_RIGHT = Tag.getNext();

    public ControllerRacesRulesBigWin(State parent, int key, ComponentApp nspApp) {
        super(parent, key, nspApp);
    }

    @Override
    public void initController() {
        super.initController();

        _view.addLabel(LABEL_SPIN_HEADER, getString("loc_racerules_bigwin_spin_title").toUpperCase());
        _view.addLabel(LABEL_SPIN_BET, getString("loc_bet").toUpperCase());
        _view.addFormattedLabel(LABEL_SPIN_WIN, getString("loc_win").toUpperCase());
        _view.addLabel(LABEL_SPIN_DESC, getString("loc_racerules_bigwin_spin_desc"));

        _view.addLabel(LABEL_XAMPLE_HEADER, getString("loc_racerules_bigwin_example_title").toUpperCase());
        _view.addLabel(LABEL_XAMPLE_BET, getString("loc_bet").toUpperCase());
        // Bet 1000 and win 5000 give the multiplier 5 that onEnter puts into the example
        // description.
        _view.addLabel(LABEL_XAMPLE_BET_VALUE, "1000");
        _view.addFormattedLabel(LABEL_XAMPLE_WIN, getString("loc_win").toUpperCase());
        _view.addFormattedLabel(LABEL_XAMPLE_WIN_VALUE, "5000");
        _view.addLabel(LABEL_XAMPLE_POINT, getString("loc_racerule_points").toUpperCase());
        _view.addLabel(LABEL_XAMPLE_DESC, null);

        _view.addLabel(LABEL_POINTS_HEADER, getString("loc_racerules_bigwin_win_title").toUpperCase());
        _view.addFormattedLabel(LABEL_POINTS_WIN, getString("loc_win").toUpperCase());
        _view.addLabel(LABEL_POINTS_MULTI, getString("loc_multiplier").toUpperCase());
        _view.addLabel(LABEL_POINTS_POINTS, getString("loc_racerule_points").toUpperCase());

        // These ranges line up in order with the WBR_ keys read in onEnter: below 1x is WBR_0_1,
        // 1x to 9x is WBR_1_9, and so on up to WBR_100_Plus.
        _view.addLabel(LABEL_POINTS_SCORE_1_LEFT, "<1x");
        _view.addLabel(LABEL_POINTS_SCORE_2_LEFT, "1x - 9x");
        _view.addLabel(LABEL_POINTS_SCORE_3_LEFT, "10x - 19x");
        _view.addLabel(LABEL_POINTS_SCORE_4_LEFT, "20x - 49x");
        _view.addLabel(LABEL_POINTS_SCORE_5_LEFT, "50x - 99x");
        _view.addLabel(LABEL_POINTS_SCORE_6_LEFT, "100x " + getString("loc_racerules_and_more"));

        _view.addLabel(LABEL_POINTS_SCORE_1_RIGHT, null);
        _view.addLabel(LABEL_POINTS_SCORE_2_RIGHT, null);
        _view.addLabel(LABEL_POINTS_SCORE_3_RIGHT, null);
        _view.addLabel(LABEL_POINTS_SCORE_4_RIGHT, null);
        _view.addLabel(LABEL_POINTS_SCORE_5_RIGHT, null);
        _view.addLabel(LABEL_POINTS_SCORE_6_RIGHT, null);
    }

    @Override
    public void onEnter(int intent, Object data) {
        super.onEnter(intent, data);

        // The title is set here because the base class leaves it empty.
        getFormattedLabelInterface().setFormattedText(LABEL_TITLE, getString("loc_racerules_bigwin_rules").toUpperCase());

        // The example wins 5x, which falls in the 1x to 9x range, so its points come from WBR_1_9,
        // the same setting shown in the second table row.
        Race.ScoreSetting setting = _race.getScoreSetting("WBR_1_9");
        // Only a missing setting or a null value becomes "-"; an empty string passes through as an
        // empty text.
        final String xampleWin = setting != null && setting.value != null ? setting.value : "-";
        getLabelInterface().setText(LABEL_XAMPLE_DESC, getContext().getResources().getString("loc_racerules_bigwin_example_desc", new Hashtable<String, String>() {
            {
                put("multiplier", "5");
                put("points", xampleWin);
            }
        }));

        // Each row reads its own setting and falls back to "-" the same way, so one missing key
        // blanks only its own row.
        setting = _race.getScoreSetting("WBR_0_1");
        String value = setting != null && setting.value != null ? setting.value : "-";
        getLabelInterface().setText(LABEL_POINTS_SCORE_1_RIGHT, value);

        setting = _race.getScoreSetting("WBR_1_9");
        value = setting != null && setting.value != null ? setting.value : "-";
        getLabelInterface().setText(LABEL_POINTS_SCORE_2_RIGHT, value);

        setting = _race.getScoreSetting("WBR_10_19");
        value = setting != null && setting.value != null ? setting.value : "-";
        getLabelInterface().setText(LABEL_POINTS_SCORE_3_RIGHT, value);

        setting = _race.getScoreSetting("WBR_20_49");
        value = setting != null && setting.value != null ? setting.value : "-";
        getLabelInterface().setText(LABEL_POINTS_SCORE_4_RIGHT, value);

        setting = _race.getScoreSetting("WBR_50_99");
        value = setting != null && setting.value != null ? setting.value : "-";
        getLabelInterface().setText(LABEL_POINTS_SCORE_5_RIGHT, value);

        setting = _race.getScoreSetting("WBR_100_Plus");
        value = setting != null && setting.value != null ? setting.value : "-";
        getLabelInterface().setText(LABEL_POINTS_SCORE_6_RIGHT, value);
    }

    /**
     * Both the BigWin and BigWinner event types use this same screen.
     */
    public boolean isSupported(Race.EventType eventType) {
        return Race.EventType.BigWin.equals(eventType) || Race.EventType.BigWinner.equals(eventType);
    }
}
