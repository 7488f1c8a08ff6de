package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import static backend.Api.map;

/**
 * Part of the backend stand-in: its in-memory state (users, sessions and tokens, balances, XP,
 * bonuses, favourites, purchases, races, challenges, generic rewards) and the rules that change
 * it. Every access runs under the lock of this object. Changes that the app learns of through the
 * hubs (XP, level-up, race scores, challenge progress, new claimable bonuses) are pushed from here.
 */
public final class Store {
    static final long ACCESS_TOKEN_SECONDS = 3600;
    static final long TIME_BONUS_MINUTES = 60;
    static final long SHOP_BONUS_MINUTES = 120;
    static final long TIME_BONUS = 5_000;
    static final long SHOP_BONUS = 10_000;
    static final long START_MONEY = 250_000;
    /** The daily bonus wheel's fields: the app's wheel has ten. */
    static final long[] DAILY_VALUES = {2_000, 5_000, 10_000, 15_000, 20_000, 25_000, 50_000, 75_000, 100_000, 250_000};
    static final String[] VIP_LEVELS = {"Bronze", "Silver", "Gold", "Platinum", "Ruby", "Diamond", "Black"};
    static final int[] VIP_MIN_POINTS = {0, 100, 500, 2_000, 5_000, 10_000, 25_000};

    /** One game of the catalogue that MobileCore lists, index.json describes and the asset server packs. */
    public static final class Game {
        public final int id;
        public final String shortId, name, version;
        public final boolean jackpot, isNew;
        /** A high-roller game (tag "highroller"): it starts only from the app's high-roller minimum balance on. */
        public boolean highRoller;
        /** Its catalogue tags: kind, the app that lists it, rooms ("room_..."), linked jackpot series ("linkedjackpot_..."). */
        public final List<String> tags = new ArrayList<>(List.of("slots", "MaLordOfTheOcean"));
        /** Bytes of game data that its package holds besides the page (a real package has megabytes). */
        public int dataBytes;
        /** Its page talks to the app through the external message API; else through the app's game wrapper page. */
        public boolean externalMessageApi = true;

        Game(int id, String shortId, String name, String version, boolean jackpot, boolean isNew) {
            this.id = id;
            this.shortId = shortId;
            this.name = name;
            this.version = version;
            this.jackpot = jackpot;
            this.isNew = isNew;
        }
    }

    public static final class Bonus {
        public final long id;
        public final String type;
        public final long value;
        public final Long referenceId;
        public boolean claimed;

        Bonus(long id, String type, long value, Long referenceId) {
            this.id = id;
            this.type = type;
            this.value = value;
            this.referenceId = referenceId;
        }
    }

    /** A reward that MobileCore's GenericReward calls show and claim (races, challenges). */
    public static final class Reward {
        public final long id, userId;
        public final String type;
        public final long twists;
        public final Map<String, Object> payload;
        public Long bonusId;
        public boolean claimed;

        Reward(long id, long userId, String type, long twists, Map<String, Object> payload) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.twists = twists;
            this.payload = payload;
        }
    }

    public static final class User {
        public final long id;
        public String nickname, password, email, deviceId, country = "DE";
        public boolean guest, emailConfirmed, newsletter, closed;
        public long balance;
        public int level = 1;
        public double xp;
        public int vipPoints;
        public String securityQuestion, securityAnswer, birthday, registrationDate, lastLogin;
        /** The key of the e-mail confirmation link last sent (the link itself is not mailed). */
        public String emailKey;
        public Boolean parentalConsent;
        public long nextTimeBonusAt, nextShopBonusAt;
        public String dailyBonusDay;
        public int dailyStreak;
        public final Set<Integer> favourites = new LinkedHashSet<>();
        public final LinkedHashMap<Integer, String> lastPlayed = new LinkedHashMap<>();
        public final Map<String, String[]> consents = new HashMap<>();
        public final List<Bonus> bonuses = new ArrayList<>();
        public final List<Map<String, Object>> transactions = new ArrayList<>();
        public final List<Map<String, Object>> purchases = new ArrayList<>();
        public final Map<Long, String> pendingOrders = new HashMap<>();
        public final Map<Integer, Map<String, Object>> notifications = new LinkedHashMap<>();
        public final Map<Integer, long[]> boosters = new HashMap<>();
        public final Set<String> usedBonusCodes = new LinkedHashSet<>();
        public final List<Map<String, Object>> unfinishedSessions = new ArrayList<>();
        public final List<Map<String, Object>> freeSpinPackages = new ArrayList<>();

        User(long id) {
            this.id = id;
        }
    }

    /** A race (leaderboard): its type, scoring, time window, games and the score of each player. */
    public static final class Race {
        public final int id;
        public final String typeCode, scoring;
        public final long start, end;
        public final Map<Long, Long> scores = new LinkedHashMap<>();
        public boolean rewarded;
        /** The lowest XP level that may take part. */
        public int minimumLevel = 1;

        public Race(int id, String typeCode, String scoring, long start, long end) {
            this.id = id;
            this.typeCode = typeCode;
            this.scoring = scoring;
            this.start = start;
            this.end = end;
        }
    }

    /** A challenge: milestones to reach by spinning; each player's count per milestone. */
    public static final class Challenge {
        public final int id;
        public final String name;
        public final long start, end;
        public final String[] milestoneTypes;
        public final long[] targets, rewards;
        public final Map<Long, long[]> counts = new HashMap<>();

        Challenge(int id, String name, long start, long end, String[] milestoneTypes, long[] targets, long[] rewards) {
            this.id = id;
            this.name = name;
            this.start = start;
            this.end = end;
            this.milestoneTypes = milestoneTypes;
            this.targets = targets;
            this.rewards = rewards;
        }
    }

    /**
     * A CRM campaign that /crm/v3/bonus/banners lists while it runs, to every player or to one
     * (playerId): its actions, each a type and a banner (texts, ActionUrl1/2, BannerUrlN as image
     * names below /images/banner/, locations).
     */
    public static final class Campaign {
        public final int id;
        public final Long playerId;
        public final long start, end;
        public final List<Map<String, Object>> actions = new ArrayList<>();

        public Campaign(int id, Long playerId, long start, long end) {
            this.id = id;
            this.playerId = playerId;
            this.start = start;
            this.end = end;
        }

        /** Adds an action of the type whose banner has the given fields (name, value, ...). */
        public Campaign action(String type, Object... banner) {
            actions.add(map("action", map("type", type), "banner", map(banner)));
            return this;
        }
    }

    public final List<Game> games = new ArrayList<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final List<Race> races = new ArrayList<>();
    public final List<Challenge> challenges = new ArrayList<>();
    public final Map<Long, Reward> rewards = new HashMap<>();
    /** The CRM campaigns (a test may add one). */
    public final List<Campaign> campaigns = new ArrayList<>();
    /** App settings that MobileCore answers in place of its own (a test may set one, e.g. races_supported). */
    public final Map<String, String> settings = new HashMap<>();
    /** Country and block status that the geo-IP call reports (a test may set another). */
    public String geoCountry = "DE", geoBlockStatus = "notBlocked";
    /** Bytes of artwork that each icon bundle holds besides its images (real bundles have megabytes). */
    public int iconArtBytes;
    /** Newest app build the settings offer; 0 offers no update. */
    public int maxVersionAvailable, minVersionRequired, maintenanceMode;

    SignalRHubs hubs;
    private final Map<String, Long> _accessTokens = new HashMap<>();
    private final Map<String, Long> _refreshTokens = new HashMap<>();
    private final Map<String, Long> _autoLoginTokens = new HashMap<>();
    private final Map<String, Long> _emailKeys = new HashMap<>();
    private long _nextUserId = 100_001;
    private long _nextId = 1;
    private long _clockOffset;

    Store() {
        games.add(new Game(101, "deepseaslot", "Deep Sea Treasures", "1.0.3", false, true));
        games.add(new Game(102, "fruitfiesta", "Fruit Fiesta", "2.1.0", true, false));
        games.add(new Game(103, "gemtower", "Gem Tower", "1.4.2", false, false));
        Game vault = new Game(104, "goldenvault", "Golden Vault", "1.0.0", false, false);
        vault.highRoller = true;
        games.add(vault);
        long hour = 3_600_000L, now = now();
        races.add(new Race(501, "Timed", "NrOfSpins", now - hour / 2, now + hour));
        races.add(new Race(502, "Daily", "TotalWin", now - hour, now + 23 * hour));
        races.add(new Race(503, "Weekly", "NrOfSpins", now + 24 * hour, now + 8 * 24 * hour));
        challenges.add(new Challenge(701, "Spin Marathon", now - hour, now + 48 * hour,
                new String[]{"Spin", "TotalWin", "Spin"}, new long[]{10, 50_000, 50}, new long[]{20_000, 50_000, 100_000}));
        Game first = games.get(0);
        campaigns.add(new Campaign(9001, null, now - 24 * hour, now + 7 * 24 * hour)
                .action("CoinPack", "category", "App Default Banner", "TextLine1", "Double twists",
                        "TextLine2", "on every coin pack today", "TextLine3", "Shop now", "TextLine6", "Double twists",
                        "TextLine7", "Every coin pack gives twice the twists today.", "ActionUrl1", "open:coinshop",
                        "BannerUrl4", "coinshop_popup.png", "BannerUrl5", "coinshop.png", "BannerUrl10", "coinshop_mail.png",
                        "locations", List.of("app.lobby.teaser", "app.lobby.inbox"))
                .action("InfoMail", "category", "App Default Banner", "TextLine1", first.name,
                        "TextLine2", "New on the reels", "TextLine3", "Play", "ActionUrl1", "launch:" + first.id,
                        "ActionUrl2", "showmore:" + first.id, "BannerUrl4", "game_" + first.id + "_popup.png",
                        "BannerUrl5", "game_" + first.id + ".png", "locations", List.of("app.lobby.teaser")));
    }

    // ---- time ------------------------------------------------------------------------------

    public long now() {
        return System.currentTimeMillis() + _clockOffset;
    }

    /** Moves the stand-in's clock forward, e.g. to make a timed bonus collectible in a test. */
    public synchronized void advanceClock(long millis) {
        _clockOffset += millis;
    }

    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    String today() {
        return iso(now()).substring(0, 10);
    }

    long nextId() {
        return _nextId++;
    }

    // ---- users and sessions ----------------------------------------------------------------

    public User newUser(boolean guest) {
        User user = new User(_nextUserId++);
        user.guest = guest;
        user.nickname = guest ? "Guest" + user.id : null;
        user.registrationDate = iso(now());
        user.vipPoints = 0;
        users.put(user.id, user);
        return user;
    }

    User findByNickname(String nicknameOrEmail) {
        for (User user : users.values()) {
            if (!user.closed && !user.guest && nicknameOrEmail != null
                    && (nicknameOrEmail.equalsIgnoreCase(user.nickname) || nicknameOrEmail.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    User guestForDevice(String deviceId) {
        for (User user : users.values()) {
            if (user.guest && !user.closed && deviceId != null && deviceId.equals(user.deviceId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Issues an access token shaped as a JWT (the client reads its "exp" claim), a refresh token
     * and, when asked for, an auto-login token.
     */
    Map<String, Object> openSession(User user, boolean autoLogin) {
        boolean wasLoggedIn = _accessTokens.containsValue(user.id);
        Map<String, Object> result = map("accessToken", newAccessToken(user), "refreshToken", newToken(_refreshTokens, user));
        if (autoLogin) {
            result.put("autoLoginToken", newToken(_autoLoginTokens, user));
        }
        result.put("wasAlreadyLoggedIn", wasLoggedIn);
        user.lastLogin = iso(now());
        return result;
    }

    private String newAccessToken(User user) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = Api.GSON.toJson(map("sub", String.valueOf(user.id), "exp", now() / 1000 + ACCESS_TOKEN_SECONDS,
                "jti", UUID.randomUUID().toString()));
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".stand-in";
        _accessTokens.put(token, user.id);
        return token;
    }

    private String newToken(Map<String, Long> tokens, User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    /** The user of a live access token, or null when the token is unknown or expired. */
    User userForAccessToken(String token) {
        Long id = token != null ? _accessTokens.get(token) : null;
        if (id == null) {
            return null;
        }
        String claims = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
        long exp = Api.GSON.fromJson(claims, Map.class).get("exp") instanceof Number n ? n.longValue() : 0;
        User user = users.get(id);
        return exp * 1000 < now() || user == null || user.closed ? null : user;
    }

    User userForRefreshToken(String token) {
        Long id = token != null ? _refreshTokens.get(token) : null;
        User user = id != null ? users.get(id) : null;
        return user != null && !user.closed ? user : null;
    }

    User userForAutoLoginToken(String token) {
        Long id = token != null ? _autoLoginTokens.get(token) : null;
        User user = id != null ? users.get(id) : null;
        return user != null && !user.closed ? user : null;
    }

    void closeSessions(User user, boolean alsoAutoLogin) {
        _accessTokens.values().removeIf(id -> id == user.id);
        _refreshTokens.values().removeIf(id -> id == user.id);
        if (alsoAutoLogin) {
            _autoLoginTokens.values().removeIf(id -> id == user.id);
        }
    }

    /** A key that the e-mail confirmation link carries; confirming it grants the DOI bonus. */
    public String newEmailKey(User user) {
        user.emailKey = newToken(_emailKeys, user);
        return user.emailKey;
    }

    User userForEmailKey(String key) {
        Long id = key != null ? _emailKeys.remove(key) : null;
        return id != null ? users.get(id) : null;
    }

    // ---- money, bonuses, rewards -----------------------------------------------------------

    /** Changes the balance and books a fun-money transaction. */
    void book(User user, long amount, int typeId, String typeName, Long entityId) {
        Map<String, Object> transaction = map("transactionId", nextId(), "date", iso(now()), "entityId", entityId,
                "transactionTypeId", typeId, "transactionTypeName", typeName, "funMoneyBefore", user.balance,
                "funMoney", amount);
        user.balance += amount;
        user.transactions.add(0, transaction);
    }

    public Bonus addBonus(User user, String type, long value, Long referenceId) {
        Bonus bonus = new Bonus(nextId(), type, value, referenceId);
        user.bonuses.add(bonus);
        if (hubs != null) {
            hubs.pushMobileCore(user.id, 29, map("id", bonus.id, "bonusType", type, "playerId", user.id,
                    "value", value, "referenceId", referenceId != null ? referenceId : 0, "expirationDate", iso(now() + 7 * 86_400_000L)));
        }
        return bonus;
    }

    Bonus bonus(User user, long id) {
        for (Bonus bonus : user.bonuses) {
            if (bonus.id == id) {
                return bonus;
            }
        }
        return null;
    }

    boolean hasBonus(User user, String type) {
        for (Bonus bonus : user.bonuses) {
            if (bonus.type.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Claims an open bonus: its value goes to the balance, a linked reward counts as claimed. */
    boolean claim(User user, Bonus bonus) {
        if (bonus == null || bonus.claimed) {
            return false;
        }
        bonus.claimed = true;
        book(user, bonus.value, 20, "Bonus " + bonus.type, bonus.id);
        Reward reward = bonus.referenceId != null ? rewards.get(bonus.referenceId) : null;
        if (reward != null) {
            reward.claimed = true;
        }
        return true;
    }

    /** A generic reward with a claimable bonus that points at it (races, challenges). */
    public Reward addReward(User user, String type, long twists, Map<String, Object> payload) {
        Reward reward = new Reward(nextId(), user.id, type, twists, payload);
        rewards.put(reward.id, reward);
        reward.bonusId = addBonus(user, type, twists, reward.id).id;
        return reward;
    }

    /** Claims a generic reward once; the twists go to the balance. */
    boolean claimReward(Reward reward) {
        if (reward.claimed) {
            return false;
        }
        User user = users.get(reward.userId);
        Bonus bonus = reward.bonusId != null ? bonus(user, reward.bonusId) : null;
        if (bonus != null && !bonus.claimed) {
            return claim(user, bonus);
        }
        reward.claimed = true;
        book(user, reward.twists, 21, "Reward " + reward.type, reward.id);
        return true;
    }

    // ---- levels, VIP, boosters -------------------------------------------------------------

    static double levelMaxXp(int level) {
        return 1000.0 * level;
    }

    static Map<String, Object> betSettings(int level) {
        return map("minBet", 100, "defaultBet", 100 * level, "maxBet", 1000 * level);
    }

    /** The newsletter subscription or the marketing consent bonus, growing with the level (MobileCore previews it, NRGS books it). */
    static long consentBonus(boolean newsletter, int level) {
        return (newsletter ? 10_000 : 15_000) + 1_000L * (level - 1);
    }

    static long levelUpBonus(int level) {
        return 5_000L * level;
    }

    static int vipLevelIndex(int points) {
        int index = 0;
        for (int i = 0; i < VIP_MIN_POINTS.length; i++) {
            if (points >= VIP_MIN_POINTS[i]) {
                index = i;
            }
        }
        return index;
    }

    /** Adds VIP points; reaching a new level leaves an upgrade notification. */
    public void addVipPoints(User user, int points) {
        int before = vipLevelIndex(user.vipPoints);
        user.vipPoints += points;
        int after = vipLevelIndex(user.vipPoints);
        if (after > before) {
            int id = (int) nextId();
            user.notifications.put(id, map("id", id, "type", "vipLevelUpgraded", "message", "VIP level " + VIP_LEVELS[after],
                    "date", iso(now()), "parameters", map("oldVipLevel", VIP_LEVELS[before], "newVipLevel", VIP_LEVELS[after])));
        }
    }

    /** The active booster percentage of a type (1 = time bonus, 4 = XP), 0 when none runs. */
    int boosterPercentage(User user, int typeId) {
        long[] booster = user.boosters.get(typeId);
        return booster != null && booster[1] > now() ? (int) booster[2] : 0;
    }

    // ---- playing -----------------------------------------------------------------------------

    /**
     * One game round of a player, as the game server would report it: the stake goes, the win
     * comes, XP grows with the stake (a level-up leaves a LevelUp bonus), race scores and challenge
     * counts move, and each change is pushed to the player's hubs.
     */
    public synchronized void spin(long userId, int gameId, long stake, long win) {
        User user = users.get(userId);
        Map<String, Object> freeRounds = null;
        for (Map<String, Object> pack : user.freeSpinPackages) {
            if ("accepted".equals(pack.get("state")) && ((List<?>) pack.get("gameIds")).contains(gameId)
                    && ((Number) pack.get("roundsLeft")).intValue() > 0) {
                freeRounds = pack;
            }
        }
        if (freeRounds != null) {
            // a round of an accepted free-spin package costs no stake
            freeRounds.put("roundsLeft", ((Number) freeRounds.get("roundsLeft")).intValue() - 1);
            freeRounds.merge("wonAmount", (double) win, (a, b) -> ((Number) a).doubleValue() + ((Number) b).doubleValue());
        } else {
            book(user, -stake, 30, "Game stake", (long) gameId);
        }
        if (win > 0) {
            book(user, win, 31, "Game win", (long) gameId);
        }
        user.lastPlayed.remove(gameId);
        user.lastPlayed.put(gameId, iso(now()));
        user.xp += stake / 10.0 * (100 + boosterPercentage(user, 4)) / 100.0;
        while (user.xp >= levelMaxXp(user.level)) {
            user.xp -= levelMaxXp(user.level);
            user.level++;
            Bonus bonus = addBonus(user, "LevelUp", levelUpBonus(user.level), null);
            hubs.pushNrgs(userId, map("messageType", 1, "claimableBonusId", bonus.id, "bonusValue", bonus.value, "level", user.level));
        }
        Map<String, Object> xp = map("messageType", 0, "currentLevel", user.level, "currentLevelXP", user.xp,
                "currentLevelMaxXP", levelMaxXp(user.level), "nextLevelMaxXP", levelMaxXp(user.level + 1));
        xp.putAll(betSettings(user.level));
        hubs.pushNrgs(userId, xp);
        long now = now();
        for (Race race : races) {
            if (race.start <= now && now < race.end) {
                long points = "TotalWin".equals(race.scoring) ? win : "BigWin".equals(race.scoring) ? bigWinPoints(stake, win) : 1;
                race.scores.merge(userId, points, Long::sum);
                hubs.pushMobileCore(userId, 20, List.of(aheadBehind(race, userId)));
                List<Map<String, Object>> ranks = ranks(race);
                for (long player : race.scores.keySet()) {
                    hubs.pushMobileCore(player, 22, List.of(map("LeaderBoardId", race.id,
                            "TopRanks", ranks.subList(0, Math.min(3, ranks.size())))));
                }
            }
        }
        for (Challenge challenge : challenges) {
            if (challenge.start <= now && now < challenge.end) {
                advanceChallenge(user, challenge, stake, win);
            }
        }
    }

    private void advanceChallenge(User user, Challenge challenge, long stake, long win) {
        long[] counts = challenge.counts.computeIfAbsent(user.id, id -> new long[challenge.targets.length]);
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] >= challenge.targets[i]) {
                continue;
            }
            String type = challenge.milestoneTypes[i];
            counts[i] = Math.min(challenge.targets[i], counts[i] + switch (type) {
                case "WinSpin" -> win > 0 ? 1 : 0;
                case "TotalStake" -> stake;
                case "TotalWin" -> win;
                default -> 1;
            });
            boolean achieved = counts[i] >= challenge.targets[i];
            hubs.pushMobileCore(user.id, 15, map("ChallengeId", challenge.id, "MilestoneId", milestoneId(challenge, i),
                    "Count", counts[i], "Target", challenge.targets[i], "Achieved", achieved));
            if (achieved) {
                Reward reward = addReward(user, "Challenge", challenge.rewards[i],
                        map("challengeId", challenge.id, "MilestoneIndex", i));
                hubs.pushMobileCore(user.id, 14, map("challengeId", challenge.id, "taskMilestoneIndex", i,
                        "taskMilestonesTotal", counts.length, "amount", reward.twists, "finalMilestone", i == counts.length - 1,
                        "taskId", milestoneId(challenge, i), "taskType", type, "reward", rewardJson(reward)));
            }
            break;
        }
    }

    /** A big-win race's points per win-to-stake bracket (the "WBR_" score settings), lowest first. */
    static final String[] BIG_WIN_BRACKETS = {"WBR_0_1", "WBR_1_9", "WBR_10_19", "WBR_20_49", "WBR_50_99", "WBR_100_Plus"};
    static final int[] BIG_WIN_LOWEST = {0, 1, 10, 20, 50, 100}, BIG_WIN_POINTS = {0, 1, 2, 5, 10, 25};

    static long bigWinPoints(long stake, long win) {
        int bracket = 0;
        for (int i = 0; i < BIG_WIN_LOWEST.length; i++) {
            bracket = stake > 0 && win >= stake * BIG_WIN_LOWEST[i] ? i : bracket;
        }
        return win > 0 ? BIG_WIN_POINTS[bracket] : 0;
    }

    static int milestoneId(Challenge challenge, int index) {
        return challenge.id * 10 + index;
    }

    /**
     * Ends a race now: its top players get a LeaderboardV2 reward, and every player is told
     * that it ended.
     */
    public synchronized void endRace(int raceId) {
        for (Race race : races) {
            if (race.id == raceId && !race.rewarded) {
                race.rewarded = true;
                List<Map<String, Object>> ranks = ranks(race);
                for (int i = 0; i < ranks.size() && i < 3; i++) {
                    long userId = ((Number) ranks.get(i).get("PlayerId")).longValue();
                    addReward(users.get(userId), "LeaderboardV2", 50_000L / (i + 1), map("raceId", race.id, "RaceRank", i + 1,
                            "LeaderBoardType", race.typeCode, "ScoringSystem", race.scoring));
                }
                for (User user : users.values()) {
                    hubs.pushMobileCore(user.id, 28, race.id);
                }
            }
        }
    }

    /**
     * Publishes a new race: every player is told that a new leaderboard is available, and that it
     * started when it already runs.
     */
    public synchronized void addRace(Race race) {
        races.add(race);
        for (User user : users.values()) {
            hubs.pushMobileCore(user.id, 21, race.id);
            if (race.start <= now()) {
                hubs.pushMobileCore(user.id, 27, race.id);
            }
        }
    }

    /** The players of a race by score, best first, in the score shape of the leaderboard calls. */
    List<Map<String, Object>> ranks(Race race) {
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(race.scores.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            User user = users.get(entries.get(i).getKey());
            String nick = user.nickname != null ? user.nickname : "Guest";
            result.add(map("LeaderBoardID", race.id, "PlayerId", user.id, "MaskedNickname", nick.charAt(0) + "***",
                    "Rank", i + 1, "Score", entries.get(i).getValue(), "SpinCounter", entries.get(i).getValue(),
                    "TwistRewardMultiplier", i < 3 ? 3 - i : 0));
        }
        return result;
    }

    Map<String, Object> aheadBehind(Race race, long userId) {
        List<Map<String, Object>> ranks = ranks(race);
        Map<String, Object> result = map("LeaderBoardID", race.id);
        for (int i = 0; i < ranks.size(); i++) {
            if (((Number) ranks.get(i).get("PlayerId")).longValue() == userId) {
                result.put("MyScore", ranks.get(i));
                result.put("PlayerAhead", i > 0 ? ranks.get(i - 1) : null);
                result.put("PlayerBehind", i + 1 < ranks.size() ? ranks.get(i + 1) : null);
            }
        }
        return result;
    }

    static Map<String, Object> rewardJson(Reward reward) {
        // the reward's kind as MobileCore names it (the claimable bonus keeps its NRGS type)
        String rewardType = switch (reward.type) {
            case "Challenge" -> "ChallengeMilestone";
            case "LeaderboardV2" -> "RacesV2";
            default -> reward.type;
        };
        return map("ID", reward.id, "userId", reward.userId, "RewardType", rewardType, "TwistsAmount", reward.twists,
                "FreeSpinsAmount", 0, "VipPointsAmount", 0, "ExpirationDate", iso(System.currentTimeMillis() + 7 * 86_400_000L),
                "Payload", reward.payload);
    }
}
