/*
 * Turns a bonus reply into Campaign objects, one for each action table in every content item's
 * "actions" list. It reads data from "__content__", where CrmCallContext places non-object JSON.
 * Ids and times come from the item's shared "campaign" table. The type and the games list are read
 * directly from the action table by switching the lookup context to it and restoring it
 * afterwards. campaigns stays null when the status is not OK or there is no content.
 */
package com.rennonex.network.crm.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.crm.types.Campaign;
import com.rennonex.network.crm.types.CampaignType;

import java.util.Hashtable;
import java.util.Vector;

public class BonusGetResponse extends BasicResponse {
    public static final ResponseBuilder<Hashtable> builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode) {
            return new BonusGetResponse(data, headers, responseCode);
        }
    };

    public Vector<Campaign> campaigns;

    public BonusGetResponse(Hashtable data, Hashtable headers, int responseCode) {
        super(data, headers, responseCode);

        // Error replies leave campaigns null rather than empty, so callers must check for null.
        if (status.isOk()) {
            Vector content = getVector("__content__", null);
            if (content != null) {
                campaigns = new Vector<Campaign>();

                for (Object item : content) {
                    if (item instanceof Hashtable) {
                        Hashtable ht = (Hashtable) item;
                        Object actions = ht.get("actions");

                        if (actions instanceof Vector) {
                            for (Object a : (Vector) actions) {
                                if (a instanceof Hashtable) {
                                    Hashtable action = (Hashtable) a;
                                    Campaign campaign = new Campaign();

                                    // This lookup block is skipped when "campaign" is missing,
                                    // leaving the id and times unset.
                                    Object campaignHT = ht.get("campaign");
                                    if (campaignHT instanceof Hashtable) {
                                        Hashtable ctx = getContext();
                                        setContext((Hashtable) campaignHT);
                                        campaign.campaignId = getDoubleIgnoreCase("id", null);
                                        campaign.scheduledTime = getStringIgnoreCase("scheduledTime", null);
                                        campaign.endTime = getStringIgnoreCase("endTime", null);
                                        setContext(ctx);
                                    }

                                    // Unlike the banner reply, the type is read directly from the
                                    // action table, not from a nested "action" table. The context
                                    // is restored afterwards so later lookups use the reply again.
                                    Hashtable ctx = getContext();
                                    setContext(action);
                                    campaign.type = CampaignType.fromString(getStringIgnoreCase("type", null));
                                    // Matched case-insensitively, so a key spelled "games" is
                                    // found as well.
                                    Vector gamesVector = getVectorIgnoreCase("Games", null);
                                    if (gamesVector != null) {
                                        StringBuilder gamesText = new StringBuilder();
                                        // Only Double entries are written. Each entry is printed
                                        // with Double.toString, so [101.0, 7.0] becomes "101.0,
                                        // 7.0". A separator follows every index except the last.
                                        for (int i = 0; i < gamesVector.size(); i++) {
                                            Object item2 = gamesVector.get(i);
                                            if (item2 instanceof Double) {
                                                Double game = (Double) item2;
                                                gamesText.append(
                                                        String.format(
                                                                "%s%s",
                                                                game.toString(),
                                                                (gamesVector.size() > 1 && (i + 1) != gamesVector.size()) ? ", " : ""
                                                        )
                                                );
                                            }
                                        }
                                        // Stays null when the action has no games list, and
                                        // becomes "" for an empty list.
                                        campaign.games = gamesText.toString();
                                    }
                                    setContext(ctx);

                                    // The campaign is added even when "campaign" was missing or no
                                    // games list was found.
                                    campaigns.add(campaign);
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
