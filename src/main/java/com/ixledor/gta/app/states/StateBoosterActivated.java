/*
 * Popup state that shows the booster just activated: its percentage, duration, VIP points and a
 * live countdown. onEnter records the booster type passed as data and plays a sound. Once the
 * in-transition completes, gatherBoosterData runs the VIP login, coin-pack and benefits tasks in
 * order, then picks the matching shop item and fills the labels. While the state is entered, a
 * broker subscription feeds countdown events to onNext, which rewrites the description. The
 * confirm button ends the state.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

import java.util.Hashtable;
import java.util.List;

public class StateBoosterActivated extends
		StatePopupBase<ComponentApp, AppContext> implements IOnClickListener,ISubscriber<BoosterManager.BoosterEvent> {

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_DESCRIPTION = Tag.getNext();
	public static final int LABEL_BOOSTER_DURATION = Tag.getNext();
	public static final int LABEL_BOOSTER_POINTS = Tag.getNext();
	public static final int LABEL_SMALL_PERCENTAGE = Tag.getNext();
	public static final int LABEL_BIG_PERCENTAGE = Tag.getNext();

	public static final int BUTTON_CONFIRM = Tag.getNext();

	public static final int OPERATION_FETCH_INFO = Tag.getNext();

	public static final String PROPERTY_BOOSTER_TYPE = "propertyBoosterType";
	public static final String PROPERTY_ANIMATE_BOOSTER = "propertyBoosterType";

	private final static String TEXT_BOOSTER_ACTIVATED = "loc_booster_activated";
	private final static String TEXT_BOOSTER_ACTIVATED_DESC = "loc_booster_activated_desc";

	public static class Sounds {
		public static final int BOOSTING = Tag.getNext();
	}

	private IView _view;
	/**
	 * Id of the last-bought booster of the current type. Null or empty switches gatherBoosterData
	 * to its fallback filter.
	 */
	private String identifier;
	/**
	 * Shop duration formatted in days or hours. fullDuration holds the live countdown text, which
	 * the description prefers.
	 */
	private String duration;
	private long vipPoints;
	private int percentage;
	private String fullDuration;
	/**
	 * Stays Xp when onEnter gets no Booster.Type data.
	 */
	private Booster.Type boosterType = Booster.Type.Xp;
	private IAudioPlayer _audioPlayer;
	private int _soundId = Sounds.BOOSTING;

	public StateBoosterActivated(int id, int controllerId,
			AppContext context, boolean initialize, ComponentApp component) {
		super(id, controllerId, context, initialize, component);
		_audioPlayer = context.getAudioPlayer();
		// Declared once here so onEnter can play the sound each time the popup opens.
		_audioPlayer.declareSound(_soundId);
	}

	@Override
	public void onEnter(int previousState, Object data) {
		super.onEnter(previousState, data);
		// Data of any other type keeps the previous booster type.
		if (data instanceof Booster.Type) {
			boosterType = (Booster.Type) data;
		}
		_audioPlayer.playSound(_soundId,1.0,0.0);
	}

	@Override
	public void onInTransitionComplete(int previousState, Object data) {
		super.onInTransitionComplete(previousState, data);
		// Data is gathered only after the popup has finished animating in.
		gatherBoosterData();
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);
		_view = view;

		view.addLabel(LABEL_BOOSTER_DURATION, "");

		view.addLabel(LABEL_BOOSTER_POINTS, "");

		view.addLabel(LABEL_TITLE, "");

		view.addLabel(LABEL_DESCRIPTION, "");

		view.addLabel(LABEL_SMALL_PERCENTAGE, "");
		view.addLabel(LABEL_BIG_PERCENTAGE, "");

		// Created with an empty text key. The real caption is set just below.
		view.addButton(BUTTON_CONFIRM, getString(""), null);

		// Hidden until fillBoosterData has text to show.
		getController().getLabelInterface().setVisible(LABEL_DESCRIPTION,
				false);

		getController().getButtonInterface().setText(BUTTON_CONFIRM,
				getString("loc_purchase_success_button").toUpperCase());


		// Tied to the EnterLeave scope, so countdown events reach onNext only between entering and
		// leaving this state.
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(
				new BrokerSubscriptionService<BoosterManager.BoosterEvent>(
						getContext().getBoosterManager().getEventBroker(), this
				));
	}

	private void fillBoosterData() {
		// Clears the busy flag that gatherBoosterData set.
		setBusy(OPERATION_FETCH_INFO, false);
		ILabel labelInterface = getController().getLabelInterface();
		labelInterface
				.setText(LABEL_BOOSTER_DURATION, duration != null ? duration
						.toUpperCase() : "");

		// For example, 50 points gives "+ 50 " followed by the localized VIP word. Zero or
		// negative points show nothing.
		labelInterface.setText(LABEL_BOOSTER_POINTS, vipPoints > 0 ? "+ "
				+ vipPoints + " " + getString("loc_vip") : "");
		labelInterface.setText(LABEL_TITLE,
				getString(TEXT_BOOSTER_ACTIVATED));

		// A percentage of 10 shows "+10%" in both labels.
		labelInterface.setText(LABEL_SMALL_PERCENTAGE, "+" + percentage + "%");
		labelInterface.setText(LABEL_BIG_PERCENTAGE, "+" + percentage + "%");
		setDescriptionText();
		labelInterface.setVisible(LABEL_DESCRIPTION, true);

		_view.setProperty(PROPERTY_BOOSTER_TYPE, boosterType);
		_view.setProperty(PROPERTY_ANIMATE_BOOSTER, true);
	}

	@Override
	public void onNext(BoosterManager.BoosterEvent value) {
		// Ignores other event kinds and countdowns for boosters of a different type.
		if(value instanceof BoosterManager.OnBoosterCountdown) {
			BoosterManager.OnBoosterCountdown onBoosterCountdown = (BoosterManager.OnBoosterCountdown) value;
			if (onBoosterCountdown.booster.getType() == boosterType) {
				// Stored so that later description refreshes also use the live time.
				fullDuration = onBoosterCountdown.formattedTimeLeft;
				setDescriptionText();
			}
		}
	}

	private void setDescriptionText() {
		ILabel labelInterface = getController().getLabelInterface();
		// With percentage 10 and a type name "XP" this gives "+10% XP". It is empty when the type
		// or its name is null.
		final String boosterTypeText = boosterType != null && boosterType
				.getName(getContext().getResources()) != null ? "+" + percentage + "% " + boosterType
				.getName(getContext().getResources()) : "";

		// Prefers the countdown text, then the shop duration, then "-".
		final String fullBoosterDuration = fullDuration != null ? fullDuration : (duration != null ? duration : "-");
		// Both values are handed to the localized template under the keys $booster_type and
		// $booster_time.
		labelInterface.setText(
				LABEL_DESCRIPTION,getContext().getResources().getString(TEXT_BOOSTER_ACTIVATED_DESC,new Hashtable<String,String>(){
					{
						put("$booster_type",boosterTypeText);
						put("$booster_time", fullBoosterDuration);
					}
				}));
	}

	private void gatherBoosterData() {
		// Remains busy until fillBoosterData clears the flag.
		setBusy(OPERATION_FETCH_INFO, true);
		final ShopModel shopModel = ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY))
				.getModels().getShopModel();

		// TimeBonus reads the time-bonus id. Every other type reads the XP id.
		identifier = (boosterType == Booster.Type.TimeBonus) ?
				shopModel.getLastBoughtTimebonusBoosterId() :
				shopModel.
						getLastBoughtXpBoosterId();
		// Login, coin packs and benefits run in sequence. onFulfilled runs only after all three
		// succeed, and start() launches the chain.
		Promise.submitResolved( null, null, VIPBackendUseCases.getVIPLoginPromise(getComponent()) )
			.then(VIPBackendUseCases.getVIPCoinpacksTask(getComponent()))
			.then(VIPBackendUseCases.getVIPBenefitsTask(getComponent()))
				.onFulfilled(new Runnable() {
					@Override
					public void run() {

						BoosterShopItem[] boostersItem = shopModel.getBoosters();
						List<BoosterShopItem> items;
						// With a known id, a match is an item whose identifier is exactly equal to
						// it.
						if (identifier != null && !identifier.isEmpty())
							items = Functional.filter(boostersItem, new Processor<Boolean, BoosterShopItem>() {
								@Override
								public Boolean process(BoosterShopItem obj) {
									return obj.getIdentifier().equals(identifier);
								}
							});
						else {
							items = Functional.filter(boostersItem, new Processor<Boolean, BoosterShopItem>() {
								@Override
								public Boolean process(BoosterShopItem obj) {
									// Fallback: the item must have the same type and an identifier
									// containing "booster_11_xp_s" for Xp, or "booster_3_time_s"
									// for any other type.
									boolean isTypeEqual = Booster.Type.fromValue(obj.getType()).equals(boosterType);
									return (boosterType == Booster.Type.Xp) ?
											(isTypeEqual  && obj.getIdentifier().contains("booster_11_xp_s")) : (isTypeEqual && obj.getIdentifier().contains("booster_3_time_s"));
								}
							});
						}

						// Exactly one match is required. Otherwise the fields keep their previous
						// values, for example percentage 0 on first entry.
						if (items.size() == 1) {
							BoosterShopItem item = items.get(0);
							getComponent().getTracker()
									.notifyTrackers(
											TrackingEvent.PreDefinedEvents
													.getBoosterActivated(Booster.Type
															.fromValue(item
																	.getType())));
							vipPoints = item.getVIPPoints();
							percentage = item.getPercentage();
							// Minutes become seconds in long arithmetic, so 90 minutes gives 5400
							// seconds.
							duration = AppUseCases
									.getFormattedTimeWithDaysOrHoursFromSeconds(
											item.getDurationInMinutes() * 60L,
											getString("loc_day"),
											getString("loc_days"),
											getString("loc_hour"),
											getString("loc_hours"),
											true
									);
							fillBoosterData();
						}else{
							// Zero or several matches still fill the labels, using the current
							// field values.
							setBusy(OPERATION_FETCH_INFO, false);
							fillBoosterData();
						}

					}
				}).start();

	}

	@Override
	public void onClick(int tag) {
		// Only the confirm button closes the popup.
		if (tag == BUTTON_CONFIRM) {
			endState();
		}
	}

	public Booster.Type getBoosterType() {
		return boosterType;
	}

}
