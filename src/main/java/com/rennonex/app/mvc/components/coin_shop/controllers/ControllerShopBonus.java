/*
 * Drives the shop bonus panel: it shows the bonus amount, counts down to the next claim and offers
 * a collect button once the countdown ends. ShopBonusModel changes arrive through notifyChanges,
 * which sets _endTime and restarts a one-second updater. That updater and the lifecycle methods
 * all go through updateDisplay, which picks between the disabled layout, the running countdown and
 * the collect button. A click hands the claim to ComponentShop with this controller as handler, so
 * the outcome returns through onActionComplete, onActionAborted or onActionFailed.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.StateNotificationReminder;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopBonusModel;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public class ControllerShopBonus extends ComponentViewController<ComponentShop, AppContext> implements IOnClickListener, IObserver, IComponentActionHandler
{
	/**
	 * Sound tag that the constructor declares and maps onto the BUTTON_COLLECT tag in the audio
	 * config.
	 */
	public static class Sounds
	{
		public static final int SHOP_BONUS_COLLECT = Tag.getNext();
	}
	
	// -------------------------------------------------------------------------------------------
	
	private static final String LABEL_TITLE_TEXT = "loc_shopbonus_title";
	private static final String LABEL_UNAVAILABLE_TEXT = "loc_unavailable";
	/**
	 * Resource template that calcAndUpdateBonusAmount fills through its shopbonusAmount
	 * placeholder.
	 */
	private static final String LABEL_BONUS_TEXT = "loc_shopbonus_value";
	private static final String BUTTON_COLLECT_TEXT	= "loc_shopbonus_collect";

	// -------------------------------------------------------------------------------------------

	public static final int BUTTON_COLLECT = Tag.getNext();
	/**
	 * View element tags, each taken from Tag.getNext() when the class loads; the view, button and
	 * label interfaces address elements by these ints.
	 */
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_BONUS = Tag.getNext();
	public static final int LABEL_TIME_LEFT = Tag.getNext();
	public static final int LABEL_BUSY = Tag.getNext();
	public static final int LABEL_UNAVAILABLE = Tag.getNext();
	
	/**
	 * View property that mirrors whether the collect button is shown: updateDisplay sets it to the
	 * button's visibility, and setUIDisabled sets it to false.
	 */
	public static final String PROPERTY_AVAILABLE = "shopbonus_available";

	// -------------------------------------------------------------------------------------------

	private ShopBonusModel _shopBonusModel;
	private TrackerHandler _tracker;
	/**
	 * Wall-clock millis when the next claim opens; it stays 0 until notifyChanges first sees a
	 * time or amount change, and isModelDataAvailable treats 0 as no data yet.
	 */
	private long _endTime;
	/**
	 * Handle of the periodic updater; initShopBonusUpdater and onLeave cancel it before replacing
	 * or dropping it, so at most one runs.
	 */
	private ICancelable _shopBonusCountDownCancelable;
	private UserModel _userModel;
	private ComponentApp _componentApp;

	// -------------------------------------------------------------------------------------------

	public ControllerShopBonus(final State state, final int initialMSG, final ComponentShop model, UserModel userModel, ComponentApp componentApp)
	{
		super(state, initialMSG, model);
		_shopBonusModel = model.getModels().getShopBonusModel();
		_tracker = getContext().getTracker();
		_userModel = userModel;
		_componentApp = componentApp;
		
		getContext().getAudioPlayer().declareSound(Sounds.SHOP_BONUS_COLLECT);
		getContext().getAudioConfig().overrideSoundForTag(BUTTON_COLLECT, Sounds.SHOP_BONUS_COLLECT);
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void initController()
	{
		super.initController();

		IView view = getView();

		view.addButton(BUTTON_COLLECT, getString(BUTTON_COLLECT_TEXT).toUpperCase(), "hint: collect");
		view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT).toUpperCase());
		view.addFormattedLabel(LABEL_BONUS, null);
		view.addLabel(LABEL_TIME_LEFT, null);
		view.addLabel(LABEL_BUSY, "BUSY");
		view.addLabel(LABEL_UNAVAILABLE, getString(LABEL_UNAVAILABLE_TEXT));

		getButtonInterface().addOnClickListener(this);
		// Everything starts hidden and disabled because no bonus time is known until the model
		// reports one.
		setUIDisabled();
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onEnter(int initialMSG, Object data)
	{
		super.onEnter(initialMSG, data);
		getLabelInterface().setVisible(LABEL_UNAVAILABLE, false);
		// The observer is added on each enter and removed in onLeave, so model changes reach this
		// controller only while its view is active.
		_shopBonusModel.addObserver(this, null);
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onPostCreateView(int initialMSG, Object data)
	{
		super.onPostCreateView(initialMSG, data);
		// The amount label is filled first, then the updater is restarted, then the layout is
		// applied straight away rather than waiting for an updater tick.
		calcAndUpdateBonusAmount();
		initShopBonusUpdater();
		updateDisplay();
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onLeave(int initialMsg)
	{
		super.onLeave(initialMsg);
		
		// Cancelling here keeps updater ticks from touching a view that has been left.
		if (_shopBonusCountDownCancelable != null)
		{
			_shopBonusCountDownCancelable.cancel();
			_shopBonusCountDownCancelable = null;
		}
		_shopBonusModel.removeObserver(this, null);
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onResume(int initialMsg, Object args)
	{
		super.onResume(initialMsg, args);
		// Only the amount text is refreshed here; the countdown layout is left to the updater and
		// notifyChanges.
		calcAndUpdateBonusAmount();
	}

	// ---------------------------------------------------------------------

	@Override
	public void onClick(int tag)
	{
		if (tag == ControllerShopBonus.BUTTON_COLLECT)
		{
			// The button is disabled and hidden before the claim is sent, so another tap cannot
			// start a second claim while one is in flight; BUSY shows in its place.
			getButtonInterface().setEnabled(BUTTON_COLLECT, false);
			getButtonInterface().setVisible(BUTTON_COLLECT, false);
			getLabelInterface().setVisible(LABEL_BUSY, true);
			
			getComponent().claimShopBonus(this, null);
			// The tracked amount is read at click time, before the claim finishes.
			_tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getShopBonusClaimed(_shopBonusModel.getWinningAmount()));
		}
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void notifyChanges(Model model, Set<String> changes)
	{
		if (model instanceof ShopBonusModel)
		{
			// A new wait time or amount restarts the countdown from now. With
			// getNextAvailableInMillis() of 90000, _endTime lies 90 seconds ahead. With 0 it
			// equals now, so updateDisplay treats the countdown as finished and shows the button.
			if (changes.contains("nextAvailableMillis") || changes.contains("shopBonusWinningAmount"))
			{
				_endTime = System.currentTimeMillis() + _shopBonusModel.getNextAvailableInMillis();
				calcAndUpdateBonusAmount();				
				initShopBonusUpdater();
				updateDisplay();
			}
			// An availability change leaves _endTime as it is and only re-evaluates the layout;
			// both branches can run for one change set.
			if (changes.contains("shopBonusAvailable"))
			{
				initShopBonusUpdater();
				updateDisplay();
			}
		}
	}

	// -------------------------------------------------------------------------------------------

	private void initShopBonusUpdater()
	{
		if (_shopBonusCountDownCancelable != null)
		{
			_shopBonusCountDownCancelable.cancel();
			_shopBonusCountDownCancelable = null;
		}

		_shopBonusCountDownCancelable = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
			
			@Override
			public boolean run()
			{
				updateDisplay();
				// The unavailable label follows isModelDataAvailable on every tick, including
				// before any end time is known.
				getLabelInterface().setVisible(LABEL_UNAVAILABLE, !isModelDataAvailable());
				long currentTime = System.currentTimeMillis();
				long timeDiff = _endTime - currentTime;
				// The result is true only while _endTime lies ahead; while _endTime is still 0 it
				// is false on the first tick.
				return timeDiff > 0;
			}
		}, 1000);
	}

	// -------------------------------------------------------------------------------------------
	
	private void calcAndUpdateBonusAmount()
	{
		double lastAmount = _shopBonusModel.getWinningAmount();
		
		// An amount of 0 or below leaves the bonus label as it was; only setUIDisabled hides it.
		if (lastAmount > 0)
		{
			// The cast drops any fraction, so 1234.9 is formatted as 1234.
			final String formattedLastAmount = getContext().getFunMoneyHelper().formatNumber((long) lastAmount, false);
			getLabelInterface().setVisible(LABEL_BONUS, true);
			getFormattedLabelInterface().setFormattedText(LABEL_BONUS, getContext().getResources().getString(LABEL_BONUS_TEXT, new Hashtable<String, String>() {{ put("shopbonusAmount", formattedLastAmount); }} ));
		}
	}

	// -------------------------------------------------------------------------------------------
	
	private boolean isModelDataAvailable()
	{
		// Both conditions must hold: the model reports the bonus as available, and a notifyChanges
		// call has set a positive _endTime.
		return _shopBonusModel.isBonusAvailable() && _endTime > 0;
	}
	
	// -------------------------------------------------------------------------------------------

	private void updateDisplay()
	{

		if (!isModelDataAvailable())
		{
			setUIDisabled();
		}
		else
		{
			boolean show;
			long delta = _endTime - System.currentTimeMillis();
			// delta is zero or negative once the end time has passed; show is then true, so the
			// button appears and the time label hides.
			boolean finished = delta <= 0;
			int seconds = (int) (delta / 1000);
			show = finished;

	
			getButtonInterface().setVisible(BUTTON_COLLECT, show);
			getButtonInterface().setEnabled(BUTTON_COLLECT, show);
			
			getLabelInterface().setVisible(LABEL_TIME_LEFT, !show);
			getLabelInterface().setVisible(LABEL_UNAVAILABLE, false);
			// Whole seconds are split into hours, minutes and seconds, so 3725 reads 01:02:05.
			// Hours are not wrapped, so 90000 reads 25:00:00. Once the countdown has finished, the
			// text is still set but its label is hidden.
			getLabelInterface().setText(LABEL_TIME_LEFT, String.format(Locale.getDefault(),"%02d:%02d:%02d",seconds/(60*60),(seconds/60)%60, seconds%60));
			getView().setProperty(PROPERTY_AVAILABLE, show);
		}
	}

	/**
	 * Hides the countdown, busy and bonus labels and the button; the title and the unavailable
	 * label keep their state.
	 */
	private void setUIDisabled()
	{
		ILabel labelInterface = getLabelInterface();
		IButton buttonInterface = getButtonInterface();
		
		labelInterface.setVisible(LABEL_TIME_LEFT, false);
		labelInterface.setVisible(LABEL_BUSY, false);
		labelInterface.setVisible(LABEL_BONUS, false);
		buttonInterface.setVisible(BUTTON_COLLECT, false);
		buttonInterface.setEnabled(BUTTON_COLLECT, false);
		getView().setProperty(PROPERTY_AVAILABLE, false);		
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onActionComplete(int commandId, Object data)
	{
		// Runs for any completed command without checking commandId. It hides BUSY but does not
		// bring the button back; only a later updateDisplay call can show it again.
		getLabelInterface().setVisible(LABEL_BUSY, false);
		checkShopBonusReminder();
	}

	private void checkShopBonusReminder() 
	{
		// always update the counter
		int claimCount = _userModel.getShopBonusClaimCount() + 1;
		_userModel.setShopBonusClaimCount(claimCount);
		
		// if count is in list, show popup prompting the user to add a notification
		if (getContext().getAppConfigModel().getNotificationReminderShopBonusClaims().contains(_userModel.getShopBonusClaimCount()) &&
				!AppUseCases.isSubscribedToAny(getContext().getPushService(), getContext().getLocalNotificationService()))
		{
			// The new count is passed on. For example, with 2 earlier claims and 3 in the
			// configured list, the third claim opens the reminder unless a push or local
			// notification subscription exists.
			_componentApp.startNotificationReminder(
				new StateNotificationReminder.NotificationReminder(StateNotificationReminder.NotificationReminder.Type.ShopBonusReminder, claimCount)
			);
		}
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onActionAborted(int commandId, int cookie)
	{
		// Only the collect command is handled: the button is restored and BUSY hidden so the user
		// can try again.
		if (commandId == ComponentShop.Actions.COLLECT_SHOP_BONUS)
		{
			getLabelInterface().setVisible(LABEL_BUSY, false);
			getButtonInterface().setVisible(BUTTON_COLLECT, true);
			getButtonInterface().setEnabled(BUTTON_COLLECT, true);
		}
	}

	// -------------------------------------------------------------------------------------------

	@Override
	public void onActionFailed(int commandId, int cookie, String reason)
	{
		// Same restore as onActionAborted; reason is not shown.
		if (commandId == ComponentShop.Actions.COLLECT_SHOP_BONUS)
		{
			getLabelInterface().setVisible(LABEL_BUSY, false);
			getButtonInterface().setVisible(BUTTON_COLLECT, true);
			getButtonInterface().setEnabled(BUTTON_COLLECT, true);
		}
	}

}
