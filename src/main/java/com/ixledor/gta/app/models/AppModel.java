package com.ixledor.gta.app.models;

import com.ixledor.gta.GtaApp;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.StateMachine;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * App-wide model stored under "GtaModel". It holds the two screen request queues, deep link data,
 * the error and terms text, and the values registered through addPersistent instead of add: app
 * version, startup count and both icon download flags.
 */
public class AppModel extends Model
{
    public static final String MODEL_KEY = "GtaModel";

    public static final String PREPARE_SETTINGS        = "prepareSettings";
    public static final String PREPARE_TIMED_BONUS     = "prepareTimedBonus";
    public static final String GAME_ERROR_MSG         = "gameErrorMsg";
    public static final String LOBBY_MESSAGE_QUEUE      = "lobbyMessageQueue";
    public static final String GAME_MESSAGE_QUEUE       = "gameMessageQueue";
    public static final String DEEP_LINK_TARGET         = "linkTarget";
    public static final String DEEP_LINK_VALUE          = "linkValue";
    public static final String DEEP_LINK_NRGS_TOKEN     = "linkNrgsToken";
    public static final String STARTUP_COUNT            = "appStartupCount";
    private static final String ICON_DOWNLOAD_CONSENT   = "iconDownloadConsent";
    private static final String ICON_DOWNLOAD_LOBBY_TRIGGER   = "iconDownloadLobbyTrigger";
    public static final String GTC_HTML                 = "gtcHtml";
    public static final String ADJUST_DEEPLINK          = "adjustLink";
    public static final String APP_VERSION        = "appVersion";

    public static enum ScreenRequestQueue {
        LOBBY,
        GAME
    }

    /**
     * Declaration order is display priority. LobbyMessage orders by enum ordinal, so a constant
     * declared earlier leaves the queue first, and moving a constant changes which screen is shown
     * first. The flag marks types that pushScreenRequest accepts only once per queue.
     */
    public static enum ScreenRequestType
    {
        FREE_SPIN_PACKAGE_FINISHED(false),
        DAILY_BONUS(false),
        WHATS_NEW(false),
        STAMP_COLLECTED(true),
        CLAIMABLE_BONUS(false),
        NEW_TIMED_COINPACK_STAGE(false),
        CHALLENGE_COMPLETE(false),
        PUSH_NOTIFICATIONS(false),
        PENDING_PURCHASE_SUCCESS(false),
        PENDING_PURCHASE_FAILURE(false),
        GAME_ERROR(false),
        UPGRADE_ACCOUNT_REMINDER(false),
        UNFINISHED_SESSION(false),
        TRACKING_CONSENT(true),
        PROMOTION(false),
        GAMELIST_LOADING_ERROR(false),
        VIP_NOTIFICATION(false),
        BOOSTER_EXPIRED(true),
        RATE_THE_APP(true),
        CONSENT_REMINDER(true),
        ICON_DOWNLOAD_CONFIRMATION(true),
        RACES_REWARD(false);

        private final boolean _unique;

        private ScreenRequestType(boolean unique)
        {
            _unique = unique;
        }

        public final boolean isUnique()
        {
            return _unique;
        }
    }

    /**
     * Queue entry ordered first by type. For equal types it then orders by param, but only when
     * both params are non-null and this param is Comparable. Params pushed for one type must
     * therefore be comparable with each other. Entries that still compare equal have no guaranteed
     * order in a PriorityBlockingQueue.
     */
    public class LobbyMessage implements Comparable <LobbyMessage>
    {
        public ScreenRequestType type;
        public Object param;

        public LobbyMessage(ScreenRequestType type, Object param)
        {
            this.type = type;
            this.param = param;
        }

        @Override
        public int compareTo(LobbyMessage o)
        {
            // Enum compareTo uses the ordinal, e.g. DAILY_BONUS (1) sorts before WHATS_NEW (2).
            int result = type.compareTo(o.type);

            if (result == 0 && param != null && o.param != null && (param instanceof Comparable)) {
                // Comparison on parameter between the same type
                result = ((Comparable) param).compareTo((Comparable) o.param);
            }

            return result;
        }
    }

    /**
     * Both queues get an empty instance here, so every queue method can use the stored value
     * without a null check.
     */
    public AppModel(IoHandler ioHandler)
    {
        super(MODEL_KEY, ioHandler);

        add(PREPARE_SETTINGS,       Boolean.class);
        add(PREPARE_TIMED_BONUS,    Boolean.class);
        add(GTC_HTML,               String.class);
        addPersistent(APP_VERSION,              String.class);
        add(GAME_ERROR_MSG,         String.class);
        // The key is typed with the raw class; the LobbyMessage element type exists only on the
        // instance set on the next line.
        add(LOBBY_MESSAGE_QUEUE,    PriorityBlockingQueue.class);
        set(LOBBY_MESSAGE_QUEUE,    new PriorityBlockingQueue<LobbyMessage> ());
        add(GAME_MESSAGE_QUEUE,     PriorityBlockingQueue.class);
        set(GAME_MESSAGE_QUEUE,     new PriorityBlockingQueue<LobbyMessage> ());
        add(DEEP_LINK_TARGET,       String.class);
        add(DEEP_LINK_VALUE,        String.class);
        add(DEEP_LINK_NRGS_TOKEN,   String.class);
        add(ADJUST_DEEPLINK,        String.class);
        addPersistent(STARTUP_COUNT,            Integer.class);
        addPersistent(ICON_DOWNLOAD_CONSENT,    Boolean.class);
        addPersistent(ICON_DOWNLOAD_LOBBY_TRIGGER,    Boolean.class);
    }

    public String getUniqueId()
    {
        return getUniqueId(null);
    }

    public String getAppVersion(){
        return get(APP_VERSION);
    }

    public void setAppVersion(String appVersion){
        beginTransaction().set(APP_VERSION, appVersion).commit();
    }

    public void setGameErrorMsg(String error)
    {
        beginTransaction().set(GAME_ERROR_MSG, error).commit();
    }

    public String getGameErrorMsg()
    {
        return get(GAME_ERROR_MSG);
    }

    /**
     * Switching on a null queueType throws NullPointerException; the default branch keeps the
     * lobby key.
     */
    private String getKeyForQueueType(ScreenRequestQueue queueType) {
        String key = LOBBY_MESSAGE_QUEUE;

        switch (queueType) {
            case LOBBY:
                break;
            case GAME:
                key = GAME_MESSAGE_QUEUE;
                break;
            default:
                break;
        }

        return key;
    }

    /**
     * Pop {@link LobbyMessage} from the queue
     *
     * @return Top lobby message form the queue
     */
    public LobbyMessage popScreenRequest(ScreenRequestQueue queueType)
    {
        // All queue methods lock this same monitor, so one read-modify-commit cannot interleave
        // with another. The queue is changed in place and set again only to notify the model.
        synchronized(this) {
            PriorityBlockingQueue<LobbyMessage> messages = get(getKeyForQueueType(queueType));
            // Null when the queue is empty, otherwise the head, i.e. the entry whose type is
            // declared earliest.
            LobbyMessage message = messages.poll();
            // Update queue
            beginTransaction().set(getKeyForQueueType(queueType), messages).commit();

            return message;
        }
    }

    /**
     * Check whether the message queue has at least one element
     *
     * @return True if at least one {@link LobbyMessage} exists in the queue
     */
    public boolean hasScreenRequest(ScreenRequestQueue queueType)
    {
        // The answer can be stale once the lock is released; a later popScreenRequest returns null
        // if another thread emptied the queue in between.
        synchronized(this) {
            PriorityBlockingQueue<LobbyMessage> messages = get(getKeyForQueueType(queueType));
            return messages.size() > 0;
        }
    }

    /**
     * Get screen request {@link ScreenRequestType} if it exists in the queue
     *
     * @param type  {@link ScreenRequestType} to look for in the queue
     * @param queueType {@link ScreenRequestQueue} or queue type to look for screen request for
     * @return  {@link LobbyMessage} data if screen request exists in the queue; NULL loterwise
     */
    public Object getFirstScreenRequestData(ScreenRequestType type, ScreenRequestQueue queueType)
    {
        // The iterator of PriorityBlockingQueue visits entries in no particular order. With
        // several entries of one type, the returned param is not necessarily the one popped first.
        // Null is returned both when the type is absent and when its param is null;
        // screenRequestExists tells these apart.
        synchronized(this) {
            PriorityBlockingQueue<LobbyMessage> messages = get(getKeyForQueueType(queueType));

            // Iteration through all requests
            for (LobbyMessage message : messages) {
                if (message.type == type) {
                    return message.param;
                }
            }

            return null;
        }
    }

    /**
     * Push screen request to the apprropriate queue ({@link ScreenRequestQueue}) depending on current state of the state machine.
     * Nothing is pushed when no app or state machine is available.
     *
     * @param screenRequest {@link ScreenRequestType} request to push to the queue
     */
    public void pushScreenRequestToAppropriateQueue(ScreenRequestType screenRequest) {
        // The request goes to the GAME queue whenever the GAME state is anywhere in the state
        // stack, not only on top; otherwise it goes to LOBBY. Without an app instance or state
        // machine the request is dropped silently.
        GtaApp app = GtaApp.getInstance();

        if (app != null) {
            StateMachine stateMachine = app.getStateMachine();

            if (stateMachine != null) {
                ScreenRequestQueue screenRequestQueue = stateMachine.isStateWithIdInStack(ComponentApp.States.GAME)
                        ? ScreenRequestQueue.GAME
                        : ScreenRequestQueue.LOBBY;

                pushScreenRequest(screenRequest, screenRequestQueue);
            }
        }
    }

    /**
     * Push {@link ScreenRequestType} to the screen request
     *
     * <p>
     *     NOTE: This method pushes {@link LobbyMessage} to the desired queue without parameter data
     * </p>
     *
     * @param screenRequestType {@link ScreenRequestType} to be pushed to the queue
     * @param queueType Queue type to push lobby message to
     */
    public void pushScreenRequest(ScreenRequestType screenRequestType, ScreenRequestQueue queueType)
    {
        pushScreenRequest(screenRequestType, null, queueType);
    }

    /**
     * Push {@link ScreenRequestType} along with its data to desired queue
     *
     * @param screenRequestType {@link ScreenRequestType} to be added to the queue
     * @param param Data associated with the {@link ScreenRequestType}
     * @param queueType Queue type to push lobby message to
     */
    public void pushScreenRequest(ScreenRequestType screenRequestType, Object param, ScreenRequestQueue queueType)
    {
        // The uniqueness check looks at the type only and ignores param, so a second unique
        // request with a different param is dropped as well. screenRequestExists takes this
        // monitor again, which Java allows because the lock is reentrant; the check and the add
        // therefore happen under one lock.
        synchronized(this) {
            PriorityBlockingQueue<LobbyMessage> messages = get(getKeyForQueueType(queueType));

            // Push if type does not exists as it's unique
            if(screenRequestType != null && screenRequestType.isUnique() && screenRequestExists(screenRequestType, queueType)) {
                return;
            }

            // Setting the same instance again after the in-place add is what tells the model about
            // the change.
            messages.add(new LobbyMessage(screenRequestType, param));
            // Propagate change
            beginTransaction().set(getKeyForQueueType(queueType), messages).commit();
        }
    }

    /**
     * Check whether screen request exists
     *
     * @param type  {@link ScreenRequestType} to look for in the queue
     * @param queueType {@link ScreenRequestQueue} or queue type to look for screen request for
     * @return {@code true} if screen exists in the queue; {@code false} otherwise
     */
    public boolean screenRequestExists(ScreenRequestType type, ScreenRequestQueue queueType)
    {
        synchronized (this) {
            PriorityBlockingQueue<LobbyMessage> messages = get(getKeyForQueueType(queueType));

            for (LobbyMessage message : messages) {
                if (message.type == type) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Check whether screen request exists
     *
     * @param type  {@link ScreenRequestType} to look for in the queue
     * @param param {@link LobbyMessage} parameter
     * @param queueType {@link ScreenRequestQueue} or queue type to look for screen request for
     * @return {@code true} if screen exists in the queue; {@code false} otherwise
     */
    public boolean screenRequestExists(ScreenRequestType type, Object param, ScreenRequestQueue queueType)
    {
        // A null param matches only a null stored param; otherwise equals on the stored param
        // decides.
        synchronized (this) {
            PriorityBlockingQueue<LobbyMessage> messages = get(getKeyForQueueType(queueType));

            for (LobbyMessage message : messages) {
                if (message.type == type) {
                    if (param != null && message.param == null) {
                        // We have specified parameter, but it wasnt marked with this screen request
                        continue;
                    } else if (param == null && message.param == null) {
                        // No param required, and no param was found
                        return true;
                    } else if (message.param.equals(param)){
                        // We have both parameters, so we compare them
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Clear {@link ScreenRequestType} from the queue
     *
     * @param type  {@link ScreenRequestType} to be cleared from the queue
     * @param queueType {@link ScreenRequestQueue} or queue type to remove screen request from
     */
    public void clearScreenRequests(ScreenRequestType type, ScreenRequestQueue queueType)
    {
        // Builds a fresh queue from the remaining entries and replaces the stored one. A reference
        // to the old queue taken earlier no longer reflects the model.
        synchronized(this) {
            PriorityBlockingQueue<LobbyMessage> messages = get(getKeyForQueueType(queueType));
            PriorityBlockingQueue<LobbyMessage> updatedlobbyMessageQueue = new PriorityBlockingQueue<LobbyMessage> ();

            for (LobbyMessage message : messages) {
                if (message.type != type) {
                    updatedlobbyMessageQueue.add(message);
                }
            }

            beginTransaction().set(getKeyForQueueType(queueType), updatedlobbyMessageQueue).commit();
        }
    }

    /**
     * Clear all messages from the queue
     *
     * @param queueType {@link ScreenRequestQueue} or queue type to clear
     */
    public void clearScreenRequests(ScreenRequestQueue queueType)
    {
        // Replaces the queue instead of clearing it in place, so earlier-held references keep
        // their old entries.
        synchronized(this) {
            beginTransaction().set(getKeyForQueueType(queueType),
                    new PriorityBlockingQueue<LobbyMessage> ()).commit();
        }
    }

    public String getGtcHtml() {
        return get(GTC_HTML);
    }

    public void setGtcHtml(String gtcHtml) {
        beginTransaction().set(GTC_HTML, gtcHtml).commit();
    }

    /**
     * Get the target specified in the deep link used to open the game
     *
     * @return Target specified in the deep link url, or {@code null} if no deep link was used
     */
    public String getDeepLinkTarget() {
        return get(DEEP_LINK_TARGET, null);
    }

    /**
     * Get the value specified in the first part of the target in the deep link used to open the game
     *
     * @return Value specified in the deep link url, or {@code null} if not deep link was used or no value was specified in the first part of the target
     */
    public String getDeepLinkValue() {
        return get(DEEP_LINK_VALUE, null);
    }

    /**
     * Set the deep-link target and value
     *
     * @param target Deep link target
     * @param value Deep link value
     */
    public void setDeepLinkInfo(String target,String value) {
        // Target and value are committed in two separate transactions, not as one change.
        Logger.log("[BRANCH.IO] - setDeepLinkInfo target: " +target+" value: "+value);
        beginTransaction().set(DEEP_LINK_TARGET, target).commit();
        beginTransaction().set(DEEP_LINK_VALUE, value).commit();
    }

    /**
     * Get the target specified in the adjust deep link used to open the game
     *
     * @return Target specified in the adjust deep link url, or {@code null} if no deep link was used
     */
    public String getAdjustDeeplink() {
        return get(ADJUST_DEEPLINK, null);
    }

    /**
     * Set the adjust deeplink target
     *
     * @param target Convert url to adjust target and value
     */
    public void setAdjustDeeplink(String target){
        beginTransaction().set(ADJUST_DEEPLINK, target).commit();
    }

    /**
     * Get the nrgs token deep link used to open the game
     *
     * @return NRGS token from the deep link url, or {@code null} if no deep link was used
     */
    public String getDeepLinkNrgsToken() {
        return get(DEEP_LINK_NRGS_TOKEN, null);
    }

    /**
     * Set the deep-link nrgs token
     *
     * @param token NRGS Token
     */
    public void setDeepLinkNrgsToken(String token) {
        beginTransaction().set(DEEP_LINK_NRGS_TOKEN, token).commit();
    }

    /**
     * Get number of times app was booted since installation or clean up
     *
     * @return number of app startups
     */
    public int getAppStartupCount() {
        // 0 when no count was ever stored.
        return get(STARTUP_COUNT, 0);
    }

    /**
     * Set number of times app was booted since installation or clean up
     *
     * @param appStartupCount App startup count to set
     */
    public void setAppStartupCount(int appStartupCount) {
        beginTransaction().set(STARTUP_COUNT, appStartupCount).commit();
    }

    /**
     * Check if the player as previously consented to icon data download
     *
     * @return {@code true} if consent data download, {@code false} otherwise
     */
    public boolean hasIconDownloadConsent() { return get(ICON_DOWNLOAD_CONSENT, true); }

    /**
     * Set icon download consent
     *
     * @param iconDownloadConsent {@code true} if consent data downloads, {@code false} otherwise
     */
    public void setIconDownloadConsent(boolean iconDownloadConsent) { beginTransaction().set(ICON_DOWNLOAD_CONSENT, iconDownloadConsent).commit(); }

    /**
     * Set lobby trigger for getting the user consent for downloading the icon that should be shown
     */
    public void setIconDownloadLobbyTrigger() { beginTransaction().set(ICON_DOWNLOAD_LOBBY_TRIGGER, true).commit(); }

    /**
     * Check if the lobby should trigger consent dialog for icon download
     *
     * @return {@code true} if it should be triggered, {@code false} otherwise
     */
    public boolean hasIconDownloadLobbyTrigger() { return get(ICON_DOWNLOAD_LOBBY_TRIGGER, false); }

}
