/*
 * Parses VIP tier benefits into a map keyed by tier name. When the status is OK, each table
 * element of the "__content__" vector becomes the read context. Its name is read, and its numeric
 * fields are copied into a VipBenefits record. Non-table elements and entries without a name are
 * skipped.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class VipBenefitsGetResponse extends BasicResponse {
    private static final String DAILY_BONUS_PERCENTAGE = "DailyBonusPercentage";
    private static final String MIN_POINTS = "MinPoints";
    private static final String NAME = "Name";
    private static final String TIME_BONUS_PERCENTAGE = "TimeBonusPercentage";
    private static final String BONUS_INTERVAL_MINUTES = "BonusIntervalMinutes";
    private static final String PROMOTION_EXTRA = "PromotionExtra";
    private static final String VIDEO_BONUS_INTERVAL = "VideoBonusInterval";
    private static final String VIDEO_BONUS_MULTIPLIER = "VideoBonusMultiplier";
    private static final String VIDEO_BONUS_MAXIMUM_VIEWS = "VideoBonusMaximumViews";
    
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int http_response_code) {
			return new VipBenefitsGetResponse(content, headers, http_response_code);
		}
	};
	
	/**
	 * Stays empty, never null, when the status is not OK or the content holds no usable entries.
	 */
	public final Map<String, VipBenefits> benefitsMap = new HashMap<>();

	public VipBenefitsGetResponse(Hashtable content, Hashtable headers, int http_response_code) {
		super(content, headers, http_response_code);
		if (this.status.isOk()) {
			Vector v = getVectorIgnoreCase("__content__");
			if (v != null) {
				for (Object o : v) {
					if (o instanceof Hashtable) {
						// The following getters read from whatever table was last set here, so
						// this call must come before every field read for the element.
						setContext((Hashtable) o);
						String name = getStringIgnoreCase(NAME, null);
						if (name != null) {
							VipBenefits vipBenefits = new VipBenefits();
							// Each missing field falls back to zero, so a stored zero cannot be
							// told apart from an absent field.
							vipBenefits.minPoints = getLongIgnoreCase(MIN_POINTS, 0L);
							vipBenefits.timeBonusPercentage = getIntIgnoreCase(TIME_BONUS_PERCENTAGE, 0);
							vipBenefits.bonusIntervalMinutes = getIntIgnoreCase(BONUS_INTERVAL_MINUTES, 0);
							vipBenefits.dailyBonusPercentage = getIntIgnoreCase(DAILY_BONUS_PERCENTAGE, 0);
							vipBenefits.promotionExtra = getIntIgnoreCase(PROMOTION_EXTRA, 0);
							vipBenefits.videoBonusInterval = getIntIgnoreCase(VIDEO_BONUS_INTERVAL, 0);
							vipBenefits.videoBonusMultiplier = getIntIgnoreCase(VIDEO_BONUS_MULTIPLIER, 0);
							vipBenefits.videoBonusMaximumViews = getIntIgnoreCase(VIDEO_BONUS_MAXIMUM_VIEWS, 0);
							// A repeated name replaces the earlier record, so the last entry in
							// the vector wins.
							benefitsMap.put(name, vipBenefits);
						}
					}
				}
			}
		}
	}

    /**
     * Holds one tier's values exactly as read, with no range or unit checks applied.
     */
    public static class VipBenefits {
        public long minPoints;
        public int timeBonusPercentage;
        public int bonusIntervalMinutes;
        public int dailyBonusPercentage;
        public int promotionExtra;
        public int videoBonusInterval;
        public int videoBonusMultiplier;
        public int videoBonusMaximumViews;
    }
}
