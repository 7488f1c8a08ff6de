/*
 * Manages promotions for the app. PromotionsTask and QuestsTask fetch banner campaigns or bonuses
 * from the CRM through _crm, then handleResponse saves the result into the promotions model and
 * filters out expired or unlaunchable entries. The image tasks preload popup backgrounds and
 * banner images through _imageCache. getActionTextWithRunnable turns a promotion's action string
 * into a localization key plus a Runnable, and the popup and mailbox states are pushed on the
 * component's state machine. The two setComponent*Dependencies setters must run before any fetch,
 * filter or action method, because those methods dereference the injected fields without null
 * checks.
 */
package com.rennonex.app.mvc.components.promotion;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IImageCache;
import com.ixledor.gta.IImageLoadingCallback;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.ixledor.gta.app.usecases.CrmActionUseCases.Action;
import com.ixledor.gta.app.usecases.CrmActionUseCases.OpenCommands;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopBonusModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.promotion.controllers.ListControllerBannerPromotions;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionModelsProvider;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.promotion.network.PromotionNetworkModelMapper;
import com.rennonex.app.mvc.components.promotion.states.StateMailbox;
import com.rennonex.app.mvc.components.promotion.states.StatePopupPromotions;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.controller.IViewController;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.async.Task;
import com.rennonex.functional.Processor;
import com.rennonex.network.crm.Crm;
import com.rennonex.network.crm.calls.BannerCampaignV3GetResponse;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;
import java.util.List;

public class ComponentPromotion extends Component<IComponentsContext> implements IComponentModelsProvider<PromotionModelsProvider>
{
	/**
	 * Stays null until createModelsProvider runs, so getModels and every task that reads the
	 * promotions model depend on that call having happened first.
	 */
	private PromotionModelsProvider _modelProvider;
	/**
	 * Set only by setComponentNetworkDependencies. fetchBonuses and fetchPromotions throw
	 * IllegalStateException while it is still null.
	 */
	private Crm _crm;
	private IResponseResultHandler _crmResponseResultHandler;
	
	private ComponentApp _componentApp;
	private ComponentShop _componentShop;
	private ComponentGameList _componentGameList;
	private IImageCache _imageCache;
	private TrackerHandler _trackerHandler;
	
	/**
	 * Stored and returned exactly as given; it is null until setCampaignLocationPrefix is called.
	 */
	private String _locationPrefix;
	public void setCampaignLocationPrefix(String locationPrefix)
	{
		_locationPrefix = locationPrefix;
	}
	public String getCampaignLocationPrefix()
	{
		return _locationPrefix;
	}
	
	public static class States
	{
		/**
		 * These ids are matched in createStateInstance here and in PromotionViewFactory to pick
		 * the state and its view.
		 */
		public static final int POPUP_PROMOTIONS = Tag.getNext();
		public static final int MAILBOX = Tag.getNext();
	}
	
	/**
	 * The promotion is handed to the pushed state as its argument, so StatePopupPromotions
	 * receives the one promotion to show.
	 */
	public void startActivePopupPromotion(Promotion promotion) {
		getStateMachine().pushState(States.POPUP_PROMOTIONS, promotion);
	}
	
	public void startMailbox() {
		getStateMachine().pushState(States.MAILBOX, null);
	}

	/**
	 * Picks the button action and runs it at once. If both showmore and the popup background URL
	 * are non-empty, it opens the popup state for this promotion. Otherwise it uses the
	 * promotion's own CRM action, built with a null state, so no state is popped. If neither gives
	 * a Runnable, it falls back to opening the coin shop without replacing the current state.
	 */
	public void startBannerPromotion(final Promotion bannerPromotion) {
		final String showmore = bannerPromotion.getShowmore();
		final String popupBackgroundUrl = bannerPromotion.getPopupBackgroundUrl();
		Runnable buttonRunnable = null;
		if(showmore != null && !showmore.isEmpty() && popupBackgroundUrl != null && !popupBackgroundUrl.isEmpty()) {
			buttonRunnable = new Runnable() {
				@Override
				public void run() {
					startActivePopupPromotion(bannerPromotion);
				}
			};
		} else {
			buttonRunnable = null;
			// A null state marks the lobby context, so getPreExecuteRunnable will not pop anything
			// before the action runs.
			Pair<String, Runnable> getActionTextWithRunnable = getActionTextWithRunnable(bannerPromotion, null);
			if(getActionTextWithRunnable != null) {
				buttonRunnable = getActionTextWithRunnable.second;
			}
		}
		// Example: an action of OPEN with a screen name that OpenCommands does not know makes
		// getActionTextWithRunnable return null, so the coin shop fallback is used.
		if(buttonRunnable == null) {
			buttonRunnable = getDefaultShopOpenRunnable(false);
		}
		buttonRunnable.run();
	}
	
	/**
	 * replaceCurrentState is read only when the Runnable runs, and is passed straight to
	 * ComponentShop.startShop for the COINSHOP type.
	 */
	public Runnable getDefaultShopOpenRunnable(final boolean replaceCurrentState){
		return new Runnable() {
			@Override
			public void run() {
				Logger.log("[PROMO] open coin shop");
				_componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, replaceCurrentState);
			}
		};
	}
	
	public IViewController getPromotionsBannerController(State<AppContext> stateContext, int viewId) {
		// A new controller is built on every call; it gets this component so it can reach the
		// promotions model and the action helpers.
		return new ListControllerBannerPromotions(stateContext, viewId, this);
	}
	
	/**
	 * 
	 * @param response received from the crm servers - and converted into the last known campaign and promotion format
	 * @return true if valid response - else false
	 */
	private boolean handleResponse(IResponse response) {
		// Filtering runs only while an NRGS session is available; without a session, the saved
		// promotions stay unfiltered until filterPromotions is called again.
		if (PromotionNetworkModelMapper.savePromotions(response, this)) {
			if(_componentApp.getContext().getNrgs().isSessionAvailable()) {
				filterPromotions();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * fetches the bonuses (quests) from the crm
	 * @param responseHandler
	 */
	private void fetchBonuses(INetworkResponseHandler responseHandler) {
		// A non-numeric user id is logged. No request is sent and responseHandler is called with
		// a null response, so a task waiting on it rejects.
		if (_crm == null) throw new IllegalStateException(this.getClass().getSimpleName() + ": missing networking api"); 
		try {
			// Integer.parseInt accepts only a plain base-10 int, such as "12345". An empty string,
			// letters, or a value beyond the int range such as "3000000000" throw
			// NumberFormatException and take the catch path.
			int crmPlayerId = Integer.parseInt(_componentApp.getUserModel().getUserId());
			String nrgsAccessToken = _componentApp.getContext().getNrgs().getSessionData().accessToken;
			// The result is delivered asynchronously to responseHandler, and the task that built
			// the handler resolves or rejects from there.
			_crm.bonus("gametwist", crmPlayerId, nrgsAccessToken, responseHandler, null);
		} catch (NumberFormatException e) {
			Logger.log("[PROMO] could not find valid NRGS user id");
			e.printStackTrace();
			responseHandler.onNetworkResponseReceived(null);
		}
	}
	/**
	 * Works like fetchBonuses but requests banner campaigns. A bad user id is logged and answered
	 * with a null response, which PromotionsTask rejects.
	 */
	private void fetchPromotions(INetworkResponseHandler responseHandler) {
		if (_crm == null) throw new IllegalStateException(this.getClass().getSimpleName() + ": missing networking api"); 
		try {
			int crmPlayerId = Integer.parseInt(_componentApp.getUserModel().getUserId());
			String nrgsAccessToken = _componentApp.getContext().getNrgs().getSessionData().accessToken;
			_crm.bannerCampaignV3("gametwist", crmPlayerId, nrgsAccessToken, responseHandler, null);
		} catch (NumberFormatException e) {
			Logger.log("[PROMO] could not find valid NRGS user id");
			e.printStackTrace();
			responseHandler.onNetworkResponseReceived(null);
		}
	}
	
	/**
	 * pushes currently active popup promotions to lobby
	 */
	public void pushPromotionsToLobby() {
		PromotionsModel promotionsModel = getModels().getPromotionsModel();
		// ComponentApp is looked up in the component factory here rather than read from
		// _componentApp. If no ComponentApp is registered, nothing is queued.
		ComponentApp componentApp = (ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
		if (componentApp != null) {
			// add a request for each popup
			for (int i=0; i<promotionsModel.getPopupPromotions().size(); i++) {
				componentApp.getModels().getAppModel().pushScreenRequest(AppModel.ScreenRequestType.PROMOTION, AppModel.ScreenRequestQueue.LOBBY);
			}
		}
	}
	
	public ComponentApp getComponentApp() {
		return _componentApp;
	}
	
	public ComponentPromotion(IComponentsContext context) {
		super(context);
	}
	
	@Override
	public void createModelsProvider()
	{
		// The default VIP teaser is built here and handed to the provider, so it exists before any
		// CRM data arrives.
		_modelProvider = new PromotionModelsProvider(_context.getModelFactory(), createDefaultTeaser());
	}

	public void setComponentNetworkDependencies(Crm crm, IResponseResultHandler responseResultHandler) {
		_crm = crm;
		_crmResponseResultHandler = responseResultHandler;
	}
	
	public void setComponentDependencies(TrackerHandler trackerHandler, ComponentApp componentApp, ComponentShop componentShop, ComponentGameList componentGameList, IImageCache imageCache) {
		_trackerHandler = trackerHandler;
		_componentApp = componentApp;
		_componentShop = componentShop;
		_componentGameList = componentGameList;
		_imageCache = imageCache;
	}
	
	@Override
	public PromotionModelsProvider getModels()
	{
		return _modelProvider;
	}

	public static final int COMPONENT_KEY = Tag.getNext();

	@Override
	public int getComponentKey()
	{
		return COMPONENT_KEY;
	}

	public static class Views
	{
		public static final int PROMOTIONS_BANNER = Tag.getNext();
	}
	
	public static class Commands
	{
		public static final int NEWS_PROMOTION_REQUESTED = Tag.getNext();
	}
	
	@Override
	public State createStateInstance(int stateId, IComponentsContext context)
	{
		if (stateId == States.POPUP_PROMOTIONS) {
			// The cast assumes the component context is an AppContext, because the popup state
			// needs its audio player. Both states are built with the same -1002 argument.
			return new StatePopupPromotions(stateId, -1002, context, true, this, ((AppContext)_context).getAudioPlayer());
		}
		if (stateId == States.MAILBOX) {
			return new StateMailbox(stateId, -1002, context, false, this);
		}
		// Any id other than the two popup states yields null.
		return null;
	}
	
	public TrackerHandler getTracker() {
		return _trackerHandler;
	}
	
	/**
	 * See CrmActionUseCases.evaluateTargetAndValue
	 * @param promotion
	 * @param state - optional, e.g. when displayed in the features tab and you call this from a button in mailbox. in case you leave it null then it's from lobby and no state is popped afterwards
	 * @return button text and button runnable, or null if the action is not supported
	 */
	public Pair<String,Runnable> getActionTextWithRunnable(final Promotion promotion, final State state) {
		Logger.log("[PROMO] PROMOTION: Action " + promotion.getAction());
		Pair<Action, String> targetAndValue = CrmActionUseCases.getActionValuePair(promotion.getAction());
		// An action string that getActionValuePair cannot parse becomes EMPTY. No branch below
		// matches EMPTY, so the method returns null.
		if (targetAndValue == null) targetAndValue = new Pair<Action, String>(Action.EMPTY, "");
		
		final AppContext appContext = (AppContext) _context;
		String buttontext = null;
		Runnable runnable = null;
		// CASE1: LAUNCHGAME
		if (targetAndValue.first == Action.LAUNCH) {
			buttontext = "loc_game_play";
			// The game-start trigger is set when the pair is built, not when the button is
			// pressed. Merely asking for a LAUNCH button therefore marks the next game start as
			// coming from a promotion.
			_componentGameList.getGameStartModel().setTriggeredFrom(Trigger.GamePromotion);
			// targetAndValue is reassigned above, so it cannot be captured by the anonymous class;
			// this final copy is captured instead.
			final Pair<Action, String> _targetAndValue = targetAndValue; 
			runnable = new Runnable() {
				@Override
				public void run() {
					// Any calling state is popped first. The normal target is evaluated only when
					// evaluatePromotionForFreespins returns false; when it returns true, that call
					// has already handled the promotion.
					getPreExecuteRunnable(state, "[PROMO] starting game: " + _targetAndValue.first).run();
					// use callback to determine if the selected promotion is not actually a special freespin-source
					if (!CrmActionUseCases.evaluatePromotionForFreespins(promotion, _componentGameList.getGameListModel(), _componentApp.getContext())) {
						// if not a freespin then execute the target
						CrmActionUseCases.evaluateTargetAndValue(_targetAndValue, _componentApp.getContext());
					}
				}
			};
		}
		// CASE2: OPENURL
		else if (targetAndValue.first == Action.OPENURL) {
			buttontext = "loc_open";
			runnable = getDefaultEvaluatingRunnable(state, targetAndValue, appContext, "[PROMO] open url " + targetAndValue.second);
		}
		// CASE3: OPENSCREEN
		else if (targetAndValue.first == Action.OPEN) {
			OpenCommands screenCommand = OpenCommands.fromStringIgnoreCase(targetAndValue.second);
			// A screen name that OpenCommands does not recognise ends the method with null, so
			// callers such as startBannerPromotion fall back to their default action.
			if (screenCommand == null) return null;
			buttontext = screenCommand.getActionTextId();
			runnable = getDefaultEvaluatingRunnable(state, targetAndValue, appContext, "[PROMO] open screen " + targetAndValue.second);
		}
		// CASE4: LIST
		else if (targetAndValue.first == Action.LIST) {
			buttontext = "loc_crm_filter_action_default";
			runnable = getDefaultEvaluatingRunnable(state, targetAndValue, appContext, "[PROMO] list games in filter " + targetAndValue.second);
		}
		// CASE5: BONUS (Claiming Welcome and Bonus Quests)
		else if (targetAndValue.first == Action.BONUS) {
			buttontext = "loc_claimable_bonus_welcome_button";
			runnable = getDefaultEvaluatingRunnable(state, targetAndValue, appContext, "[PROMO] open bonus link");
		}
		
		// Every matching branch sets both values. Only EMPTY or an Action without a branch reaches
		// the null return.
		if(buttontext != null && runnable != null) {
			return new Pair<String, Runnable>(buttontext, runnable);
		} else {
			return null;
		}
	}

	/**
	 * Pops the given state with the NEWS_PROMOTION_REQUESTED command, but only when that state is
	 * non-null and currently on top. A lobby caller passes null, so nothing is popped.
	 */
	private static Runnable getPreExecuteRunnable(final State state, final String dbgMsg) {
		return new Runnable() {
			@Override
			public void run() {
				// if triggered from promotion popup in game then close popup instantly
				if (state != null && state.isCurrent()) {
					state.getStateMachine().popState(Commands.NEWS_PROMOTION_REQUESTED);
				}
			}
		};
	}
	/**
	 * The shared Runnable for non-launch actions. It pops the calling state, if any, and then lets
	 * CrmActionUseCases evaluate the target and value against the app context.
	 */
	private static Runnable getDefaultEvaluatingRunnable(final State state, final Pair<Action,String> targetAndValue, final AppContext appContext, final String dbgMsg) {
		return new Runnable() {
			@Override
			public void run() {
				getPreExecuteRunnable(state, dbgMsg).run();
				CrmActionUseCases.evaluateTargetAndValue(targetAndValue, appContext);
			}
		};
	}

	/**
	 * removes out-of-date promotions and those failing the game launch check
	 */
	public void filterPromotions() {
		// The processor returns false for expired promotions and otherwise returns the game-launch
		// check result. Null entries get true.
		getModels().getPromotionsModel().filterPromotions(new Processor<Boolean, Promotion>(){
			@Override
			public Boolean process(Promotion promo) {
				if (promo != null){
					// CASE: single promo is out of date
					long nowInMillis = new Date().getTime();
					// The end time is parsed as UTC in ISO form without a zone. If it cannot be
					// parsed, the date is null, the promotion counts as not expired, and it still
					// faces the game-launch check.
					Date promoCrmEndDate = DateTimeUtil.parseDateAndTimeWithFormatUTC(promo.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss");
					// An end time equal to the current millisecond is not yet expired; only a
					// strictly earlier end time returns false.
					if (promoCrmEndDate != null && promoCrmEndDate.getTime() < nowInMillis) return false;
					// check the promotion's game launch against the game list
					return CrmActionUseCases.checkForGameLaunch(promo, _componentGameList.getGameListModel());
				}
				return true;
			}
		});
	}
	
	public IResponseResultHandler getPromotionResponseResultHandler(){
		return _crmResponseResultHandler;
	}
	
	/**
	 * returns a task that after getting all new promotions from the crm saves them in the model AND pushes them to the message queue (lobby)
	 */
	public Task getPromotionsForLobbyMsgQueueTask(){
		// The flag makes a successful fetch also queue lobby screen requests through
		// pushPromotionsToLobby, unless this is the user's first session.
		return new PromotionsTask(true);
	}
	
	/**
	 * returns a task that after getting all new promotions from the crm saves them in the model 
	 */
	public Task getPromotionsTask() {
		return new PromotionsTask(false);
	}
	
	/**
	 * task to fetch bonuses (quests) from the crm
	 */
	public Task getQuestsTask() {
		return new QuestsTask();
	}

	/**
	 * task to load all active popup promotion background-images
	 */
	public Task getPromotionBgLoadTask() {
		return new PromotionBgLoad();
	}
	
	/**
	 * returns task to load all active banner promotion images
	 */
	public Task getPromotionBannerLoadTask() {
		return new PromotionBannerLoad();
	}

	/**
	 * the default teaser banner (VIP benefits)
	 */
	public Promotion createDefaultTeaser(){
		return createVipBenefitsTeaser();
	}
	
	/**
	 * After returning the app to foreground, the shop bonus might be expired meanwhile
	 */
	public void handleShopBonusTeaser(){
		ShopBonusModel shopBonusModel = _componentShop.getModels().getShopBonusModel();
		if (shopBonusModel.isBonusAvailable()){
			// bonusExpired is 1 when the end time minus the current milliseconds is zero or less.
			// For example, an end time 500 ms ago gives -500, so the value is 1 and the shop bonus
			// teaser is added. Any positive remainder removes it by SHOPBONUS_BANNER_ID. When no
			// bonus is available, the model is left untouched.
			int bonusExpired = shopBonusModel.getEndTime() - System.currentTimeMillis() <= 0 ? 1 : 0;
			PromotionsModel promoModel = getModels().getPromotionsModel();
			if (bonusExpired == 1){
				promoModel.addPromotion(createShopBonusTeaser());
			} else {
				promoModel.removePromotion(SHOPBONUS_BANNER_ID);
			}
		}
	}
	
	/**
	 * These fixed negative ids let the local teasers be removed later through removePromotion,
	 * independently of CRM promotions.
	 */
	private static final int SHOPBONUS_BANNER_ID = -1981516;
	private static final int UPGRADE_BANNER_ID = -2116718145;

	public void handleUserUpgradeTeaser() {
		UserModel userModel = _componentApp.getUserModel();
		PromotionsModel promoModel = getModels().getPromotionsModel();
		// Guests get the upgrade teaser added; for any other user it is removed by
		// UPGRADE_BANNER_ID, so repeated calls track the current user state.
		if (userModel.isGuestUser()){
			promoModel.addPromotion(createUserUpgradeTeaser());
		}
		else {
			promoModel.removePromotion(UPGRADE_BANNER_ID);
		}
	}
	
	private Promotion createShopBonusTeaser(){
		// The action is built as the Action name, a colon, then the OpenCommands name, which is
		// the same shape that getActionValuePair later splits into target and value.
		String crmAction = Action.OPEN + ":" + OpenCommands.COINSHOP;
		return Promotion.createDefaultBannerPromotion(SHOPBONUS_BANNER_ID, "resource:shop_bonus_banner", getContext().getResources().getString("loc_shopbonus_collect"), crmAction); 
	}
	
	private Promotion createVipBenefitsTeaser(){
		// Unlike the other teasers, the label here is a fixed string, not a resource lookup, and
		// the id is a literal rather than a named constant.
		return Promotion.createDefaultBannerPromotion(-22916, "resource:promo_banner", "VIP BENEFITS", Action.OPEN + ":" + OpenCommands.VIP); 
	}
	
	private Promotion createUserUpgradeTeaser(){
		String upgradeString = Action.OPEN + ":" + OpenCommands.UPGRADE;
		return Promotion.createDefaultBannerPromotion(UPGRADE_BANNER_ID, "resource:promo_upgrade_banner", getContext().getResources().getString(OpenCommands.UPGRADE.getActionTextId()), upgradeString); 
	}
	
	/**
	 * Preloads popup background images. call resolves right after starting the load, so the task
	 * does not wait for the images; the loader callbacks also call resolve, and a failure is
	 * treated like success.
	 */
	private class PromotionBgLoad extends Task implements IImageLoadingCallback
	{

		@Override
		public void call(Object inObj) 
		{
			List<Promotion> popupPromotions = getModels().getPromotionsModel().getPopupPromotions();
			if (popupPromotions != null && popupPromotions.size()>0) {
				// The array has one slot per popup in list order; each slot holds that popup's
				// background URL as returned, even when it is null.
				String[] urls = new String[popupPromotions.size()];
				
				for (int i=0; i<popupPromotions.size(); i++) {
					urls[i] = popupPromotions.get(i).getPopupBackgroundUrl();
				}

				// note: currently we ignore errors during preloading - UI and other images are more important...
				_imageCache.loadImages(this, urls);
			}
			resolve();
		}

		@Override
		public void onLoadingFailed(
				com.ixledor.gta.IImageLoadingCallback.ImageLoadingError cause) {
			resolve();
		}

		@Override
		public void onLoadingComplete() {
			resolve();
		}

		@Override
		public void onLoadingCancelled() {
			resolve();
		}
		
	}
	
	/**
	 * Preloads banner images in the same way. Banner URLs beginning with "resource:" point to
	 * bundled drawables, like those the local teasers use, so their array slot is skipped and left
	 * unset.
	 */
	private class PromotionBannerLoad extends Task implements IImageLoadingCallback
	{
		@Override
		public void call(Object inObj) 
		{
			List<Promotion> bannerPromotions = getModels().getPromotionsModel().getBannerPromotions();
			if (bannerPromotions != null && bannerPromotions.size()>0) {
				String[] urls = new String[bannerPromotions.size()];
				
				for (int i=0; i<bannerPromotions.size(); i++) {
					String url = bannerPromotions.get(i).getBannerImageUrl();
					if (!url.startsWith("resource:")) {
						urls[i] = url;
					}
				}

				// note: currently we ignore errors during preloading - UI and other images are more important...
				_imageCache.loadImages(this, urls);
			}
			resolve();
		}

		@Override
		public void onLoadingFailed(
				com.ixledor.gta.IImageLoadingCallback.ImageLoadingError cause) {
			resolve(null);
		}

		@Override
		public void onLoadingComplete() {
			resolve();
		}

		@Override
		public void onLoadingCancelled() {
			resolve();
		}
	}
	
	/**
	 * Fetches bonuses (quests) and runs the response through the same handleResponse path as
	 * promotions, resolving on success and rejecting otherwise.
	 */
	private class QuestsTask extends Task {
		@Override
		public void call(Object inObj) {
			INetworkResponseHandler responseHandler = new INetworkResponseHandler()
			{
				@Override
				public void onNetworkResponseReceived(IResponse response) 
				{
					// CASE: its a valid response
					if (response != null && response.getResponseCode() == 200) {
						if (handleResponse(response)){
							resolve();
						} else {
							// The error text is the response's own message when it is a
							// BannerCampaignV3GetResponse; otherwise the injected result handler
							// maps the status code to a message.
							String error = response instanceof BannerCampaignV3GetResponse? ((BannerCampaignV3GetResponse)response).message : getPromotionResponseResultHandler().getMessage(response.getResponseCode(), ComponentPromotion.class);
							reject(response, error);	
						}
					} 
					// CASE: connection timed out or something similar
					else {
						reject(response, null);
					}
				}
			};
			
			// fetch bonuses with handler
			fetchBonuses(responseHandler);
		}
	}
	
	/**
	 * Task for fetching promotions from the crm
	 */
	private class PromotionsTask extends Task {
		
		/**
		 * Chosen per instance by getPromotionsForLobbyMsgQueueTask (true) or getPromotionsTask
		 * (false).
		 */
		private final boolean _pushToLobbyMessageQueue;
		
		PromotionsTask(boolean pushToLobbyMessageQueue) {
			super();
			_pushToLobbyMessageQueue = pushToLobbyMessageQueue;
		}

		@Override
		public void call(Object inObj) {
			INetworkResponseHandler responseHandler = new INetworkResponseHandler()
			{
				@Override
				public void onNetworkResponseReceived(IResponse response) 
				{
					// CASE: its a valid response
					if (response != null && response.getResponseCode() == 200) {
						// CASE: we successfully received promotions
						if (handleResponse(response)){
							// also push them to the lobby message queue
							if (_pushToLobbyMessageQueue && !_componentApp.getUserModel().isFirstSession()) {
								pushPromotionsToLobby();
							}
							resolve();
						} else {
							String error = response instanceof BannerCampaignV3GetResponse? ((BannerCampaignV3GetResponse)response).message : getPromotionResponseResultHandler().getMessage(response.getResponseCode(), ComponentPromotion.class);
							reject(response, error);	
						}
					} 
					// CASE: connection timed out or something similar
					else {
						reject(response, null);
					}
				}
			};
			
			// fetch promotions with handler
			fetchPromotions(responseHandler);
		}
	}
}
