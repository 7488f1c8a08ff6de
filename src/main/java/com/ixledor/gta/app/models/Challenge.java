/*
 * Turns one backend challenge record into an app-side model. The constructor copies the id,
 * converts the adjusted start and end dates to epoch milliseconds and maps the backend type codes
 * onto the nested enums. It builds one Milestone per backend milestone, and along the way it picks
 * the milestone the user is working on and pools every milestone's game ids into a de-duplicated
 * list. The nested Milestone class carries per-milestone progress. Both classes define value
 * equality over all their fields, including the mutable progress counter.
 */
package com.ixledor.gta.app.models;

import com.rennonex.network.mobilecore.types.ChallengeV2;
import com.rennonex.network.mobilecore.types.MilestoneModelV2;
import com.rennonex.network.mobilecore.types.MilestoneRewardsV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Challenge {

    public static final String V2_HEADER_IMG_PREFIX = "challenges-header-image-app-";

    public Challenge(final ChallengeV2 backendChallenge, final Date adjStartDateTime, final Date adjEndDateTime) {
        this(backendChallenge, adjStartDateTime, adjEndDateTime, null);
    }

    public Challenge(final ChallengeV2 backendChallenge, final Date adjStartDateTime, final Date adjEndDateTime, final AppCheatsModel appCheatsModel) {
        id = backendChallenge.id;
        // A null date becomes 0. A challenge missing both dates therefore has an empty window [0,
        // 0), and ChallengesModel.getCurrentChallenge never selects it.
        startTimeMilliSecsUTC = adjStartDateTime != null ? adjStartDateTime.getTime() : 0;
        endTimeMilliSecsUTC = adjEndDateTime != null ? adjEndDateTime.getTime() : 0;
        // Yields null when the backend type is null or unmatched, so type may be null; equals and
        // hashCode allow for that.
        type = ChallengeType.fromBackendChallengeType(backendChallenge.type);
        contentSet = backendChallenge.contentSet;
        // LinkedHashSet drops duplicate game ids while keeping first-seen order: milestones with
        // ids [1, 2] and [2, 3] give [1, 2, 3].
        final Set<Integer> supportedGameIdSet = new LinkedHashSet<>();
        // Iterates backendChallenge.milestones, which must be non-null. The current-milestone
        // choice below follows this backend order, not the milestoneNumber order applied after the
        // loop.
        for (final MilestoneModelV2 backendMilestone : backendChallenge.milestones) {
            // A null id list becomes empty so the Milestone copy and the addAll below always have
            // a list to read.
            final List<Integer> nrgsIds = backendMilestone.nrgsIds != null ? backendMilestone.nrgsIds : new ArrayList<>();
            final Milestone milestone = new Milestone(backendMilestone.ordinal, backendMilestone.id, backendMilestone.count, backendMilestone.target,
                    backendMilestone.rewards, MilestoneType.fromBackendMilestoneType(backendMilestone.milestoneTypeCode), nrgsIds, backendMilestone.minBet);
            milestones.add(milestone);

            // The first incomplete milestone becomes current when none is held. Trace with
            // count/target pairs (10/10, 4/10, 2/10): the first pair matches no branch, the second
            // becomes current, and the third, having progress, forces the second's counter to 10
            // and takes its place.
            if (currentMilestone == null && milestone.currentCounter < milestone.completionCounter) {
                currentMilestone = milestone;
            } else if (currentMilestone != null && milestone.currentCounter > 0 && milestone.currentCounter < milestone.completionCounter) {
                currentMilestone.currentCounter = currentMilestone.completionCounter;
                currentMilestone = milestone;
            } else if (currentMilestone != null && milestone.currentCounter == milestone.completionCounter) {
                currentMilestone.currentCounter = currentMilestone.completionCounter;
                currentMilestone = null;
            }

            supportedGameIdSet.addAll(nrgsIds);
        }
        allSupportedGameIds.addAll(supportedGameIdSet);
        // Sorts by milestoneNumber (the backend ordinal) after selection, so milestones ends up in
        // ascending ordinal order while currentMilestone still points at one of these same
        // objects.
        Collections.sort(milestones, new Comparator<Milestone>() {
            @Override
            public int compare(final Milestone milestone1, final Milestone milestone2) {
                return Integer.compare(milestone1.milestoneNumber, milestone2.milestoneNumber);
            }
        });
    }

    /**
     * Holds one milestone's target, rewards, eligible games and minimum bet, plus currentCounter,
     * the only mutable field, which the Challenge constructor may raise to completionCounter.
     */
    public static class Milestone {

        Milestone(final int milestoneNumber, final int milestoneId, final long currentCounter, final long completionCounter, final MilestoneRewardsV3 rewards,
                  final MilestoneType milestoneType, final List<Integer> supportedGameIds, final long minBet) {
            this.milestoneNumber = milestoneNumber;
            this.milestoneId = milestoneId;
            this.currentCounter = currentCounter;
            this.completionCounter = completionCounter;
            this.rewards = rewards;
            this.milestoneType = milestoneType;
            // Copies the given ids into this milestone's own list, so later changes to the
            // caller's list do not reach it.
            this.supportedGameIds.addAll(supportedGameIds);
            this.minBet = minBet;
        }

        /**
         * Compares every field including currentCounter, so two milestones stop being equal once
         * one's progress moves; rewards may be null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            Milestone milestone = (Milestone) o;

            if (milestoneNumber != milestone.milestoneNumber) return false;
            if (milestoneId != milestone.milestoneId) return false;
            if (completionCounter != milestone.completionCounter) return false;
            if (minBet != milestone.minBet) return false;
            if (currentCounter != milestone.currentCounter) return false;
            if (rewards != null ? !rewards.equals(milestone.rewards) : milestone.rewards != null) return false;
            if (milestoneType != milestone.milestoneType) return false;
            return supportedGameIds.equals(milestone.supportedGameIds);

        }

        /**
         * Combines the same fields as equals with the usual 31 multiplier, folding each long to an
         * int by XOR of its high and low halves, as Long.hashCode does. Because currentCounter is
         * included, the hash changes whenever progress changes, so a milestone must not sit in a
         * hash-based collection while its counter is updated.
         */
        @Override
        public int hashCode() {
            int result = milestoneNumber;
            result = 31 * result + milestoneId;
            result = 31 * result + (int) (completionCounter ^ (completionCounter >>> 32));
            result = 31 * result + (rewards != null ? rewards.hashCode() : 0);
            result = 31 * result + (milestoneType != null ? milestoneType.hashCode() : 0);
            result = 31 * result + supportedGameIds.hashCode();
            result = 31 * result + (int) (minBet ^ (minBet >>> 32));
            result = 31 * result + (int) (currentCounter ^ (currentCounter >>> 32));
            return result;
        }

        public final int milestoneNumber;
        public final int milestoneId;
        public final long completionCounter;
        public final MilestoneRewardsV3 rewards;
        public final MilestoneType milestoneType;
        public final List<Integer> supportedGameIds = new ArrayList<>();
        public final long minBet;

        public long currentCounter;
    }

    public enum MilestoneType {
        SpinXTimes,
        StakeXTwists,
        WinXTwists,
        WinXTimes,
        Unknown;

        /**
         * Maps the four known backend codes one to one; a null or any other code gives Unknown
         * rather than null.
         */
        public static MilestoneType fromBackendMilestoneType(final com.rennonex.network.mobilecore.types.MilestoneType backendType) {
            if (backendType != null) {
                switch (backendType) {
                    case Spin:
                        return SpinXTimes;
                    case TotalStake:
                        return StakeXTwists;
                    case TotalWin:
                        return WinXTwists;
                    case WinSpin:
                        return WinXTimes;
                    default:
                        break;
                }
            }
            return Unknown;
        }
    }

    public enum ChallengeType {
        TypeA,
        TypeB;

        /**
         * Unlike MilestoneType, returns null for a null or unmatched backend type, as there is no
         * fallback constant.
         */
        public static ChallengeType fromBackendChallengeType(final com.rennonex.network.mobilecore.types.ChallengeType backendType) {
            if (backendType != null) {
                switch (backendType) {
                    case A:
                        return TypeA;
                    case B:
                        return TypeB;
                    default:
                        break;
                }
            }
            return null;
        }
    }

    @Override
    public String toString() {
        return "Challenge{" +
                "id=" + id +
                ", startTimeMilliSecsUTC=" + startTimeMilliSecsUTC +
                ", endTimeMilliSecsUTC=" + endTimeMilliSecsUTC +
                ", milestones=" + milestones +
                ", allSupportedGameIds=" + allSupportedGameIds +
                ", type=" + type +
                ", contentSet='" + contentSet + '\'' +
                '}';
    }

    /**
     * Compares all fields including currentMilestone, matched through Milestone.equals, so
     * progress changes affect challenge equality too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Challenge challenge = (Challenge) o;

        if (id != challenge.id) return false;
        if (startTimeMilliSecsUTC != challenge.startTimeMilliSecsUTC) return false;
        if (endTimeMilliSecsUTC != challenge.endTimeMilliSecsUTC) return false;
        if (milestones != null ? !milestones.equals(challenge.milestones) : challenge.milestones != null) return false;
        if (allSupportedGameIds != null ? !allSupportedGameIds.equals(challenge.allSupportedGameIds) : challenge.allSupportedGameIds != null)
            return false;
        if (type != challenge.type) return false;
        if (contentSet != null ? !contentSet.equals(challenge.contentSet) : challenge.contentSet != null) return false;

        return currentMilestone != null ? currentMilestone.equals(challenge.currentMilestone) : challenge.currentMilestone == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (int) (startTimeMilliSecsUTC ^ (startTimeMilliSecsUTC >>> 32));
        result = 31 * result + (int) (endTimeMilliSecsUTC ^ (endTimeMilliSecsUTC >>> 32));
        result = 31 * result + (milestones != null ? milestones.hashCode() : 0);
        result = 31 * result + (allSupportedGameIds != null ? allSupportedGameIds.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (contentSet != null ? contentSet.hashCode() : 0);
        result = 31 * result + (currentMilestone != null ? currentMilestone.hashCode() : 0);
        return result;
    }

    public final int id;
    public final long startTimeMilliSecsUTC;
    public final long endTimeMilliSecsUTC;
    public final ChallengeType type;
    public final String contentSet;
    /**
     * Public and non-final; the constructor appends to these lists and then reorders milestones in
     * place.
     */
    public List<Milestone> milestones = new ArrayList<>();
    public List<Integer> allSupportedGameIds = new ArrayList<>();
    /**
     * Null when the constructor met no incomplete milestone or the at-target branch cleared it
     * last; otherwise one of the objects in milestones.
     */
    public Milestone currentMilestone;
}
