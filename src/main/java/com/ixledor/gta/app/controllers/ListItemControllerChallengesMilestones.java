/*
 * Renders one challenge milestone as a list item. It builds the labels, buttons and a 0–100
 * progress selector, then fills them from the milestone's status, counts, minimum bet and rewards.
 * Whether the current challenge is type B is read once at construction, and it selects the title
 * keys, hides the description for completed type B items and enables clicking through. Whether a
 * game switch is allowed comes from the running game state. It sets the buttons' enabled state and
 * is sent along in the switch-game message on click.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageSwitchGame;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.states.StateChallengesInformation;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.mobilecore.types.MilestoneRewardsV3;

import java.util.Hashtable;

public class ListItemControllerChallengesMilestones extends ComponentViewController<ComponentApp, AppContext> implements IOnClickListener {
    /**
     * Markup appended after twist amounts so the twist icon follows the number.
     */
    private static final String IMAGE_TWIST_SLOPE = " <image=twist_slope/>";

    public final static int LABEL_DESCRIPTION = Tag.getNext();
    public final static int LABEL_TWISTS = Tag.getNext();
    public final static int LABEL_VIP_POINTS = Tag.getNext();
    public final static int LABEL_FREE_SPINS = Tag.getNext();
    public final static int LABEL_BOOSTER_DURATION = Tag.getNext();
    public final static int LABEL_COMPLETED = Tag.getNext();
    public final static int LABEL_MILESTONE_PROGRESS = Tag.getNext();
    public final static int VALUE_SELECTOR_MILESTONE_PROGRESS = Tag.getNext();
    public static final int LABEL_MILESTONE_INDEX = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int BUTTON_PLAY = Tag.getNext();
    public static final int BUTTON_GAME = Tag.getNext();
    public static final int BUTTON_TITLE = Tag.getNext();
    public static final int GAME_ICON = Tag.getNext();
    public static final int FRAME_BLOCKED_GAME_SWITCH = Tag.getNext();

    private final StateChallengesInformation.MilestoneInfo _milestone;
    public static final String PROPERTY_GREY_OUT = "milestone_grey_out";

    private boolean _isTypeBChallenge;
    /**
     * Set by updateGameSwitchUi and forwarded unchanged in the switch-game message when a button
     * is clicked.
     */
    private boolean _maySwitchGame;

    public ListItemControllerChallengesMilestones(State state, IView view, ComponentApp component, StateChallengesInformation.MilestoneInfo milestone) {
        super(state, view, component);
        _milestone = milestone;
        final Challenge currentChallenge = component.getModels().getChallengesModel().getCurrentChallenge();
        // A missing current challenge counts as not type B.
        _isTypeBChallenge = currentChallenge != null && Challenge.ChallengeType.TypeB.equals(currentChallenge.type);
    }

    @Override
    public void initController() {
        super.initController();
        final IView view = getView();
        view.addFormattedLabel(LABEL_DESCRIPTION, "");
        view.addLabel(LABEL_MILESTONE_INDEX, String.valueOf(_milestone.milestoneNumber));
        view.addFormattedLabel(LABEL_MILESTONE_PROGRESS, "0%");
        view.addFormattedLabel(LABEL_TWISTS, "");
        view.addFormattedLabel(LABEL_VIP_POINTS, "");
        view.addFormattedLabel(LABEL_FREE_SPINS, "");
        view.addFormattedLabel(LABEL_BOOSTER_DURATION, "");
        view.addFormattedLabel(LABEL_TITLE, getTitleString());
        view.addButton(BUTTON_PLAY, getString("loc_gta_promo_play_now").toUpperCase(), null);
        view.addButton(BUTTON_GAME, "", null);
        view.addButton(BUTTON_TITLE, "", null);

        view.addFormattedLabel(LABEL_COMPLETED, "<b>" + getString("loc_challenges_milestone_done") + "</b>\n" + getString("loc_challenges_prize_awarded"));
        view.addValueSelector(VALUE_SELECTOR_MILESTONE_PROGRESS);

        getButtonInterface().addOnClickListener(this);

        IValueSelector valueSelectorInterface = view.getValueSelectorInterface();
        // The selector range matches the whole-number percent computed in updateItemState.
        valueSelectorInterface.setValueRange(VALUE_SELECTOR_MILESTONE_PROGRESS, 0, 100, 1);
        valueSelectorInterface.setValue(VALUE_SELECTOR_MILESTONE_PROGRESS, 0);

        // Both updates run after every label, button and the selector exist, because they set
        // text, visibility, values and enabled state on them.
        updateItemState();
        updateGameSwitchUi();
    }

    private void updateGameSwitchUi() {
        // Looks up the most recent game state on the stack; null means no game is open.
        StateGameBase gameState = (StateGameBase) getContext().getStateMachine().getLastStateInStack(ComponentApp.States.GAME);
        GameInterfaceBase gameInterface = gameState != null ? gameState.getGameInterface() : null;
        boolean hasGameRunning = gameInterface != null;
        // With no game running, switching is allowed; otherwise the running game's interface
        // decides whether it may be closed.
        _maySwitchGame = !hasGameRunning || gameInterface.mayCloseGame();
        //when user is in current game, then it should play
        if (hasGameRunning) {
            final Game currentGame = getComponent().getModels().getCurrentGameModel().getGame();
            final int currentGameId = currentGame != null ? currentGame.getId() : -1;

            final Game milestoneGame = _milestone != null ? _milestone.game : null;
            final int milestoneGameId = milestoneGame != null ? milestoneGame.getId() : -1;

            // Ids are compared only when the current one is positive, so two missing games (both
            // -1) never match. Example: current 42 and milestone 42 relabels Play as continue and
            // allows the switch.
            if (currentGameId > 0 && currentGameId == milestoneGameId) {
                getButtonInterface().setText(BUTTON_PLAY, getString("loc_freespins_finished_button_continue"));
                _maySwitchGame = true;
            }
        }

        enableButtons(_maySwitchGame);
    }

    /**
     * Builds the title from the key chosen by getTitleResourceId. The $total_count placeholder is
     * filled with the formatted total, plus the twist icon for stake and win twist types. When a
     * game is set, its name is added in link colour on a second line. No key gives an empty title.
     */
    private String getTitleString() {
        Game game = _milestone.game;
        String gameName = "<linkColor>" + (game != null ? game.getName() : "") + "</linkColor>";

        final boolean isSpinTypeChallenge = _milestone.milestoneCondition == Challenge.MilestoneType.StakeXTwists || _milestone.milestoneCondition == Challenge.MilestoneType.WinXTwists;
        final String totalCount = getContext().getFunMoneyHelper().formatNumber(_milestone.totalCount, false);

        final String errorResId = getTitleResourceId();
        if (errorResId == null) return "";

        final String valueToReplace = isSpinTypeChallenge ? totalCount + IMAGE_TWIST_SLOPE : totalCount;

        // Double-brace initialisation builds a map with the single placeholder used by the
        // resource lookup.
        return getContext().getResources().getString(errorResId, new Hashtable<String, String>() {{
            put("$total_count", valueToReplace);
        }}) + (game != null ? "\n" + gameName : "");
    }


    private String getTitleResourceId() {
        // A null condition is mapped to Unknown first, because switching on a null enum would
        // throw a NullPointerException.
        final Challenge.MilestoneType milestoneType = _milestone.milestoneCondition != null ? _milestone.milestoneCondition : Challenge.MilestoneType.Unknown;
        switch (milestoneType) {
            case SpinXTimes:
                return _isTypeBChallenge ? "loc_challenges_spin_x_times_v3" : "loc_challenges_spin_x_times";
            case StakeXTwists:
                return _isTypeBChallenge ? "loc_challenges_stake_x_twists_v3" : "loc_challenges_stake_x_twists_A";
            case WinXTimes:
                return _isTypeBChallenge ? "loc_challenges_win_x_times_v3" : "loc_challenges_win_x_times";
            case WinXTwists:
                return _isTypeBChallenge ? "loc_challenges_win_x_twists_v3" : "loc_challenges_win_x_twists_A";
            case Unknown:
                return null;
        }
        // Reached for any milestone type not listed above.
        return null;
    }

    /**
     * Refreshes description, progress and reward labels from the milestone's current fields.
     * Status 1 shows the completed text, status 0 adds the remaining count, and other statuses
     * show only the minimum bet part.
     */
    public void updateItemState() {
        final ILabel labelInterface = getLabelInterface();
        final IFormattedLabel formattedLabelInterface = getFormattedLabelInterface();
        final FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();

        // The description is hidden only for completed items of type B challenges.
        labelInterface.setVisible(LABEL_DESCRIPTION, _milestone.milestoneStatus != 1 || !_isTypeBChallenge);

        String descriptionString = "";
        if (_milestone.milestoneStatus == 1) {
            descriptionString = getContext().getResources().getString("loc_challenges_completed").toUpperCase();
        } else {
            // The minimum bet part appears only for a positive minimum bet.
            descriptionString = _milestone.minBet > 0 ? getString("loc_challenges_min_bet") + ": " + funMoneyHelper.formatNumber(_milestone.minBet, false) + IMAGE_TWIST_SLOPE : "";

            if (_milestone.milestoneStatus == 0) {
                String resourceString = null;
                final Challenge.MilestoneType milestoneType = _milestone.milestoneCondition != null ? _milestone.milestoneCondition : Challenge.MilestoneType.Unknown;
                switch (milestoneType) {
                    case SpinXTimes:
                        resourceString = "loc_challenges_spins_left";
                        break;
                    case StakeXTwists:
                    case WinXTwists:
                        resourceString = "loc_challenges_twists_left";
                        break;
                    case WinXTimes:
                        resourceString = "loc_challenges_winning_spins_left";
                        break;
                    default:
                        resourceString = null;
                        break;
                }

                if (resourceString != null) {
                    // The separator is added only when a minimum bet part precedes it. Example: a
                    // bet of 500 and 20 spins left gives the min bet text, the twist icon, "   |
                    // " and then the spins-left text with 20.
                    if (!descriptionString.isEmpty()) {
                        descriptionString += "   |   ";
                    }
                    descriptionString += getString(resourceString) + " " + funMoneyHelper.formatNumber(_milestone.remainingCount, false);
                }
            }
        }
        formattedLabelInterface.setFormattedText(LABEL_DESCRIPTION, descriptionString);

        // Percent done is floored and capped at 99, so a finished milestone still reads 99%.
        // Example: total 40, remaining 10 gives 75. A total of 0 yields NaN, which the int cast
        // turns into 0.
        final int progressPercent = (int) Math.floor(Math.min(99, ((_milestone.totalCount - _milestone.remainingCount) / (double)_milestone.totalCount) * 100));
        formattedLabelInterface.setFormattedText(LABEL_MILESTONE_PROGRESS, progressPercent + "%");
        getValueSelectorInterface().setValue(VALUE_SELECTOR_MILESTONE_PROGRESS, progressPercent);

        updateTwistsText();
        updateVipPointsText();
        updateFreespinsText();
        updateBoosterDurationText();
    }


    private void updateTwistsText() {
        final MilestoneRewardsV3 rewards = _milestone.rewards;
        final String twistString = rewards != null ? getContext().getFunMoneyHelper().formatNumber(rewards.twists, false) + IMAGE_TWIST_SLOPE : "";
        getFormattedLabelInterface().setFormattedText(LABEL_TWISTS, twistString);
        getFormattedLabelInterface().setVisible(LABEL_TWISTS, !twistString.isEmpty());
    }

    private void updateVipPointsText() {
        final MilestoneRewardsV3 rewards = _milestone.rewards;
        final String vipString = rewards != null && rewards.vipPoints > 0 ? "<image=vip/> " + rewards.vipPoints : "";
        getFormattedLabelInterface().setFormattedText(LABEL_VIP_POINTS, vipString);
        getFormattedLabelInterface().setVisible(LABEL_VIP_POINTS, !vipString.isEmpty());
    }

    private void updateFreespinsText() {
        final MilestoneRewardsV3 rewards = _milestone.rewards;
        final String freespinsString = rewards != null && rewards.freeSpins > 0 ? "<image=free_spins/> " + rewards.freeSpins : "";
        getFormattedLabelInterface().setFormattedText(LABEL_FREE_SPINS, freespinsString);
        getFormattedLabelInterface().setVisible(LABEL_FREE_SPINS, !freespinsString.isEmpty());
    }

    private void updateBoosterDurationText() {
        final MilestoneRewardsV3 rewards = _milestone.rewards;
        // The booster label needs both a positive duration and an icon name for the booster type;
        // either missing leaves it empty and hidden.
        final String boosterIcon = rewards != null && rewards.boosterDurationMinutes > 0 ? BoosterUseCases.getBoosterIconName(rewards.boosterType) : null;
        final String boosterString = boosterIcon != null ? String.format("<image=%s/> %s", boosterIcon, BoosterUseCases.getBoosterTimeString(getContext().getResources(), rewards.boosterDurationMinutes)) : "";
        getFormattedLabelInterface().setFormattedText(LABEL_BOOSTER_DURATION, boosterString);
        getFormattedLabelInterface().setVisible(LABEL_BOOSTER_DURATION, !boosterString.isEmpty());
    }

    @Override
    public void onClick(final int viewId) {
        // All three buttons do the same thing; for non type B challenges a click does nothing.
        if (viewId == BUTTON_PLAY || viewId == BUTTON_GAME || viewId == BUTTON_TITLE) {
            if (_isTypeBChallenge) {
                Game game = _milestone.game;
                if (game != null) {
                    // Sends the switch request even when switching is not allowed, carrying that
                    // flag from the last updateGameSwitchUi call.
                    getContext().getStateMachine().sendMessage(MessageSwitchGame.obtain(_maySwitchGame, game.getId()));
                }
            }
        }
    }

    public void enableButtons(boolean enabled) {
        getButtonInterface().setEnabled(BUTTON_GAME, enabled);
        getButtonInterface().setEnabled(BUTTON_TITLE, enabled);
        getButtonInterface().setEnabled(BUTTON_PLAY, enabled);
    }
}
