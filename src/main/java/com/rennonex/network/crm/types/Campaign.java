/*
 * A plain mutable holder with only public fields and no methods. It keeps a CampaignType, a Double
 * id, a category, fixed numbered slots for twenty text lines, ten banner URLs and two action URLs,
 * and schedule, end time, games and banner placeholder values held as unparsed strings.
 */
package com.rennonex.network.crm.types;

@SuppressWarnings("unused")
public class Campaign {

    /**
     * May be null, for instance when it is filled from CampaignType.fromString with a name that
     * matches no constant.
     */
    public CampaignType type;
    public Double campaignId;
    public String category;

    public String textLine1;
    public String textLine2;
    public String textLine3;
    public String textLine4;
    public String textLine5;
    public String textLine6;
    public String textLine7;
    public String textLine8;
    public String textLine9;
    public String textLine10;
    public String textLine11;
    public String textLine12;
    public String textLine13;
    public String textLine14;
    public String textLine15;
    public String textLine16;
    public String textLine17;
    public String textLine18;
    public String textLine19;
    public String textLine20;
    public String bannerUrl1;
    public String bannerUrl2;
    public String bannerUrl3;
    public String bannerUrl4;
    public String bannerUrl5;
    public String bannerUrl6;
    public String bannerUrl7;
    public String bannerUrl8;
    public String bannerUrl9;
    public String bannerUrl10;
    public String actionUrl1;
    public String actionUrl2;

    public String scheduledTime;
    public String endTime;
    public String games;
    public String bannerPlaceholders;

}
