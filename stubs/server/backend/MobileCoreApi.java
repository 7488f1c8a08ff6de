package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.Game;
import static backend.Store.Reward;
import static backend.Store.iso;

/**
 * Part of the backend stand-in: the MobileCore API (app settings, game collection, featured
 * games, translations, VIP tables, bonus previews, generic rewards, AtPlay data). Requests come
 * as /mobilecore[/{lang}]/{call}; the direct and the CDN URL both lead here.
 */
final class MobileCoreApi extends Api {
    /** Language -> key -> text of the translations that the app asks for. */
    static final Map<String, Map<String, String>> TRANSLATIONS = new LinkedHashMap<>();

    static {
        Map<String, String> en = new LinkedHashMap<>();
        en.put("general.termsAndConditions.text", "<h2>Terms and conditions</h2><p>Play money only; twists have no cash value.</p>");
        en.put("general.privacyPolicy.text", "<h2>Privacy policy</h2><p>The stand-in backend keeps data in memory only.</p>");
        en.put("general.marketingProfiling.text", "<h2>Marketing and profiling</h2><p>With your consent we tailor offers to you.</p>");
        en.put("responsible_gaming", "<h2>Responsible gaming</h2><p>Take breaks and play for fun.</p>");
        for (String race : new String[]{"Flash", "Daily", "Weekly", "Special"}) {
            en.put("leaderboard.races." + race + ".rulesTitle", race + " race rules");
            en.put("leaderboard.races." + race + ".rulesContent", "<p>Collect points in the race games before the race ends.</p>");
            en.put("leaderboard.races." + race + ".tableContent", "<p>Rank 1: 50,000 twists. Rank 2: 25,000. Rank 3: 16,666.</p>");
        }
        for (String type : new String[]{"SpinXTimes", "StakeXTwists", "WinXTwists", "WinXTimes", "Unknown"}) {
            en.put("challengeRules_V3_" + type, "<p>Reach each milestone of the challenge to earn its reward.</p>");
        }
        en.put("room_top", "Top games");
        en.put("room_new", "New games");
        en.put("room_last_played", "Last played");
        // app news per version: "[section title]" then the HTML
        en.put("whatsNew_5.50.0", "[Version 5.50]<p>New: races, challenges and a refreshed lobby.</p>");
        en.put("whatsNew_5.49.0", "[Version 5.49]<p>New: the daily bonus grows with each day in a row.</p>");
        TRANSLATIONS.put("en", en);
    }

    MobileCoreApi(BackendStandIn server) {
        super(server);
    }

    @Override
    Reply answer(Call call) {
        String path = call.path.replaceFirst("^/[a-z]{2}(-[A-Za-z]{2})?/", "/").substring(1);
        String route = call.method + " " + path;
        Matcher m;
        switch (route) {
            case "GET SettingsV1":
                if (call.query.containsKey("id")) {
                    Object value = "CacheToken".equals(call.query.get("id")) ? "stand-in-" + store.games.size()
                            : settings(call).get(call.query.get("id"));
                    return value == null ? Reply.error(404, "UnknownSetting", "No setting " + call.query.get("id"))
                            : Reply.ok(value);
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> entry : settings(call).entrySet()) {
                    list.add(map("Name", entry.getKey(), "Value", entry.getValue()));
                }
                return Reply.ok(map("settings", list, "conditionalSettings", List.of()));
            case "GET GameCollectionV2": {
                List<Object> games = new ArrayList<>();
                for (Game game : store.games) {
                    List<Object> tags = new ArrayList<>();
                    game.tags.forEach(tag -> tags.add(map("Type", tag)));
                    if (game.isNew) {
                        tags.add(map("Type", "new"));
                    }
                    if (game.highRoller) {
                        tags.add(map("Type", "highroller"));
                    }
                    games.add(map("GameName", game.name, "NrgsId", game.id, "IsHTMLFive", true, "MaxLines", 20,
                            "GameStatus", "Active", "Jackpot", game.jackpot, "New", game.isNew, "Top", !game.isNew,
                            "Tags", tags, "ABTesting", List.of()));
                }
                return Reply.ok(games);
            }
            case "GET FeaturedGames": {
                long now = store.now();
                Game featured = store.games.get(0);
                return Reply.ok(List.of(map("GameId", featured.id, "StartAt", iso(now - 3_600_000L) + ".000", "EndAt", iso(now + 86_400_000L) + ".000",
                        "XpPercentage", 50, "MaxBetPercentage", 0)));
            }
            case "GET TranslationsV1": {
                String lang = call.query.getOrDefault("lang", "en");
                String key = call.query.get("ID");
                String text = translation(lang, key);
                if (text == null && key != null && key.startsWith("help_")) {
                    text = "<h2>How to play " + key.substring(5) + "</h2><p>Set your bet and spin; matching symbols win.</p>";
                }
                return text == null ? Reply.error(404, "UnknownTranslation", "No translation " + key) : Reply.ok(text);
            }
            case "GET TranslationsV2": {
                BiPredicate<String, String> filter = Filter.parse(call.query.getOrDefault("$filter", ""));
                List<Object> values = new ArrayList<>();
                for (Map.Entry<String, Map<String, String>> lang : TRANSLATIONS.entrySet()) {
                    for (Map.Entry<String, String> entry : lang.getValue().entrySet()) {
                        if (filter.test(entry.getKey(), lang.getKey())) {
                            values.add(map("Language_ShortCode", lang.getKey(), "Key", entry.getKey(), "Value", entry.getValue()));
                        }
                    }
                }
                return Reply.ok(map("Value", values));
            }
            case "GET defaults/bonus":
                return Reply.ok(map("Data", List.of(map("Key", "timeBonus", "Value", String.valueOf(Store.TIME_BONUS)),
                        map("Key", "shopBonus", "Value", String.valueOf(Store.SHOP_BONUS)),
                        map("Key", "startMoney", "Value", String.valueOf(Store.START_MONEY)))));
            case "GET Social/GetBonusPreview":
            case "GET Social/GetConsentBonus": {
                int level = Integer.parseInt(call.query.getOrDefault("playerLevel", "1"));
                // "cb-nc": the newsletter subscription bonus; otherwise the marketing consent bonus
                return Reply.ok(map("Amount", Store.consentBonus("cb-nc".equals(call.query.get("bonusType")), level)));
            }
            case "GET vip/benefits": {
                List<Object> levels = new ArrayList<>();
                for (int i = 0; i < Store.VIP_LEVELS.length; i++) {
                    levels.add(map("Name", Store.VIP_LEVELS[i], "MinPoints", Store.VIP_MIN_POINTS[i], "TimeBonusPercentage", 10 * i,
                            "BonusIntervalMinutes", Store.TIME_BONUS_MINUTES, "DailyBonusPercentage", 5 * i, "PromotionExtra", 5 * i,
                            "VideoBonusInterval", 30, "VideoBonusMultiplier", 1 + i, "VideoBonusMaximumViews", 5 + i));
                }
                return Reply.ok(levels);
            }
            case "GET coinpacks/vippoints":
                return Reply.ok(List.of(map("Tier", "tier1", "VIPPoints", 10), map("Tier", "tier2", "VIPPoints", 50),
                        map("Tier", "tier3", "VIPPoints", 100), map("Tier", "booster", "VIPPoints", 20)));
            case "POST GenericReward/Claim": {
                JsonObject body = call.json();
                Reward reward = store.rewards.get(body.has("ReferenceId") ? body.get("ReferenceId").getAsLong() : -1);
                if (reward == null || !body.has("userId") || reward.userId != body.get("userId").getAsLong()) {
                    return Reply.error(404, "UnknownReward", "The reward does not exist.");
                }
                return Reply.ok(map("ResponseType", store.claimReward(reward) ? "Success" : "AlreadyClaimed"));
            }
            case "POST AtPlayData":
                return Reply.ok(atPlayData(store, JsonParser.parseString(call.body).getAsJsonObject()));
        }
        if ((m = Pattern.compile("GET GenericReward/(\\d+)/(\\d+)").matcher(route)).matches()) {
            Reward reward = store.rewards.get(Long.parseLong(m.group(1)));
            if (reward == null || reward.userId != Long.parseLong(m.group(2))) {
                return Reply.error(404, "UnknownReward", "The reward does not exist.");
            }
            return Reply.ok(Store.rewardJson(reward));
        }
        return Reply.notFound(call);
    }

    /** The app settings; the URLs point at the host that the client used to reach this server. */
    private Map<String, String> settings(Call call) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("asset_url", call.base() + "/assets");
        s.put("asset_url_game_clients", call.base() + "/assets/games");
        s.put("theme_base_url", call.base() + "/assets/themes");
        s.put("maintenance_mode", String.valueOf(store.maintenanceMode));
        s.put("min_version_required", String.valueOf(store.minVersionRequired));
        s.put("max_version_available", String.valueOf(store.maxVersionAvailable));
        s.put("favorite_support", "true");
        s.put("vip_support", "true");
        s.put("freespins_supported", "true");
        s.put("races_supported", "on");
        s.put("challenges_supported", "on");
        s.put("boosters_supported", "on");
        s.put("notification_reminder_shop_bonus_claims", "1,5");
        s.put("mobilecore_websocket_supported", "on");
        s.put("mobilecore_websocket_alwayson", "true");
        s.put("mobile_core_signalr_connection_type", "websocket");
        s.put("api_cache_supported", "off");
        s.put("video_ad_provider", "fyber");
        s.put("registration_bonus_value", String.valueOf(Store.START_MONEY * 2));
        s.put("anonymous_registration_bonus_value", String.valueOf(Store.START_MONEY));
        s.put("guest_upgrade_bonus_value", String.valueOf(Store.START_MONEY));
        s.put("leaderboards_poll_interval", "60");
        s.put("races_min_fetch_delay_in_ms", "500");
        s.put("races_max_fetch_delay_in_ms", "1500");
        s.put("challenges_min_fetch_delay_in_ms", "500");
        s.put("challenges_max_fetch_delay_in_ms", "1500");
        s.putAll(store.settings);
        return s;
    }

    private static String translation(String lang, String key) {
        Map<String, String> texts = TRANSLATIONS.getOrDefault(lang, TRANSLATIONS.get("en"));
        String text = texts.get(key);
        return text != null ? text : TRANSLATIONS.get("en").get(key);
    }

    /**
     * The AtPlay data that the REST call and the MobileCore hub both answer: the races
     * ("LeaderBoards") and challenges ("ChallengesV2") asked for, with the player's own scores.
     */
    static Map<String, Object> atPlayData(Store store, JsonObject request) {
        long userId = request.has("userId") ? request.get("userId").getAsLong() : 0;
        long now = store.now();
        Map<String, Object> result = map("userId", userId);
        String raceFilter = request.has("LeaderBoardsFilter") ? request.get("LeaderBoardsFilter").getAsString() : "active,upcoming,completed";
        if (request.has("LeaderBoard")) {
            List<Object> races = new ArrayList<>();
            for (Store.Race race : store.races) {
                String state = now < race.start ? "upcoming" : now < race.end && !race.rewarded ? "active" : "completed";
                if (!raceFilter.contains(state)) {
                    continue;
                }
                List<Integer> gameIds = new ArrayList<>();
                store.games.forEach(game -> gameIds.add(game.id));
                Map<String, Object> aheadBehind = store.aheadBehind(race, userId);
                List<Map<String, Object>> ranks = store.ranks(race);
                races.add(map("id", race.id, "LeaderBoardTypeCode", race.typeCode, "Name", race.typeCode + " race",
                        "RewardSetCode", "standard", "ScoringSystemCode", race.scoring, "StartTime", iso(race.start),
                        "EndTime", iso(race.end), "Channel", "APP", "MinimumBetMultiplier", 0.0, "MinimumBet", 0,
                        "MinimumLevel", race.minimumLevel, "MinimumVipStatus", "Bronze", "TextKeyTemplate", "leaderboard.races." + race.typeCode,
                        "ContentSet", race.typeCode.toLowerCase(), "WinnersCount", 3, "TimeToEnd", (race.end - now) / 1000,
                        "TimeToStart", (race.start - now) / 1000, "NrgsIds", gameIds,
                        "ScoringSystemSettings", scoringSettings(race.scoring),
                        "PlayerScore", aheadBehind.get("MyScore"), "TopRanks", ranks.subList(0, Math.min(3, ranks.size())),
                        "AheadBehind", aheadBehind));
            }
            result.put("LeaderBoards", races);
        }
        if (request.has("ChallengesV2")) {
            List<Object> challenges = new ArrayList<>();
            List<Integer> gameIds = new ArrayList<>();
            store.games.forEach(game -> gameIds.add(game.id));
            for (Store.Challenge challenge : store.challenges) {
                long[] counts = challenge.counts.getOrDefault(userId, new long[challenge.targets.length]);
                List<Object> milestones = new ArrayList<>();
                for (int i = 0; i < challenge.targets.length; i++) {
                    milestones.add(map("ID", Store.milestoneId(challenge, i), "challengeId", challenge.id,
                            "MilestoneTypeCode", challenge.milestoneTypes[i], "Ordinal", i, "Target", challenge.targets[i],
                            "count", counts[i], "RewardTypeCode", "ABSOLUTE", "NrgsId", store.games.get(0).id,
                            "NrgsIds", gameIds, "MinBet", 0, "MilestoneRewards", map("Twists", challenge.rewards[i])));
                }
                challenges.add(map("ID", challenge.id, "ChallengeTemplateId", challenge.id, "ContentSet", "spins",
                        "Name", challenge.name, "startDate", iso(challenge.start), "endDate", iso(challenge.end),
                        "GamesCommon", true, "Channel", "APP", "Milestones", milestones,
                        "timeToEnd", (challenge.end - now) / 1000, "ChallengeType", "A"));
            }
            result.put("ChallengesV2", challenges);
        }
        return result;
    }

    /** The score settings of a race's scoring system: a big-win race's points per bracket, else one point per event. */
    private static List<Object> scoringSettings(String scoring) {
        List<Object> settings = new ArrayList<>();
        for (int i = 0; "BigWin".equals(scoring) && i < Store.BIG_WIN_BRACKETS.length; i++) {
            settings.add(map("Name", Store.BIG_WIN_BRACKETS[i], "Value", String.valueOf(Store.BIG_WIN_POINTS[i]), "Description", "Points per bracket"));
        }
        return settings.isEmpty() ? List.of(map("Name", "points", "Value", "1", "Description", "Points per event")) : settings;
    }

    /**
     * The part of OData's $filter that the app sends: startswith/endswith/contains(Key,'x'),
     * Key eq 'x' and Language_ShortCode eq 'x', joined with and/or and parentheses.
     */
    static final class Filter {
        private final List<String> _tokens = new ArrayList<>();
        private int _pos;

        static BiPredicate<String, String> parse(String filter) {
            Filter parser = new Filter();
            // A doubled quote inside a literal is not read as one quote here, unlike OData, where
            // '' stands for ' within a string.
            Matcher m = Pattern.compile("'([^']*)'|[(),]|[A-Za-z_]+").matcher(filter);
            while (m.find()) {
                parser._tokens.add(m.group());
            }
            return parser._tokens.isEmpty() ? (key, lang) -> true : parser.or();
        }

        private BiPredicate<String, String> or() {
            BiPredicate<String, String> result = and();
            while (peek("or")) {
                _pos++;
                result = result.or(and());
            }
            return result;
        }

        private BiPredicate<String, String> and() {
            BiPredicate<String, String> result = atom();
            while (peek("and")) {
                _pos++;
                result = result.and(atom());
            }
            return result;
        }

        /**
         * This parser has no not operator and no comparison other than eq, although OData's
         * $filter has both.
         */
        private BiPredicate<String, String> atom() {
            String token = _tokens.get(_pos++);
            if (token.equals("(")) {
                BiPredicate<String, String> inner = or();
                _pos++;
                return inner;
            }
            if (peek("eq")) {
                _pos++;
                String value = literal(_tokens.get(_pos++));
                // Any field other than Key that is compared with eq matches the language ignoring
                // case, whereas OData's eq compares strings case-sensitively.
                return token.equals("Key") ? (key, lang) -> key.equals(value) : (key, lang) -> lang.equalsIgnoreCase(value);
            }
            _pos += 3; // "(", "Key", ","
            String value = literal(_tokens.get(_pos++));
            _pos++; // ")"
            switch (token) {
                case "startswith":
                    return (key, lang) -> key.startsWith(value);
                case "endswith":
                    return (key, lang) -> key.endsWith(value);
                // Any function name other than startswith or endswith is read as contains, with
                // its argument taken from the same token positions, whereas OData defines further
                // functions with other arguments.
                default:
                    return (key, lang) -> key.contains(value);
            }
        }

        private boolean peek(String word) {
            return _pos < _tokens.size() && _tokens.get(_pos).equalsIgnoreCase(word);
        }

        private static String literal(String token) {
            return token.startsWith("'") ? token.substring(1, token.length() - 1) : token;
        }
    }
}
