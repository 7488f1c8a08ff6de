/*
 * Drives an action bar of feature buttons (races, challenges, seasonal event, video ads, mailbox)
 * and the labels beside them. initController creates one button per slot plus the labels, and
 * binds broker and model subscriptions to the controller's enter/leave scope. onEnter decides each
 * slot's visibility and pushes a ButtonState to the view as a property. It also starts a 5-second
 * timer that swaps the challenge time-left and progress labels. Broker events, model changes and
 * lifecycle callbacks refresh the labels, and onClick routes each button tag to a component
 * action.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ChallengesManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.VideoAdsManager;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.VideoAd;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.services.ModelObserverService;
import com.rennonex.videoads.VideoBonusType;

import java.util.Hashtable;
import java.util.Set;

/**
 * One instance is the click listener for the view's buttons, the subscriber for the challenge,
 * race and video-ad brokers, and the observer for the video-ads and promotions models, so clicks,
 * events and model changes all arrive on the same object.
 */
public class ControllerActionBar extends ComponentViewController<ComponentApp, AppContext>
                              implements IOnClickListener, ISubscriber<Object>, IObserver {

	/**
	 * Keys for view properties set with setProperty. The enabled keys carry a ButtonState, and the
	 * switch-animation key carries a Boolean or null. Some string values differ from the constant
	 * names, so search the view side by the string value.
	 */
	public final static String PROPERTY_VIDEO_ADS_ENABLED      = "property_unity_ads_enabled";
    public final static String PROPERTY_CHALLENGES_ENABLED     = "property_challenges_enabled";
    public final static String PROPERTY_RACES_ENABLED          = "property_leaderboards_enabled";
    public final static String PROPERTY_SEASONAL_ENABLED       = "property_seasonal_enabled";
    public final static String PROPERTY_MAILBOX_ENABLED        = "property_mailbox_enabled";
    public final static String PROPERTY_CHALLENGES_SWITCH_ANIMATION = "property_leaderboard_switch_animation";

    /**
     * Label tags are drawn from Tag.getNext when the class initializes, in declaration order. They
     * are the ids later passed to addLabel, setText and setVisible.
     */
    public final static int LABEL_MAILBOX_TOTAL        = Tag.getNext();
    public final static int LABEL_MAILBOX_UNREAD       = Tag.getNext();

	public final static int LABEL_RACES_ACTIVE         = Tag.getNext();
    public final static int LABEL_CHALLENGES_TIME_LEFT = Tag.getNext();
    public final static int LABEL_CHALLENGES_PROGRESS  = Tag.getNext();
    public final static int LABEL_MILESTONES           = Tag.getNext();

    public final static int LABEL_VIDEO_ADS_INFO       = Tag.getNext();
    public final static int LABEL_VIDEO_ADS_COUNTER    = Tag.getNext();

    public static final int LABEL_CAMPAIGN_TIME_LEFT       = Tag.getNext();

    /**
     * Enum constants are single shared objects, so the mutable fields _side and _supportEnabled
     * are shared by every controller instance in the process, and onEnter rewrites _supportEnabled
     * each time.
     */
    public enum ActionBarSlot {
        Races(-1, "loc_races_title"),
        Challenges(1, "loc_challenges_title"),
        SeasonalEvent(-1, "loc_campaign_event"),
        RoyalStakeClub(-1, null),
        WatchVideo(1, "loc_watch_video"),
        Mailbox(-1, "loc_inbox_action");

        private int _side;
        private final String _labelTextId;
        private final int _buttonTag;
        private final int _labelTag;
        /**
         * Starts true for every slot and is overwritten per slot in onEnter.
         */
        private boolean _supportEnabled;

        public void setSupportEnabled(boolean supportEnabled) {
            _supportEnabled = supportEnabled;
        }

        public boolean isSupportEnabled() {
            return _supportEnabled;
        }

        public int getSide() {
            return _side;
        }

        public void setSide(int side) {
            _side = side;
        }

        public int getButtonTag() {
            return _buttonTag;
        }

        public int getLabelTag() {
            return _labelTag;
        }

        public String getLabelTextId() {
            return _labelTextId;
        }

        /**
         * Each constant draws a button tag and then a label tag, so a label tag is reserved even
         * for RoyalStakeClub, whose null text id means initController never adds that label.
         */
        ActionBarSlot(int side, String labelTextId) {
            _side = side;
            _labelTextId = labelTextId;
            _buttonTag = Tag.getNext();
            _labelTag = Tag.getNext();
            _supportEnabled = true;
        }
    }

    /**
     * Passed as the value of the *_ENABLED view properties. Only inactive and active show the
     * button; locked is never produced by the state getters below.
     */
    public enum ButtonState {
        hidden,      //not supported by the app
        inactive,    //possible contents unavailable
        locked,
        active       //button active
    }

    /**
     * _challengesModel and _promoModel are read directly, while _videoAdsModel is only handed to
     * the model observer; the video state checks read the video-ads model through
     * getComponent().getModels().
     */
    private final ChallengesModel        _challengesModel;
    private final VideoAdsModel          _videoAdsModel;
    private final PromotionsModel        _promoModel;

    /**
     * Read and flipped by the periodic switcher: true shows the time-left label and hides
     * progress, false the reverse. onEnter resets it to true.
     */
    private boolean _switchChallengesFlag;
    /**
     * Non-null while the periodic label switch is running; start refuses to schedule a second one,
     * and stop clears it so a later start can run.
     */
    private ICancelable _challengesTimeRankSwitcher;

    /**
     * Localized unit words, uppercased once in initController and passed to the time formatters
     * for the challenge and video-ad countdowns.
     */
    private String _dayText;
    private String _daysText;
    private String _abbrHourText;
    private String _abbrHoursText;
    private String _abbrMinuteText;
    private String _abbrMinutesText;
    private String _abbrSecondText;
    private String _abbrSecondsText;

    public ControllerActionBar(final State state, final int stateViewId, ComponentApp component,
                               ChallengesModel challengesModel, VideoAdsModel videoAdsModel, PromotionsModel promoModel) {
    	super(state, stateViewId, component);

    	_challengesModel  = challengesModel;
        _videoAdsModel = videoAdsModel;
        _promoModel = promoModel;
    }
    
    @Override
    public void initController() {
    	super.initController();
    	final IView view = getView();
    	
    	//add buttons with default settings (empty)
    	for (ActionBarSlot slot : ActionBarSlot.values()) {
            // Buttons are added with null content; only slots with a text id get a caption label,
            // which is uppercased once here.
            view.addButton(slot.getButtonTag(), null, null);
    		String labelTextId = slot.getLabelTextId();
    		if (labelTextId != null)
                view.addLabel(slot.getLabelTag(), getString(labelTextId).toUpperCase());
    	}

        // Status labels start empty; onEnter hides them and events or model changes fill them in.
        view.addLabel(LABEL_MAILBOX_TOTAL, "");
        view.addLabel(LABEL_MAILBOX_UNREAD, "");

    	view.addLabel(LABEL_RACES_ACTIVE, "");
    	view.addLabel(LABEL_MILESTONES, "");
        view.addLabel(LABEL_CHALLENGES_TIME_LEFT, "");
        view.addLabel(LABEL_CHALLENGES_PROGRESS, "");
        view.addLabel(LABEL_CAMPAIGN_TIME_LEFT, "");

        view.addLabel(LABEL_VIDEO_ADS_INFO, "");
        view.addLabel(LABEL_VIDEO_ADS_COUNTER, "");

    	// A single listener for all buttons; onClick tells them apart by tag.
    	view.getButtonInterface().addOnClickListener(this);

        // subscribe events from manager
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new BrokerSubscriptionService<>(getContext().getChallengesManager().getEventBroker(), this))
                .addService(new BrokerSubscriptionService<>(getContext().getRacesManager().getEventBroker(), this));

        // The provider is checked once here, so video-ad model and broker subscriptions exist only
        // if ads were not OFF when the controller initialized.
        if (getContext().getAppConfigModel().getVideoAdsProvider() != AppConfigModel.VideoProvider.OFF) {
            Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                    .addService(new ModelObserverService(_videoAdsModel, this, "videoAdAvailable", "videoAd"))
                    .addService(new BrokerSubscriptionService<>(getContext().getVideoAdsManager().getEventBroker(), this));
        }

        // Both registrations observe the promotions model; notifyChanges recomputes mailbox counts
        // when either property changes.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new ModelObserverService(_promoModel, this, "promotions"))
                .addService(new ModelObserverService(_promoModel, this, "mailbox_read"));

        //localization
        _dayText = getString("loc_day").toUpperCase();
        _daysText = getString("loc_days").toUpperCase();
        _abbrHourText = getString("loc_hour_abbrev").toUpperCase();
        _abbrHoursText = getString("loc_hours_abbrev").toUpperCase();
        _abbrMinuteText = getString("loc_minute_abbrev").toUpperCase();
        _abbrMinutesText = getString("loc_minutes_abbrev").toUpperCase();
        _abbrSecondText = getString("loc_second_abbrev").toUpperCase();
        _abbrSecondsText = getString("loc_seconds_abbrev").toUpperCase();
    }

    /**
     * Seeds the races and mailbox labels from current model state so they are filled before the
     * first event arrives.
     */
    @Override
    public void onPostCreateView(final int stateViewId, final Object properties) {
        super.onPostCreateView(stateViewId, properties);

        int activeRaces = getComponent().getModels().getRacesModel().getCurrentRaces().size();
        setRacesLabelText(activeRaces);

        int totalMessages = _promoModel.getMailboxMessages().size();
        int unreadMessages = _promoModel.getUnreadMailboxMessageCount();
        updateMailbox(totalMessages, unreadMessages);
    }
    
    /**
     * Synchronized with stopChallengeLabelSwitching so the handle check and assignment don't
     * interleave. Does nothing unless challenges support is ON, no switcher is running and a
     * challenge exists. Initial visibility follows the flag. Each 5000 ms tick sends the current
     * flag as the animation property and then flips it: with the flag true at enter, the first
     * tick sends true and the next tick sends false. Returning true from run keeps the schedule
     * going.
     */
    private synchronized void startChallengeLabelSwitching(Challenge challenge) {
    	if(getContext().getAppConfigModel().getChallengesSupport() != AppConfigModel.FeatureSupport.ON)
    		return;
    	
    	if(_challengesTimeRankSwitcher != null || challenge == null) return;
    	getLabelInterface().setVisible(LABEL_CHALLENGES_TIME_LEFT, _switchChallengesFlag);
    	getLabelInterface().setVisible(LABEL_CHALLENGES_PROGRESS, !_switchChallengesFlag);
    	
    	_challengesTimeRankSwitcher = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
			@Override
			public boolean run() {
		    	_view.setProperty(PROPERTY_CHALLENGES_SWITCH_ANIMATION, _switchChallengesFlag);
		    	_switchChallengesFlag = !_switchChallengesFlag;
				return true;
			}
		}, 5000L);
    }
    
    /**
     * onLeave passes false, so labels keep their visibility until onEnter hides them again.
     * Challenge events pass true when no current challenge remains.
     */
    private synchronized void stopChallengeLabelSwitching(boolean hideLabels) {
    	if(_challengesTimeRankSwitcher != null)
    	{
    		_challengesTimeRankSwitcher.cancel();
    		_challengesTimeRankSwitcher = null;
    	}
    	
    	if(hideLabels)
    	{
        	getLabelInterface().setVisible(LABEL_CHALLENGES_TIME_LEFT, false);
        	getLabelInterface().setVisible(LABEL_CHALLENGES_PROGRESS, false);
        	getLabelInterface().setVisible(LABEL_MILESTONES, false);
    	}	
    }
    
    /**
     * Seasonal never reports inactive: it is active only when a seasonal promotion exists, and
     * hidden otherwise, including when the model is null.
     */
    private ButtonState getSeasonalButtonState()
    {
        return _promoModel == null ? ButtonState.hidden : (_promoModel.getSeasonalEventPromotion() != null ? ButtonState.active : ButtonState.hidden);
    }
    
    /**
     * When none of the four race kinds is visible, this returns inactive before looking at
     * support, even if support is OFF. Otherwise ON gives active, TEMPORARY_OFF gives inactive,
     * and any other value leaves hidden. Example: support TEMPORARY_OFF with daily races visible
     * gives inactive; support OFF with daily races visible gives hidden.
     */
    private ButtonState getRacesButtonState()
    {
    	ButtonState rankingButtonState = ButtonState.hidden;
    	AppConfigModel.FeatureSupport racesSupport = getContext().getAppConfigModel().getRacesSupport();
        boolean isDaillyRaceVisible = getContext().getAppConfigModel().getDailyRaceVisible();
        boolean isFlashRaceVisible = getContext().getAppConfigModel().getFlashRaceVisible();
        boolean isSpecialRaceVisible = getContext().getAppConfigModel().getSpecialRaceVisible();
        boolean isWeeklyRaceVisible = getContext().getAppConfigModel().getWeeklyRaceVisible();
        if (!isDaillyRaceVisible && !isFlashRaceVisible && !isSpecialRaceVisible && !isWeeklyRaceVisible) 
            return ButtonState.inactive;

    	switch (racesSupport) {
    		case ON : 
                rankingButtonState = ButtonState.active;
    			break;
    		case TEMPORARY_OFF :
    			rankingButtonState = ButtonState.inactive;
    			break;
    		default :
    		break;
    	}
    	return rankingButtonState;
    }

    /**
     * Same mapping as races without the visibility pre-check: ON is active, TEMPORARY_OFF is
     * inactive, anything else is hidden.
     */
    private ButtonState getChallengesButtonState()
    {
    	ButtonState challengesButtonState = ButtonState.hidden;
    	AppConfigModel.FeatureSupport challengesSupport = getContext().getAppConfigModel().getChallengesSupport();

    	switch (challengesSupport) {
    		case ON : 
    			challengesButtonState = ButtonState.active;
    			break;
    		case TEMPORARY_OFF :
    			challengesButtonState = ButtonState.inactive;
    			break;
    		default :
    		break;
    	}
    	return challengesButtonState;
    }

    /**
     * Both conditions must hold; with the provider OFF, the model's availability flag is ignored.
     */
    private boolean areVideoAdsAvailable() {
        VideoAdsModel model = getComponent().getModels().getVideoAdsModel();
        return getContext().getAppConfigModel().getVideoAdsProvider() != AppConfigModel.VideoProvider.OFF
                && model.isVideoAdAvailable();
    }

    /**
     * Returns the availability seen before the refresh. When the first check is false, the refresh
     * is requested but this call still returns false, so a newly available ad shows up only on a
     * later call.
     */
    private boolean checkForVideoBonusTypeAvailability(VideoBonusType videoBonusType) {
        VideoAdsManager videoAdsManager = getContext().getVideoAdsManager();
        boolean isAdAvailable = videoAdsManager.isAdAvailable(videoBonusType);
        if(!isAdAvailable) {
            // Lets check if bonus video ad has become available in the meantime
            videoAdsManager.updateVideoBonusTypeAvailability(videoBonusType);
        }
        return isAdAvailable;
    }

    /**
     * Because of short-circuit evaluation, the bonus-type check and its refresh run only when ads
     * are available overall. Past both checks, a null ad or zero videos gives inactive. A positive
     * count gives active only for the single provider named in the switch and hidden for every
     * other provider. If either check fails, the state stays hidden.
     */
    private ButtonState getVideoAdsButtonState() {
        ButtonState unityAdsButtonState = ButtonState.hidden;
        VideoAdsModel model = getComponent().getModels().getVideoAdsModel();
        VideoAd videoAd = model.getVideoAd();
        if(areVideoAdsAvailable() && checkForVideoBonusTypeAvailability(VideoBonusType.Lobby)){
            if (videoAd != null && videoAd.getNumVideosAvailable() > 0) {
                AppConfigModel.VideoProvider videoAdProvider = getContext().getAppConfigModel().getVideoAdsProvider();
                switch (videoAdProvider) {
                    case FYBER:
                        unityAdsButtonState = ButtonState.active;
                        break;
                    default:
                        unityAdsButtonState = ButtonState.hidden;
                        break;
                }
            } else {
                unityAdsButtonState = ButtonState.inactive;
            }
        }
        return unityAdsButtonState;
    }

    @Override
    public void onEnter(final int stateViewId, final Object properties) {
        super.onEnter(stateViewId, properties);
        ILabel labelInterface = getLabelInterface();

        // All status labels start hidden on every enter. Later steps (challenge switching, event
        // handlers) make them visible again where their data allows.
        labelInterface.setVisible(LABEL_CHALLENGES_TIME_LEFT, false);
        labelInterface.setVisible(LABEL_CHALLENGES_PROGRESS, false);
        labelInterface.setVisible(LABEL_RACES_ACTIVE, false);
        labelInterface.setVisible(LABEL_MAILBOX_TOTAL, false);
        labelInterface.setVisible(LABEL_MAILBOX_UNREAD, false);
        labelInterface.setVisible(LABEL_MILESTONES, false);



    	AppConfigModel appConfigModel = getContext().getAppConfigModel();
    	IButton buttonInterface = getButtonInterface();

        for (ActionBarSlot slot : ActionBarSlot.values()) {
            switch (slot) {
                // The mailbox button is always shown and its property is always active; only one
                // app type turns support off for the slot.
                case Mailbox: {
                    buttonInterface.setVisible(slot.getButtonTag(), true);
                    AppConfigModel.AppType appType = appConfigModel.getAppType();
                    slot.setSupportEnabled(appType != AppConfigModel.AppType.MARKENAPP);

                    getView().setProperty(PROPERTY_MAILBOX_ENABLED, ButtonState.active);
                    break;
                }
                case Races: {
                    // The button is visible for ON and TEMPORARY_OFF. The property may still say
                    // inactive even under OFF, because of the visibility pre-check in
                    // getRacesButtonState.
                    buttonInterface.setVisible(slot.getButtonTag(), appConfigModel.getRacesSupport() != AppConfigModel.FeatureSupport.OFF);
                    slot.setSupportEnabled(appConfigModel.getRacesSupport() != AppConfigModel.FeatureSupport.OFF);
                    getView().setProperty(PROPERTY_RACES_ENABLED, getRacesButtonState());
                    break;
                }
                // This slot is always hidden and unsupported, and it sets no view property.
                case RoyalStakeClub:
                    buttonInterface.setVisible(slot.getButtonTag(), false);
                    slot.setSupportEnabled(false);
                    break;
                case Challenges: {
                    buttonInterface.setVisible(slot.getButtonTag(), appConfigModel.getChallengesSupport() != AppConfigModel.FeatureSupport.OFF);
                    slot.setSupportEnabled(appConfigModel.getChallengesSupport() != AppConfigModel.FeatureSupport.OFF);
                    getView().setProperty(PROPERTY_CHALLENGES_ENABLED, getChallengesButtonState());
                    break;
                }
                // Visibility and support both follow whether a seasonal promotion exists, matching
                // getSeasonalButtonState.
                case SeasonalEvent: {
                    boolean visibility = (_promoModel != null && _promoModel.getSeasonalEventPromotion() != null);
                    buttonInterface.setVisible(slot.getButtonTag(), visibility);
                    slot.setSupportEnabled(visibility);
                    getView().setProperty(PROPERTY_SEASONAL_ENABLED, getSeasonalButtonState());
                    break;
                }
                // This slot's button visibility is not set here; updateVideoAdsVisuals derives it
                // from the computed video state.
                case WatchVideo: {
                    slot.setSupportEnabled(appConfigModel.getVideoAdsProvider() != AppConfigModel.VideoProvider.OFF);
                    updateVideoAdsVisuals();
                    break;
                }
            }
    	}

        // Resetting the flag to true makes the time-left label show first, and the animation
        // property is cleared to null before switching restarts.
        _switchChallengesFlag = true;
        getView().setProperty(PROPERTY_CHALLENGES_SWITCH_ANIMATION, null);

        // If a switcher survived from before, start is a no-op, but the label texts are still
        // refreshed for the current challenge.
        Challenge currentChallenge = _challengesModel.getCurrentChallenge();
        startChallengeLabelSwitching(currentChallenge);
        updateChallengeLabelTexts(currentChallenge);
    }

    @Override
    public void onLeave(final int stateViewId) {
    	super.onLeave(stateViewId);
    	// Only the timer is cancelled; the scoped subscriptions are bound to the enter/leave scope
    	// set up in initController.
    	stopChallengeLabelSwitching(false);
    }

    @Override
    public void notifyChanges(final Model model, final Set<String> updatedProperties) {
        // Dispatches on model type, and within each model only the observed property names trigger
        // a refresh; other property changes are ignored.
        if (model instanceof VideoAdsModel) {
            if (updatedProperties.contains("videoAdAvailable") || updatedProperties.contains("videoAd")) {
                Logger.log("VIDEO ADS - ControllerActionBar.notifyChanges there are changes in the model");
                updateVideoAdsVisuals();
            }
        } else if (model instanceof PromotionsModel) {
            PromotionsModel promoModel = ((PromotionsModel) model);
            if (updatedProperties.contains("promotions") || updatedProperties.contains("mailbox_read")) {
                // Counts are read from the notifying model, which is the same promotions model
                // observed in initController.
                int totalMessages = promoModel.getMailboxMessages().size();
                int unreadMessages = promoModel.getUnreadMailboxMessageCount();
                Logger.log("MAILBOX - ControllerActionBar.notifyChanges there are changes in the model: num of messages: "+totalMessages);
                updateMailbox(totalMessages, unreadMessages);
            }
        }
    }

    @Override
    public void onResume(final int stateViewId, final Object properties) {
        super.onResume(stateViewId, properties);
        // Refreshes video-ad visuals when the state resumes, since availability may have changed
        // while it was paused.
        updateVideoAdsVisuals();
    }

	@Override
    public void onClick(int tag) {
        // Tags are compared one slot at a time; a tag that matches no slot is ignored.
        // RoyalStakeClub has no branch.
        if (tag == ActionBarSlot.SeasonalEvent.getButtonTag()) {
            getComponent().startCampaignEvent();
    	} else if (tag == ActionBarSlot.Races.getButtonTag()) {
            // The current state is cast to BusyComponentState before being handed to the races
            // info flow.
            getComponent().startRacesInfo(null, (BusyComponentState) getState());
        } else if (tag == ActionBarSlot.Challenges.getButtonTag()) {
            getComponent().startChallengeInformation();
        } else if (tag == ActionBarSlot.WatchVideo.getButtonTag()) {
            fetchAndStartVideoAd();
        } else if (tag == ActionBarSlot.Mailbox.getButtonTag()) {
            ((ComponentPromotion)getContext().getComponentFactory().getComponent(ComponentPromotion.COMPONENT_KEY)).startMailbox();
        }
    }

    /**
     * Runs the manager's video-ads task as a promise, with both handlers attached before start().
     * On success the ad is started. On failure, an IResponse reason supplies a title and, only
     * when no error text was given, a message from its response code with " (#va)" appended. Other
     * reasons show the raw error with a null title.
     */
    private void fetchAndStartVideoAd() {
        Promise.submit(getContext().getVideoAdsManager().getVideoAdsTask())
                .onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object userData) {
                        getComponent().startVideoAd(false);
                    }
                })
                .onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object reason, String error) {
                        String title = null;
                        if (reason instanceof IResponse) {
                            int responseCode = ((IResponse) reason).getResponseCode();

                            IResponseResultHandler labelsModel = getContext().getNrgsResponseResultHandler();
                            title = labelsModel.getTitle(responseCode);
                            if (error == null) error = labelsModel.getMessage(responseCode, ControllerActionBar.class) + " (#va)";
                        }
                        MessageBoxHelper.showErrorWithOk(title, error, getContext().getResources());
                    }
                }).start();
    }

    /**
     * Writes texts only when challenges are active and a challenge exists; otherwise only the
     * milestones label is hidden. Progress is floored: a counter of 3 out of 8 gives 37.5, shown
     * as "37%". A null current milestone means all milestones are done, so the number becomes the
     * milestone count and progress is 100. A completion counter of zero makes the division
     * infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
     */
    private void updateChallengeLabelTexts(Challenge challenge) {
        ButtonState challengesButtonState = getChallengesButtonState();
        boolean visible = false;
        if(challengesButtonState == ButtonState.active) {
            visible = challenge != null;
            if(visible) {
                Challenge.Milestone milestone = challenge.currentMilestone;

                boolean areAllMilestonesDone = milestone == null;
                int milestoneNumber = areAllMilestonesDone ? challenge.milestones.size() : milestone.milestoneNumber;
                int progress = areAllMilestonesDone ? 100 : (int) Math.floor(milestone.currentCounter / (double) milestone.completionCounter * 100d);

                getLabelInterface().setText(LABEL_MILESTONES, String.valueOf(milestoneNumber));
                getLabelInterface().setText(LABEL_CHALLENGES_PROGRESS, progress + "%");
            }
        }

        getLabelInterface().setVisible(LABEL_MILESTONES, visible);
    }

    private void onNewChallengeTimeRemaining(long time) {
        if (getChallengesButtonState() == ButtonState.active) {
            // Formats the remaining seconds with the day words; the label is left unchanged when
            // challenges are not active.
            String message = AppUseCases.getFormattedTimeWithDaysFromSeconds(time, _dayText, _daysText, false);
            getLabelInterface().setText(LABEL_CHALLENGES_TIME_LEFT, message);
        }
    }
    
	@Override
	public void onNext(Object object) {
        // Routes each event to the private overload for its type through a cast; objects of any
        // other type are dropped.
        if (object instanceof RacesManager.RacesEvent)
            onNext((RacesManager.RacesEvent) object);
        else if (object instanceof VideoAdsManager.VideoAdEvent)
            onNext((VideoAdsManager.VideoAdEvent) object);
        else if (object instanceof ChallengesManager.ChallengeEvent)
            onNext((ChallengesManager.ChallengeEvent) object);
	}

    /**
     * The button and info label show whenever the state is not hidden. The counter label also
     * needs a non-null ad with a positive count. Texts are written only in the active state: the
     * info label shows the next bonus formatted as money and the counter shows the video count. In
     * the inactive state the info label is written by the countdown handler instead.
     */
    private void updateVideoAdsVisuals() {
        ButtonState videoAdsButtonState = getVideoAdsButtonState();
        getView().setProperty(PROPERTY_VIDEO_ADS_ENABLED, videoAdsButtonState);
        VideoAdsModel model = getComponent().getModels().getVideoAdsModel();
        VideoAd videoAd = model.getVideoAd();

        boolean visible = videoAdsButtonState != ButtonState.hidden;
        getButtonInterface().setVisible(ActionBarSlot.WatchVideo.getButtonTag(), visible);
        getLabelInterface().setVisible(LABEL_VIDEO_ADS_INFO, visible);
        getLabelInterface().setVisible(LABEL_VIDEO_ADS_COUNTER, visible && videoAd != null && videoAd.getNumVideosAvailable() > 0);

        if(visible && videoAd != null && videoAdsButtonState == ButtonState.active && videoAd.getNumVideosAvailable() > 0) {
            FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();
            getLabelInterface().setText(LABEL_VIDEO_ADS_INFO, funMoneyHelper.formatNumber(videoAd.getNextBonusValue(), false));
            getLabelInterface().setText(LABEL_VIDEO_ADS_COUNTER, String.valueOf(videoAd.getNumVideosAvailable()));
        }
    }

	private void onNext(VideoAdsManager.VideoAdEvent videoAdEvent) {
		// A count update or server error triggers a refresh; bonus-availability events refresh
		// only for the Lobby bonus type.
		if (videoAdEvent instanceof VideoAdsManager.OnVideoAdsNumUpdated || videoAdEvent instanceof VideoAdsManager.OnVideoAdsServerError) {
            updateVideoAdsVisuals();
		}
		
		if (videoAdEvent instanceof VideoAdsManager.OnVideoBonusAdAvailable) {
			VideoAdsManager.OnVideoBonusAdAvailable e = (VideoAdsManager.OnVideoBonusAdAvailable) videoAdEvent;
			if (e.videoBonusType == VideoBonusType.Lobby) {
                updateVideoAdsVisuals();
			}
		}

        if (videoAdEvent instanceof VideoAdsManager.OnVideoAdsCountdown) {
            VideoAdsManager.OnVideoAdsCountdown event = ((VideoAdsManager.OnVideoAdsCountdown) videoAdEvent);
            // The countdown text appears only while the button is inactive, so it never overwrites
            // the bonus value shown in the active state.
            if (getVideoAdsButtonState() == ButtonState.inactive) {
                String videoText = AppUseCases.getFormattedTimeWithAbbrevUnitsFromSeconds(event.remainingTimeInSeconds, _daysText, _dayText, _abbrHoursText, _abbrHourText, _abbrMinutesText, _abbrMinuteText, _abbrSecondsText, _abbrSecondText, true, false, true);
                getLabelInterface().setText(LABEL_VIDEO_ADS_INFO, videoText);
            }
        }
	}

    private void onNext(RacesManager.RacesEvent event) {
        // All three race event kinds lead to the same recount of current races.
        if (event instanceof RacesManager.OnNewRacesActive || event instanceof RacesManager.OnRacesCompleted || event instanceof RacesManager.OnRacesUpdated) {
            int activeRaces = getComponent().getModels().getRacesModel().getCurrentRaces().size();
            setRacesLabelText(activeRaces);
        }
    }

    /**
     * A user update refreshes only the texts, and a countdown updates only the time-left label. A
     * change of challenge refreshes the texts and then starts switching, or stops it and hides the
     * labels when no challenge remains.
     */
    private void onNext(ChallengesManager.ChallengeEvent event) {
        if(event instanceof ChallengesManager.ChallengeUserUpdateEvent) {
            updateChallengeLabelTexts(_challengesModel.getCurrentChallenge());
        }
        else if(event instanceof ChallengesManager.ChallengeCountdownEvent) {
            onNewChallengeTimeRemaining(((ChallengesManager.ChallengeCountdownEvent) event).remainingTimeInSeconds);
        }
        else if((event instanceof ChallengesManager.ChallengesUpdatedEvent) ||
                (event instanceof ChallengesManager.ChallengeEndedEvent) ||
                (event instanceof ChallengesManager.ChallengeStartedEvent))
        {
            // handle the new active challenge
            Challenge currentChallenge = _challengesModel.getCurrentChallenge();
            updateChallengeLabelTexts(currentChallenge);
            if(currentChallenge != null) {
                startChallengeLabelSwitching(currentChallenge);
            } else {
                stopChallengeLabelSwitching(true);
            }
        }
    }

    /**
     * A count above 1 uses the plural resource and exactly 1 the singular, with the count
     * substituted for "$messages_count": 3 shows the plural text with 3. Zero or a negative count
     * clears and hides the label.
     */
    private void setMailboxTotalText(int numNotifications) {
        ILabel votesLabel = getLabelInterface();
        if (numNotifications > 0) {
            Hashtable<String, String> map = new Hashtable<>();
            map.put("$messages_count", Integer.toString(numNotifications));
            String text = getContext().getResources().getString(numNotifications > 1 ? "loc_inbox_messages" : "loc_inbox_message", map).toUpperCase();
            votesLabel.setText(LABEL_MAILBOX_TOTAL, text);
        } else {
            votesLabel.setText(LABEL_MAILBOX_TOTAL, "");
        }

        votesLabel.setVisible(LABEL_MAILBOX_TOTAL, numNotifications > 0);
    }

    /**
     * The unread count is shown as a bare number; zero or below clears and hides the label.
     */
    private void setMailboxUnreadText(int numNotifications) {
        ILabel votesLabel = getLabelInterface();
        if (numNotifications > 0) {
            int presentNumber = numNotifications;
            String notificationFormatted = String.valueOf(presentNumber);
            votesLabel.setText(LABEL_MAILBOX_UNREAD, notificationFormatted);
        } else {
            votesLabel.setText(LABEL_MAILBOX_UNREAD, "");
        }

        votesLabel.setVisible(LABEL_MAILBOX_UNREAD, numNotifications > 0);
    }

    /**
     * The callback is built and run immediately on the calling thread, so this is a plain
     * synchronous update and its return value is ignored. A positive count fills
     * "active_leaderboards" in the resource text; otherwise the label is cleared.
     */
    private void setRacesActiveText(int numRaces) {
        final int activeRaces = numRaces;
        new SchedulerHelper.ICallback() {
            @Override
            public boolean run() {
                if(activeRaces > 0) {
                    Hashtable<String, String> map = new Hashtable<String, String>();
                    map.put("active_leaderboards", Integer.toString(activeRaces));
                    String active = getContext().getResources().getString("loc_leaderboard_active", map).toUpperCase();
                    getLabelInterface().setText(LABEL_RACES_ACTIVE, active);
                }
                else
                    getLabelInterface().setText(LABEL_RACES_ACTIVE, "");
                return true;
            }
        }.run();
    }

    /**
     * Text is written only when races support is ON, so in other modes the label keeps whatever
     * text it had. The button state property is refreshed in every case.
     */
    private void setRacesLabelText(int numRaces) {
        if(getContext().getAppConfigModel().getRacesSupport() == AppConfigModel.FeatureSupport.ON)
            setRacesActiveText(numRaces);
        getView().setProperty(PROPERTY_RACES_ENABLED, getRacesButtonState());
    }

    private void updateMailbox(int newNumNotification, int unreadMessages) {
        setMailboxTotalText(newNumNotification);
        setMailboxUnreadText(unreadMessages);
        // The mailbox property is always active regardless of the counts; only the two labels
        // depend on them.
        getView().setProperty(PROPERTY_MAILBOX_ENABLED, ButtonState.active);
    }
}
