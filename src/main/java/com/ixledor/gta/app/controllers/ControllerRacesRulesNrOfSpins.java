/*
 * Rules screen for races scored by the number of spins. It shows two rows, points per spin and
 * points per win, read from the race's NOS_Spin and NOS_Win score settings. onEnter runs the base
 * setup, sets the title, then passes each setting through updatePointPropsAndTexts. That method
 * parses the value to an int, stores the number as a view property and formats it into the row's
 * localised text.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;

import java.util.Hashtable;

public class ControllerRacesRulesNrOfSpins extends ControllerRacesRulesBase {

    public static final int LABEL_SPIN = Tag.getNext();
    public static final int LABEL_SPIN_POINTS = Tag.getNext();
    public static final int LABEL_WIN = Tag.getNext();
    public static final int LABEL_WIN_POINTS = Tag.getNext();
    /**
     * Localisation keys: the first two are fixed row captions, the last two are templates that
     * take a points value.
     */
    private static final String LABEL_SPIN_TEXT = "loc_racerule_spin";
    private static final String LABEL_WIN_TEXT = "loc_racerule_win";
    private static final String LABEL_SPIN_POINTS_TEXT = "loc_racerule_spin_points";
    private static final String LABEL_WIN_POINTS_TEXT = "loc_racerule_win_points";
    /**
     * View property names under which the parsed point counts are stored for the view.
     */
    public static final String PROPERTY_SPIN_PINTS = "property_spin_points";
    public static final String PROPERTY_WIN_POINTS = "property_win_points";

    public ControllerRacesRulesNrOfSpins(State parent, int key, ComponentApp nspApp) {
        super(parent, key, nspApp);
    }

    @Override
    public void initController() {
        super.initController();

        _view.addLabel(LABEL_SPIN, getString(LABEL_SPIN_TEXT));
        // Points texts stay empty until onEnter reads the race's settings.
        _view.addLabel(LABEL_SPIN_POINTS, null);
        _view.addLabel(LABEL_WIN, getString(LABEL_WIN_TEXT));
        _view.addLabel(LABEL_WIN_POINTS, null);
    }

    public boolean isSupported(Race.EventType eventType) {
        return Race.EventType.NrOfSpins.equals(eventType);
    }

    @Override
    public void onEnter(int intent, Object data) {
        super.onEnter(intent, data);

        // The title is set here because the base class leaves it empty.
        getFormattedLabelInterface().setFormattedText(LABEL_TITLE, getString("loc_racerules_numberofspins_rules").toUpperCase());

        // Spins and wins are handled by the same routine, each with its own setting key, label,
        // text template and property.
        updatePointPropsAndTexts("NOS_Spin", LABEL_SPIN_POINTS, LABEL_SPIN_POINTS_TEXT, PROPERTY_SPIN_PINTS);
        updatePointPropsAndTexts("NOS_Win", LABEL_WIN_POINTS, LABEL_WIN_POINTS_TEXT, PROPERTY_WIN_POINTS);
    }

    /**
     * Reads the score setting named by type and turns it into an int. A missing setting, a null
     * value or a non-integer string gives 0. For example "25" becomes 25 and the label reads the
     * template with points 25, while "2.5" gives 0.
     */
    private void updatePointPropsAndTexts(String type, int labelId, String textName, String propertyName) {
        int value = 0;
        Race.ScoreSetting setting = _race.getScoreSetting(type);
        if (setting != null && setting.value != null) {
            // A non-integer value, including an empty string, makes Integer.valueOf throw
            // NumberFormatException, which also gives 0.
            try {
                value = Integer.valueOf(setting.value);
            } catch (NumberFormatException e) {
                value = 0;
            }
        }

        // The view receives the parsed int, not the raw string, so it always gets a number.
        _view.setProperty(propertyName, value);
        // Copied into a final local so the anonymous Hashtable initializer can use it.
        final int points = value;
        getLabelInterface().setText(labelId, getContext().getResources().getString(textName, new Hashtable<String, String>() {
            {
                put("points", String.valueOf(points));
            }
        }));
    }
}
