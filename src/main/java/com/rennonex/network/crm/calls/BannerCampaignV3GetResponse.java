/*
 * Turns a banner-campaign reply into a list of Campaign objects, one for each entry of every
 * campaign item's "actions" list. The reply body is expected under "__content__", where
 * CrmCallContext places any JSON result that is not an object, such as a top-level array. For each
 * action, the constructor reads campaign ids and times from the item's shared "campaign" table,
 * the type from the action's nested "action" table, and the text, URLs and locations from its
 * "banner" table. It does this by temporarily switching the inherited lookup context to each
 * nested table and restoring it afterwards. If the status is not OK or there is no content,
 * campaigns stays null.
 */
package com.rennonex.network.crm.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.crm.types.Campaign;
import com.rennonex.network.crm.types.CampaignType;

import java.util.Hashtable;
import java.util.Vector;

public class BannerCampaignV3GetResponse extends BasicResponse {
    /**
     * Factory handed to the call context so that it can build this response type from parsed data,
     * headers and the normalised status code.
     */
    public static final ResponseBuilder<Hashtable> builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode) {
            return new BannerCampaignV3GetResponse(data, headers, responseCode);
        }
    };

    /**
     * Null when the status is not OK or "__content__" is absent; otherwise it may still be empty
     * if no item has a usable actions list.
     */
    public Vector<Campaign> campaigns;

    public BannerCampaignV3GetResponse(Hashtable data, Hashtable headers, int responseCode) {
        super(data, headers, responseCode);

        if (status.isOk()) {
            Vector content = getVector("__content__", null);
            if (content != null) {
                campaigns = new Vector<Campaign>();

                // Items that are not tables, and items whose "actions" value is not a Vector, are
                // skipped without producing any campaign.
                for (Object item : content) {
                    if (item instanceof Hashtable) {
                        Hashtable ht = (Hashtable) item;
                        Object actions = ht.get("actions");

                        if (actions instanceof Vector) {
                            for (Object a : (Vector) actions) {
                                if (a instanceof Hashtable) {
                                    Hashtable action = (Hashtable) a;
                                    // One Campaign is created for each action table, so an item
                                    // with three actions yields three campaigns that share the
                                    // same id and times.
                                    Campaign campaign = new Campaign();

                                    Object campaignHT = ht.get("campaign");
                                    if (campaignHT instanceof Hashtable) {
                                        // The lookup helpers read from the current context, so the
                                        // context is saved, pointed at the nested table, and
                                        // restored. Without the restore, the next lookups would
                                        // resolve against this nested table instead of the reply.
                                        Hashtable ctx = getContext();
                                        setContext((Hashtable) campaignHT);
                                        campaign.campaignId = getDoubleIgnoreCase("id", null);
                                        campaign.scheduledTime = getStringIgnoreCase("scheduledTime", null);
                                        campaign.endTime = getStringIgnoreCase("endTime", null);
                                        setContext(ctx);
                                    }

                                    // The type comes from a nested "action" table inside the
                                    // action entry. If that table is missing, type is left unset
                                    // on the campaign.
                                    Object actionHT = action.get("action");
                                    if (actionHT instanceof Hashtable) {
                                        Hashtable ctx = getContext();
                                        setContext((Hashtable) actionHT);
                                        campaign.type = CampaignType.fromString(getStringIgnoreCase("type", null));
                                        setContext(ctx);
                                    }

                                    Object bannerHT = action.get("banner");
                                    if (bannerHT instanceof Hashtable) {
                                        Hashtable ctx = getContext();
                                        setContext((Hashtable) bannerHT);
                                        // The category falls back to "App Default Banner" when the
                                        // banner has no category key. Every other banner field
                                        // defaults to null.
                                        campaign.category = getStringIgnoreCase("category", "App Default Banner");
                                        campaign.textLine1 = getStringIgnoreCase("TextLine1", null);
                                        campaign.textLine2 = getStringIgnoreCase("TextLine2", null);
                                        campaign.textLine3 = getStringIgnoreCase("TextLine3", null);
                                        campaign.textLine4 = getStringIgnoreCase("TextLine4", null);
                                        campaign.textLine5 = getStringIgnoreCase("TextLine5", null);
                                        campaign.textLine6 = getStringIgnoreCase("TextLine6", null);
                                        campaign.textLine7 = getStringIgnoreCase("TextLine7", null);
                                        campaign.textLine8 = getStringIgnoreCase("TextLine8", null);
                                        campaign.textLine9 = getStringIgnoreCase("TextLine9", null);
                                        campaign.textLine10 = getStringIgnoreCase("TextLine10", null);
                                        campaign.textLine11 = getStringIgnoreCase("TextLine11", null);
                                        campaign.textLine12 = getStringIgnoreCase("TextLine12", null);
                                        campaign.textLine13 = getStringIgnoreCase("TextLine13", null);
                                        campaign.textLine14 = getStringIgnoreCase("TextLine14", null);
                                        campaign.textLine15 = getStringIgnoreCase("TextLine15", null);
                                        campaign.textLine16 = getStringIgnoreCase("TextLine16", null);
                                        campaign.textLine17 = getStringIgnoreCase("TextLine17", null);
                                        campaign.textLine18 = getStringIgnoreCase("TextLine18", null);
                                        campaign.textLine19 = getStringIgnoreCase("TextLine19", null);
                                        campaign.textLine20 = getStringIgnoreCase("TextLine20", null);
                                        campaign.actionUrl1 = getStringIgnoreCase("ActionUrl1", null);
                                        campaign.actionUrl2 = getStringIgnoreCase("ActionUrl2", null);
                                        campaign.bannerUrl1 = getStringIgnoreCase("BannerUrl1", null);
                                        campaign.bannerUrl2 = getStringIgnoreCase("BannerUrl2", null);
                                        campaign.bannerUrl3 = getStringIgnoreCase("BannerUrl3", null);
                                        campaign.bannerUrl4 = getStringIgnoreCase("BannerUrl4", null);
                                        campaign.bannerUrl5 = getStringIgnoreCase("BannerUrl5", null);
                                        campaign.bannerUrl6 = getStringIgnoreCase("BannerUrl6", null);
                                        campaign.bannerUrl7 = getStringIgnoreCase("BannerUrl7", null);
                                        campaign.bannerUrl8 = getStringIgnoreCase("BannerUrl8", null);
                                        campaign.bannerUrl9 = getStringIgnoreCase("BannerUrl9", null);
                                        campaign.bannerUrl10 = getStringIgnoreCase("BannerUrl10", null);

                                        // "locations" is looked up while the banner table is the
                                        // context, so it is read from the banner, not from the
                                        // top-level reply.
                                        Vector locations = getVector("locations", null);
                                        if (locations != null) {
                                            campaign.bannerPlaceholders = "";
                                            StringBuilder locationText = new StringBuilder();
                                            // The separator depends only on the index. A separator
                                            // is appended after every element except the one at
                                            // the last index: ["top","side"] gives "top, side",
                                            // ["top"] gives "top", and an empty list gives "".
                                            for (int i = 0; i < locations.size(); i++) {
                                                Object location = locations.get(i);
                                                if (location instanceof String) {
                                                    locationText.append(
                                                        String.format(
                                                            "%s%s",
                                                            location.toString(),
                                                            (locations.size() > 1 && (i + 1) != locations.size()) ? ", " : ""
                                                        )
                                                    );
                                                }
                                            }
                                            campaign.bannerPlaceholders = locationText.toString();
                                        }
                                        setContext(ctx);
                                    }
                                    // The campaign is added even when the campaign, action or
                                    // banner table was missing; it then carries only whatever
                                    // fields were found.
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
