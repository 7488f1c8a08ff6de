/*
 * Task definition whose reward tiers each pair a counter with a reward amount.
 */
package com.rennonex.network.mobilecore.types;

import java.util.List;

public class TaskDetails {
    public int id;
    public String type;
    public List<Reward> rewards;

    public static class Reward {
        public long counter;
        public long reward;
    }
}
