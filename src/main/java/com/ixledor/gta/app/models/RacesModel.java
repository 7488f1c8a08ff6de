package com.ixledor.gta.app.models;

import com.ixledor.gta.app.models.Race.PlayerUpdate;
import com.ixledor.gta.app.models.Race.RaceType;
import com.ixledor.gta.app.models.Race.RankEntryPlayerInfo;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Predicate;
import com.rennonex.functional.Processor;
import com.rennonex.trex.ListOp;
import com.rennonex.util.ListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This model keeps track of current, upcoming and finished races.
 */
public class RacesModel extends Model{
	public static final String RACES = "races";
	private static final String GAINED_POINTS = "gainedPoints";
	private static final String MODEL_KEY = "RacesModel";
	
	/**
	 * The race list is registered with add and only the gained points with addPersistent, so only
	 * the points go through the persistent path.
	 */
	public RacesModel(IoHandler ioHandler) {
		super(MODEL_KEY, ioHandler);
		add(RACES, List.class);
		addPersistent(GAINED_POINTS, Long.class);
	}
	
	public synchronized void setRaces(List<Race> races) {
		beginTransaction().set(RACES, races).commit();
	}
	
	public synchronized List<Race> getRaces() {
		// The empty list is the fallback when no races have been set yet, so the ListOp chains
		// below always get a list to work on.
		return get(RACES, new ArrayList<Race>());
	}
	
	/**
	 * Returns the current race of the requested race type if a event of this time is currently available.
	 * If no such race is available <code>null</code> is returned.
	 * @param type RaceType used for filtering.
	 * @return the current race or <code>null</code>.
	 */
	public synchronized Race getCurrentRace(RaceType type) {
		return getCurrentRace(type, System.currentTimeMillis());
	}
	
	/**
	 * Returns the current race of the requested race type if a event of this time is currently available
	 * for the provided time. If no such race is available <code>null</code> is returned.
	 * @param type RaceType used for filtering.
	 * @param time The time for matching events.
	 * @return the current race or <code>null</code>
	 */
	@SuppressWarnings("WeakerAccess")
	Race getCurrentRace(RaceType type, long time) {
		// A null type returns null here because isRaceOfType(null) yields no predicate to filter
		// with.
		if(type == null) {
			return null;
		}
		return ListOp.of(getRaces())
				.filter(isRaceOfType(type))
				.filter(RacesModel.isRaceActiveForTime(time))
				.first();
	}

	/**
	 * Returns all currently available races (1 at most) per race type
	 * being currently offered.
	 * @return a list of available races.
	 */
	public synchronized List<Race> getCurrentRaces() {
		return getCurrentRaces(System.currentTimeMillis());
	}

	/**
	 * Returns all currently available races (1 at most) per race type
	 * being currently offered for the provided time.
	 * @param time The time for matching events.
	 * @return a list of available races.
	 */
	List<Race> getCurrentRaces(long time) {
		return getCurrentRaces(getRaces(), time);
	}
	
	/**
	 * Both ends of a race are inclusive (see isRaceActiveForTime), and uniqueBy keeps at most one
	 * active race per race type.
	 */
	public static List<Race> getCurrentRaces(List<Race> allRaces, long time) {
		return ListOp.of(allRaces)
				.filter(isRaceActiveForTime(time))
				.uniqueBy(new Processor<RaceType, Race>() {
					public RaceType process(Race input) {
						return input.raceType;
					}
				}).asList();
	}
    /**
     * Returns the requested race via race id or <code>null</code> if no such race exist.
     * @param id The id.
     * @return The requested race or <code>null</code>.
     */
	public synchronized Race getRaceById(final int id) {
		// Returns the first race with this id, so duplicates later in the list are never returned.
		return Functional.firstFiltered(getRaces(), new Processor<Boolean, Race>() {
			@Override
			public Boolean process(Race input) {
				return input.id == id;
			}
		});

	}
	
	/**
	 * Returns a list of races matching the provided race ids. Ids without a matching race
	 * are left out.
	 * @param ids The race ids requested.
	 * @return The list of races.
	 */
	public synchronized List<Race> getRacesById(List<Integer> ids) {
		// Duplicate ids are collapsed before lookup, so each race appears at most once, and
		// unknown ids become null and are then dropped.
		return ListOp.of(ids).unique().map(new Processor<Race, Integer>() {
			public Race process(Integer input) {
				return getRaceById(input);
			}
		}).filterNullValues().asList();
	}

	/**
	 * Returns all upcoming {@link Race}s of the given {@link Race.RaceType} capped to the given maximum count items.
	 * @param type RaceType used for filtering.
	 * @param maxCount Maximum number of returned races.
	 * @return all upcoming {@link Race}s of the given {@link Race.RaceType} capped to the given maximum count items.
	 */
	public synchronized List<Race> getUpcomingRaces(RaceType type, int maxCount) {
		return getUpcomingRaces(type, maxCount, System.currentTimeMillis());
	}
	
	/**
	 * A null type skips the type filter, so races of all types are returned. The soonest starts
	 * come first, and at most maxCount are kept.
	 */
	protected List<Race> getUpcomingRaces(RaceType type, int maxCount, long time) {
		return ListOp.of(getRaces())
				.filterIf(type != null, isRaceOfType(type))
				.filter(startsAfterTime(time))
				.orderBy(new Processor<Comparable, Race>() {
					public Comparable process(Race input) {
						return input.startTimeMillsecsUTC;
					}
				})
				.take(maxCount).asList();
	}

	/**
	 * Returns all completed races of the given {@link Race.RaceType} capped to the given maximum count items
	 * starting with the most recent.
	 * @param type RaceType used for filtering.
	 * @param maxCount Maximum number of returned races.
	 * @return all completed races of the given {@link Race.RaceType} capped to the given maximum count items
	 * starting with the most recent.
	 */
	public synchronized List<Race> getCompletedRaces(RaceType type, int maxCount) {
		return getCompletedRaces(type, maxCount, System.currentTimeMillis());
	}
	
	/**
	 * Returns all completed races sorted as latest to oldest.
	 * @return all completed races, latest first.
	 */
	public synchronized List<Race> getAllCompletedRaces() {
		// A null type means every type, and Integer.MAX_VALUE means no cap.
		return getCompletedRaces(null, Integer.MAX_VALUE, System.currentTimeMillis());
	}
	
	/**
	 * Races that ended before the time and have no top ranks are dropped. The rest are sorted by
	 * end time ascending, then the last maxCount are reversed. For example, end times 10, 20, 30
	 * with maxCount 2 give [30, 20].
	 */
	protected List<Race> getCompletedRaces(RaceType type, int maxCount, long time) {
		return ListOp.of(getRaces())
				.filterIf(type != null, isRaceOfType(type))
				.filter(endedBeforeTime(time))
				.orderBy(new Processor<Comparable, Race>() {
					public Comparable process(Race input) {
						return input.endTimeMillsecsUTC;
					}
				}).filter(new Predicate<Race>() {
					@Override
					public boolean test(Race input) {
						return !ListHelper.isEmpty(input.topRanks);
					}
				})
				.takeLast(maxCount)
				.reverse().asList();
	}

	/**
	 * Returns true if the raceType should be visible.
	 *
	 * @param type     The type of race which is matched.
	 * @param appModel App config model to determine the visible race
	 *                 types.
	 * @return true if the raceType should be visible.
	 */
	public boolean showRaces(RaceType type, AppConfigModel appModel) {
		// Any other type, including null, is hidden. For the four known types appModel must not be
		// null.
		if(type == RaceType.Daily) {
			return appModel.getDailyRaceVisible();
		}
		if(type == RaceType.Flash) {
			return appModel.getFlashRaceVisible();
		}
		if(type == RaceType.Weekly) {
			return appModel.getWeeklyRaceVisible();
		}
		if(type == RaceType.Special) {
			return appModel.getSpecialRaceVisible();
		}
		return false;
	}

	/**
	 * Returns a list of RankEntryInfos that should be displayed in the
	 * race screen. The returned list may have a maximum length of numDisplay.
	 *
	 * If the current user isn't shown in the top ranks, his own entry (and in compatibility
	 * mode the players directly ahead and behind him) are added to the end of the list,
	 * taking the place of the last top ranks.
	 *
	 * @param raceId The race's ID.
	 * @param numDisplay The maximum length of the returned list.
	 * @param myId My player ID. Used for comparison.
	 * @param myNickname Optional parameter. If none is provided, the MaskedNickname property is used.
	 * @param isInCompatibilityMode If the players directly ahead and behind the user should be added too.
	 * @return List of ranks that should be shown, or an empty list if the race doesn't exist.
	 */
	public synchronized List<RankEntryPlayerInfo> getDisplayRanks(int raceId, int numDisplay, String myId, String myNickname, boolean isInCompatibilityMode) {
		// myId must be a decimal number or Integer.valueOf throws. A null id becomes -1, which
		// matches no entry unless a player id is -1.
		int myIdNum = (myId != null ? Integer.valueOf(myId) : -1);
		Race race = getRaceById(raceId);
		if(race == null) {
			return new ArrayList<RankEntryPlayerInfo>();
		}

		return getMergedRankList(numDisplay, myNickname, myIdNum, race.topRanks, race.aheadBehind, isInCompatibilityMode);
	}

	//an entry (myScore, ahead/behind) is seen as valid if it exists and either is the own entry
	//or has a maskedNickname set
	static boolean isValidScore(RankEntryPlayerInfo entry, boolean isOwnScore) {
		return entry != null && (isOwnScore || entry.maskedNickname != null);
	}
	
	/**
	 * Builds the rows to show: the top ranks, optionally followed by the user's own row and, in
	 * compatibility mode, the rows directly ahead of and behind it. A non-null user is changed in
	 * place, so the race's aheadBehind object is modified.
	 */
	List<RankEntryPlayerInfo> getMergedRankList(int numDisplay, String myNickname, final int myIdNum, List<RankEntryPlayerInfo> topRanks, PlayerUpdate user, boolean isInCompatibilityMode) {
		// Null topRanks count as zero available rows.
		int itemsToTake = Math.min(numDisplay, topRanks != null ? topRanks.size() : 0);
		boolean userIsAmongTopList = Functional.any(topRanks, new Processor<Boolean, RankEntryPlayerInfo>() {
			@Override
			public Boolean process(RankEntryPlayerInfo input) {
				return input.playerId == myIdNum;
			}
		});
		// This stays 0 when the user is not found, so it only means something when
		// userIsAmongTopList is true. With duplicates, the last match wins.
		int indexOfUserInTopRanks = 0;
		if(topRanks != null) {
			for(int ii = 0; ii < topRanks.size(); ii++) {
				RankEntryPlayerInfo entry = topRanks.get(ii);
				if(entry.playerId == myIdNum) {
					indexOfUserInTopRanks = ii;
				}
			}
		}

		// The user is listed in topRanks but falls beyond the rows that fit on screen.
		boolean userIsInTopRanksExtended = userIsAmongTopList && indexOfUserInTopRanks >= itemsToTake && indexOfUserInTopRanks < topRanks.size();
		boolean aheadBehindHasUser = user != null && user.myScore != null && user.myScore.playerId == myIdNum;

		//the provided ahead/behind info is only kept as it is if the user is missing in the top ranks but contained in it
		if (userIsAmongTopList || !aheadBehindHasUser) {
			if (userIsInTopRanksExtended) { //the user is in the topRanks, but not in the display part
				int indexOfPlayerAhead = indexOfUserInTopRanks - 1;
				int indexOfPlayerBehind = indexOfUserInTopRanks + 1;
				// When no ahead/behind info was supplied, a holder is created so the rows can be
				// taken from topRanks.
				if(user == null){
					user = new PlayerUpdate();
				}
				if (isInCompatibilityMode && indexOfPlayerAhead < topRanks.size() && isValidScore(topRanks.get(indexOfPlayerAhead), false)) {
					user.playerAhead = topRanks.get(indexOfPlayerAhead);
				}
				if (indexOfUserInTopRanks < topRanks.size() && isValidScore(topRanks.get(indexOfUserInTopRanks), true)) {
					user.myScore = topRanks.get(indexOfUserInTopRanks);
				}
				if (isInCompatibilityMode && indexOfPlayerBehind < topRanks.size() && isValidScore(topRanks.get(indexOfPlayerBehind), false)) {
					user.playerBehind = topRanks.get(indexOfPlayerBehind);
				}
			} else {
				// The user is either shown among the visible top rows or found nowhere, so no
				// extra rows are added.
				user = null;
			}
		}
		List<RankEntryPlayerInfo> displayedRanks = new ArrayList<RankEntryPlayerInfo>();
		// Number of extra rows appended after the top part: 0 to 3.
		int numMe = 0;
		if(user != null){
			numMe += isValidScore(user.myScore, true) ? 1 : 0;
			numMe += isInCompatibilityMode && isValidScore(user.playerAhead, false) ? 1 : 0;
			numMe += isInCompatibilityMode && isValidScore(user.playerBehind, false) ? 1 : 0;
		}
		// Rank of the first extra row: the player ahead in compatibility mode, otherwise the user.
		int lastRank = 0;
		if(numMe > 0){
			if(user.playerAhead != null && isInCompatibilityMode){
				lastRank = user.playerAhead.rank;
			}else if(user.myScore != null){
				lastRank = user.myScore.rank;
			}
		}
		int reducedItemsToTake = itemsToTake - numMe;

		//the own entries replace the last top ranks, unless they would directly follow the shortened top ranks
		boolean showOwnEntries = reducedItemsToTake + 1 < lastRank;
		if(showOwnEntries){
			itemsToTake = reducedItemsToTake;
		}
		if(topRanks != null) {
			for(int i = 0; i < Math.min(topRanks.size(), itemsToTake); i++) {
				displayedRanks.add(getDisplayEntry(topRanks.get(i), myIdNum, myNickname, false));
			}
		}
		if(showOwnEntries && user != null){
			boolean addedPlayerAhead = false;
			if(isInCompatibilityMode && isValidScore(user.playerAhead, false)){
				//we are not in the top list, add the player ahead
				displayedRanks.add(getDisplayEntry(user.playerAhead, -1, null, displayedRanks.size() > 0));
				addedPlayerAhead = true;
			}
			if (isValidScore(user.myScore, true)) {
				// The own row carries the separator only when no player-ahead row already did.
				displayedRanks.add(getDisplayEntry(user.myScore, myIdNum, myNickname, addedPlayerAhead ? false : displayedRanks.size() > 0));
			}
			if(isInCompatibilityMode && isValidScore(user.playerBehind, false)){
				//add the player behind
				displayedRanks.add(getDisplayEntry(user.playerBehind, -1, null, false));
			}
		}
		return displayedRanks;
	}

	/**
	 * The display fields are set on a new instance built from rankEntry, not on rankEntry itself.
	 * The own nickname comes from myNickname first, then maskedNickname, then "-". A null entry
	 * gives null.
	 */
	private RankEntryPlayerInfo getDisplayEntry(RankEntryPlayerInfo rankEntry, int myId, String myNickname, boolean hasSeparator) {
		if(rankEntry != null) {
			rankEntry = new RankEntryPlayerInfo(rankEntry);
			if(rankEntry.playerId == myId) {
				if(myNickname != null) {
					rankEntry.displayNickname = myNickname;
				} else if(rankEntry.maskedNickname != null) {
					rankEntry.displayNickname = rankEntry.maskedNickname;
				} else {
					rankEntry.displayNickname = "-";
				}
				rankEntry.isCurrentUser = true;
			} else {
				rankEntry.displayNickname = rankEntry.maskedNickname;
			}
			rankEntry.separator = hasSeparator;
			return rankEntry;
		} else {
			return null;
		}
	}

	/**
	 * The comparison is strict, so a race starting exactly at the time counts as active, not
	 * upcoming.
	 */
	static Predicate<Race> startsAfterTime(final long time) {
		return new Predicate<Race>() {
			@Override
			public boolean test(Race input) {
				return input != null && input.startTimeMillsecsUTC > time;
			}
		};
	}
	
	/**
	 * The comparison is strict, so a race ending exactly at the time counts as active, not
	 * completed.
	 */
	static Predicate<Race> endedBeforeTime(final long time) {
		return new Predicate<Race>() {
			@Override
			public boolean test(Race input) {
				return input != null && input.endTimeMillsecsUTC < time;
			}
		};
	}

	/**
	 * Both bounds are inclusive, and null races are rejected.
	 */
	public static Predicate<Race> isRaceActiveForTime(final long time) {
		return new Predicate<Race>() {
			@Override
			public boolean test(Race input) {
				return input != null && input.startTimeMillsecsUTC <= time && input.endTimeMillsecsUTC >= time;
			}
		};
	}
	
	/**
	 * A null type yields a null predicate, so callers must guard with filterIf or an early return.
	 */
	static Predicate<Race> isRaceOfType(final RaceType raceType) {
		if(raceType == null) {
			return null;
		}
		return new Predicate<Race>() {
			@Override
			public boolean test(Race input) {
				return input != null && raceType.equals(input.raceType);
			}
		};
	}

    /**
     * The order follows the declaration order of RaceType.values().
     */
    public List<RaceType> getAvailableRaceTypes(final AppConfigModel appConfigModel) {
        return ListOp.of(RaceType.values())
                .filter(new Predicate<RaceType>() {
                    @Override
                    public boolean test(RaceType input) {
                        return showRaces(input, appConfigModel);
                    }
                })
                .asList();
    }

    public long getGainedPoints() {
        // Nothing stored yet reads as 0.
        return get(GAINED_POINTS, 0l);
    }

    public synchronized void increasePoints(int points){
        long oldPoints = getGainedPoints();
        beginTransaction().set(GAINED_POINTS, oldPoints + points).commit();
    }

	public void resetGainedPoints() {
		beginTransaction().set(GAINED_POINTS, 0l).commit();
	}
}
