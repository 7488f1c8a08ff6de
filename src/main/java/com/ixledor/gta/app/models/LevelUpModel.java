/*
 * Tracks whether the user's maximum bet has changed since the change was last acknowledged. After
 * setUserModel registers this model as an observer of the user model's "maxBetValue", each change
 * notification compares the new value with the last one recorded. If they differ, one transaction
 * stores the new value and raises the flag. Callers read the flag with isNewMaxBetValue and clear
 * it with resetMaxBetNewFlag.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Set;

public class LevelUpModel extends Model implements IObserver{
    private static final String MODEL_KEY = "LevelUpModel";

    private static final String OLD_MAXBET_VALUE = "oldMaxBetValue";

    public static final String MAXBET_VALUE_IS_NEW = "newMaxBetValue";

    public LevelUpModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);

        add(MAXBET_VALUE_IS_NEW, Boolean.class);
        add(OLD_MAXBET_VALUE, Integer.class);
    }

    /**
     * Must be called before notifyChanges can fire, because this registration is the only place
     * the subscription is made.
     */
    public void setUserModel(UserModel userModel) {
        userModel.addObserver(this, "maxBetValue");
    }

    public boolean isNewMaxBetValue() {
        return (boolean) get(MAXBET_VALUE_IS_NEW, false);
    }

    public void resetMaxBetNewFlag() {
        beginTransaction()
                .set(MAXBET_VALUE_IS_NEW, false)
                .commit();
    }

    @Override
    public void notifyChanges(Model m, Set<String> changes) {
        if(m instanceof UserModel) {
            UserModel userModel = (UserModel) m;
            if(changes.contains("maxBetValue")) {
                Integer newMaxBet = userModel.getMaxBetValue();
                Integer oldMaxBet = (Integer) get(OLD_MAXBET_VALUE);
                // A null max bet always counts as new, even when the recorded value is also null.
                // A value equal to the recorded one leaves the flag untouched, so an
                // unacknowledged flag stays raised.
                if (newMaxBet == null || !newMaxBet.equals(oldMaxBet)) {
                    beginTransaction()
                            .set(OLD_MAXBET_VALUE, newMaxBet)
                            .set(MAXBET_VALUE_IS_NEW, true)
                            .commit();
                }
            }
        }
    }

}
