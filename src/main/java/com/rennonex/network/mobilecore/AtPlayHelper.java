/*
 * Builds and combines request parameter maps keyed by MobileCoreParams names. getAtPlayRequestData
 * turns a user id, level, challenge and leaderboard filters, a debug environment and a list of
 * calls into one map, with each call stored as its own key set to true. mergeAtPlayRequestData
 * then folds many such maps into one per debug environment: scalar fields keep the last value
 * seen, comma-separated filter strings are joined as sets, and call flags are OR-ed.
 */
package com.rennonex.network.mobilecore;

import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.types.ChallengeFilter;
import com.rennonex.network.mobilecore.types.LeaderBoardsFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AtPlayHelper {

	/**
	 * Uses a Hashtable, which throws on null keys or values, so each optional input is checked
	 * first and an absent input leaves its key out instead of storing null.
	 */
	public static Map<String, Object> getAtPlayRequestData(List<AtPlayDataCall> calls, String nrgsNumber, Integer level, List<ChallengeFilter> challengeFilters, List<LeaderBoardsFilter> leaderBoardsFilters, String environment) {
		Map<String, Object> requestData = new Hashtable<String, Object>();
		if (nrgsNumber != null && !nrgsNumber.isEmpty()) {
			// Integer.valueOf throws NumberFormatException when the id is not a decimal integer,
			// e.g. "12a"; an empty string is skipped by the check above.
			requestData.put(MobileCoreParams.USER_ID, Integer.valueOf(nrgsNumber));
		}
		if (level != null) {
			requestData.put(MobileCoreParams.USER_LEVEL, level);
		}
		if (challengeFilters != null && challengeFilters.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (ChallengeFilter challengeType : challengeFilters) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(challengeType.toString());
			}
			requestData.put(MobileCoreParams.CHALLENGES_FILTER, sb.toString());
		}
		// Unlike the challenge filter, an empty non-null list still stores this key, with an empty
		// string as its value.
		if (leaderBoardsFilters != null) {
			StringBuilder sb = new StringBuilder();
			for (LeaderBoardsFilter leaderBoardsFilter : leaderBoardsFilters) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(leaderBoardsFilter.toString());
			}
			requestData.put(MobileCoreParams.LEADERBOARDS_FILTER, sb.toString());

		}
		if (environment != null) {
			requestData.put(MobileCoreParams.DEBUG_ENV, environment);
		}
		if (calls != null) {
			for (AtPlayDataCall call : calls) {
				// Each call becomes its own key holding TRUE, so a repeated call just overwrites
				// the same key.
				requestData.put(call.toString(), Boolean.TRUE);
			}
		}

		return requestData;
	}

	/**
	 * Groups items by their DebugEnv value, giving one merged map per distinct environment; items
	 * without DebugEnv share a group under the null HashMap key. The returned maps come in HashMap
	 * iteration order, not input order.
	 */
	public static List<Map<String, Object>> mergeAtPlayRequestData(List<Map<String, Object>> requestData) {
		Map<String, Map<String, Object>> requestDataByNrgsNumberMap = new HashMap<>();
		for (Map<String, Object> requestDataItem : requestData) {
			final String debugEnv = (String) requestDataItem.get(MobileCoreParams.DEBUG_ENV);
			if (!requestDataByNrgsNumberMap.containsKey(debugEnv)) {
				requestDataByNrgsNumberMap.put(debugEnv, new Hashtable<>());
			}
			final Map<String, Object> mergedRequestData = requestDataByNrgsNumberMap.get(debugEnv);
			// Later items overwrite earlier ones for these scalars, so inputs with level 5 and
			// then level 7 leave 7 in the merged map.
			takeNewValue(mergedRequestData, requestDataItem, MobileCoreParams.USER_ID);
			takeNewValue(mergedRequestData, requestDataItem, MobileCoreParams.USER_LEVEL);
			takeNewValue(mergedRequestData, requestDataItem, MobileCoreParams.DEBUG_ENV);
			mergeLists(mergedRequestData, requestDataItem, MobileCoreParams.LEADERBOARDS_FILTER);
			mergeLists(mergedRequestData, requestDataItem, MobileCoreParams.CHALLENGES_FILTER);
			// Flags are only ever added: an item where a call is FALSE or absent never clears a
			// flag that an earlier item in the same group enabled.
			for (AtPlayDataCall call : AtPlayDataCall.values()) {
				final String callString = call.toString();
				if (requestDataItem.containsKey(callString)) {
					final boolean callEnabled = Boolean.TRUE.equals(requestDataItem.get(callString));
					if (callEnabled) {
						mergedRequestData.put(callString, Boolean.TRUE);
					}
				}
			}
		}
		return new ArrayList<>(requestDataByNrgsNumberMap.values());
	}

	/**
	 * Splits on commas, trims each piece and drops blank ones, so " a, ,b,a" becomes the set {a,
	 * b}; the HashSet also removes duplicates and loses the order.
	 */
	private static Set<String> createSetFromString(String value) {
		String[] split = value.split(",");
		final Set<String> items = new HashSet<>();
		for (String item : split) {
			final String trimmed = item.trim();
			if (!trimmed.isEmpty()) {
				items.add(trimmed);
			}
		}
		return items;
	}

	/**
	 * The first value for a field is copied unchanged; later values are combined with it as sets
	 * and joined again, so "a,b" then "b,c" gives a, b and c in HashSet order.
	 */
	private static void mergeLists(Map<String, Object> mergedMap, Map<String, Object> newValuesMap, String fieldName) {
		if (newValuesMap.containsKey(fieldName)) {
			if (!mergedMap.containsKey(fieldName)) {
				mergedMap.put(fieldName, newValuesMap.get(fieldName));
			} else {
				// merge lists
				final String newString = (String) newValuesMap.get(fieldName);
				final Set<String> newItems = createSetFromString(newString);
				final String existingString = (String) mergedMap.get(fieldName);
				final Set<String> existingItems = createSetFromString(existingString);
				existingItems.addAll(newItems);
				mergedMap.put(fieldName, join(",", existingItems));
			}
		}
	}

	private static String join(String delimiter, Collection<String> items) {
		if (items == null || items.size() <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (String value : items) {
			sb.append(value);
			// Adds the delimiter after every item except the last, tracked by count, so [x, y]
			// gives "x,y".
			if (count != items.size() - 1) {
				sb.append(delimiter);
			}
			count++;
		}

		return sb.toString();
	}

	/**
	 * Copies only when the key is present, so an item lacking the field keeps the value merged
	 * from earlier items.
	 */
	private static void takeNewValue(Map<String, Object> mergedMap, Map<String, Object> newValuesMap, String fieldName) {
		if (newValuesMap.containsKey(fieldName)) {
			mergedMap.put(fieldName, newValuesMap.get(fieldName));
		}
	}

}
