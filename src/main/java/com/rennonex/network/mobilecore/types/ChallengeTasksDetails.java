/*
 * Data holder for one challenge id and its list of Task counters.
 */
package com.rennonex.network.mobilecore.types;

import java.util.List;

public class ChallengeTasksDetails {
    public int id;
    public List<Task> tasks;
}
