/*
 * Keeps an optional newsletter bonus amount. Whether a value is stored, not its size, decides if
 * the bonus is available; clearModel stores null to withdraw the bonus.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class NewsletterReminderModel extends Model {

    public static final String MODEL_KEY = "NewsletterReminder";

    public static final String NEWSLETTER_BONUS_AMOUNT = "newsletterBonusAmount";

    public NewsletterReminderModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);
        add(NEWSLETTER_BONUS_AMOUNT, Long.class);
    }

    public long getNewsletterBonusAmount() {
        // Gives 0 when no amount is stored, so a stored zero and no bonus look the same here;
        // isBonusAvailable tells them apart.
        return (long) get(NEWSLETTER_BONUS_AMOUNT, 0l);
    }

    public boolean isBonusAvailable() {
        // A stored amount of 0 still counts as available.
        return get(NEWSLETTER_BONUS_AMOUNT) != null;
    }

    public void clearModel() {
        beginTransaction()
                .set(NEWSLETTER_BONUS_AMOUNT, null)
                .commit();
    }

    public void setNewsletterBonusValue(long amount) {
        beginTransaction()
                .set(NEWSLETTER_BONUS_AMOUNT, amount)
                .commit();
    }
}
