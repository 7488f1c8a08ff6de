/*
 * Holds a stamp card's state as Long values under the five keys registered in the constructor:
 * collected and required stamps, estimated bonus, time to end and expiration time. The values are
 * written together in one transaction, or collected stamps alone, and clearModel sets every key to
 * null in one commit.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class StampCardModel extends Model {
	public static final String MODEL_KEY = "StampCard";

	public static final String COLLECTED_STAMPS = "collectedStamps";
	public static final String REQUIRED_STAMPS = "requiredStamps";
	public static final String ESTIMATED_BONUS_AMOUNT = "estimatedBonus";
	public static final String TIME_TO_END = "timeToEnd";
	public static final String EXPIRATION_TIME = "expirationTime";

	public StampCardModel(IoHandler ioHandler) {
		super(MODEL_KEY, ioHandler);

		add(COLLECTED_STAMPS, Long.class);
		add(REQUIRED_STAMPS, Long.class);
		add(ESTIMATED_BONUS_AMOUNT, Long.class);
		add(TIME_TO_END, Long.class);
		add(EXPIRATION_TIME, Long.class);
	}

	/**
	 * Only expirationTime is a boxed Long and may be null; the other four are primitives and
	 * always hold a number.
	 */
	public void setStampCardValues(long collectedStamps, long requiredStamps, long estimatedBonusAmount, long timeToEnd, Long expirationTime) {
		beginTransaction()
			.set(COLLECTED_STAMPS, collectedStamps)
			.set(REQUIRED_STAMPS, requiredStamps)
			.set(ESTIMATED_BONUS_AMOUNT, estimatedBonusAmount)
			.set(TIME_TO_END, timeToEnd)
			.set(EXPIRATION_TIME, expirationTime)
			.commit();
	}

	public void setCollectedStamps(long nrStamps) {
		beginTransaction().set(COLLECTED_STAMPS, nrStamps).commit();
	}

	public long getCollectedStamps() {
		return get(COLLECTED_STAMPS, 0L);
	}

	public long getRequiredStamps() {
		// Passes 5 as the default here, and endsInSeconds passes -1, while the stamp and bonus
		// counts pass 0.
		return get(REQUIRED_STAMPS, 5L);
	}

	public long getEstimatedBonusAmount() {
		return get(ESTIMATED_BONUS_AMOUNT, 0L);
	}

	public long endsInSeconds() {
		return get(TIME_TO_END, -1L);
	}

	public Long getExpirationTime() {
		return get(EXPIRATION_TIME);
	}

	/**
	 * Nulls all five keys in one transaction, so the card is cleared by a single commit rather
	 * than key by key.
	 */
	public void clearModel() {
		beginTransaction()
			.set(COLLECTED_STAMPS, null)
			.set(REQUIRED_STAMPS, null)
			.set(ESTIMATED_BONUS_AMOUNT, null)
			.set(TIME_TO_END, null)
			.set(EXPIRATION_TIME, null)
			.commit();
	}
}
