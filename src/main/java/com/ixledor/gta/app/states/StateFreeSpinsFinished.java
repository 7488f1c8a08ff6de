/*
 * Summarizes a finished free spins round in a busy-component popup and offers an optional restart.
 * onEnter fills the labels and buttons from FreeSpinsFinishedParams. A non-zero restartGameId
 * shows a restart button next to OK, while zero turns the first button into OK and hides the
 * second. The first button ends the state with the restart game id as an Integer, or with null
 * when there is none; the second ends it without a result.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.label.ILabel;

import java.util.Hashtable;

public class StateFreeSpinsFinished
        extends BusyComponentState<ComponentApp, AppContext>
        implements IOnClickListener {

    public static final int ANIM_POPUP_BACKGROUND = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_MESSAGE_1 = Tag.getNext();
    public static final int LABEL_MESSAGE_2 = Tag.getNext();
    public static final int LABEL_TWISTS = Tag.getNext();
    public static final int BUTTON_OPTION_1 = Tag.getNext();
    public static final int BUTTON_OPTION_2 = Tag.getNext();
    /**
     * Zero means no restart. It is reset on each entry so that a value from a previous run does
     * not carry over.
     */
    private int _restartGameId;

    public StateFreeSpinsFinished(int stateKey, int entryAction, AppContext context, boolean addViewController, ComponentApp parent) {
        super(stateKey, entryAction, context, addViewController, parent);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_TITLE, getString("loc_freespins"));
        view.addLabel(LABEL_MESSAGE_1, getString("loc_freespins_finished_line_1"));
        // These labels start empty; onEnter fills them when given FreeSpinsFinishedParams, and
        // otherwise they stay empty.
        view.addLabel(LABEL_MESSAGE_2, "");
        view.addLabel(LABEL_TWISTS, "");
        view.addButton(BUTTON_OPTION_1, getString("loc_freespins_finished_button_restart").toUpperCase(), null);
        view.addButton(BUTTON_OPTION_2, getString("loc_ok").toUpperCase(), null);

        view.getButtonInterface().addOnClickListener(this);
    }

    @Override
    public void onEnter(int fromStateKey, Object onEnterData) {
        super.onEnter(fromStateKey, onEnterData);

        _restartGameId = 0;
        // Any other entry data leaves the texts and buttons from initController unchanged.
        if (onEnterData instanceof FreeSpinsFinishedParams) {
            final FreeSpinsFinishedParams freeSpinsParams = (FreeSpinsFinishedParams) onEnterData;

            _restartGameId = freeSpinsParams.restartGameId;

            boolean show_restart_button = (0 != _restartGameId);

            ILabel labels = getController().getLabelInterface();
            IButton buttons = getController().getButtonInterface();

            // The double-brace Hashtable supplies the rounds played for the $numFreeSpins
            // placeholder; with 10 rounds it holds "10".
            labels.setText(LABEL_MESSAGE_2, getContext().getResources().getString("loc_freespins_finished_line_2", new Hashtable<String, String>() {
                {
                    put("$numFreeSpins", String.valueOf(freeSpinsParams.roundsPlayed));
                }
            }));
            labels.setText(LABEL_TWISTS, getContext().getFunMoneyHelper().formatNumber(freeSpinsParams.wonAmount, false));
            // With a restart id such as 42, line one keeps its normal text, the first button reads
            // restart and OK is visible. With 0, the title text replaces line one, the first
            // button reads OK and the second button is hidden.
            labels.setText(LABEL_MESSAGE_1, getString(show_restart_button ? "loc_freespins_finished_line_1" : "loc_freespins_finished_title"));

            buttons.setText(BUTTON_OPTION_1, getString(show_restart_button ? "loc_freespins_finished_button_restart" : "loc_ok").toUpperCase());
            buttons.setVisible(BUTTON_OPTION_2, show_restart_button);
        }
    }

    @Override
    public void onPostCreateView(int notificationKey, Object data) {
        super.onPostCreateView(notificationKey, data);

        // The popup background animation starts once the view exists.
        getController().getView().getAbstractAnimationInterface().start(ANIM_POPUP_BACKGROUND, null);
    }

    @Override
    public void onClick(int buttonKey) {
        if (buttonKey == BUTTON_OPTION_1) {
            // With restartGameId 42, clicking the first button ends with Integer 42; with 0 it
            // acts as OK and ends with null.
            endState(_restartGameId != 0 ? Integer.valueOf(_restartGameId) : null);
        } else if (buttonKey == BUTTON_OPTION_2) {
            endState();
        }
    }

    /**
     * Immutable holder for onEnter's entry data. Every field is final, and wonAmount and
     * restartGameId are visible only within the package.
     */
    public static final class FreeSpinsFinishedParams {

        final long wonAmount;
        public final int roundsPlayed;
        final int restartGameId;

        /**
         * Type that is used to send the values to the freespins finished state
         *
         * @param wonAmount     Free Spin Gewinn
         * @param roundsPlayed  Anzahl der Durchläufe
         * @param restartGameId Wenn man neu starten kann, wohin?; 0 ->
         *                      ausgeschaltet
         */
        public FreeSpinsFinishedParams
        (long wonAmount, int roundsPlayed, int restartGameId) {
            this.wonAmount = wonAmount;
            this.roundsPlayed = roundsPlayed;
            this.restartGameId = restartGameId;
        }
    }

}
