/*
 * Shows a reminder popup that asks the user to subscribe to notifications, driven by a
 * NotificationReminder passed as the transition parameter. onEnter stores that reminder and hands
 * it to the view through PROPERTY_REMINDER_TYPE. onClick reports tracking events for each click.
 * When the subscribe button is pressed and a reminder is present, it subscribes the push
 * promotions channel, or schedules a local notification for the end of the timed or shop bonus,
 * and ends the state. Other clicks go to the base popup handling.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;

public class StateNotificationReminder extends StatePopupBase<ComponentApp, AppContext>
{

    /**
     * Transition parameter for this state. reminderType picks the channel subscribed in onClick,
     * and a numberOfClaims of exactly 1 adds a first-start tracking event.
     */
    public static class NotificationReminder
    {
        public static enum Type
        {
            TimeBonusReminder, ShopBonusReminder, PushReminder
        }

        public NotificationReminder(Type type, int numberOfClaims)
        {
            this.reminderType = type;
            this.numberOfClaims = numberOfClaims;
        }

        public Type reminderType;
        public int numberOfClaims;
    }

    public static final String PROPERTY_REMINDER_TYPE = "propertyReminderType";
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_DESC = Tag.getNext();
    public static final int REMINDER_IMAGE = Tag.getNext();
    public static final int LABEL_CHANGE_INFO = Tag.getNext();
    public static final int BUTTON_SUBSCRIBE = Tag.getNext();

    /**
     * Set in onEnter. It is null when the state was entered without a NotificationReminder, and
     * then even the subscribe button falls through to super.onClick.
     */
    private NotificationReminder _reminder;
    private IView _view;

    public StateNotificationReminder(int vid, int sid, AppContext ctx, boolean isAdditive, ComponentApp component)
    {
        super(vid, sid, ctx, isAdditive, component);
    }

    @Override
    protected void initController(IView view)
    {
        super.initController(view);
        // Kept so onEnter can set the reminder property on the view.
        _view = view;
        view.addFormattedLabel(LABEL_TITLE, getString(""));
        view.addFormattedLabel(LABEL_DESC, getString(""));

        view.addLabel(LABEL_CHANGE_INFO, getString("loc_timebonus_reminder_change_info"));
        view.addButton(BUTTON_SUBSCRIBE, getString("loc_checkbox_newsletter_agree").toUpperCase(), null);
    }

    @Override
    public void onEnter(int enterTransitionId, Object transitionParameter)
    {
        super.onEnter(enterTransitionId, transitionParameter);

        // Any other parameter type, or null, leaves _reminder null and skips setting the view
        // property.
        _reminder = transitionParameter instanceof NotificationReminder ? (NotificationReminder) transitionParameter : null;

        if (_reminder != null)
        {
            _view.setProperty(PROPERTY_REMINDER_TYPE, _reminder);
        }
    }

    @Override
    public void onClick(int buttonId)
    {
        // Every button other than BUTTON_SUBSCRIBE counts as declining in the tracking events
        // below.
        boolean subscribe = (buttonId == BUTTON_SUBSCRIBE);

        Object transitionParams = getTransitionParams();
        // The reminder is read again from getTransitionParams rather than from _reminder. The
        // first-start event is sent only when that value is a reminder with exactly one claim.
        NotificationReminder reminder = transitionParams instanceof NotificationReminder ? (NotificationReminder) transitionParams : null;
        if (reminder != null && reminder.numberOfClaims == 1)
        {
            getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getPushNotificationFirstStart(subscribe));
        }
        // Sent on every click, whether or not the user subscribes.
        getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getLocalNotification(subscribe, null));

        if (subscribe && _reminder != null)
        {
            // Each reminder type maps to one channel: push promotions, or the local notification
            // channel for the timed bonus or the shop bonus.
            switch (_reminder.reminderType)
            {
                case PushReminder:
                    getContext().getPushService().setSubscribedTo("channel.promotions", true, true);
                    break;
                case TimeBonusReminder:
                    handleLocalNotifications(LocalNotificationService.Channel.TIMED_BONUS);
                    break;
                case ShopBonusReminder:
                    handleLocalNotifications(LocalNotificationService.Channel.SHOP_BONUS);
                    break;
            }
            endState();
        }
        else
        {
            super.onClick(buttonId);
        }
    }

    /**
     * Subscribes the given local channel and schedules its notification at the end time of the
     * matching bonus model. For a channel without a case below, the trigger time stays 0.
     */
    private void handleLocalNotifications(LocalNotificationService.Channel channel)
    {
        LocalNotificationService notificationService = getContext().getLocalNotificationService();
        // the notification is scheduled for the end time of the timed bonus or shop bonus
        long nextTriggerTime = 0;
        switch (channel)
        {
            case TIMED_BONUS:
                ComponentTimedBonus timedBonusComponent = (ComponentTimedBonus) getComponent(ComponentTimedBonus.COMPONENT_KEY);
                nextTriggerTime = (timedBonusComponent).getModels().getTimedBonusModel().getEndTime();
                break;
            case SHOP_BONUS:
                ComponentShop shopComponent = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
                nextTriggerTime = (shopComponent).getModels().getShopBonusModel().getEndTime();
                break;
        }
        notificationService.setSubscribedTo(channel, true, true);
        notificationService.scheduleLocalNotification(channel, nextTriggerTime);
    }
}
