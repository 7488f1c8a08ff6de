/*
 * Base for the screens that explain a race's scoring rules. initController adds a title, a
 * description and a spin-limit title and description. onEnter requires a Race as its data,
 * publishes it to the view and writes the winner count into the description. It shows the spin
 * limit only when the race's MaxSpins setting has a non-empty value. Subclasses add their own
 * labels, call super first in both methods, then set the title and their own score texts from
 * _race.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.states.State;

import java.util.Hashtable;

public abstract class ControllerRacesRulesBase extends ComponentViewController<ComponentApp, AppContext> {

    public static final String PROPERTY_RACE = "propertyRace";

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_DESC = Tag.getNext();
    public static final int LABEL_LIMIT_TITLE = Tag.getNext();
    public static final int LABEL_LIMIT_DESC = Tag.getNext();

    /**
     * Assigned in onEnter before any subclass code after super.onEnter reads it.
     */
    protected Race _race;

    public ControllerRacesRulesBase(State parent, int key, ComponentApp nspApp) {
        super(parent, key, nspApp);
    }

    @Override
    public void initController() {
        super.initController();

        // The title starts empty; each subclass sets its own title text in onEnter.
        _view.addFormattedLabel(LABEL_TITLE, null);
        _view.addFormattedLabel(LABEL_DESC, null);
        _view.addLabel(LABEL_LIMIT_TITLE, getString("loc_racerules_spinlimit_title").toUpperCase());
        _view.addLabel(LABEL_LIMIT_DESC, "");
    }

    /**
     * Tells which race event types a concrete rules screen can display.
     */
    public abstract boolean isSupported(Race.EventType eventType);

    @Override
    public void onEnter(int intent, Object data) {
        super.onEnter(intent, data);

        // Any data that is not a Race, including null, throws before any label is touched.
        if (!(data instanceof Race)) {
            throw new RuntimeException("no race available");
        }

        _race = (Race) data;
        getView().setProperty(PROPERTY_RACE, _race);

        final FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();
        String desc = getContext().getResources().getString("loc_racerule_first_x_players", new Hashtable<String, String>() {
            {
                put("nr_players", funMoneyHelper.formatNumber(_race.winnersCount, false));
            }
        });

        getFormattedLabelInterface().setFormattedText(LABEL_DESC, desc);

        final Race.ScoreSetting setting = _race.getScoreSetting("MaxSpins");
        // A missing setting, a null value or an empty string all count as no spin limit.
        final boolean settingAvailable = setting != null && setting.value != null && !setting.value.isEmpty();
        String epoints = getContext().getResources().getString("loc_racerules_spinlimit_desc", new Hashtable<String, String>() {
            {
                // The "-" placeholder is still formatted in, but the label is then hidden by the
                // visibility calls below.
                put("count", settingAvailable ? setting.value : "-");
            }
        });
        getLabelInterface().setText(LABEL_LIMIT_DESC, epoints);
        getLabelInterface().setVisible(LABEL_LIMIT_DESC, settingAvailable);
        getLabelInterface().setVisible(LABEL_LIMIT_TITLE, settingAvailable);
    }
}
