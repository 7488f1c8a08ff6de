/*
 * Routes tracking events to marketing hooks that subclasses implement. track first records a
 * non-null user id through setUserID, then matches the event's category and action pair to at most
 * one hook, passing it the label or a custom dimension turned into text. Events without a category
 * or action reach no hook, and neither do those missing a label or dimension that their branch
 * needs. Purchases go through trackPurchase, which needs a price and picks the hook by label.
 */
package com.ixledor.gta;

import com.ixledor.gta.app.VIPLevel;
import com.rennonex.app.core.debug.logger.Logger;

import java.util.HashMap;

/**
 * Base of the marketing (attribution) trackers. It picks the events that matter for marketing out of
 * the tracking events and hands them to one hook each: purchases, registration, games, daily bonus,
 * level and VIP level ups. The payload of track is the user id.
 */
public abstract class MarketingTracker implements ITracker {

    @Override
    public void track(TrackingEvent event, String userId) {
        // The user id is set before any check, so even an event that is dropped below updates it.
        if (userId != null) {
            setUserID(userId);
        }

        String category = event.getCategory();
        String action = event.getAction();
        String label = event.getLabel();
        if (category == null || action == null) {
            return;
        }

        // A NumberFormatException raised anywhere in the dispatch, including inside a hook, is
        // logged and ends this event's handling; other exceptions reach the caller.
        try {
            if (category.equals(TrackingEvent.Category.PURCHASE) && action.equals(TrackingEvent.Action.PURCHASE)) {
                trackPurchase(label, event);
            } else if (category.equals(TrackingEvent.Category.USER) && action.equals(TrackingEvent.Action.REGISTER)) {
                // Only a fully finished registration counts; other register labels are ignored.
                if (TrackingEvent.Label.FINISHED_FULL.equals(label)) {
                    fullRegisterSuccess();
                }
            } else if (category.equals(TrackingEvent.Category.USER) && action.equals(TrackingEvent.Action.LEVEL_UP)) {
                level(label);
            } else if (category.equals(TrackingEvent.Category.GAME) && action.equals(TrackingEvent.Action.GAME_DOWNLOAD)) {
                gameDownloaded(dimension(event, TrackingEvent.CustomDimensions.GAME_ID));
            } else if (category.equals(TrackingEvent.Category.GAME) && action.equals(TrackingEvent.Action.GAME_SESSION)) {
                // Only session starts are forwarded.
                if (TrackingEvent.Label.STARTED.equals(label)) {
                    gameStarted(dimension(event, TrackingEvent.CustomDimensions.GAME_ID));
                }
            } else if (category.equals(TrackingEvent.Category.BONUS) && action.equals(TrackingEvent.Action.DAILY_BONUS)) {
                String dayStreak = dimension(event, TrackingEvent.CustomDimensions.DAY_STREAK);
                // A daily bonus without a day streak is dropped.
                if (dayStreak != null) {
                    dailyBonus(dayStreak);
                }
            } else if (category.equals(TrackingEvent.Category.VIP) && action.equals(TrackingEvent.Action.VIP_LEVEL_UP)) {
                // the hooks take the level's constant name, e.g. "GOLD" for the label "Gold"
                VIPLevel vipLevel = VIPLevel.fromStringIgnoreCase(label);
                // A label that fromStringIgnoreCase cannot map gives null and reaches no hook.
                if (vipLevel != null) {
                    vipLevelUp(vipLevel.name());
                }
            }
        } catch (NumberFormatException e) {
            Logger.log(getClass().getSimpleName() + " - event not tracked: " + e.getMessage());
        }
    }

    /**
     * The first to third purchase come as their own event (label FirstPurchase ...); every
     * successful purchase comes once more with the label Successful, flagged when it is large.
     */
    private void trackPurchase(String label, TrackingEvent event) {
        String price = dimension(event, TrackingEvent.CustomDimensions.PRICE);
        String currency = dimension(event, TrackingEvent.CustomDimensions.CURRENCY_CODE);
        // Without a price no purchase hook runs, not even for Successful; the currency may still
        // be null.
        if (price == null) {
            return;
        }
        if (TrackingEvent.Label.FIRST_PURCHASE.equals(label)) {
            firstPurchase(price, currency);
        } else if (TrackingEvent.Label.SECOND_PURCHASE.equals(label)) {
            secondPurchase(price, currency);
        } else if (TrackingEvent.Label.THIRD_PURCHASE.equals(label)) {
            thirdPurchase(price, currency);
        } else if (TrackingEvent.Label.SUCCESSFUL.equals(label)) {
            purchase(price, currency, dimension(event, TrackingEvent.CustomDimensions.TRANSACTION_ID));
            // parseBoolean yields true only for the text "true" in any letter case; a missing
            // dimension gives false.
            if (Boolean.parseBoolean(dimension(event, TrackingEvent.CustomDimensions.LARGE_PURCHASE))) {
                largePurchase(price, currency);
            }
        }
    }

    /**
     * Turns a custom dimension into text with String.valueOf, so an Integer 3 becomes "3"; a
     * missing map or key gives null.
     */
    private static String dimension(TrackingEvent event, String key) {
        HashMap<String, Object> dimensions = event.getCustomDimensions();
        Object value = dimensions != null ? dimensions.get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }

    protected abstract void purchase(String revenue, String currency, String orderId);

    protected abstract void firstPurchase(String revenue, String currency);

    protected abstract void secondPurchase(String revenue, String currency);

    protected abstract void thirdPurchase(String revenue, String currency);

    protected abstract void largePurchase(String revenue, String currency);

    protected abstract void fullRegisterSuccess();

    protected abstract void gameDownloaded(String gameId);

    protected abstract void gameStarted(String gameId);

    protected abstract void dailyBonus(String bonusDay);

    protected abstract void level(String level);

    /**
     * Called on every track with a non-null user id, before the event's own hook.
     */
    protected abstract void setUserID(String userID);

    protected abstract void vipLevelUp(String level);
}
