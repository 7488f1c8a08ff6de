package com.rennonex.app.mvc.components.user.models;

import com.rennonex.app.resources.IResources;

/**
 * Player bonus booster model.
 */
public class Booster {


    /**
     * Booster type.
     */
    public enum Type {


        /**
         * Time bonus booster.
         */
        TimeBonus(1),

        /**
         * XP booster.
         */
        Xp(4);


        /**
         * Integer value.
         */
        private final int _value;


        /**
         * Create.
         * @param value Value.
         */
        Type(int value) {
            // The int value is what fromValue and getInt convert from and to. It is not the
            // ordinal.
            _value = value;
        }


        /**
         * Get type from its int value.
         * @param value int value.
         * @return Resulting boost type.
         */
        public static Type fromValue(int value) {
            for (Type type : values()) {
                if (type._value == value) {
                    return type;
                }
            }

            // Unknown int values give null rather than an exception, so callers must handle null.
            return null;
        }

        /**
         * Name of the bonus.
         * @return String name.
         */
        public String getName(IResources resources) {
            switch (this) {
                case Xp:
                    return resources.getString("loc_xp_booster");
                case TimeBonus:
                    return resources.getString("loc_timebonus_booster");
                default:
                    // Not reached with the current constants. If it were, it would return the
                    // constant name.
                    return super.toString();
            }
        }


        // ----------------------------------------------
        // Public
        // ----------------------------------------------

        /**
         * Get int value of the type.
         * @return Int value of the type.
         */
        public int getInt() {
            return _value;
        }


    }


    /**
     * Booster type.
     */
    private final Type _type;

    /**
     * Booster percentage.
     */
    private final int _percentage;

    /**
     * Booster end time.
     */
    private long _endTime;


    /**
     * Create
     * @param type Booster type.
     * @param percentage Booster percentage.
     * @param endTime Booster end timestamp.
     */
    public Booster(Type type, int percentage, long endTime) {
        _type = type;
        _percentage = percentage;
        _endTime = endTime;
    }


    public Type getType() {
        return _type;
    }

    public int getPercentage() {
        return _percentage;
    }

    public long getEndTime() {
        return _endTime;
    }

    /**
     * Only the end time can change after construction. Type and percentage are final.
     */
    public void setEndTime(long endTime) {
        _endTime = endTime;
    }


    /* (non-Javadoc)
       @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Booster{" +
               "_type=" + _type +
               ", _percentage=" + _percentage +
               ", _endTime=" + _endTime +
               '}';
    }
}
