/*
 * Describes one claimable bonus: primitive id and value, a Type from the nested enum, and an
 * optional reference id and expiry date.
 */
package com.rennonex.network.nrgs.types;

import java.util.Date;

public class ClaimableBonus
{
	public static enum Type
	{
		SOI,
		DOI,
		Daily,
		Time,
		LevelUp,
		StartMoney,
		OutOfTwists,
		MemberGetsMember,
		Compensation,
		Link,
		Leaderboard,
		Challenge,
		Stampcard,
		Consent,
		LeaderboardV2,
		VideoAdLobby,
		VideoAdLevelUp,
		Generic,
		FirstNewsletterSubscription;

		/**
		 * Compares against the constant names, since Type keeps the default toString;
		 * "leaderboardv2" yields LeaderboardV2, while null or unknown text yields null.
		 */
		public static Type valueOfIgnoreCase(String name) {
			for (Type type : values()) {
				if (type.toString().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return null;
		}
	}
	
	public long 	id;
	public long 	value;
	public Type		type;
	public Long		referenceId;
	public Date		expirationDate;
}
