/*
 * Data holder for a version-two challenge, with enum-typed type and channel, a milestone list, and
 * nullable boxed timeToEnd and challengeTemplateId.
 */
package com.rennonex.network.mobilecore.types;

import java.util.List;

public class ChallengeV2 {
    public int id;
    public ChallengeType type;
    public ApplicationType channel;
    public String name;
    public Long timeToEnd;
    public String startDate;
    public String endDate;
    public List<MilestoneModelV2> milestones;
    public boolean gamesCommon;
    public String contentSet;
    public Integer challengeTemplateId;
}
