/*
 * Popup state that offers the player a single coinpack and lets them buy it through the shop
 * component. After the in-transition it fetches free-spin, payment, timed coin pack and VIP data,
 * then picks one coinpack and fills the labels. The chosen offer is kept in
 * _selectedCoinpackShopItem: fetchData and updateCoinpackInfo reset it, and the buy click reads
 * it. While it is null, the coinpack info and the buy button stay hidden. The state registers
 * itself as purchase result handler in onEnter and deregisters in onLeave, so purchase callbacks
 * only reach it between those two calls.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.FreespinsUseCases;
import com.ixledor.gta.app.usecases.PurchaseUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.functional.Reducer;
import com.rennonex.network.mobilecore.calls.VipBenefitsGetResponse;
import com.rennonex.network.mobilecore.calls.VipCoinpacksGetResponse;
import com.rennonex.network.nrgs.calls.VipLoginResponse;
import com.rennonex.util.ListHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Implements IPurchaseResultHandler so that purchase outcomes from the shop component come back
 * here, where they re-enable the buy button or move the shop to its success view.
 */
public class StateOutOfCredits extends StatePopupBase<ComponentApp, AppContext> implements IPurchaseResultHandler

{

	private static final String LOG_TAG = "OUT OF CREDITS - ";

	/**
	 * View property for the whole coinpack info block; setCoinpackInfosVisible always sets it
	 * together with the buy button's visibility and enabled state.
	 */
	public static final String PROPERTY_COINPACK_INFO_VISIBLE = "propertyCoinpackInfoVisible";
	/**
	 * Sent to the tracker in place of a coinpack name when no coinpack could be selected.
	 */
	private static final String TRACKER_ERROR_NO_COINPACK = "coinPackNotRetrieved";

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_INCENTIVE = Tag.getNext();
	public static final int LABEL_TWISTS_BASE = Tag.getNext();
	public static final int LABEL_PROMO_PERCENTAGE = Tag.getNext();
	public static final int LABEL_STAMP = Tag.getNext();
	public static final int LABEL_VIP_PERCENTAGE = Tag.getNext();
	public static final int LABEL_VIP_POINTS = Tag.getNext();
	public static final int LABEL_TWISTS_FINAL = Tag.getNext();
	public static final int LABEL_PRICE = Tag.getNext();
	public static final int BUTTON_BUY = Tag.getNext();

	/**
	 * Busy-operation ids. The fetch id is set true when fetchData starts and set false in both its
	 * rejected and its fulfilled handler.
	 */
	private static final int OPERATION_FETCH_INFO = Tag.getNext();
	private static final int OPERATION_TRIGGER_PURCHASE = Tag.getNext();

	/**
	 * Offer currently shown. It is null until a fetch succeeds and a pack is picked, and a buy
	 * click does nothing while it is null.
	 */
	private CoinpackShopItem _selectedCoinpackShopItem;


	public StateOutOfCredits(int id, int priority, AppContext context, boolean overlay, ComponentApp component)
	{
		super(id, priority, context, overlay, component);
	}

	@Override
	protected void initController(IView view)
	{
		super.initController(view);

		view.addLabel(LABEL_TITLE, getString("loc_out_of_credits_title"));
		view.addLabel(LABEL_INCENTIVE, getString("loc_out_incentive"));
		// Value labels start empty and get their text in updateCoinpackInfo once a coinpack has
		// been selected.
		view.addLabel(LABEL_TWISTS_BASE, "");
		view.addLabel(LABEL_PROMO_PERCENTAGE, "");
		view.addLabel(LABEL_VIP_PERCENTAGE, "");
		view.addLabel(LABEL_VIP_POINTS, "");
		view.addLabel(LABEL_STAMP, "");
		view.addLabel(LABEL_TWISTS_FINAL, "");
		view.addLabel(LABEL_PRICE, "");
		view.addButton(BUTTON_BUY, getString("loc_lobby_buy").toUpperCase(), null);

		// Hides the coinpack block and the buy button until fetched data has produced an offer.
		setCoinpackInfosVisible(false);
	}

	@Override
	public void onEnter(int oldState, Object userdata)
	{
		super.onEnter(oldState, userdata);

		// Purchase results only reach this state while it is registered; onLeave removes the
		// registration.
		getComponent().getShopComponent().registerPurchaseResultHandler(this);
	}

	@Override
	public void onResume(int resumedState, Object userdata)
	{
		super.onResume(resumedState, userdata);

		// onClick disables the buy button; coming back from a message box turns it on again so the
		// player can retry.
		if (resumedState == ComponentMessageBox.States.MESSAGE_BOX)
		{
			// re-enable buy button
			this.getController().getButtonInterface().setEnabled(StateOutOfCredits.BUTTON_BUY, true);
		}
	}

	@Override
	public void onLeave(int newState)
	{
		super.onLeave(newState);
		getComponent().getShopComponent().deregisterPurchaseResultHandler(this);
	}

	/**
	 * Showing does not switch the percentage labels on, because updateCoinpackInfo sets their
	 * visibility from the item's percentages. Hiding forces both of them off.
	 */
	private void setCoinpackInfosVisible(boolean visible)
	{
		this.getController().getView().setProperty(PROPERTY_COINPACK_INFO_VISIBLE, visible);
		this.getController().getButtonInterface().setVisible(BUTTON_BUY, visible);
		this.getController().getButtonInterface().setEnabled(BUTTON_BUY, visible);

		if (!visible)
		{
			ILabel labels = getController().getLabelInterface();
			labels.setVisible(StateOutOfCredits.LABEL_PROMO_PERCENTAGE, visible);
			labels.setVisible(StateOutOfCredits.LABEL_VIP_PERCENTAGE, visible);
		}
	}

	@Override
	public void onInTransitionComplete(int oldState, Object userdata)
	{
		super.onInTransitionComplete(oldState, userdata);

		// fetch data after the transition
		fetchData();
	}

	@Override
	public void onClick(int id)
	{
		super.onClick(id);

		if (id == StateOutOfCredits.BUTTON_BUY)
		{
			if (_selectedCoinpackShopItem != null)
			{
				// disable it so the user can't click it repeatedly
				getController().getButtonInterface().setEnabled(StateOutOfCredits.BUTTON_BUY, false);

				// On a failed payment, the coin packs are reloaded into the shop model and
				// fetchData runs again, so the offer is rebuilt from fresh data.
				Runnable onFailedPaymentRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						ShopModel shopModel = getComponent().getShopComponent().getModels().getShopModel();
						Promise.submit(ShopUseCases.getCoinPacksTask(getContext(), shopModel)).onFulfilled(new Runnable()
						{
							@Override
							public void run()
							{
								fetchData();
							}
						}).start();
					}
				};
				// The busy callback tagged OPERATION_TRIGGER_PURCHASE wraps the communication; the
				// outcome arrives through onPurchaseComplete, onPurchaseCancelled or
				// onPurchaseError.
				getComponent().getShopComponent().triggerPurchase(_selectedCoinpackShopItem, getBusyPreAndPostCommunicationCallback(OPERATION_TRIGGER_PURCHASE), getClass().getSimpleName(), onFailedPaymentRunnable);
			}
		}
	}

	/**
	 * Runs a promise chain: player free-spin packages, then payment statistics and timed coin
	 * packs, then the VIP coinpacks and VIP login steps passed together, then VIP benefits. Only
	 * on fulfilment are VIP levels applied and the offer picked.
	 */
	private void fetchData()
	{
		setBusy(OPERATION_FETCH_INFO, true);

		// Reset ui
		_selectedCoinpackShopItem = null;
		// Clearing the selection first means a buy click during the fetch does nothing.
		setCoinpackInfosVisible(false);

		// Let both components fetch their data
		ComponentGameList gamelist = (ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY);
		final ShopModel shopModel = getComponent().getShopComponent().getModels().getShopModel();

		Promise.submitResolved(null, null,
			FreespinsUseCases.getPlayerPackagesFreeSpinsCall(getContext(),
				getComponent().getModels().getFreespinsModel(),
				gamelist.getGameListModel()))
			.then(StartupUseCases.getFetchPaymentStatisticsAndTimedCoinPacksChain(getComponent().getContext(), getComponent().getUserModel(), shopModel))
			.then(VIPBackendUseCases.getVIPCoinpacksTask(getComponent()), VIPBackendUseCases.getVIPLoginPromise(getComponent()))
			.then(VIPBackendUseCases.getVIPBenefitsTask(getComponent()))
			.onRejected(new AsyncRejectedHandler()
			{

				@Override
				public void rejected(Object error, String description)
				{
					// The busy flag is cleared before the early return below, so it is reset on
					// every rejection.
					setBusy(OPERATION_FETCH_INFO, false);

					// errors of the VIP calls are not relevant here
					if (error instanceof VipCoinpacksGetResponse ||
						error instanceof VipLoginResponse ||
						error instanceof VipBenefitsGetResponse)
					{
						// don't handle anything
						return;
					}

					// The title stays null unless the error is an IResponse. A non-null
					// description is kept as the message, and the handler's message is looked up
					// only when the description is null.
					String title = null;
					String message = description;

					if (error instanceof IResponse)
					{
						IResponse response = (IResponse) error;
						int errorCode = response.getResponseCode();
						IResponseResultHandler responseResultHandler = getContext().getNrgsResponseResultHandler();
						title = responseResultHandler.getTitle(errorCode);
						if (message == null)
						{
							message = responseResultHandler.getMessage(errorCode, StateOutOfCredits.this.getClass());
						}
					}

					Logger.err(LOG_TAG + message);
					// Confirming the error box ends the state, so the popup closes without an
					// offer.
					MessageBoxHelper.showErrorWithOk(title, message, getContext().getResources(), new Runnable()
					{
						@Override
						public void run()
						{
							endState();
						}
					});
				}
			})
			.onFulfilled(new Runnable()
			{

				@Override
				public void run()
				{
					Logger.log(LOG_TAG + "update data completed");
					// VIP level results are written into the shop model's coinpacks before
					// updateCoinpackInfo reads them, so percentages and points shown come from the
					// updated items.
					VIPLevelUseCases.updateCoinpacksWithResultVipLevels(getComponent().getModels().getVIPLevelInfoModel(),
						shopModel, getComponent().getUserModel(), false);
					updateCoinpackInfo();
					setBusy(OPERATION_FETCH_INFO, false);
				}
			}).start();
	}

	/**
	 * Reads the coinpacks from the shop model. A null or empty array leaves the selection null,
	 * which hides the block and tracks TRACKER_ERROR_NO_COINPACK instead of a pack name.
	 */
	void updateCoinpackInfo()
	{
		// Pick the coinpack to offer and show its details

		_selectedCoinpackShopItem = null;
		ShopModel shopModel = getComponent().getShopComponent().getModels().getShopModel();
		CoinpackShopItem[] coinPacks = shopModel.getCoinPackages();
		if (coinPacks != null && coinPacks.length > 0)
		{
			_selectedCoinpackShopItem = pickCoinpack(shopModel, coinPacks);
		}

		if (_selectedCoinpackShopItem != null)
		{
			ILabel labels = getController().getLabelInterface();
			labels.setText(StateOutOfCredits.LABEL_TWISTS_BASE, getContext().getFunMoneyHelper().formatNumber(_selectedCoinpackShopItem.getBaseCredits().longValue(), false));
			// The promo label is visible only for a percentage above zero. Its text uses the
			// integer part, so 12.5 shows "+12%".
			labels.setVisible(StateOutOfCredits.LABEL_PROMO_PERCENTAGE, _selectedCoinpackShopItem.getPercentage() > 0.0d);
			labels.setText(StateOutOfCredits.LABEL_PROMO_PERCENTAGE, "+" + _selectedCoinpackShopItem.getPercentage().intValue() + "%");
			// The VIP label is shown only when the item's VIP benefit percentage is positive.
			labels.setVisible(StateOutOfCredits.LABEL_VIP_PERCENTAGE, _selectedCoinpackShopItem.getVIPBenefitPercentage() > 0);
			labels.setText(StateOutOfCredits.LABEL_STAMP, "+ 1 " + getString("loc_stamp").toUpperCase());
			labels.setText(StateOutOfCredits.LABEL_VIP_PERCENTAGE, "+" + _selectedCoinpackShopItem.getVIPBenefitPercentage() + "% " + getString("loc_out_vip"));
			labels.setText(StateOutOfCredits.LABEL_VIP_POINTS, _selectedCoinpackShopItem.getVIPPointsString(getContext()) + " " + getString("loc_out_vip"));
			labels.setText(StateOutOfCredits.LABEL_TWISTS_FINAL, getContext().getFunMoneyHelper().formatNumber((long) _selectedCoinpackShopItem.getTotalCredits(), false));
			labels.setText(StateOutOfCredits.LABEL_PRICE, _selectedCoinpackShopItem.getFormattedPrice());
		}

		// The block and buy button become visible only when a pack was picked.
		setCoinpackInfosVisible(_selectedCoinpackShopItem != null);

		// The shown event is tracked on every update, with either the chosen pack's name or the
		// error constant.
		getComponent().getTracker()
			.notifyTrackers(TrackingEvent.PreDefinedEvents.getOutOfCreditsShown(_selectedCoinpackShopItem != null ? _selectedCoinpackShopItem.getName() : TRACKER_ERROR_NO_COINPACK));
	}

	/**
	 * The loop finds the last bought pack by identifier and the pack with the most total credits;
	 * on ties the first one is kept because the check is a strict greater-than. A high-roller game
	 * gets the largest pack. Otherwise a last bought pack leads to the next pricier pack. With no
	 * purchase history the choice comes from the cheapest packs.
	 */
	CoinpackShopItem pickCoinpack(ShopModel shopModel, CoinpackShopItem[] coinPacks)
	{
		String lastBoughtCoinPackageId = shopModel.getLastBoughtCoinPackageId();
		CoinpackShopItem lastBoughtCoinpack = null;
		CoinpackShopItem insaneCoinpack = null;
		CoinpackShopItem selectedCoinpack = null;
		for (CoinpackShopItem coinpack : coinPacks)
		{
			if (coinpack.getIdentifier() != null && coinpack.getIdentifier().equals(lastBoughtCoinPackageId))
			{
				lastBoughtCoinpack = coinpack;
			}

			if (insaneCoinpack == null || coinpack.getTotalCredits() > insaneCoinpack.getTotalCredits())
			{
				insaneCoinpack = coinpack;
			}
		}
		if (gameIsHighrollerGame())
		{
			selectedCoinpack = insaneCoinpack;
		}
		else if (lastBoughtCoinpack != null)
		{
			selectedCoinpack = pickNextHigherCoinpack(lastBoughtCoinpack, coinPacks);

			// The pricier pack is offered only if its bonus percentage beats the last bought one.
			// Example: last bought at 4.99 with 10%, next at 9.99 with 10% keeps 4.99; if 9.99 had
			// 20%, 9.99 is offered.
			if (selectedCoinpack != null && selectedCoinpack.getPercentage() <= lastBoughtCoinpack.getPercentage())
				selectedCoinpack = lastBoughtCoinpack;
		}
		else
		{
			// sort by price ascending
			Arrays.sort(coinPacks, new Comparator<CoinpackShopItem>()
			{
				@Override
				public int compare(CoinpackShopItem lhs, CoinpackShopItem rhs)
				{
					if (lhs != null && rhs != null && lhs.getPrice() != null && rhs.getPrice() != null)
						return lhs.getPrice().compareTo(rhs.getPrice());

					return 0;
				}
			});

			// take the four cheapest and find the highest percentage among them
			List<CoinpackShopItem> coinpackList = Arrays.asList(coinPacks);
			List<CoinpackShopItem> bestList = ListHelper.take(coinpackList, 4, ListHelper.TakeLocation.Head);

			if (bestList.size() > 0)
			{
				// Highest bonus percentage among the cheapest packs taken.
				final double maxPercentage = Functional.max(bestList, new Processor<Double, CoinpackShopItem>()
				{
					@Override
					public Double process(CoinpackShopItem value)
					{
						return value.getPercentage();
					}
				});

				// get cheapest from the list
				selectedCoinpack = Functional.reduce(bestList, new Reducer<CoinpackShopItem, CoinpackShopItem>()
				{
					@Override
					public CoinpackShopItem reduce(CoinpackShopItem state, CoinpackShopItem value)
					{
						// if it's not the best percentage, discard it
						if (value.getPercentage() != maxPercentage)
						{
							return state;
						}

						// if it's the best(cheapest)
						if (state == null || // if it's the first
							(value.getPrice() != null && // or if it's cheaper
								state.getPrice() != null && value.getPrice() < state.getPrice()))
						{
							return value;
						}

						return state;
					}
				}, null);
			}
		}

		return selectedCoinpack;
	}

	/**
	 * Returns the pack with the smallest price strictly above the candidate's price, skipping null
	 * prices, or the candidate itself when none is pricier. Example: prices 1, 5, 10 with
	 * candidate 5 gives 10, and candidate 10 returns itself.
	 */
	private CoinpackShopItem pickNextHigherCoinpack(CoinpackShopItem defaultCandidate, CoinpackShopItem[] coinPacks)
	{
		CoinpackShopItem selectedCoinpack;
		selectedCoinpack = null;
		for (CoinpackShopItem coinpack : coinPacks)
		{
			if (coinpack.getPrice() != null &&       // if it's viable
				coinpack.getPrice() > defaultCandidate.getPrice() && // and higher than the last bought
				(selectedCoinpack == null || coinpack.getPrice() < selectedCoinpack.getPrice())) // and cheaper than the one we have
			{
				selectedCoinpack = coinpack;
			}
		}
		if (selectedCoinpack == null)
		{
			selectedCoinpack = defaultCandidate;
		}
		return selectedCoinpack;
	}

	/**
	 * True only when the GAME state is in the state stack and the current game exists and carries
	 * the HighRoller tag.
	 */
	boolean gameIsHighrollerGame()
	{
		Game currentGame = getComponent().getModels().getCurrentGameModel().getGame();
		return getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME) && currentGame != null && currentGame.hasTag(Game.GameTag.HighRoller);
	}

	/**** IPurchaseResultHandler ****/
	@Override
	public void onPurchaseComplete(String externalTrxId, IPurchaseTransaction trx)
	{
		Logger.log(LOG_TAG + "on purchase complete");

		getComponent().getShopComponent().changeToPurchaseSuccess();

		// reset failed payment attempts
		ShopModel shopModel = getComponent().getShopComponent().getModels().getShopModel();
		shopModel.resetFailedPayAttempts();

		// Load all cashbacks, forfeits and activation bonuses
		ComponentUser userComponent = (ComponentUser) getComponent(ComponentUser.COMPONENT_KEY);
		userComponent.getModels().getClaimableBonusModel().requestFetchClaimableBonuses();
	}

	@Override
	public void onPurchaseCancelled(String trxId)
	{
		// A cancelled purchase re-enables the buy button that onClick disabled.
		getController().getButtonInterface().setEnabled(StateOutOfCredits.BUTTON_BUY, true);
	}

	@Override
	public void onPurchaseError(String trxId, ErrorState error)
	{
		// The buy button is not re-enabled here; onResume does that when this state resumes from a
		// message box.
		ShopModel shopModel = getComponent().getShopComponent().getModels().getShopModel();
		PurchaseUseCases.handlePurchaseError(getContext(), shopModel, getComponent().getUserModel(), error);
	}
}
