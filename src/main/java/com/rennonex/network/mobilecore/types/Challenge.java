/*
 * Data holder for one challenge; timeToEnd is a boxed Integer, so unlike id it may be null.
 */
package com.rennonex.network.mobilecore.types;

import java.util.List;

public class Challenge {
    public int id;
    public Integer timeToEnd;
    public String startDate;
    public String endDate;
    public List<Integer> gameIds;
    public List<TaskDetails> taskDetails;
}
