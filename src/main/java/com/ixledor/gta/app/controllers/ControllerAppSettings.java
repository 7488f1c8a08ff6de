/*
 * Drives the settings screen. The labels, checkboxes and buttons are built once; each entry fills
 * them from the user settings model, the push service and the local notification service. Clicks
 * and checkbox changes become setting updates, tracking events and calls on the app component.
 * onEnter registers the controller as a state-machine message handler and onLeave removes it, so
 * an app-resume message re-syncs the notification checkboxes and their scheduled notifications
 * only while the screen is active. Icon download is gated by the app config: onEnter creates the
 * download handler and disables the button, onResume asks for the pending size, and only a
 * non-zero answer enables the button.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IPushService;
import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.states.startupsequence.IconDownloadHandler;
import com.ixledor.gta.gameicon.GameIconDownloader;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

/**
 * The game callback interface is implemented so the controller can pass itself to
 * createGameInterface; every game callback below is empty or returns false.
 */
public class ControllerAppSettings extends ViewController<AppContext> implements IOnClickListener, IOnCheckedListener, IGame2StateCallback, IMessageHandler {
    private final ComponentApp _componentApp;
    private final ComponentTimedBonus _componentTimedBonus;
    private final AppConfigModel _appConfigModel;
    private final GameListModel _gameListModel;

    /**
     * Each tag comes from Tag.getNext() when the class loads, so every control gets its own id,
     * and onClick and onChecked tell controls apart by comparing against these values.
     */
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_GAME = Tag.getNext();
    public static final int LABEL_AUDIO = Tag.getNext();
    public static final int LABEL_NOTIFICATIONS = Tag.getNext();
    public static final int LABEL_ABOUT = Tag.getNext();
    public static final int LABEL_FEEDBACK = Tag.getNext();
    public static final int LABEL_VERSION = Tag.getNext();
    public static final int LABEL_VERSION_NR = Tag.getNext();
    public static final int LABEL_IXLEDOR = Tag.getNext();
    public static final int LABEL_GUEST_ID_INFO = Tag.getNext();
    public static final int LABEL_GUEST_ID = Tag.getNext();
    public static final int CHECKBOX_MEGABIGWIN = Tag.getNext();
    public static final int CHECKBOX_SOUND = Tag.getNext();
    public static final int CHECKBOX_MUSIC = Tag.getNext();
    public static final int CHECKBOX_TIMED = Tag.getNext();
    public static final int CHECKBOX_SHOP = Tag.getNext();
    public static final int CHECKBOX_PROMOTIONS_AND_NEWS = Tag.getNext();
    public static final int BUTTON_LIKE = Tag.getNext();
    public static final int BUTTON_RATE = Tag.getNext();
    public static final int LABEL_REPORT_ERROR = Tag.getNext();
    public static final int BUTTON_DOWNLOAD = Tag.getNext();
    public static final int LABEL_GAME_ICONS = Tag.getNext();
    public static final int BUTTON_REPORT_ERROR = Tag.getNext();
    public static final int BUTTON_SUPPORT_CHAT = Tag.getNext();
    public static final int BUTTON_HELP = Tag.getNext();

    //labels
    private static final String LABEL_TITLE_TEXT = "loc_settings";
    private static final String LABEL_GAME_TEXT = "loc_settings_game";
    private static final String LABEL_AUDIO_TEXT = "loc_settings_audio";
    /**
     * Unlike the other keys, this one is resolved in onEnter with a current_year placeholder
     * value, because the year is filled in on each entry.
     */
    private static final String LABEL_IXLEDOR_TEXT = "loc_settings_ixledor_year";
    private static final String LABEL_VERSION_TEXT = "loc_settings_version";
    private static final String LABEL_NOTIFICATIONS_TEXT = "loc_settings_notifications";
    private static final String LABEL_GUEST_ID_INFO_TEXT = "loc_guest_id";
    private static final String LABEL_ABOUT_TEXT = "loc_settings_about";
    private static final String LABEL_FEEDBACK_TEXT = "loc_settings_feedback";
    private static final String LABEL_GAME_ICONS_TEXT = "loc_settings_game_icons";
    private static final String LABEL_REPORT_ERROR_TEXT = "loc_settings_report_error";
    // buttons
    private static final String BUTTON_LIKE_TEXT = "loc_settings_like";
    private static final String BUTTON_RATE_TEXT = "loc_settings_rate";
    private static final String BUTTON_REPORT_ERROR_TEXT = "loc_write";
    private static final String BUTTON_DOWNLOAD_TEXT = "loc_game_download";
    private static final String BUTTON_SUPPORT_CHAT_TEXT = "loc_settings_support_chat";
    private static final String BUTTON_HELP_TEXT = "loc_settings_help";
    // checkboxes
    private static final String CHECKBOX_MEGABIGWIN_TEXT = "loc_settings_megabigwin";
    private static final String CHECKBOX_SOUND_TEXT = "loc_settings_sound";
    private static final String CHECKBOX_MUSIC_TEXT = "loc_settings_music";
    private static final String CHECKBOX_TIMED_TEXT = "loc_settings_timed";
    private static final String CHECKBOX_SHOP_TEXT = "loc_shop_bonus";
    private static final String CHECKBOX_PROMOTIONS_AND_NEWS_TEXT = "loc_settings_promotions_and_news";

    // FB
    private static final String FACEBOOK_NAME = "ExamplePage";
    private static final String FACEBOOK_ID = "YOUR_FACEBOOK_PAGE_ID";
    /**
     * Created anew on every onEnter with this controller as its callback, and dropped in onLeave.
     */
    private GameInterfaceBase _gameInterface;

    /**
     * Set only between onEnter and onLeave, and only when the config asks for icon download
     * confirmation; while null, checkForDownloadableGameIcons does nothing.
     */
    private IconDownloadHandler _iconDownloadHandler;
    /**
     * Summed size of the game icons still to download, as returned by GameIconDownloader; 0 means
     * either not yet known or nothing to fetch, and onResume queries again while it stays 0.
     */
    private long _downloadSize;
    /**
     * View property that receives whether the game icon label and download button are shown on
     * this entry.
     */
    public static final String PROPERTY_ICON_DOWNLOAD_VISIBLE = "propertyIconDownloadVisible";

    /**
     * The game list model is read once here and handed to each IconDownloadHandler that onEnter
     * creates.
     */
    public ControllerAppSettings(final State state,
                                 final int guid,
                                 final ComponentApp componentApp,
                                 final ComponentTimedBonus componentTimedBonus,
                                 final ComponentGameList componentGameList) {
        super(state, guid);
        _componentApp = componentApp;
        _componentTimedBonus = componentTimedBonus;
        _appConfigModel = componentApp.getContext().getAppConfigModel();

        final GameListModel gameListModel = componentGameList.getModels().getGameListModel();
        _gameListModel = gameListModel;
    }

    @Override
    public void initController() {
        // Controls are only created here; their text, visibility and checked state are set in
        // onEnter, which runs afterwards and on every entry.
        super.initController();

        final IView view = getView();
        view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
        view.addLabel(LABEL_GAME, getString(LABEL_GAME_TEXT));
        view.addLabel(LABEL_AUDIO, getString(LABEL_AUDIO_TEXT));
        view.addLabel(LABEL_NOTIFICATIONS, getString(LABEL_NOTIFICATIONS_TEXT));
        view.addLabel(LABEL_ABOUT, getString(LABEL_ABOUT_TEXT));
        view.addLabel(LABEL_FEEDBACK, getString(LABEL_FEEDBACK_TEXT));
        view.addLabel(LABEL_VERSION, getString(LABEL_VERSION_TEXT));
        // The version number, year line and guest id start without text and get it in onEnter.
        view.addLabel(LABEL_VERSION_NR, null);
        view.addFormattedLabel(LABEL_IXLEDOR, null);
        view.addLabel(LABEL_GUEST_ID_INFO, getString(LABEL_GUEST_ID_INFO_TEXT));
        view.addLabel(LABEL_GUEST_ID, null);
        view.addLabel(LABEL_GAME_ICONS, getString(LABEL_GAME_ICONS_TEXT));
        view.addButton(BUTTON_DOWNLOAD, getString(BUTTON_DOWNLOAD_TEXT), "download");
        //checkboxes:
        view.addCheckbox(CHECKBOX_MEGABIGWIN, getString(CHECKBOX_MEGABIGWIN_TEXT), null, true);
        view.addCheckbox(CHECKBOX_MUSIC, getString(CHECKBOX_MUSIC_TEXT), null, false);
        view.addCheckbox(CHECKBOX_SOUND, getString(CHECKBOX_SOUND_TEXT), null, false);
        view.addCheckbox(CHECKBOX_TIMED, getString(CHECKBOX_TIMED_TEXT), null, false);
        view.addCheckbox(CHECKBOX_SHOP, getString(CHECKBOX_SHOP_TEXT), null, false);
        view.addCheckbox(CHECKBOX_PROMOTIONS_AND_NEWS, getString(CHECKBOX_PROMOTIONS_AND_NEWS_TEXT), null, false);
        //buttons
        view.addButton(BUTTON_LIKE, getString(BUTTON_LIKE_TEXT), "like");
        view.addButton(BUTTON_RATE, getString(BUTTON_RATE_TEXT), "rate");
        view.addLabel(LABEL_REPORT_ERROR, getString(LABEL_REPORT_ERROR_TEXT));
        // This button's text is upper-cased, unlike the other buttons.
        view.addButton(BUTTON_REPORT_ERROR, getString(BUTTON_REPORT_ERROR_TEXT).toUpperCase(), "report error");
        view.addButton(BUTTON_SUPPORT_CHAT, getString(BUTTON_SUPPORT_CHAT_TEXT), "support chat");
        view.addButton(BUTTON_HELP, getString(BUTTON_HELP_TEXT), "help");

        // add listener
        view.getButtonInterface().addOnClickListener(this);
        // Together with the click listener above, every button and checkbox event on this view
        // reaches onClick or onChecked carrying the control's tag.
        view.getCheckBoxInterface().addOnCheckboxListener(this);
    }

    @Override
    public void onEnter(final int stateId, final Object optData) {
        super.onEnter(stateId, optData);
        final UserSettingsModel userSettings = _componentApp.getModels().getUserSettingsModel();
        final IButton buttonInterface = getButtonInterface();

        final ILabel labelInterface = getLabelInterface();
        final String versionNr = (_componentApp.getContext().getVersionHelper()).getAppVersion();
        labelInterface.setText(LABEL_VERSION_NR, versionNr);
        final Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        // The year is read from the device clock; any year below 2011 is shown as 2011, and later
        // years are shown as they are.
        final String yearToShow = (year < 2011) ? "2011" : String.valueOf(year);

        // The anonymous Hashtable supplies the value for the current_year placeholder in the
        // localized string.
        labelInterface.setText(LABEL_IXLEDOR, getContext().getResources().getString(LABEL_IXLEDOR_TEXT, new Hashtable<String, String>() {{
            put("current_year", yearToShow);
        }}));

        // Both guest labels are hidden first so that they never stay visible from an earlier
        // entry; they reappear only for a guest user, with the nickname shown as the id.
        labelInterface.setVisible(LABEL_GUEST_ID_INFO, false);
        labelInterface.setVisible(LABEL_GUEST_ID, false);
        if (_componentApp.getUserModel().isGuestUser()) {
            labelInterface.setVisible(LABEL_GUEST_ID_INFO, true);
            labelInterface.setVisible(LABEL_GUEST_ID, true);
            labelInterface.setText(LABEL_GUEST_ID, _componentApp.getUserModel().getNickname());
        }

        // With false, only the promotions, timed and shop checkboxes are refreshed; no local
        // notification is scheduled or deleted on entry.
        updatePushCheckboxes(false);
        final LocalNotificationService localNotificationService = getContext().getLocalNotificationService();

        final ICheckbox checkboxInterface = getCheckboxInterface();
        // Re-enabled on each entry because the in-game branch below may have disabled it on an
        // earlier visit.
        checkboxInterface.setEnabled(CHECKBOX_MEGABIGWIN, true);
        checkboxInterface.setChecked(CHECKBOX_MEGABIGWIN, userSettings.isSettingsMegaBigWinActive());
        checkboxInterface.setChecked(CHECKBOX_MUSIC, userSettings.isMusicActive());
        checkboxInterface.setChecked(CHECKBOX_SOUND, userSettings.isSoundActive());
        checkboxInterface.setChecked(CHECKBOX_TIMED, localNotificationService.isSubscribedTo(LocalNotificationService.Channel.TIMED_BONUS));
        checkboxInterface.setChecked(CHECKBOX_SHOP, localNotificationService.isSubscribedTo(LocalNotificationService.Channel.SHOP_BONUS));

        // When entered from the game state, the megabigwin checkbox is disabled if the current
        // game has big-win animations; with no game model or no game, it stays enabled.
        if (stateId == ComponentApp.States.GAME) {
            final CurrentGameModel currentGameModel = _componentApp.getModels().getCurrentGameModel();
            final Game currentGameInfo = (currentGameModel != null) ? currentGameModel.getGame() : null;
            checkboxInterface.setEnabled(CHECKBOX_MEGABIGWIN, !(currentGameInfo != null && currentGameInfo.hasBigWinAnimations()));
        }

        _gameInterface = getContext().createGameInterface(this, null, null);

        boolean showChatButton = getContext().getAppConfigModel().getChatButtonVisible();
        buttonInterface.setVisible(BUTTON_SUPPORT_CHAT, showChatButton);

        // Paired with removeMessageHandler in onLeave, so handleMessage only runs while this
        // screen is entered.
        getState().getStateMachine().addMessageHandler(this);
        final boolean showIconDownloadConfirmation = _appConfigModel.showIconDownloadConfirmation();
        if (showIconDownloadConfirmation) {
            _iconDownloadHandler = new IconDownloadHandler(_gameListModel, _appConfigModel.getAssetUrl());
        }
        // The size is reset and the button disabled until the query started from onResume resolves
        // with a non-zero size.
        _downloadSize = 0;
        getButtonInterface().setEnabled(BUTTON_DOWNLOAD, false);
        getLabelInterface().setVisible(LABEL_GAME_ICONS, showIconDownloadConfirmation);
        getButtonInterface().setVisible(BUTTON_DOWNLOAD, showIconDownloadConfirmation);
        getView().setProperty(PROPERTY_ICON_DOWNLOAD_VISIBLE, showIconDownloadConfirmation);
    }

    @Override
    public void onResume(int stateId, Object optData) {
        super.onResume(stateId, optData);
        // Coming back from the icon download confirmation with TRUE disables the button;
        // _downloadSize keeps its non-zero value, so the check below starts no new query and the
        // button stays disabled.
        if (stateId == ComponentApp.States.ICON_DOWNLOAD_CONFIRMATION && Boolean.TRUE.equals(optData)) {
            getButtonInterface().setEnabled(BUTTON_DOWNLOAD, false);
        }
        // A known size is not fetched again on each resume; if a query resolves to 0, the next
        // resume queries again.
        if (_downloadSize == 0) {
            checkForDownloadableGameIcons();
        }
    }

    @Override
    public void onLeave(final int stateId) {
        super.onLeave(stateId);
        getState().getStateMachine().removeMessageHandler(this);
        _gameInterface = null;
        _iconDownloadHandler = null;
    }

    /**
     * The promotions checkbox is always shown and follows the push service's "channel.promotions"
     * subscription; every local notification channel then goes through
     * updateLocalNotificationChannel with the same flag.
     */
    private void updatePushCheckboxes(final boolean updateSubscriptions) {
        final ICheckbox checkboxInterface = getCheckboxInterface();

        final IPushService pushService = getContext().getPushService();
        checkboxInterface.setVisible(CHECKBOX_PROMOTIONS_AND_NEWS, true);
        checkboxInterface.setChecked(CHECKBOX_PROMOTIONS_AND_NEWS, pushService.isSubscribedTo("channel.promotions"));

        for (final LocalNotificationService.Channel channel : LocalNotificationService.Channel.values()) {
            updateLocalNotificationChannel(channel, updateSubscriptions);
        }
    }

    /**
     * Maps a channel to its checkbox and its bonus end time: TIMED_BONUS reads the timed bonus
     * model, and SHOP_BONUS looks up the shop component through the component factory. A channel
     * matched by neither case leaves the tag at -1 and nothing is changed.
     */
    private void updateLocalNotificationChannel(final LocalNotificationService.Channel channel, final boolean updateSubscriptions) {
        final ICheckbox checkboxInterface = getCheckboxInterface();

        final LocalNotificationService localNotificationService = getContext().getLocalNotificationService();

        // -1 marks "no checkbox"; the test below acts only on tags above 0.
        int checkboxTag = -1;
        long expirationTime = 0;
        switch (channel) {
            case TIMED_BONUS:
                checkboxTag = CHECKBOX_TIMED;
                expirationTime = _componentTimedBonus.getModels().getTimedBonusModel().getEndTime();
                break;
            case SHOP_BONUS:
                checkboxTag = CHECKBOX_SHOP;
                // The cast relies on the factory returning a ComponentShop for
                // ComponentShop.COMPONENT_KEY.
                ComponentShop componentShop = (ComponentShop) getContext().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY);
                expirationTime = componentShop.getModels().getShopBonusModel().getEndTime();
                break;
        }

        if (checkboxTag > 0) {
            final boolean isSubscribed = localNotificationService.isSubscribedTo(channel);
            checkboxInterface.setVisible(checkboxTag, true);
            checkboxInterface.setChecked(checkboxTag, isSubscribed);
            // When asked to update, a subscribed channel gets a notification scheduled at its end
            // time and an unsubscribed one has its notification deleted, so the schedule matches
            // the checkbox.
            if (updateSubscriptions) {
                if (isSubscribed) {
                    localNotificationService.scheduleLocalNotification(channel, expirationTime);
                } else {
                    localNotificationService.deleteLocalNotification(channel);
                }
            }
        }

    }

    @Override
    public void handleMessage(final Message msg) {
        // On app resume, the checkboxes are refreshed and every local channel is rescheduled or
        // cleared to match its subscription.
        if (msg instanceof MessageAppResume) {
            updatePushCheckboxes(true);
        }
    }

    // IOnClickListener
    public void onClick(final int button) {

        //         rate
        if (button == BUTTON_RATE) {
            _componentApp.startRateApp();
        }
        //         like
        else if (button == BUTTON_LIKE) {
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.LIKE_US);
            _componentApp.getFacebookLikeHelper().openLikePage(FACEBOOK_NAME, FACEBOOK_ID);
        }
        //Report Error
        else if (button == BUTTON_REPORT_ERROR) {
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.REPORT_ERROR);
            _componentApp.startFeedback();
        }
        else if (button == BUTTON_SUPPORT_CHAT) {
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.SUPPORT_CHAT);
            getContext().getSupport().showConversations(_componentApp.getUserModel().getNickname());
        } else if (button == BUTTON_HELP) {
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.HELP);
            _componentApp.getSupport().getHelp();
        } else if (button == BUTTON_DOWNLOAD) {
            // Passes the size and handler from the last query; the handler is null when the config
            // hides the download row, which also hides this button.
            _componentApp.startIconDownloadConfirmationSettings(_downloadSize, _iconDownloadHandler);
        }
    }

    // IOnCheckedListener
    public void onChecked(final int value, final boolean checked) {
        final UserSettingsModel userSettings = _componentApp.getModels().getUserSettingsModel();
        // Each branch stores the new value first, applies it to the audio player or notification
        // service where needed, then reports a tracking event.
        if (value == CHECKBOX_MEGABIGWIN) {
            userSettings.setSettingsMegaBigWinActive(checked);
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getMegaBigAnimChecked(checked));
        } else if (value == CHECKBOX_MUSIC) {
            userSettings.setMusicActive(checked);
            // the player follows at once: what is playing pauses, or resumes
            getContext().getAudioPlayer().enableStreams(checked);
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getMusicChecked(checked));
        } else if (value == CHECKBOX_SOUND) {
            userSettings.setSoundActive(checked);
            getContext().getAudioPlayer().enableSounds(checked);
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getSoundChecked(checked));
        } else if (value == CHECKBOX_TIMED) {
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getLocalNotification(checked, LocalNotificationService.Channel.TIMED_BONUS));
            // The subscription is changed first so that updateLocalNotificationChannel reads the
            // new value; triggerOpOnSettingsChanged decides whether the notification is also
            // scheduled or deleted right away.
            getContext().getLocalNotificationService().setSubscribedTo(LocalNotificationService.Channel.TIMED_BONUS, checked, true);
            updateLocalNotificationChannel(LocalNotificationService.Channel.TIMED_BONUS, getContext().getLocalNotificationService().triggerOpOnSettingsChanged());
        } else if (value == CHECKBOX_SHOP) {
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getLocalNotification(checked, LocalNotificationService.Channel.SHOP_BONUS));
            getContext().getLocalNotificationService().setSubscribedTo(LocalNotificationService.Channel.SHOP_BONUS, checked, true);
            updateLocalNotificationChannel(LocalNotificationService.Channel.SHOP_BONUS, getContext().getLocalNotificationService().triggerOpOnSettingsChanged());
        } else if (value == CHECKBOX_PROMOTIONS_AND_NEWS) {
            _componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getPushNotification(checked));
            // Promotions only change the push service subscription; no local notification is
            // involved.
            _componentApp.getPushService().setSubscribedTo("channel.promotions", checked, true);
        }
    }


    @Override
    public void onUnhandledPropertyChange(String property, String value) {

    }

    @Override
    public void onGameLoaded() {
    }

    @Override
    public boolean startGame() {
        // Always false: no game is started from the settings screen.
        return false;
    }

    @Override
    public void onErrorReceived(String errorId) {
    }

    @Override
    public void onChangedGameMode(String mode) {
    }

    @Override
    public void endGameState() {
    }

    @Override
    public void onSetBalance(long balanceInCents) {
    }

    @Override
    public void onKickedFromServer(String result) {
    }

    @Override
    public void openHelp() {

    }

    @Override
    public void showLoadingScreen(boolean show) {
    }

    @Override
    public void updateLoadingProgress(float percent) {
    }

    @Override
    public void openShop() {

    }

    @Override
    public void setMayCloseGame(boolean closeable) {

    }

    @Override
    public boolean isAppAudioActiveOnStart() {
        return false;
    }


    /**
     * The field is copied before the check, so a later onLeave that sets it to null does not
     * affect this query. A result that is not a Map leaves the size and button as they are. A Map
     * sets the summed size and enables the button only when that size is non-zero, and a rejection
     * disables the button.
     */
    private void checkForDownloadableGameIcons() {
        final IconDownloadHandler iconDownloadHandler = _iconDownloadHandler;
        if (iconDownloadHandler != null) {
            iconDownloadHandler.getDownloadSizeRetrievalFunc(getContext())
                    .onResolved(new Callback<Object>() {
                        @Override
                        public void handle(Object result) {
                            if (result instanceof Map) {
                                Map exposures = (Map) result;
                                _downloadSize = GameIconDownloader.getOverallContentLength(exposures);
                                getButtonInterface().setEnabled(BUTTON_DOWNLOAD, _downloadSize != 0);
                            }
                        }
                    })
                    .onRejected(new AsyncRejectedHandler() {
                        @Override
                        public void rejected(Object error, String message) {
                            getButtonInterface().setEnabled(BUTTON_DOWNLOAD, false);
                        }
                    }).start();
        }
    }
}
