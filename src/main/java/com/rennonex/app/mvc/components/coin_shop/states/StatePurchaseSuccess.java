/*
 * Runs the shop state shown after a completed purchase. The constructor declares the success
 * sound, and initController builds the title, text and gain labels and the confirm button. onEnter
 * fills the twist and VIP point gains from the shop model and plays the sound, and
 * onPostCreateView starts the popup animation. Clicking the button may queue a consent reminder
 * and a stamp-collected screen before the state ends.
 */
package com.rennonex.app.mvc.components.coin_shop.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.models.UserModel;

public class StatePurchaseSuccess extends BusyComponentState<ComponentShop, AppContext> implements IOnClickListener {

	private UserModel _userModel;
	private AppModel _appModel;
	private ChallengesModel _challengesModel;
	private RacesModel _racesModel;

    /**
     * View tags come from a shared counter, so their values depend on class initialisation order
     * and are only meaningful as identifiers within this view.
     */
    public final static int	ANIM_POPUP					= Tag.getNext();
	public final static int LABEL_TITLE					= Tag.getNext();
	public final static int LABEL_SUB_TITLE				= Tag.getNext();
	public final static int LABEL_TEXT					= Tag.getNext();
	public final static int LABEL_TWIST_GAIN			= Tag.getNext();
	public final static int LABEL_VIP_POINTS_GAIN		= Tag.getNext();
	public final static int BUTTON_AWESOME				= Tag.getNext();
	
	private IAudioPlayer _audioPlayer;
	private int _streamId;

    /**
     * The sound is declared here, once per state instance, so it is ready when onEnter plays it.
     */
    public StatePurchaseSuccess(int stateID, int parentID, AppContext context, boolean isBlockingFlow, ComponentShop component,
                                UserModel userModel, AppModel appModel, ChallengesModel challengesModel, RacesModel racesModel) {
		super(stateID, parentID, context, isBlockingFlow, component);
		_userModel = userModel;
		_appModel = appModel;
		_challengesModel = challengesModel;
		_racesModel = racesModel;

		_streamId = Sounds.PURCHASE_SUCCESS;
		_audioPlayer = context.getAudioPlayer();
		_audioPlayer.declareSound(_streamId);
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);
		view.addLabel(LABEL_TITLE, getString("loc_purchase_success_title"));
		view.addLabel(LABEL_SUB_TITLE, getString("loc_purchase_success_sub_title"));
		view.addLabel(LABEL_TEXT, getString("loc_purchase_success_text"));
		view.addLabel(LABEL_TWIST_GAIN, null);
		view.addLabel(LABEL_VIP_POINTS_GAIN, null);
		// The listener is registered on the whole button interface, so onClick must filter on
		// BUTTON_AWESOME.
		view.addButton(BUTTON_AWESOME, getString("loc_purchase_success_button").toUpperCase(), null);
		view.getButtonInterface().addOnClickListener(this);
	}
	
	@Override
	public void onEnter(int fromStateID, Object parameter) {
		super.onEnter(fromStateID, parameter);
		ShopModel model = getComponent().getModels().getShopModel();
		FunMoneyHelper moneyHelper = this.getComponent().getFunMoneyHelper();

		final Long twistGain = model.getTwistGain();
		
		ComponentApp componentApp = (ComponentApp)getComponent(ComponentApp.COMPONENT_KEY);
		VIPStatus vipStatus = componentApp.getUserModel().getVipStatus();
		
		final Integer vipPointsGainValue = model.getVipPointsGainValue();
		// Users without a VIP status see "-" instead of a points text.
		String vipPointsText = "-";
		
		if(vipStatus != null) {
			vipPointsText = model.getVipPointsGain() + " " + getString("loc_vip_points_abbrev");
		}
		
		// The post-purchase total is stored on the model, so 150 current points plus a 30-point
		// gain sets it to 180.
		if(vipPointsGainValue > 0 && vipStatus != null) {
			int vipPointsAfterPurchase = vipStatus.getPoints() + vipPointsGainValue;
			model.setVipPointsAfterPurchase(vipPointsAfterPurchase);
		}

		// With no twist gain, the label keeps the null text set in initController.
		if (twistGain != null) {
			this.getController().getLabelInterface().setText(LABEL_TWIST_GAIN, moneyHelper.formatNumber(twistGain, false));
		}
		
		this.getController().getLabelInterface().setText(LABEL_VIP_POINTS_GAIN, vipPointsText);
		
		_audioPlayer.playSound(_streamId, 1.0, 0.0);
	}
	
	@Override
	public void onPostCreateView(int fromPreviousID, Object parameter) {
		super.onPostCreateView(fromPreviousID, parameter);
		this.getController().getView().getAbstractAnimationInterface().start(ANIM_POPUP, null);
	}
	
	/**
	 * Sound tags are drawn from the same counter as the view tags.
	 */
	public static class Sounds {
		public final static int PURCHASE_SUCCESS = Tag.getNext();
	}

	@Override
	public void onClick(int clickedObjectTag) {
		if (clickedObjectTag == BUTTON_AWESOME) {
			ComponentApp componentApp = (ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
			// Only queues the reminder on the lobby queue; the screen itself is shown elsewhere
			// when that queue is processed.
			if (ConsentUseCases.shouldShowConsentReminder(_userModel,
					_challengesModel,
					_racesModel,
					_userModel.getClosedGameId(),
					getContext().getAppConfigModel(),
					componentApp.getModels().getConsentReminderModel(),
					_appModel)) {
				_appModel.pushScreenRequest(AppModel.ScreenRequestType.CONSENT_REMINDER, AppModel.ScreenRequestQueue.LOBBY);
			}

			StampCardModel stampCardModel = getComponent().getModels().getStampCardModel();
			// Pushes the stamp-collected screen unless exactly one stamp is still missing: 9 of 10
			// collected gives 1 and skips it, 8 of 10 gives 2 and queues it.
			if (stampCardModel.getRequiredStamps() - stampCardModel.getCollectedStamps() != 1L) {
				_appModel.pushScreenRequestToAppropriateQueue(AppModel.ScreenRequestType.STAMP_COLLECTED);
			}

			// Screen requests are queued before the state ends, so they are in place when control
			// leaves this state.
			endState();
		}
	}
}
