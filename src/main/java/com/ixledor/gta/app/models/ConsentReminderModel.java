/*
 * Stores whether a consent reminder can be shown, registered through addPersistent, and the
 * marketing consent bonus amount, registered through plain add. Each setter commits one
 * transaction, and each getter falls back to false or 0 for unset values.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class ConsentReminderModel extends Model {

    public static final String MODEL_KEY = "ConsentReminder";
    public static final String AVAILABLE = "consentReminderAvailable";
    public static final String MARKETING_CONSENT_BONUS_AMOUNT = "marketingConsentBonusAmount";

    public ConsentReminderModel(final IoHandler io) {
        super(MODEL_KEY, io);
        addPersistent(AVAILABLE, Boolean.class);
        add(MARKETING_CONSENT_BONUS_AMOUNT, Long.class);
    }

    public void setAvailable(boolean availability) {
        beginTransaction().set(AVAILABLE, availability).commit();
    }

    public boolean isAvailable() {
        return get(AVAILABLE, false);
    }

    public long getMarketingConsentBonusAmount() {
        return get(MARKETING_CONSENT_BONUS_AMOUNT, 0L);
    }

    public void setMarketingConentBonusValue(long amount) {
        beginTransaction().set(MARKETING_CONSENT_BONUS_AMOUNT, amount).commit();
    }
}
