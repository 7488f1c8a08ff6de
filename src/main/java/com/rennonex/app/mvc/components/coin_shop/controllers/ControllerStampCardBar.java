/*
 * Runs the stamp card bar in the coin shop: it shows how many stamps earn a bonus, the stamps
 * collected so far, and either a hint or two labels that alternate between the estimated bonus and
 * the time left. onEnter subscribes to StampCardModel and resets the view. Once the in-transition
 * ends, it requests the card data, and the model changes that follow reach notifyChanges, which
 * rebuilds the labels and the stamps property. A label toggle, a time-left timer and the request
 * callback can run alongside; onLeave cancels all three and detaches the observer.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.SchedulerUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;
import com.rennonex.app.mvc.components.coin_shop.states.StateStampCollected;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.CancelableCallback;
import com.rennonex.functional.Callback;

import java.util.Date;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class ControllerStampCardBar extends ComponentViewController<ComponentShop, AppContext> implements IOnClickListener, IObserver
{
	/**
	 * The sound this controller declares and plays comes from StateStampCollected.Sounds, not from
	 * this tag.
	 */
	public static class Sounds
	{
		public static final int STAMP_COLLECTED = Tag.getNext();
	}
	
	// -------------------------------------------------------------------------------------------
	private static final String GUIDE_FORMAT = "%sx <image=stamp_icon/> = <image=coins/> %s <image=info_icon/>";
	/**
	 * Resource keys: TIME_LEFT_TEXT and ESTIMATED_BONUS_TEXT prefix bold values in the formatted
	 * labels, and BONUS_TEXT fills the second slot of GUIDE_FORMAT, whose first slot takes the
	 * required stamp count.
	 */
	private static final String ESTIMATED_BONUS_TEXT = "loc_estimated_bonus";
	private static final String TIME_LEFT_TEXT = "loc_time_left";
	private static final String BONUS_TEXT 	= "loc_coin_bonus";
	
	/**
	 * Vector of longs for the view. It normally holds the required then the collected stamps; it
	 * is [0, 0] on enter, and after a failed request it has three entries with the required count
	 * first.
	 */
	public static final String	PROPERTY_STAMPS	= "property_stamps";
	/**
	 * Receives null on enter, then the alternating boolean from the label toggle.
	 */
	public static final String	PROPERTY_LABEL_SWITCH_ANIM = "property_label_switch_anim";
	
	// -------------------------------------------------------------------------------------------

	public static final int LABEL_GUIDE = Tag.getNext();
	public static final int LABEL_HINT = Tag.getNext();
	public static final int LABEL_ESTIMATED_BONUS = Tag.getNext();	
	public static final int LABEL_TIME_LEFT = Tag.getNext();
	public static final int LABEL_ERROR = Tag.getNext();

	public static final int BUTTON_INFO = Tag.getNext();
	
	// -------------------------------------------------------------------------------------------
	
	private ICancelable _timeLeftTimer;
	private ComponentApp _componentApp;
	/**
	 * Last seconds value drawn in the time-left label. It is handed to
	 * SchedulerUseCases.shouldScheduleUpdate, so the timer redraws only when that call agrees; it
	 * is null before the first draw and after onLeave.
	 */
	private Long _lastTimeLeftInSeconds;
	private ICancelable _stampCancelable;
	private ICancelable _toggleLabelsCancelable;
	/**
	 * Decides which of the estimated-bonus and time-left labels notifyChanges shows; the toggle
	 * task flips it.
	 */
	private boolean _toggleBonus;
	private int _streamId;
	private IAudioPlayer _audioPlayer;
	
	// -------------------------------------------------------------------------------------------

	public ControllerStampCardBar(final State state, final int initialMSG, final ComponentShop model, ComponentApp componentApp)
	{
		super(state, initialMSG, model);
		_componentApp = componentApp;
		// This sound tag is declared here and played each time card data arrives.
		_streamId = StateStampCollected.Sounds.STAMP_COLLECTED;
		_audioPlayer = getContext().getAudioPlayer();
		_audioPlayer.declareSound(_streamId);
	}

	// -------------------------------------------------------------------------------------------
	
	@Override
	public void initController()
	{
		super.initController();

		// Labels and the info button start empty or with fixed text; onEnter, notifyChanges and
		// the timers fill and show them.
		getView().addLabel(LABEL_HINT, null);
		getView().addLabel(LABEL_ERROR, getString("loc_unavailable"));
		getView().addFormattedLabel(LABEL_GUIDE, null);
		getView().addFormattedLabel(LABEL_ESTIMATED_BONUS, null);
		getView().addFormattedLabel(LABEL_TIME_LEFT, null);
		
		getView().addButton(BUTTON_INFO, "", "info");

		getButtonInterface().addOnClickListener(this);
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onEnter(int initialMSG, Object data)
	{
		super.onEnter(initialMSG, data);

		StampCardModel model = getComponent().getModels().getStampCardModel();
		model.addObserver(this, null);

		// With 10 required stamps, the first slot reads 10 and the second holds the localized
		// bonus text.
		final String formattedText = String.format(GUIDE_FORMAT, String.valueOf(model.getRequiredStamps()), getString(BONUS_TEXT));
		getFormattedLabelInterface().setFormattedText(LABEL_GUIDE, formattedText);

		// disable all stamps by default
		getView().setProperty(PROPERTY_STAMPS, new Vector<Long>()
		{
			{
				add(0L);
				add(0L);
			}
		});

		// Hides the dynamic labels, starts the toggle on the bonus label and resets the switch
		// animation, so nothing from an earlier visit shows before data arrives.
		hideLabels();
		_toggleBonus = true;
		getView().setProperty(PROPERTY_LABEL_SWITCH_ANIM, null);
	}

	// -------------------------------------------------------------------------------------------
	
	private void hideLabels()
	{
		// Text is cleared as well as hidden, so a label shown before it is refilled shows no stale
		// value.
		getFormattedLabelInterface().setFormattedText(LABEL_ESTIMATED_BONUS, null);
		getFormattedLabelInterface().setVisible(LABEL_ESTIMATED_BONUS, false);
		getFormattedLabelInterface().setFormattedText(LABEL_TIME_LEFT, null);
		getFormattedLabelInterface().setVisible(LABEL_TIME_LEFT, false);
		getLabelInterface().setVisible(LABEL_HINT, false);
		getLabelInterface().setVisible(LABEL_ERROR, false);
	}
	
	// -------------------------------------------------------------------------------------------

	@Override
	public void onInTransitionComplete(int initialMSG, Object data)
	{
		super.onInTransitionComplete(initialMSG, data);
		// Data is requested only after the in-transition completes, not in onEnter.
		fetchStampCardValues();
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onLeave(int initialMsg)
	{
		super.onLeave(initialMsg);
		// Every task is cancelled so no callback writes to the left view, and the seconds cache is
		// cleared so the next visit does not compare against an old value.
		getComponent().getModels().getStampCardModel().removeObserver(this, null);

		if (_toggleLabelsCancelable != null)
		{
			_toggleLabelsCancelable.cancel();
			_toggleLabelsCancelable = null;
		}

		if (_timeLeftTimer != null)
		{
			_timeLeftTimer.cancel();
			_timeLeftTimer = null;
		}

		if (_stampCancelable != null)
		{
			_stampCancelable.cancel();
			_stampCancelable = null;
		}

		_lastTimeLeftInSeconds = null;
	}

	// -------------------------------------------------------------------------------------------

	private void startLabelToggle()
	{
		// Starts at most once; a call made while the task exists does nothing.
		if (_toggleLabelsCancelable == null)
		{
			_toggleLabelsCancelable = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
				@Override
				public boolean run()
				{
					// The view gets the value before the flip, so it sees true, false, true and so
					// on. The task always returns true, and only a cancel in onLeave or
					// notifyChanges ends it.
					getView().setProperty(PROPERTY_LABEL_SWITCH_ANIM, _toggleBonus);
					_toggleBonus = !_toggleBonus;
					return true;
				}
			}, 6000, 3000);
		}
	}

	// -------------------------------------------------------------------------------------------
	
	@Override
	public void onClick(int tag)
	{
		if (tag == BUTTON_INFO)
		{
			_componentApp.startStampInfo();
		}
	}

	// -------------------------------------------------------------------------------------------

	private void fetchStampCardValues()
	{
		final StampCardModel model = getComponent().getModels().getStampCardModel();

		CancelableCallback<Object> onStampCard = new CancelableCallback<Object>(new Callback<Object>()
		{
			@Override
			public void handle(Object o)
			{
				StampCardModel stampModel = getComponent().getModels().getStampCardModel();

				// Any earlier timer is dropped so a fresh one starts from the new data; when
				// endsInSeconds() is 0 or less, no timer runs.
				if (_timeLeftTimer != null)
				{
					_timeLeftTimer.cancel();
				}
				_timeLeftTimer = null;

				if (stampModel.endsInSeconds() > 0)
				{
					startTimeLeftTimer();
				}
				_audioPlayer.playSound(_streamId, 1.0, 0.0);
			}

		});
		// Kept so onLeave can cancel it; a late answer then starts no timer for the left view.
		_stampCancelable = onStampCard;

		// A resolved answer goes through the cancelable wrapper. A rejection shows the error label
		// and pushes a stamps value with the required count and zero stamps.
		ShopUseCases.getStampCardTask(getContext().getNrgs(), model).onResolved(onStampCard).onRejected(new AsyncRejectedHandler()
		{
			@Override
			public void rejected(Object o, String s)
			{
				hideLabels();
				getLabelInterface().setVisible(LABEL_ERROR, true);

				final long requiredStamps = getComponent().getModels().getStampCardModel().getRequiredStamps();

				getView().setProperty(PROPERTY_STAMPS, new Vector<Long>()
				{
					{
						add(requiredStamps);
						add(0L);
						add(0L);
					}
				});
			}
		}).start();
	}

	// -------------------------------------------------------------------------------------------

	private void startTimeLeftTimer()
	{
		if (_timeLeftTimer == null)
		{
			_timeLeftTimer = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
				@Override
				public boolean run()
				{
					StampCardModel model = getComponent().getModels().getStampCardModel();
					// A missing expiration counts as 0, so timeLeft is negative and the timer ends
					// on its first tick.
					long expirationTime = model.getExpirationTime() != null ? model.getExpirationTime() : 0;
					long timeLeft = expirationTime - new Date().getTime();

					if (timeLeft <= 0)
					{
						// On expiry the collected stamps are reset only when some remain, and
						// returning false ends the timer.
						if (model.getCollectedStamps() > 0)
						{
							model.setCollectedStamps(0L);
						}
						return false;
					}
					else if (SchedulerUseCases.shouldScheduleUpdate(timeLeft, _lastTimeLeftInSeconds, true))
					{
						// Millis become whole seconds, so 90500 left gives 90.
						Long timeLeftInSeconds = timeLeft / 1000;
						_lastTimeLeftInSeconds = timeLeftInSeconds;
						updateTimeLeftLabel(timeLeftInSeconds);
					}

					return true;
				}
			}, 400);
		}
	}

	private void updateTimeLeftLabel(Long timeLeftInSeconds)
	{
		// Builds the prefix plus a bold duration; the day, days, hour and hours words are passed
		// upper-cased to the formatter.
		final String timeLeft = String.format("%s <b>%s</b>",getString(TIME_LEFT_TEXT),
			AppUseCases.getFormattedTimeWithDaysOrHoursFromSeconds(timeLeftInSeconds,
					getString("loc_day").toUpperCase(), getString("loc_days").toUpperCase(), getString("loc_hour")
					.toUpperCase(), getString("loc_hours").toUpperCase(), true));
		getFormattedLabelInterface().setFormattedText(LABEL_TIME_LEFT, timeLeft);
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void notifyChanges(Model model, Set<String> changes)
	{
		if (model instanceof StampCardModel)
		{
			StampCardModel stampModel = (StampCardModel)model;

			final long requiredStamps = stampModel.getRequiredStamps();
			final long collectedStamps = stampModel.getCollectedStamps();
			Long expirationTime = stampModel.getExpirationTime();

			final String formattedText = String.format(GUIDE_FORMAT, String.valueOf(requiredStamps), getString
				(BONUS_TEXT));
			getFormattedLabelInterface().setFormattedText(LABEL_GUIDE, formattedText);

			// The hint shows when stamps were collected but no expiration exists. In that case the
			// bonus and time-left labels are not touched and keep their earlier state.
			boolean showHint = collectedStamps > 0 && expirationTime == null;
			getLabelInterface().setVisible(LABEL_HINT, showHint);

			if (showHint)
			{
				getLabelInterface().setText(LABEL_HINT, getContext().getResources().getString("loc_stampcard_hint", new Hashtable() {{ put("amount", String.valueOf(collectedStamps)); }} ));
			}
			else
			{
				long estimatedBonusAmount = stampModel.getEstimatedBonusAmount();
				final String formattedEstimatedBonusAmount = getContext().getFunMoneyHelper().formatNumber(estimatedBonusAmount, true);

				final String estimatedBonus =
					String.format("%s <b>%s</b> <image=twist_slope/>", getString(ESTIMATED_BONUS_TEXT),
						formattedEstimatedBonusAmount);
				getFormattedLabelInterface().setFormattedText(LABEL_ESTIMATED_BONUS, estimatedBonus);

				// Millis until expiry become seconds, so 125000 ms ahead gives 125. With no
				// expiration the value is minus the current time, so the labels stay hidden and
				// the toggle is cancelled.
				long expiresInSeconds = (expirationTime != null ? expirationTime : 0) - new Date().getTime();
				expiresInSeconds /= 1000;

				boolean showLabels = estimatedBonusAmount > 0 && expiresInSeconds > 0;
				// Only one label of the pair shows, picked by _toggleBonus at this moment; later
				// toggle ticks change only the view property.
				getFormattedLabelInterface().setVisible(LABEL_ESTIMATED_BONUS, showLabels && _toggleBonus);
				getFormattedLabelInterface().setVisible(LABEL_TIME_LEFT, showLabels && !_toggleBonus);

				if (expiresInSeconds > 0)
				{
					updateTimeLeftLabel(expiresInSeconds);
					startLabelToggle();
				}
				else if (_toggleLabelsCancelable != null)
				{
					_toggleLabelsCancelable.cancel();
					_toggleLabelsCancelable = null;
				}
			}

			// Stamps are pushed only while endsInSeconds() is not negative; otherwise the view
			// keeps its previous value.
			if (stampModel.endsInSeconds() >= 0)
			{
				getView().setProperty(PROPERTY_STAMPS, new Vector<Long>()
				{
					{
						add(requiredStamps);
						add(collectedStamps);
					}
				});
			}
		}
	}
}
