/*
 * Persistent model holding three boolean push flags. Each setter commits a single-key transaction,
 * and each getter returns false when the flag was never set.
 */
package com.ixledor.gta;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class PushServiceModel extends Model {

    // Constants --------------------------------------------------------------------------------------------------------------

    public static final String MODEL_KEY = "PushServiceModel";

    public static final String XTREME_PUSH_ACTIVE				= "xtremePushActive";
    /**
     * Same key string as PushService.CHANNEL_PROMOTIONS_ACTIVE.
     */
    public static final String XTREME_PUSH_CHANNEL_PROMOTIONS_ACTIVE = "xtremePushChannelPromotionsActive";
    public static final String XTREME_PUSH_CHANNEL_NEWS_ACTIVE		 = "xtremePushChannelNewsActive";

    // Constructors -----------------------------------------------------------------------------------------------------------

    public PushServiceModel(IoHandler _ioHandler) {
        super(MODEL_KEY, _ioHandler);
        // All three keys are registered as persistent Booleans before any get or set uses them.
        addPersistent(XTREME_PUSH_ACTIVE, Boolean.class);
        addPersistent(XTREME_PUSH_CHANNEL_PROMOTIONS_ACTIVE, Boolean.class);
        addPersistent(XTREME_PUSH_CHANNEL_NEWS_ACTIVE, Boolean.class);
    }

    // Methods ----------------------------------------------------------------------------------------------------------------

    public void setXtremePushActive(boolean value) {
        // Each setter opens and commits its own transaction, so setting two flags takes two
        // commits.
        beginTransaction().set(XTREME_PUSH_ACTIVE, value).commit();
    }

    public boolean getXtremePushActive() {
        return get(XTREME_PUSH_ACTIVE, false);
    }

    public void setXtremePushChannelPromotionsActive(boolean value) {
        beginTransaction().set(XTREME_PUSH_CHANNEL_PROMOTIONS_ACTIVE, value).commit();
    }

    public boolean getXtremePushChannelPromotionsActive() {
        return get(XTREME_PUSH_CHANNEL_PROMOTIONS_ACTIVE, false);
    }

    public void setXtremePushChannelNewsActive(boolean value) {
        beginTransaction().set(XTREME_PUSH_CHANNEL_NEWS_ACTIVE, value).commit();
    }

    public boolean getXtremePushChannelNewsActive() {
        return get(XTREME_PUSH_CHANNEL_NEWS_ACTIVE, false);
    }

}
