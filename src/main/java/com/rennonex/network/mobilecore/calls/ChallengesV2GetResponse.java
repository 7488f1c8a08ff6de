/*
 * Turns a challenges response into a list of ChallengeV2 objects, each with its milestones and
 * their rewards. The constructor walks the __content__ list and passes each entry to
 * getChallengeV2, which passes each milestone entry to getMilestone. Both helpers read fields
 * through the inherited case-insensitive getters, which act on one shared current context. So each
 * helper swaps the context to the entry it parses and puts the previous one back before returning,
 * and getMilestone switches it once more to the rewards table. Enum-typed fields are set only when
 * their string is present.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.ApplicationType;
import com.rennonex.network.mobilecore.types.ChallengeType;
import com.rennonex.network.mobilecore.types.ChallengeV2;
import com.rennonex.network.mobilecore.types.MilestoneModelV2;
import com.rennonex.network.mobilecore.types.MilestoneRewardsV3;
import com.rennonex.network.mobilecore.types.MilestoneType;
import com.rennonex.network.mobilecore.types.RewardType;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ChallengesV2GetResponse extends BasicResponse
{
	/**
	 * Factory for the network layer, which uses it to build this response from the parsed body,
	 * headers and status code.
	 */
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
	    @Override
	    public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int code)
	    {
	        return new ChallengesV2GetResponse(hashtable, headers, code);
	    }
	};

	/**
	 * Stays null when the response has no __content__ list; otherwise it holds the parsed
	 * challenges in list order.
	 */
	public List<ChallengeV2> challenges;
			
	public ChallengesV2GetResponse(Hashtable hashtable, Hashtable headers, int code)
	{
	    super(hashtable, headers, code);
	    
	    Vector content = getVectorIgnoreCase("__content__", null);
	    if(content != null)
	    {
	        challenges = new Vector<ChallengeV2>();
	        for(Object o : content)
	        {
	            ChallengeV2 challenge = getChallengeV2(o);
	            // Entries that are not Hashtables come back null and are dropped, as is any entry
	            // parsed while status does not report ok.
	            if(status.isOk() && challenge != null)
	            {
	                challenges.add(challenge);
	            }
	        }
	    }
	}
	
	/**
	 * Returns null for any entry that is not a Hashtable. Missing keys fall back to the given
	 * defaults: ID becomes 0, GamesCommon false, and Integer or Long fields such as
	 * ChallengeTemplateId and timeToEnd stay null.
	 */
	private ChallengeV2 getChallengeV2(Object obj)
	{
	    if(obj instanceof Hashtable)
	    {
	        // Saved so the context that was active before this call is back in place when the
	        // method returns.
	        Hashtable oldContext = getContext();
	        
	        setContext((Hashtable) obj);
	        
	        ChallengeV2 challenge = new ChallengeV2();
	        
	        challenge.id = getIntIgnoreCase("ID", 0);
	        challenge.challengeTemplateId = getIntegerIgnoreCase("ChallengeTemplateId", null);
	        challenge.contentSet = getStringIgnoreCase("ContentSet", null);
	        challenge.name = getStringIgnoreCase("Name", null);
	        challenge.startDate = getStringIgnoreCase("startDate", null);
	        challenge.endDate = getStringIgnoreCase("endDate", null);
	        challenge.gamesCommon = getBooleanIgnoreCase("GamesCommon", false);
	        String channel = getStringIgnoreCase("Channel", null);
	        if(channel != null)
	        {
	            challenge.channel = ApplicationType.fromStringIgnoreCase(channel);
	        }
	        Vector milestones = getVectorIgnoreCase("Milestones", null);
	        if(milestones != null)
	        {
	            // milestones stays null when the key is missing; milestones that fail to parse are
	            // skipped under the same rule as challenges.
	            challenge.milestones = new Vector<MilestoneModelV2>();
	            for(Object milestone : milestones)
	            {
	                MilestoneModelV2 model = getMilestone(milestone);
	                if(status.isOk() && model != null)
	                {
	                    challenge.milestones.add(model);
	                }
	            }
	        }
	        challenge.timeToEnd = getLongIgnoreCase("timeToEnd", null);
	        String challengeType = getStringIgnoreCase("ChallengeType", null);
	        if(challengeType != null)
	        {
	            challenge.type = ChallengeType.fromStringIgnoreCase(challengeType);
	        }
	        
	        // Only the Hashtable path changes the context, so only this path restores it.
	        setContext(oldContext);
	        
	        return challenge;
	    }
	    return null;
	}
	
	/**
	 * Builds one milestone from a Hashtable entry, or returns null for anything else. Numeric
	 * fields default to 0 when absent, and the type and reward codes stay unset without their
	 * strings.
	 */
	private MilestoneModelV2 getMilestone(Object obj)
	{
	    if(obj instanceof Hashtable)
	    {
	        Hashtable oldContext = getContext();
	        setContext((Hashtable) obj);
	        
	        MilestoneModelV2 milestone = new MilestoneModelV2();
	        
	        milestone.id = getIntIgnoreCase("ID", 0);
	        milestone.challengeId = getIntIgnoreCase("challengeId", 0);
	        String milestoneTypeCode = getStringIgnoreCase("MilestoneTypeCode", null);
	        if(milestoneTypeCode != null)
	        {
	            milestone.milestoneTypeCode = MilestoneType.fromStringIgnoreCase(milestoneTypeCode);
	        }
	        milestone.ordinal = getIntIgnoreCase("Ordinal", 0);
	        milestone.target = getLongIgnoreCase("Target", 0L);
	        milestone.count = getLongIgnoreCase("count", 0L);
	        String rewardTypeCode = getStringIgnoreCase("RewardTypeCode", null);
	        if(rewardTypeCode != null)
	        {
	            milestone.rewardTypeCode = RewardType.fromStringIgnoreCase(rewardTypeCode);
	        }
	        milestone.nrgsId = getIntIgnoreCase("NrgsId", 0);
	        Vector nrgsIds = getVectorIgnoreCase("NrgsIds", null);
	        if(nrgsIds != null)
	        {
	            // Only numeric entries are kept, each narrowed with intValue, so 12.0 becomes 12
	            // and a string id is skipped.
	            milestone.nrgsIds = new Vector<Integer>();
	            for(Object id : nrgsIds)
	            {
	                if(id instanceof Number)
	                {
	                    int gameId = ((Number)id).intValue();
	                    milestone.nrgsIds.add(gameId);
	                }
	            }
	        }
            Vector abTestingIds = getVectorIgnoreCase("ABTestingNrgsIds", null);
            if(abTestingIds != null)
            {
                // Same filtering as NrgsIds; the list stays null when ABTestingNrgsIds is absent.
                milestone.abTestingNrgsId = new Vector<Integer>();
                for(Object id : abTestingIds)
                {
                    if(id instanceof Number)
                    {
                        int gameId = ((Number)id).intValue();
                        milestone.abTestingNrgsId.add(gameId);
                    }
                }
            }
	        milestone.boosterPackageName = getStringIgnoreCase("BoosterPackageName", null);
	        milestone.milestoneTypeScalingId = getIntIgnoreCase("MilestoneTypeScalingId", 0);
	        milestone.minBet = getLongIgnoreCase("MinBet", 0L);
	        milestone.minimumBetMultiplier = getIntIgnoreCase("MinimumBetMultiplier", 0);
	        
	        // Looked up while the milestone is still the context, because the next step replaces
	        // the context with the rewards table.
	        Hashtable milestoneRewards = getHashtableIgnoreCase("MilestoneRewards", null);
	        if(milestoneRewards != null)
	        {
	            MilestoneRewardsV3 rewards = new MilestoneRewardsV3();
	            // From here on every getter reads the rewards table, so every milestone field must
	            // be read above this line.
	            setContext(milestoneRewards);
	            rewards.twists = getLongIgnoreCase("Twists", 0L);
	            rewards.boosterPercentage = getIntIgnoreCase("BoosterPercentage", 0);
	            rewards.boosterType = getStringIgnoreCase("BoosterType", null);
	            rewards.boosterDurationMinutes = getLongIgnoreCase("BoosterDurationMinutes", 0L);
	            rewards.vipPoints = getIntIgnoreCase("VipPoints", 0);
	            rewards.freeSpins = getIntIgnoreCase("FreeSpins", 0);
	            milestone.rewards = rewards;
	        }
	        // Restores the caller's context whether or not rewards were read, so that timeToEnd
	        // and ChallengeType, read after the milestone loop, come from the challenge again.
	        setContext(oldContext);
	        return milestone;
	    }
	    return null;
	}
}
