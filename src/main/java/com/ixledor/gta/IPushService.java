package com.ixledor.gta;

public interface IPushService {
    /**
     * Subscribe to the channel. Unsubscribe if (subscribed == false)
     * See {@link Channels} for subscription options
     *
     * @param uniqueChannel If this is "true", then all other registered channels will be unsubscribed so
     *        there is only ONE registered channel after the call
     */
    void setSubscribedTo(String channel, boolean subscribed, boolean uniqueChannel);

    /**
     * Returns subscription status for the "channel"
     */
    boolean isSubscribedTo(String channel);

    void setUserAttribute(String name, String value);

    public static class Channels {
        /**
         * This is the channel name for promotional pushes, used as the channel argument of
         * setSubscribedTo and isSubscribedTo.
         */
        public static final String PUSH_PROMO = "channel.promotions";
    }
}
