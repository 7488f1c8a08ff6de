/*
 * Race is the app-side snapshot of a leaderboard event. It is built from a network Leaderboard
 * plus caller-supplied start and end times. It turns backend codes into enums, turns score rows
 * into RankEntryPlayerInfo, and keeps the current player's neighbourhood in a PlayerUpdate. The
 * copy constructors make shallow copies that share lists and rows. The time-window checks compare
 * the start and end against the current clock, and the lookups find score settings by
 * case-insensitive name and rank rows by player id.
 */
package com.ixledor.gta.app.models;

import com.ixledor.gta.app.VIPLevel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Predicate;
import com.rennonex.functional.Processor;
import com.rennonex.network.mobilecore.types.LeaderBoardUpdate;
import com.rennonex.network.mobilecore.types.LeaderBoardUserScore;
import com.rennonex.network.mobilecore.types.Leaderboard;
import com.rennonex.trex.ListOp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Race {

    /**
     * Shared stateless converter that setTopRanks passes to Functional.map to turn each backend
     * score row into a RankEntryPlayerInfo.
     */
    final static Processor<RankEntryPlayerInfo, LeaderBoardUserScore> sScoreConverter = new Processor<RankEntryPlayerInfo, LeaderBoardUserScore>() {
        @Override
        public RankEntryPlayerInfo process(LeaderBoardUserScore source) {
            return new RankEntryPlayerInfo(source);
        }
    };

    public enum RaceType {
        Flash,
        Daily,
        Weekly,
        Special;

        /**
         * A null name gives null. "timed" in any letter case gives Flash. Any other name must
         * match a constant name exactly, so "Daily" gives Daily, while "daily" makes valueOf throw
         * IllegalArgumentException.
         */
        public static RaceType getRaceTypeForBackendName(String name) {
            if (name == null) {
                return null;
            }

            // Locale.ROOT keeps lowercasing independent of the device locale, so the "timed" check
            // behaves the same everywhere.
            if (name.toLowerCase(Locale.ROOT).equals("timed")) {
                return Flash;
            }


            return RaceType.valueOf(name);
        }
    }

    /**
     * The constructor parses these names with valueOf, so backend codes must match a constant name
     * exactly, letter case included.
     */
    public enum EventType {
        TotalWin,
        NrOfSpins,
        /**
         * This value will be set by default.
         */
        BigWin,
        BigWinner,
        WinStreak,
        WinXStreak
    }

    public enum ChannelType {
        All,
        App,
        Web;

        /**
         * Matches constant names ignoring case, so "web" gives Web. An unknown or null key gives
         * null, because equalsIgnoreCase(null) is false.
         */
        static public ChannelType fromStringIgnoreCase(String key) {
            for (ChannelType type : values()) {
                if (type.toString().equalsIgnoreCase(key)) {
                    return type;
                }
            }

            return null;
        }
    }

    /**
     * Each constant carries its backend string, which getString returns.
     */
    public enum BoosterType{
        TimeBonus("Time_booster_Twists"),
        Xp("XP_booster_Twists");

        private final String _value;

        BoosterType(String value){
            _value = value;
        }

        public String getString(){
            return _value;
        }
    };

    /**
     * A name and value pair from the leaderboard's scoring system. The constants are setting names
     * to pass to getScoreSetting.
     */
    public static class ScoreSetting {
        static public final String MAX_SPINS = "MaxSpins";

        static public final String WS_1 = "WS_1";
        static public final String WS_2 = "WS_2";
        static public final String WS_3 = "WS_3";
        static public final String WS_4 = "WS_4";
        static public final String WS_5_PLUS = "WS_5_Plus";

        static public final String WS_FGU_1 = "WS_FGU_1";
        static public final String WS_FGU_2 = "WS_FGU_2";
        static public final String WS_FGU_3 = "WS_FGU_3";
        static public final String WS_FGU_4 = "WS_FGU_4";
        static public final String WS_FGU_5_PLUS = "WS_FGU_5_Plus";

        static public final String NOS_WIN = "NOS_Win";
        static public final String NOS_SPIN = "NOS_Spin";

        static public final String WBR_1_9 = "WBR_1_9";
        static public final String WBR_10_19 = "WBR_10_19";
        static public final String WBR_20_49 = "WBR_20_49";
        static public final String WBR_50_99 = "WBR_50_99";
        static public final String WBR_100_PLUS = "WBR_100_Plus";
        static public final String WBR_0_1 = "WBR_0_1";

        static public final String WIN_PER_SCORE_RATIO = "WinPerScoreRatio";

        public final String name;
        public final String value;

        public ScoreSetting(Leaderboard.ScoringSystemSetting setting) {
            this.name = setting.name;
            this.value = setting.value;
        }

        /**
         * Copies name and value; both are immutable strings.
         */
        public ScoreSetting(ScoreSetting scoreSetting) {
            this.name = scoreSetting.name;
            this.value = scoreSetting.value;
        }

    }

    /**
     * Each row is null when the backend or the constructor used did not supply it.
     */
    public static class PlayerUpdate {

        public int raceId;

        /**
         * The row for the actual player.
         */
        public RankEntryPlayerInfo myScore;

        /**
         * The row for the player right above the actual player.
         */
        public RankEntryPlayerInfo playerAhead;

        /**
         * The row for the player right below the actual player.
         */
        public RankEntryPlayerInfo playerBehind;

        public PlayerUpdate(){

        }

        /**
         * Converts only the rows that are present; absent rows stay null.
         */
        public PlayerUpdate(LeaderBoardUpdate data) {
            raceId = data.leaderboardId;

            if (data.myScore != null) {
                myScore = new RankEntryPlayerInfo(data.myScore);
            }

            if (data.playerAhead != null) {
                playerAhead = new RankEntryPlayerInfo(data.playerAhead);
            }

            if (data.playerBehind != null) {
                playerBehind = new RankEntryPlayerInfo(data.playerBehind);
            }
        }

        /**
         * Shallow copy: both updates share the same RankEntryPlayerInfo objects, so changing the
         * mutable flags of a shared row shows through both.
         */
        public PlayerUpdate(PlayerUpdate aheadBehind) {
            raceId = aheadBehind.raceId;
            myScore = aheadBehind.myScore;
            playerAhead = aheadBehind.playerAhead;
            playerBehind = aheadBehind.playerBehind;
        }

        /**
         * Sets only myScore; raceId stays 0, and playerAhead and playerBehind stay null.
         */
        public PlayerUpdate(LeaderBoardUserScore playerScore) {
            myScore = new RankEntryPlayerInfo(playerScore);
        }
    }

    public static class RankEntryPlayerInfo{
        public final int raceId;
        public final int playerId;
        public final String maskedNickname;
        public final long score;
        public final int rank;
        public final int spinCounter;
        public final int winStreakCounter;
        public final int winningsBuffer;
        /**
         * Unlike the other fields, these three are mutable and are set after construction for
         * display.
         */
        public boolean isCurrentUser;
        /**
         * Shown instead of the masked nickname when set.
         */
        public String displayNickname;
        /**
         * Used to show an separator in the uis between the top ranks and the own player rank.
         */
        public boolean separator;

        @Override
        public String toString() {
            // Shows displayNickname when set, otherwise maskedNickname, matching what the UI
            // displays.
            return "RankEntryPlayerInfo{" + "playerId=" + playerId + ", rank=" + rank + ", displayNickname='" + (displayNickname != null ? displayNickname : maskedNickname) + '\'' + '}';
        }

        /**
         * Copies every final field but not isCurrentUser, displayNickname or separator, which go
         * back to false, null and false in the copy.
         */
        public RankEntryPlayerInfo(RankEntryPlayerInfo old) {

            this.raceId = old.raceId;

            this.playerId = old.playerId;
            this.maskedNickname = old.maskedNickname;
            this.score = old.score;
            this.rank = old.rank;
            this.spinCounter = old.spinCounter;
            this.winStreakCounter = old.winStreakCounter;
            this.winningsBuffer = old.winningsBuffer;

            this.vipPoints = old.vipPoints;
            this.twistRewardMultiplier = old.twistRewardMultiplier;

            this.boosterPackage = old.boosterPackage;
            this.freespins = old.freespins;
            this.boosterDurationInMinutes = old.boosterDurationInMinutes;
            this.boosterType = old.boosterType;
            this.boosterPercentage = old.boosterPercentage;
        }

        public RankEntryPlayerInfo(LeaderBoardUserScore playerScore) {
            raceId = playerScore.leaderboardId;

            this.playerId = playerScore.playerId;
            this.maskedNickname = playerScore.maskedNickname;
            this.score = playerScore.score;
            this.rank = playerScore.rank;
            this.spinCounter = playerScore.spinCounter;
            this.winStreakCounter = playerScore.winStreakCounter;
            this.winningsBuffer = playerScore.winningsBuffer;

            this.vipPoints = playerScore.vipPoints;
            this.twistRewardMultiplier = playerScore.twistRewardMultiplier;

            this.boosterPackage = playerScore.boosterPackage;
            this.freespins = playerScore.freespins;
            this.boosterDurationInMinutes = playerScore.boosterDurationInMinutes;
            this.boosterType = playerScore.boosterType;
            this.boosterPercentage = playerScore.boosterPercentage;
        }

        /**
         * Declared after the constructors, but as a final field it is still assigned in both of
         * them.
         */
        public final int vipPoints;

        //Booster info

        public final String boosterPackage;

        public final int freespins;

        public final long boosterDurationInMinutes;

        public final String boosterType;

        public final long boosterPercentage;

        public final int twistRewardMultiplier;
    }

    public final int id;
    public final RaceType raceType;
    public final String name;
    public final EventType eventType;
    /**
     * Start and end are UTC epoch milliseconds supplied by the caller, not taken from the
     * leaderboard. The end is not final, so it can be moved after construction.
     */
    public final long startTimeMillsecsUTC;

    public long endTimeMillsecsUTC;
    public final Double minimumBetMultiplier;
    public final int minimumLevel;
    public final VIPLevel minimumVipStatus;
    public final String contentSet;
    /**
     * Copied as-is from the backend; the isUpcoming, isActive and isCompleted checks use the
     * stored start and end times instead.
     */
    public final long timeToEnd;
    public final long timeToStart;

    /**
     * Compared against Game.getId in containsGame.
     */
    public List<Integer> gameIds;
    public final int winnersCount;
    public List<RankEntryPlayerInfo> topRanks;
    public PlayerUpdate aheadBehind;
    public final List<ScoreSetting> scoreSettings;

    /**
     * Replaces topRanks with a new converted list, so earlier flag changes on old rows are
     * dropped.
     */
    public void setTopRanks(List<LeaderBoardUserScore> leaderBoard) {
        topRanks = Functional.map(leaderBoard, sScoreConverter);
    }

    /**
     * Shallow copy: gameIds, topRanks, aheadBehind and scoreSettings are shared with the source,
     * so changes made through either race are seen by both.
     */
    public Race(Race raceStatus) {
        this.id = raceStatus.id;
        this.raceType = raceStatus.raceType;
        this.name = raceStatus.name;
        this.eventType = raceStatus.eventType;
        this.startTimeMillsecsUTC = raceStatus.startTimeMillsecsUTC;
        this.endTimeMillsecsUTC = raceStatus.endTimeMillsecsUTC;
        this.minimumBetMultiplier = raceStatus.minimumBetMultiplier;
        this.minimumLevel = raceStatus.minimumLevel;
        this.minimumVipStatus = raceStatus.minimumVipStatus;
        this.contentSet = raceStatus.contentSet;
        this.timeToEnd = raceStatus.timeToEnd;
        this.timeToStart = raceStatus.timeToStart;
        this.gameIds = raceStatus.gameIds;
        this.winnersCount = raceStatus.winnersCount;
        this.topRanks = raceStatus.topRanks;
        this.aheadBehind = raceStatus.aheadBehind;
        this.scoreSettings = raceStatus.scoreSettings;
    }

    public Race(Leaderboard leaderboard, long utcMillsStart, long utcMillsEnd) {

        this.id = leaderboard.id;
        this.raceType = RaceType.getRaceTypeForBackendName(leaderboard.leaderboardTypeCode);
        this.name = leaderboard.name;
        // A missing scoring code defaults to BigWin, while an unknown code makes valueOf throw. As
        // a result, eventType is never null.
        if (leaderboard.scoringSystemCode != null) {
            this.eventType = EventType.valueOf(leaderboard.scoringSystemCode);
        } else {
            this.eventType = EventType.BigWin;
        }
        this.startTimeMillsecsUTC = utcMillsStart;
        this.endTimeMillsecsUTC = utcMillsEnd;
        this.minimumBetMultiplier = leaderboard.minimumBetMultiplier;
        this.minimumLevel = leaderboard.minimumLevel;
        this.minimumVipStatus = VIPLevel.fromStringIgnoreCase(leaderboard.minimumVipStatus);
        this.contentSet = leaderboard.contentSet;

        this.timeToEnd = leaderboard.timeToEnd;
        this.timeToStart = leaderboard.timeToStart;

        this.gameIds = leaderboard.nrgsIds;
        this.winnersCount = leaderboard.winnersCount;

        setTopRanks(leaderboard.topRanks);

        // A full ahead and behind block is preferred. Only when it is absent does playerScore
        // alone build a PlayerUpdate, which then holds just myScore.
        if (leaderboard.aheadBehind != null) {
            aheadBehind = new PlayerUpdate(leaderboard.aheadBehind);
        }

        if (leaderboard.playerScore != null  && aheadBehind == null) {
            aheadBehind = new PlayerUpdate(leaderboard.playerScore);
        }

        // Always a non-null list, even when the backend sends none; null entries are skipped.
        scoreSettings = new ArrayList<>();
        if( leaderboard.scoringSystemSettings != null ){
            for( Leaderboard.ScoringSystemSetting set : leaderboard.scoringSystemSettings ){
                if(set != null ){
                    scoreSettings.add(new ScoreSetting(set));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "Race{" + "id=" + id + ", raceType=" + raceType + ", name='" + name + '\'' + ", eventType=" + eventType + '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers id, times, type, name, scoring, entry limits, content set and game ids.
        // It ignores ranks, aheadBehind, score settings, winnersCount and the relative times.
        // Because endTimeMillsecsUTC is mutable and takes part in equals and hashCode, changing it
        // while the race is in a hash set or map leaves the race under its old hash.
        if (this == o) return true;
        if (!(o instanceof Race)) return false;

        Race race = (Race) o;

        if (id != race.id) return false;
        if (startTimeMillsecsUTC != race.startTimeMillsecsUTC) return false;
        if (endTimeMillsecsUTC != race.endTimeMillsecsUTC) return false;
        if (minimumLevel != race.minimumLevel) return false;
        if (raceType != race.raceType) return false;
        if (name != null ? !name.equals(race.name) : race.name != null) return false;
        if (eventType != race.eventType) return false;
        if (minimumBetMultiplier != null ? !minimumBetMultiplier.equals(race.minimumBetMultiplier) : race.minimumBetMultiplier != null)
            return false;
        if (minimumVipStatus != race.minimumVipStatus) return false;
        if (contentSet != null ? !contentSet.equals(race.contentSet) : race.contentSet != null) return false;
        return gameIds != null ? gameIds.equals(race.gameIds) : race.gameIds == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (raceType != null ? raceType.hashCode() : 0);
        // Folds the long into an int the same way Long.hashCode does, using the high and low 32
        // bits.
        result = 31 * result + (int) (startTimeMillsecsUTC ^ (startTimeMillsecsUTC >>> 32));
        result = 31 * result + (int) (endTimeMillsecsUTC ^ (endTimeMillsecsUTC >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // No null check is needed, because every constructor leaves eventType non-null.
        result = 31 * result + eventType.hashCode();
        result = 31 * result + (minimumBetMultiplier != null ? minimumBetMultiplier.hashCode() : 0);
        result = 31 * result + minimumLevel;
        result = 31 * result + (minimumVipStatus != null ? minimumVipStatus.hashCode() : 0);
        result = 31 * result + (contentSet != null ? contentSet.hashCode() : 0);
        result = 31 * result + (gameIds != null ? gameIds.hashCode() : 0);
        return result;
    }

    /**
     * The three checks split time with no gap or overlap. With start 1000 and end 2000, now = 999
     * is upcoming, 1000 through 2000 is active with both ends included, and 2001 is completed.
     */
    public boolean isUpcoming() {
        return startTimeMillsecsUTC > System.currentTimeMillis();
    }

    public boolean isActive() {
        final long now = System.currentTimeMillis();
        return startTimeMillsecsUTC <= now && endTimeMillsecsUTC >= now;
    }

    public boolean isCompleted() {
        return endTimeMillsecsUTC < System.currentTimeMillis();
    }

    /**
     * Returns the first setting whose name matches ignoring case, so "maxspins" finds "MaxSpins".
     * Gives null for a null name or when nothing matches.
     */
    public ScoreSetting getScoreSetting(String name) {
        if (scoreSettings != null && name != null) {
            for (final ScoreSetting scoreSetting : scoreSettings) {
                if (name.equalsIgnoreCase(scoreSetting.name)) {
                    return scoreSetting;
                }
            }
        }
        return null;
    }

    public boolean containsGame(Game game) {

        // A race without game ids contains no game.
        if (gameIds == null || game == null) {
            return false;
        }

        // The int autoboxes to Integer, so contains compares by value.
        final int id = game.getId();

        return gameIds.contains(id);
    }

    /**
     * Matches id against the decimal string of playerId, so "42" finds playerId 42 but "042" does
     * not. When the top ranks have no match, it falls back to aheadBehind.myScore without checking
     * that row's id.
     */
    public RankEntryPlayerInfo getUserInfo(final String id) {

        RankEntryPlayerInfo result = ListOp.of(topRanks).filter(new Predicate<RankEntryPlayerInfo>() {
            @Override
            public boolean test(RankEntryPlayerInfo item) {
                // Skips null rows so a sparse rank list cannot cause a NullPointerException here.
                return item != null && String.valueOf(item.playerId).equals(id);
            }
        }).first();

        if (result == null && aheadBehind != null) {
            result = aheadBehind.myScore;
        }

        return result;

    }
}
