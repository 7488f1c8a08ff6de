/*
 * Keeps the fetched list of challenges plus a running count of completed milestones in a key-value
 * Model store, each write going through beginTransaction().set(...).commit(). Lookups read the
 * stored list and scan it linearly. Removal edits that list in place and then stores it again.
 * Most methods are synchronized on the model instance.
 */
package com.ixledor.gta.app.models;

import com.ixledor.gta.app.usecases.ChallengesUseCases;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Iterator;
import java.util.List;

/**
 * Model to store challenge data for the current user.
 */
public class ChallengesModel extends Model {

    private static final String MODEL_KEY = "ChallengesModel";

    private static final String CHALLENGES_LIST = "challengesList";
    private static final String COMPLETED_MILESTONE_COUNT = "completedMilestoneCount";

    public ChallengesModel(IoHandler io) {
        super(MODEL_KEY, io);
        // The challenge list is registered with add and the counter with addPersistent, so only
        // the counter uses the persistent registration.
        add(CHALLENGES_LIST, List.class);
        addPersistent(COMPLETED_MILESTONE_COUNT, Integer.class);
    }

    public synchronized void setChallengesList(List<Challenge> challenges) {
        beginTransaction().set(CHALLENGES_LIST, challenges).commit();
    }

    public synchronized List<Challenge> getChallengesList() {
        return get(CHALLENGES_LIST, null);
    }

    public synchronized Challenge getCurrentChallenge() {
        final List<Challenge> challenges = getChallengesList();
        if (challenges != null) {
            final long currentTimeUTCInMilliSecs = System.currentTimeMillis();
            for (Challenge c : challenges) {
                // Start is inclusive and end exclusive: with start 1000 and end 2000, now 1000
                // matches and now 2000 does not. When windows overlap, the first matching
                // challenge in list order wins.
                if (currentTimeUTCInMilliSecs >= c.startTimeMilliSecsUTC && currentTimeUTCInMilliSecs < c.endTimeMilliSecsUTC) {
                    return c;
                }
            }
        }
        return null;
    }

    public synchronized Challenge getChallengeById(final int challengeId) {
        final List<Challenge> challenges = getChallengesList();
        if (challenges != null) {
            for (Challenge c : challenges) {
                if (c.id == challengeId) {
                    return c;
                }
            }
        }
        return null;
    }


    /**
     * Removes every challenge with the id and returns the last one removed, or null when none
     * matched or no list is stored. The list is stored again even when nothing changed.
     */
    public synchronized Challenge removeChallengeWithId(final int challengeId) {
       final List<Challenge> challenges = getChallengesList();
        Challenge currentChallenge = null;
        if (challenges != null) {
            final Iterator<Challenge> iterator = challenges.iterator();
            while (iterator.hasNext()) {
                final Challenge challenge = iterator.next();
                if (challenge.id == challengeId) {
                    iterator.remove();
                    currentChallenge = challenge;
                }
            }
            setChallengesList(challenges);
        }
        return currentChallenge;
    }

    public synchronized Challenge.Milestone getMilestoneById(final int challengeId, final int milestoneId) {
        // Passes null through to ChallengesUseCases when no challenge has that id.
        return ChallengesUseCases.getMilestoneById(getChallengeById(challengeId), milestoneId);
    }

    public int getCompletedMilestoneCount() {
        // Defaults to 0 before the counter has ever been written.
        return get(COMPLETED_MILESTONE_COUNT, 0);
    }

    public synchronized void increaseCompletedMilestoneCount() {
        // Read and write run under the same lock, so two concurrent calls of this method add 2
        // rather than 1.
        final int count = getCompletedMilestoneCount();
        beginTransaction().set(COMPLETED_MILESTONE_COUNT, count + 1).commit();
    }

    public void resetCompletedMilestones() {
        beginTransaction().set(COMPLETED_MILESTONE_COUNT, 0).commit();
    }
}
