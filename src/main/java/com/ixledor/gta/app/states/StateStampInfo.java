/*
 * Stamp card info popup. initController builds its labels and sets the view-type and show-bonus
 * properties from the StampCardModel. onPostCreateView starts a countdown with a one-second period
 * when the card has an expiration time, and fills the estimated bonus text. The countdown callback
 * lowers the stored seconds, redraws the time label, and hides the bonus at zero. onLeave cancels
 * the countdown.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;
import com.rennonex.app.mvc.components.states.StatePopupBase;

import java.util.Date;
import java.util.Hashtable;

public class StateStampInfo extends StatePopupBase<ComponentApp, AppContext> {

  public static final String PROPERTY_SHOW_BONUS = "show_bonus";
  public static final String PROPERTY_VIEW_TYPE = "view_type";
  /**
   * BUYING_CUSTOMER is chosen when the card has an expiration time or no collected stamps, and
   * NOT_BUYING_CUSTOMER otherwise.
   */
  public static final int VIEW_TYPE_BUYING_CUSTOMER = 0;
  public static final int VIEW_TYPE_NOT_BUYING_CUSTOMER = 1;
  /**
   * Card model given at construction and read in initController and onPostCreateView.
   */
  private final StampCardModel _stampCardModel;

  public static final int LABEL_ESTIMATED_BONUS = Tag.getNext();
  public static final int LABEL_TIME_LEFT = Tag.getNext();
  /**
   * Handle of the periodic countdown, kept so onLeave can cancel it.
   */
  private ICancelable _countdownCancelable;
  /**
   * Remaining seconds, computed from the expiration time when the view is created and lowered by
   * one on each tick.
   */
  private long _timeLeftInSeconds;
  public static final int LABEL_INFO_FREE_STAMPS = Tag.getNext();

  /**
   * Call super.
   *
   * @param stateId         id
   * @param stateName       name
   * @param context         context
   * @param isModal         modality
   * @param component       component
   * @param stampCardModel  stampCardModel
   */
  public StateStampInfo(int stateId,
                        int stateName,
                        AppContext context,
                        boolean isModal,
                        ComponentApp component,
                        StampCardModel stampCardModel) {
    super(stateId, stateName, context, isModal, component);
    _stampCardModel = stampCardModel;
  }

  @Override
  protected void initController(IView view) {
    // Init parent.
    super.initController(view);

    String stampInfoLabelText = null;
    // Info text appears only when the model exists and has no expiration time; otherwise the label
    // is created with null text.
    if (_stampCardModel != null && _stampCardModel.getExpirationTime() == null) {
      // Fills the "amount" placeholder of loc_stamp_step_one with the collected stamp count; for
      // example, 3 stamps put "3" into the text.
      Hashtable<String, String> amountStamps = new Hashtable<String, String>() {{
        put("amount", "" + _stampCardModel.getCollectedStamps());
      }};
      stampInfoLabelText = getContext().getResources().getString("loc_stamp_step_one", amountStamps);
    }
    view.addLabel(LABEL_INFO_FREE_STAMPS, stampInfoLabelText);

    view.addFormattedLabel(LABEL_ESTIMATED_BONUS, null);
    view.addFormattedLabel(LABEL_TIME_LEFT, null);

    // For example, with no expiration and 2 stamps the view type is 1 (NOT_BUYING); with no
    // expiration and 0 stamps it is 0 (BUYING).
    view.setProperty(PROPERTY_VIEW_TYPE, _stampCardModel.getExpirationTime() != null
        || _stampCardModel.getCollectedStamps() <= 0 ? VIEW_TYPE_BUYING_CUSTOMER : VIEW_TYPE_NOT_BUYING_CUSTOMER);

    // The bonus shows only when both the estimated bonus amount and endsInSeconds are above 0.
    view.setProperty(PROPERTY_SHOW_BONUS,
        _stampCardModel.getEstimatedBonusAmount() > 0 && _stampCardModel.endsInSeconds() > 0);
  }


  @Override
  public void onPostCreateView(int fromState, Object payload) {
    super.onPostCreateView(fromState, payload);

    // Start time
    final StampCardModel stampCardModel = _stampCardModel;
    if (stampCardModel != null) {
      Long expirationTime = stampCardModel.getExpirationTime();
      if (expirationTime != null) {
        // Milliseconds until expiration are divided by 1000 and truncated, so an expiration 90,500
        // ms ahead gives 90 seconds.
        _timeLeftInSeconds = (expirationTime - new Date().getTime()) / 1000L;
        _countdownCancelable = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
          @Override
          public boolean run() {
            // The value is lowered before it is drawn, so the first tick shows one second less
            // than the initial display.
            _timeLeftInSeconds--;
            showCountDownValue(_timeLeftInSeconds);

            boolean hours = _timeLeftInSeconds > 0;
            if (!hours) {
              IView view = getController().getView();
              if (view != null) {
                view.setProperty(PROPERTY_SHOW_BONUS, false);
              }
            }

            // The callback returns true while seconds remain and false once the count reaches zero
            // or less, after the bonus has been hidden.
            return hours;
          }
        }, 1000L);//1s
      }

      // Draws the starting value right away; with no expiration time it shows whatever
      // _timeLeftInSeconds already holds, which is 0 unless set earlier.
      showCountDownValue(_timeLeftInSeconds);

      // Estimated bonus text set
      String estimatedBonusLabel = getString("loc_estimated_bonus") + " <b>"
          + getContext().getCurrencyHelper().formatMoneyString(_stampCardModel.getEstimatedBonusAmount()) + "</b>"
          + " <image=twist_slope/>";
      // The text is formatted markup with the amount in bold and an inline image tag after it.
      getController().getFormattedLabelInterface().setFormattedText(LABEL_ESTIMATED_BONUS, estimatedBonusLabel);
    }
  }

  /**
   * Seconds are converted to milliseconds for the formatter, along with the day and days words;
   * for example, 90061 seconds is passed as 90,061,000 ms.
   */
  private void showCountDownValue(long timeLeftInSeconds) {
    String availabilityLabel = getString("loc_time_left") + " <b>" + AppUseCases.getFormattedTimeWithDaysFromMilliSeconds(timeLeftInSeconds * 1000, getString("loc_day"), getString("loc_days"), true) + "</b>";
    getController().getFormattedLabelInterface().setFormattedText(LABEL_TIME_LEFT, availabilityLabel);
  }

  @Override
  public void onLeave(int toState) {
    super.onLeave(toState);
    // Cancels the running countdown and clears the handle, so a later leave does not cancel it
    // again.
    if (_countdownCancelable != null) {
      _countdownCancelable.cancel();
      _countdownCancelable = null;
    }
  }
}
