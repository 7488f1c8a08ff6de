/*
 * Shows the leaderboard race reward popup and lets the player claim the reward. onEnter takes a
 * RacesRewardNotification payload, fills the labels and view properties for each reward kind
 * present, and sends a tracking event. Any other payload ends the state at once. After the view is
 * created, the popup animation starts and the cheers sound plays. The OK button claims the reward
 * on the server when the notification id is positive, marking the state busy until the claim
 * settles, or simply closes the popup when the id is not positive.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesRewardNotification;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.ixledor.gta.app.usecases.GenericRewardUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.util.CurrencyHelper;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.calls.GenericRewardClaimPostResponse;
import com.rennonex.network.mobilecore.types.ClaimResult;

/**
 * Popup to show score reward.
 */
public class StateRacesScore extends StatePopupBase<ComponentApp, AppContext> {
  /**
   * Busy-task key passed to setBusy; set to true before the claim starts and back to false in
   * onFulfilled.
   */
  private static final String CLAIM_TASK = "claimTask";

  /**
   * Used both alone, as the event label's initial text key, and as a prefix in onEnter, where the
   * lowercased scoring system name is appended to form the key.
   */
  private static final String LABEL_EVENT_TEXT = "loc_leaderboard_event_type_";
  private static final String LABEL_RACE_TYPE_TEXT = "loc_leaderboards_race_type_";
  private static final String LABEL_MESSAGE_TEXT = "loc_leaderboards_your_reward";
  private static final String BUTTON_OK_TEXT = "loc_score_ok";
  private static final String LABEL_FINAL_POSITION_TEXT = "loc_leaderboards_final_position";

  /**
   * View property keys set in onEnter, so the view can style itself by race type and booster type.
   */
  public static final String PROPERTY_RACE_TYPE = "PROPERTY_RACE_TYPE";
  public static final String PROPERTY_BOOSTER_TYPE = "PROPERTY_BOOSTER_TYPE";

  /**
   * Each tag takes the next value from Tag.getNext and is the key of one view element or animation
   * in this popup.
   */
  public static final int ANIM_POPUP = Tag.getNext();
  public static final int LABEL_EVENT = Tag.getNext();
  public static final int LABEL_RACE_TYPE = Tag.getNext();
  public static final int LABEL_MESSAGE = Tag.getNext();
  public static final int LABEL_PRICE = Tag.getNext();
  public static final int LABEL_VALUE = Tag.getNext();
  public static final int VIP_VALUE = Tag.getNext();
  public static final int FREE_SPINS_VALUE = Tag.getNext();
  public static final int BOOSTER_VALUE = Tag.getNext();
  public static final int BUTTON_OK = Tag.getNext();
  public static final int LABEL_FINAL_POSITION_TITLE = Tag.getNext();
  public static final int LABEL_RANK_TITLE = Tag.getNext();
  public static final int LABEL_PERCENTAGE = Tag.getNext();

  /**
   * Audio player.
   */
  private IAudioPlayer _audioPlayer;

  /**
   * Sound ids for this popup; CHEERS is declared in the constructor and played in
   * onPostCreateView.
   */
  public static class Sounds {
    public static final int CHEERS = Tag.getNext();
  }

  /**
   * Set in onEnter only when the payload is a RacesRewardNotification; onClick reads its id to
   * decide whether to claim.
   */
  private RacesRewardNotification _notification;
  private int _soundId = Sounds.CHEERS;

  /**
   * Construct.
   *
   * @param stateId
   *          id
   * @param name
   *          name
   * @param context
   *          context
   * @param modal
   *          modality
   * @param component
   *          component
   */
  public StateRacesScore(int stateId, int name, AppContext context, boolean modal, ComponentApp component) {
    super(stateId, name, context, modal, component);

    // Init audio player.
    _audioPlayer = getContext().getAudioPlayer();

    // The sound is declared here, once per state instance, ahead of the playSound call in
    // onPostCreateView.
    _audioPlayer.declareSound(_soundId);

  }

  @Override
  protected void initController(IView view) {
    // Init parent.
    super.initController(view);

    view.addLabel(LABEL_EVENT, getString(LABEL_EVENT_TEXT));
    // Labels created with null text are filled per notification in onEnter.
    view.addLabel(LABEL_RACE_TYPE, null);
    view.addLabel(LABEL_MESSAGE, getString(LABEL_MESSAGE_TEXT).toUpperCase());
    view.addLabel(LABEL_VALUE, null);
    view.addLabel(VIP_VALUE, null);
    view.addLabel(FREE_SPINS_VALUE, null);
    view.addLabel(BOOSTER_VALUE, null);
    view.addLabel(LABEL_PERCENTAGE, null);
    view.addButton(BUTTON_OK, getString(BUTTON_OK_TEXT).toUpperCase(), null);
    view.addLabel(LABEL_FINAL_POSITION_TITLE, getString(LABEL_FINAL_POSITION_TEXT));
    view.addLabel(LABEL_RANK_TITLE, null);
  }

  // *******************************************************************************************************************
  // ******************************************************** State callbacks *****************************************
  // *******************************************************************************************************************

  @Override
  public void onEnter(int fromState, Object payload) {
    super.onEnter(fromState, payload);

    // The optional reward labels are hidden first, so a reward kind missing from this notification
    // stays hidden; each block below turns its label back on only when that reward matches.
    ILabel labels = getController().getLabelInterface();
    labels.setVisible(VIP_VALUE, false);
    labels.setVisible(BOOSTER_VALUE, false);
    labels.setVisible(FREE_SPINS_VALUE, false);
    labels.setVisible(LABEL_PERCENTAGE, false);

    if (payload instanceof RacesRewardNotification) {
      // A missing twistBonus counts as an amount of 0, so LABEL_VALUE still shows a formatted
      // zero.
      _notification = (RacesRewardNotification) payload;

      // Init vars.
      long twistBonusAmount = _notification.twistBonus != null ? _notification.twistBonus.amount : 0;

      // set twist amount.
      labels.setText(LABEL_VALUE, getContext().getFunMoneyHelper().formatNumber(twistBonusAmount, false));

      // The raw race type enum goes to the view as a property; the localized name is set on the
      // label below.
      getController().getView().setProperty(PROPERTY_RACE_TYPE, _notification.raceType);
      labels.setText(LABEL_RANK_TITLE, String.valueOf(_notification.rank));

      CurrencyHelper currencyHelper = getContext().getCurrencyHelper();
      // The key is built as the prefix plus the lowercased enum name; a null race type leaves the
      // label as an empty string.
      String raceType = _notification.raceType != null
          ? getString(LABEL_RACE_TYPE_TEXT + _notification.raceType.toString().toLowerCase())
          : "";
      labels.setText(LABEL_RACE_TYPE, raceType.toUpperCase());
      // Same scheme as the race type, using the event prefix; a null scoring system gives an empty
      // label.
      String scoringSystem = _notification.scoringSystem != null
          ? getString(LABEL_EVENT_TEXT + _notification.scoringSystem.toString().toLowerCase())
          : "";
      labels.setText(LABEL_EVENT, scoringSystem);

      RacesRewardNotification.Reward package_ = _notification.boosterBonus;

      // The booster block runs only when the reward type is BOOSTERPACKAGE; otherwise the booster
      // and percentage labels stay hidden and PROPERTY_BOOSTER_TYPE is not set.
      if (package_ != null
          && package_.rewardType == RacesRewardNotification.LeaderboardRewardType.BOOSTERPACKAGE) {

        long millisVal = package_.amount;
        // The amount is read as milliseconds of booster time; the label is visible only when it is
        // above 0, though its text is set either way.
        labels.setVisible(BOOSTER_VALUE, millisVal > 0);
        labels.setText(BOOSTER_VALUE, BoosterUseCases.getBoosterTimeString(getContext().getResources(), millisVal));

        // The percentage label is visible only with a description; its text is the description
        // plus "%", so a description of "20" shows "20%".
        labels.setVisible(LABEL_PERCENTAGE, package_.description != null);
        labels.setText(LABEL_PERCENTAGE, package_.description + "%");

        // Maps the reward package to a Booster.Type for the view property.
        Booster.Type boosterType = BoosterUseCases.getBoosterType(package_.rewardPackage);
        getController().getView().setProperty(PROPERTY_BOOSTER_TYPE, boosterType);
      }

      RacesRewardNotification.Reward rewardedSpinPackage = _notification.freeSpins;
      // Free spins show only when the reward type is FREESPINS, formatted with the currency
      // helper.
      if (rewardedSpinPackage != null
          && rewardedSpinPackage.rewardType == RacesRewardNotification.LeaderboardRewardType.FREESPINS) {
        labels.setVisible(FREE_SPINS_VALUE, true);
        labels.setText(FREE_SPINS_VALUE, currencyHelper.formatMoneyString(rewardedSpinPackage.amount));
      }

      RacesRewardNotification.Reward vipPointsPackage = _notification.vipPoints;
      // VIP points show only when the reward type is VIPPOINTS, formatted the same way.
      if (vipPointsPackage != null
          && vipPointsPackage.rewardType == RacesRewardNotification.LeaderboardRewardType.VIPPOINTS) {
        labels.setVisible(VIP_VALUE, true);
        labels.setText(VIP_VALUE, currencyHelper.formatMoneyString(vipPointsPackage.amount));
      }

      // One tracking event is sent on each entry that carries a notification.
      getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRacesReward(_notification));
    } else {
      // Without a notification there is nothing to show, so the popup closes.
      endState();
    }
  }

  @Override
  public void onPostCreateView(int fromState, Object payload) {
    super.onPostCreateView(fromState, payload);
    // The animation starts after the view exists, then the sound declared in the constructor plays
    // once.
    getController().getView().getAbstractAnimationInterface().start(ANIM_POPUP, null);
    _audioPlayer.playSound(_soundId, 1, 0);
  }

  @Override
  public void onClick(int clickedButtonTag) {
    if (clickedButtonTag == BUTTON_OK) {
      // A positive id means the reward is claimed on the server before closing; any other id
      // closes the popup without a claim.
      if (_notification.id > 0) {
        setBusy(CLAIM_TASK, true);
        // Builds the claim call from the notification id and the current user id, attaches the
        // handlers, and only start() sends it.
        GenericRewardUseCases.getGenericRewardClaimFunc(getContext(), _notification.id,
            getComponent().getUserModel().getUserId())
            .onResolved(new Callback<ClaimResult>() {
              @Override
              public void handle(ClaimResult callbackValue) {
                // After a successful claim, the app checks for special rewards and then closes the
                // popup.
                UserUseCases.checkForSpecialRewards(getContext());
                endState();
              }
            })
            .onRejected(new AsyncRejectedHandler() {
              @Override
              public void rejected(Object reason, String message) {

                // The error text is chosen in order: the message given, then the message of a
                // GenericRewardClaimPostResponse, then the text mapped from an IResponse code, and
                // finally the "loc_cant_claim_bonus" string.
                if (message == null && reason instanceof GenericRewardClaimPostResponse) {
                  message = ((GenericRewardClaimPostResponse) reason).getMessage();
                }

                if (message == null && reason instanceof IResponse) {
                  message = getContext().getMobileCoreResponseResultHandler().getMessage(((IResponse) reason).getResponseCode(), StateRacesScore.class);
                }

                MessageBoxHelper.showErrorWithOk(null,
                    message == null ? getString("loc_cant_claim_bonus") : message,
                    getContext().getResources());

                // Enable close button
                getController().getButtonInterface().setEnabled(BUTTON_CLOSE, true);
                getController().getButtonInterface().setVisible(BUTTON_CLOSE, true);
              }
            })
            .onFulfilled(new Runnable() {
              @Override
              public void run() {
                // Clears the busy flag set before the claim, whichever way the claim settled.
                setBusy(CLAIM_TASK, false);
              }
            })
            .start();
      } else {
        endState();
      }
    } else {
      // Tags other than OK, such as the close button, go to the base popup.
      super.onClick(clickedButtonTag);
    }
  }
}
