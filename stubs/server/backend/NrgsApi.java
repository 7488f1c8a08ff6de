package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.Bonus;
import static backend.Store.Game;
import static backend.Store.User;
import static backend.Store.iso;

/**
 * Part of the backend stand-in: the NRGS API. Requests come as
 * /nrgs/{module}[/{appId}/{lang}]/api/{call}; the call and the method pick the answer, and the
 * session comes from the access token in "Authorization: Bearer" or "X-nrgs-token".
 */
final class NrgsApi extends Api {
    private static final Map<String, String> SECURITY_QUESTIONS = new LinkedHashMap<>();
    private static final Map<String, long[]> COINPACKS = new LinkedHashMap<>();
    /** The stamp card: one stamp a purchase; the purchase that fills it queues its bonus. */
    private static final int STAMPS = 5;
    private static final long STAMPCARD_BONUS = 500_000;

    static {
        SECURITY_QUESTIONS.put("petName", "What was the name of your first pet?");
        SECURITY_QUESTIONS.put("birthCity", "In which city were you born?");
        SECURITY_QUESTIONS.put("favouriteTeacher", "What was the name of your favourite teacher?");
        // tier -> {twists, price in cents, VIP points}
        COINPACKS.put("tier1", new long[]{200_000, 199, 10});
        COINPACKS.put("tier2", new long[]{1_200_000, 999, 50});
        COINPACKS.put("tier3", new long[]{3_000_000, 1999, 100});
    }

    NrgsApi(BackendStandIn server) {
        super(server);
    }

    @Override
    Reply answer(Call call) {
        int api = call.path.indexOf("/api/");
        if (api < 0) {
            return Reply.notFound(call);
        }
        String path = call.path.substring(api + 5);
        String route = call.method + " " + path;
        Reply open = answerOpen(call, route, path);
        if (open != null) {
            return open;
        }
        User user = store.userForAccessToken(token(call));
        if (user == null) {
            return Reply.error(401, "Unauthorized", "The session is missing or has expired.");
        }
        return answerForUser(call, route, path, user);
    }

    private static String token(Call call) {
        String auth = call.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && !"Bearer null".equals(auth)) {
            return auth.substring(7);
        }
        return call.header("X-nrgs-token");
    }

    /** Calls that need no session. */
    private Reply answerOpen(Call call, String route, String path) {
        Matcher m;
        switch (route) {
            case "POST loginMobile-v1": {
                User user = store.findByNickname(call.str("nickname"));
                if (user == null || !user.password.equals(call.str("password"))) {
                    return Reply.error(400, "InvalidCredentials", "The nickname or the password is wrong.");
                }
                return Reply.ok(store.openSession(user, call.flag("autologin")));
            }
            case "POST autologin-v1": {
                User user = store.userForAutoLoginToken(call.str("autoLoginToken"));
                return user == null ? Reply.error(400, "InvalidAutoLoginToken", "The auto-login token is not valid.")
                        : Reply.ok(store.openSession(user, true));
            }
            case "POST anonymouslogin-v1": {
                User user = store.guestForDevice(call.str("deviceUniqueIdentifier"));
                return user == null ? Reply.error(400, "NoGuestAccount", "This device has no guest account.")
                        : Reply.ok(store.openSession(user, false));
            }
            case "POST renew-v1": {
                User user = store.userForRefreshToken(token(call));
                if (user == null) {
                    return Reply.error(401, "InvalidRefreshToken", "The session cannot be renewed.");
                }
                store.closeSessions(user, false);
                return Reply.ok(store.openSession(user, false));
            }
            case "GET anonymous/status-v1": {
                User user = store.userForAccessToken(token(call));
                boolean hasGuest = store.guestForDevice(call.header("x-nrgs-devicealias")) != null;
                return Reply.ok(map("playerMode", user == null ? "nonMember" : user.guest ? "anonymous" : "basicData",
                        "anonymousAccountStatus", hasGuest ? "available" : "none", "registrationStatus", "open"));
            }
            case "POST anonymous/register-v1": {
                String device = call.header("x-nrgs-devicealias");
                if (device == null || device.isEmpty()) {
                    return Reply.error(400, "NoDevice", "The device alias is missing.");
                }
                if (store.guestForDevice(device) == null) {
                    User guest = store.newUser(true);
                    guest.deviceId = device;
                    guest.country = call.str("countryCode") != null ? call.str("countryCode") : guest.country;
                    store.addBonus(guest, "StartMoney", Store.START_MONEY, null);
                }
                return Reply.ok(map());
            }
            case "POST registerMobile-v1": {
                Map<String, Object> errors = registrationErrors(call);
                if (!errors.isEmpty()) {
                    return Reply.json(400, map("message", "The registration data is not valid.", "errors", errors));
                }
                User user = store.newUser(false);
                register(call, user);
                user.deviceId = call.header("x-nrgs-devicealias");
                store.addBonus(user, "StartMoney", Store.START_MONEY * 2, null);
                return Reply.ok(map("userId", String.valueOf(user.id)));
            }
            case "GET securityQuestions-v1":
                return Reply.ok(map("securityQuestions", SECURITY_QUESTIONS));
            case "POST v3/players/initiateResetPassword":
                return store.findByNickname(call.str("nicknameOrEmail")) == null
                        ? Reply.error(400, "UnknownPlayer", "No player has this nickname or e-mail address.")
                        : Reply.ok(map("message", "A link to reset the password of " + call.str("nicknameOrEmail") + " has been sent by e-mail."));
            case "POST confirmEmail-v1": {
                User user = store.userForEmailKey(call.str("key"));
                if (user == null) {
                    return Reply.error(400, "InvalidKey", "The confirmation link is not valid.");
                }
                user.emailConfirmed = true;
                if (!store.hasBonus(user, "DOI")) {
                    store.addBonus(user, "DOI", 20_000, null);
                }
                return Reply.ok(map());
            }
            case "GET gtc-v1":
                return html("General terms and conditions", "These are the terms of the stand-in backend.");
            case "GET dpp-v1":
                return html("Data privacy policy", "The stand-in backend keeps its data in memory only.");
            case "GET mp-v1":
                return html("Marketing and profiling", "The stand-in backend sends no marketing.");
            case "GET jackpots/fun-v1": {
                long maxBet = call.query.containsKey("maxBet") ? Long.parseLong(call.query.get("maxBet")) : 1000;
                List<Object> jackpots = new ArrayList<>();
                for (Game game : store.games) {
                    if (game.jackpot) {
                        jackpots.add(map("gameId", game.id, "amountIncrementPerSec", 1.5, "maxWinnableAmount", maxBet * 5000.0));
                    }
                }
                return Reply.ok(map("jackpots", jackpots));
            }
            case "GET games/starturls-v1": {
                List<Object> games = new ArrayList<>();
                for (Game game : store.games) {
                    if (call.rawQuery == null || !call.rawQuery.contains("gameId=") || call.rawQuery.contains("gameId=" + game.id)) {
                        games.add(map("id", game.id, "url", call.base() + "/assets/games/" + game.shortId + "/" + game.version));
                    }
                }
                return Reply.ok(map("games", games));
            }
        }
        if ((m = Pattern.compile("GET geoip-v\\d/?(.*)").matcher(route)).matches()) {
            return Reply.ok(map("country", country(store.geoCountry, store.geoBlockStatus)));
        }
        if ((m = Pattern.compile("GET nicknameavailable-v1/(.+)").matcher(route)).matches()) {
            String nick = m.group(1);
            int alternatives = Integer.parseInt(call.query.getOrDefault("suggestAlternatives", "0"));
            List<String> suggestions = new ArrayList<>();
            for (int i = 1; suggestions.size() < alternatives; i++) {
                if (store.findByNickname(nick + i) == null) {
                    suggestions.add(nick + i);
                }
            }
            return Reply.ok(map("isAvailable", store.findByNickname(nick) == null, "suggestedNicknames", suggestions));
        }
        if ((m = Pattern.compile("GET games/(\\d+)/settings").matcher(route)).matches()) {
            return Reply.ok(map("minBet", 100, "maxBet", 10_000));
        }
        return null;
    }

    private Reply answerForUser(Call call, String route, String path, User user) {
        long now = store.now();
        Matcher m;
        switch (route) {
            case "POST logout-v1":
                store.closeSessions(user, true);
                return Reply.ok(map());
            case "POST anonymous/upgrade-v1": {
                if (!user.guest) {
                    return Reply.error(400, "NotAGuest", "Only a guest account can be upgraded.");
                }
                Map<String, Object> errors = registrationErrors(call);
                if (!errors.isEmpty()) {
                    return Reply.json(400, map("message", "The registration data is not valid.", "errors", errors));
                }
                user.guest = false;
                register(call, user);
                store.addBonus(user, "StartMoney", Store.START_MONEY, null);
                return Reply.ok(map());
            }
            case "GET userstate-v1":
                return Reply.ok(map("userId", String.valueOf(user.id), "nickname", user.nickname, "state", "active",
                        "balance", map("funMoney", user.balance, "realMoney", 0, "bonusMoney", 0, "totalMoney", 0),
                        "currency", map("code", "TWS", "name", "Twists", "symbol", "T", "href", call.base() + "/nrgs/currencies/TWS"),
                        "geoIpCountry", country(user.country, "notBlocked"), "languageCode", "en",
                        "lastLoginSuccess", user.lastLogin, "isRealMoneyPlayer", false, "hasConfirmedEmail", user.emailConfirmed,
                        "hasAcceptedGtc", accepted(user, "GeneralTermsAndConditions"), "documentState", "notRequired",
                        "hasPersonalIdentityVerified", false, "isSecurityAnswerSet", user.securityAnswer != null,
                        "levelPoints", user.level, "isBirthDayProvided", user.birthday != null,
                        "playerStatistics", map("isFunPlayer", true, "isBonusPlayer", false, "playerSegment", "standard")));
            case "GET XpLevelDetails": {
                Map<String, Object> result = map("currentLevel", user.level, "currentLevelXP", user.xp,
                        "currentLevelMaxXP", Store.levelMaxXp(user.level), "nextLevelMaxXP", Store.levelMaxXp(user.level + 1),
                        "currentLevelBetSettings", Store.betSettings(user.level), "nextLevelBetSettings", Store.betSettings(user.level + 1),
                        "levelUpBonus", Store.levelUpBonus(user.level + 1), "rewardFactor", user.level, "nextLevelRewardFactor", user.level + 1);
                return Reply.ok(result);
            }
            case "POST Vip/Login":
            case "GET Vip/Status": {
                int index = Store.vipLevelIndex(user.vipPoints);
                boolean top = index + 1 >= Store.VIP_LEVELS.length;
                return Reply.ok(map("vipLevel", Store.VIP_LEVELS[index], "points", user.vipPoints,
                        "pointsNeeded", top ? 0 : Store.VIP_MIN_POINTS[index + 1] - user.vipPoints,
                        "pointsCurrentLevel", Store.VIP_MIN_POINTS[index], "pointsActive", user.vipPoints,
                        "expireDate", iso(now + 90 * 86_400_000L)));
            }
            case "GET consent/consent-v1": {
                String[] consent = user.consents.get(call.query.get("consentType"));
                Map<String, Object> result = map("consentLatestVersion", "1", "hasAcceptedLatestVersion",
                        consent != null && Boolean.parseBoolean(consent[0]));
                if (consent != null) {
                    result.put("lastKnownConsent", map("wasAccepted", Boolean.parseBoolean(consent[0]), "consentVersion", "1",
                            "consentDateUtc", consent[1], "isFirstAcceptance", Boolean.parseBoolean(consent[2])));
                }
                return Reply.ok(result);
            }
            case "POST consent/consent-v1": {
                String type = call.query.get("consentType");
                if (type == null || type.isEmpty()) {
                    return Reply.error(400, "InvalidConsentType", "The consent type is missing.");
                }
                boolean accepted = Boolean.parseBoolean(call.query.get("accepted"));
                giveConsent(user, type, accepted);
                return Reply.ok(map());
            }
            case "GET marketingSettings-v1":
                return Reply.ok(map("newsletter", user.newsletter));
            case "POST marketingSettings-v1":
                user.newsletter = call.flag("newsletter");
                if (user.newsletter && !store.hasBonus(user, "FirstNewsletterSubscription")) {
                    store.addBonus(user, "FirstNewsletterSubscription", Store.consentBonus(true, user.level), null);
                }
                return Reply.ok(map());
            case "GET personalSettingsGT-v1":
                return Reply.ok(map("newsletter", user.newsletter, "birthday", user.birthday, "parentalConsent", user.parentalConsent,
                        "registrationDate", user.registrationDate, "country", country(user.country, "notBlocked"),
                        "securityQuestion", user.securityQuestion == null ? null
                                : map("tag", user.securityQuestion, "value", SECURITY_QUESTIONS.get(user.securityQuestion))));
            case "GET personalSettings/birthday-v1":
                return Reply.ok(map("birthday", user.birthday, "parentalConsent", user.parentalConsent));
            case "POST personalSettings/birthday-v1":
                user.birthday = call.str("birthday");
                user.parentalConsent = call.flag("parentalConsent");
                return Reply.ok(map());
            case "POST personalSettings/securityQuestion-v1":
            case "PUT personalSettings/securityQuestion-v1": {
                if (call.method.equals("PUT") && !user.password.equals(call.str("password"))) {
                    return Reply.error(400, "WrongPassword", "The password is wrong.");
                }
                if (!SECURITY_QUESTIONS.containsKey(call.str("securityQuestionTag")) || isBlank(call.str("securityAnswer"))) {
                    return Reply.error(400, "InvalidSecurityQuestion", "Pick a question and give an answer.");
                }
                user.securityQuestion = call.str("securityQuestionTag");
                user.securityAnswer = call.str("securityAnswer");
                return Reply.ok(map());
            }
            case "GET changeEmail-v1":
                return Reply.ok(map("email", user.email));
            case "POST changeEmail-v1": {
                String email = call.str("email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return Reply.json(400, map("message", "The e-mail address is not valid.",
                            "errors", map("email", List.of("The e-mail address is not valid."))));
                }
                user.email = email;
                user.emailConfirmed = false;
                store.newEmailKey(user);
                return Reply.ok(map());
            }
            case "PUT v1/players/me/password":
                if (!user.password.equals(call.str("currentPassword"))) {
                    return Reply.error(400, "WrongPassword", "The current password is wrong.");
                }
                if (call.str("password") == null || call.str("password").length() < 6) {
                    return Reply.error(400, "WeakPassword", "The new password needs at least 6 characters.");
                }
                user.password = call.str("password");
                return Reply.ok(map());
            case "POST v1/players/me/account/close":
                user.closed = true;
                store.closeSessions(user, true);
                return Reply.ok(map());
            case "GET player/balance/fun-v1":
                return Reply.ok(map("funMoney", user.balance));
            case "GET timeBonus/values-v1": {
                long wait = Math.max(0, user.nextTimeBonusAt - now);
                long value = timeBonusValue(user);
                return Reply.ok(map("availabilityNextBonus", wait == 0 ? "collectible" : "waiting",
                        "nextTimedBonusAvailableInMilliseconds", wait, "nextTimedBonusAvailableIn", hms(wait),
                        "timedBonusValue", value, "timedBonusBaseValue", Store.TIME_BONUS,
                        "timedBonusInterval", hms(Store.TIME_BONUS_MINUTES * 60_000), "timedBonusIntervalInMinutes", Store.TIME_BONUS_MINUTES,
                        "boosterPercentage", store.boosterPercentage(user, 1)));
            }
            case "POST timeBonus/collect-v1": {
                if (user.nextTimeBonusAt > now) {
                    return Reply.error(400, "BonusNotAvailable", "The time bonus is not available yet.");
                }
                long value = timeBonusValue(user);
                store.book(user, value, 10, "Time bonus", null);
                user.nextTimeBonusAt = now + Store.TIME_BONUS_MINUTES * 60_000;
                return Reply.ok(map("awardedBonusAmount", value, "newBalance", user.balance));
            }
            case "GET dailyBonus/values-v1": {
                if (store.today().equals(user.dailyBonusDay)) {
                    return Reply.error(403, "DailyBonusCollected", "The daily bonus was collected today.");
                }
                int index = dailyIndex(user);
                Map<String, Object> streak = new LinkedHashMap<>();
                for (int day = 1; day <= 5; day++) {
                    streak.put(String.valueOf(day), 100 + 25 * (day - 1));
                }
                return Reply.ok(map("bonusGambleValues", Store.DAILY_VALUES, "winningIndex", index,
                        "winningTwists", dailyWin(user), "streakDaysCounter", streakDay(user), "streakDaysValues", streak,
                        "vipBenefitPercentage", Store.vipLevelIndex(user.vipPoints) * 5));
            }
            case "POST dailyBonus/collect-v1": {
                if (store.today().equals(user.dailyBonusDay)) {
                    return Reply.error(403, "DailyBonusCollected", "The daily bonus was collected today.");
                }
                long value = dailyWin(user);
                user.dailyStreak = streakDay(user);
                user.dailyBonusDay = store.today();
                store.book(user, value, 11, "Daily bonus", null);
                return Reply.ok(map("awardedBonusAmount", value, "newBalance", user.balance));
            }
            case "GET shopBonus/values-v1": {
                long wait = Math.max(0, user.nextShopBonusAt - now);
                return Reply.ok(map("shopBonusIntervalInMinutes", Store.SHOP_BONUS_MINUTES, "nextShopBonusAvailableInMilliseconds", wait,
                        "availabilityNextBonus", wait == 0 ? "collectible" : "waiting", "shopBonusValue", Store.SHOP_BONUS));
            }
            case "POST shopBonus/collect-v1":
                if (user.nextShopBonusAt > now) {
                    return Reply.error(400, "BonusNotAvailable", "The shop bonus is not available yet.");
                }
                store.book(user, Store.SHOP_BONUS, 12, "Shop bonus", null);
                user.nextShopBonusAt = now + Store.SHOP_BONUS_MINUTES * 60_000;
                return Reply.ok(map("awardedBonusAmount", Store.SHOP_BONUS));
            case "GET claimableBonuses/values-v1": {
                List<Object> bonuses = new ArrayList<>();
                for (Bonus bonus : user.bonuses) {
                    if (!bonus.claimed && (!call.query.containsKey("bonusType") || bonus.type.equalsIgnoreCase(call.query.get("bonusType")))) {
                        bonuses.add(map("id", bonus.id, "bonusType", bonus.type, "value", bonus.value,
                                "expirationDate", iso(now + 7 * 86_400_000L), "referenceId", bonus.referenceId));
                    }
                }
                return Reply.ok(map("claimableBonuses", bonuses));
            }
            case "GET claimableBonuses/availability-v1": {
                // the one-time bonuses that the player can still earn (the app previews them)
                List<String> types = new ArrayList<>();
                for (String type : new String[]{"FirstNewsletterSubscription", "Consent", "DOI"}) {
                    if (!store.hasBonus(user, type)) {
                        types.add(type);
                    }
                }
                return Reply.ok(map("availableClaimableBonusTypes", types));
            }
            case "POST claimableBonuses/claim-v1": {
                List<Long> claimed = new ArrayList<>();
                JsonElement ids = call.json().get("bonusIds");
                for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                    if (store.claim(user, store.bonus(user, id.getAsLong()))) {
                        claimed.add(id.getAsLong());
                    }
                }
                return Reply.ok(map("newBalance", user.balance, "claimedBonusIds", claimed));
            }
            case "GET shop/coinpacks-v1":
                return Reply.ok(map("coinpacks", coinpacks(user, false), "lastPurchasedCoinpackId",
                        user.purchases.isEmpty() ? null : user.purchases.get(0).get("itemId")));
            case "GET shop/timedCoinpacks-v1":
                return Reply.ok(map("coinpacks", coinpacks(user, true)));
            case "GET shop/boosters-v1":
                return Reply.ok(map("boosters", List.of(
                        map("id", "booster_3_time_s", "price", 2.99, "typeId", 1, "percentage", 50, "durationInMinutes", 60),
                        map("id", "booster_11_xp_s", "price", 4.99, "typeId", 4, "percentage", 100, "durationInMinutes", 30))));
            case "GET players/boosters": {
                List<Object> boosters = new ArrayList<>();
                for (Map.Entry<Integer, long[]> entry : user.boosters.entrySet()) {
                    long[] b = entry.getValue();
                    if (b[1] > now) {
                        boosters.add(map("boosterTypeId", entry.getKey(), "percentage", b[2], "timeRemainingInSeconds", (b[1] - now) / 1000,
                                "startDateUtc", iso(b[0]), "expireDateUtc", iso(b[1])));
                    }
                }
                return Reply.ok(map("playerBoosters", boosters));
            }
            case "GET paymentStatistics-v1":
                return Reply.ok(map("numberOfPurchases", user.purchases.size(), "numberOfDeposits", user.purchases.size()));
            case "POST purchase-v1": {
                String item = call.str("item");
                if (item == null || !isKnownItem(item)) {
                    return Reply.error(400, "UnknownItem", "The shop has no item " + item + ".");
                }
                long purchaseId = store.nextId();
                user.pendingOrders.put(purchaseId, item);
                return Reply.ok(map("purchaseId", purchaseId));
            }
            case "POST validateExternalShopPurchase-v2":
                return validatePurchase(call, user);
            case "GET transactions/purchases-v1": {
                List<Object> coinpacks = new ArrayList<>(), timeBoosters = new ArrayList<>(), xpBoosters = new ArrayList<>();
                for (Map<String, Object> purchase : user.purchases) {
                    if (!upToDate(call, (String) purchase.get("paidDate"))) {
                        continue;
                    }
                    String item = (String) purchase.get("itemId");
                    (!item.startsWith("booster_") ? coinpacks : item.contains("_time_") ? timeBoosters : xpBoosters).add(purchase);
                }
                return Reply.ok(map("coinpacks", coinpacks, "timedCoinpacks", List.of(), "timeBoosters", timeBoosters, "xpBoosters", xpBoosters));
            }
            case "GET transactions/fun-v1": {
                int max = Integer.parseInt(call.query.getOrDefault("max", "100"));
                // game rounds (types 30, 31) are the "Game" category; the others put money in ("In")
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> transaction : user.transactions) {
                    String category = (int) transaction.get("transactionTypeId") / 10 == 3 ? "Game" : "In";
                    if ((!call.query.containsKey("category") || call.rawQuery.contains("category=" + category))
                            && upToDate(call, (String) transaction.get("date"))) {
                        found.add(transaction);
                    }
                }
                return Reply.ok(map("transactions", found.subList(0, Math.min(max, found.size()))));
            }
            case "GET favouriteGames-v1":
                return Reply.ok(map("favouriteGameIds", user.favourites));
            case "PUT favouriteGames-v1": {
                int gameId = Integer.parseInt(call.str("gameId"));
                if (game(gameId) == null) {
                    return Reply.json(400, map("message", "Unknown game.", "errors", map("gameId", List.of("Unknown game " + gameId))));
                }
                user.favourites.add(gameId);
                return Reply.ok(map());
            }
            case "GET recommendedGames-v1": {
                List<Integer> ranked = new ArrayList<>();
                for (Game game : store.games) {
                    if (!user.lastPlayed.containsKey(game.id)) {
                        ranked.add(game.id);
                    }
                }
                ranked.addAll(user.lastPlayed.keySet());
                return Reply.ok(map("rankedGameIds", ranked));
            }
            case "GET gameSessions/unfinished/fun-v1":
                return Reply.ok(map("sessions", user.unfinishedSessions));
            case "GET notifications-v1":
                return Reply.ok(map("notifications", new ArrayList<>(user.notifications.values())));
            case "GET videobonuses": {
                // five rewarded videos per player: each reward the ad network reports is a VideoAdLobby bonus
                int left = 5;
                for (Bonus bonus : user.bonuses) {
                    left -= bonus.type.equals("VideoAdLobby") ? 1 : 0;
                }
                return Reply.ok(map("videoBonusLobby", map("nextVideoAvailableInSeconds", left > 0 ? 0 : 3_600, "nextBonusValue", 2_000,
                        "numVideosAvailable", Math.max(0, left))));
            }
            case "GET stampcard":
                return Reply.ok(map("collectedStamps", user.purchases.size() % STAMPS, "requiredStamps", STAMPS, "bonusAmount", STAMPCARD_BONUS,
                        "timeToEndInSeconds", 30 * 86_400, "expireAt", iso(now + 30 * 86_400_000L)));
            case "GET player/packages":
                return Reply.ok(user.freeSpinPackages);
        }
        if ((m = Pattern.compile("DELETE favouriteGames-v1/(\\d+)").matcher(route)).matches()) {
            user.favourites.remove(Integer.valueOf(m.group(1)));
            return Reply.ok(map());
        }
        if ((m = Pattern.compile("GET lastPlayedGames-v1/(\\d+)").matcher(route)).matches()) {
            List<Object> games = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(user.lastPlayed.keySet());
            for (int i = ids.size() - 1; i >= 0 && games.size() < Integer.parseInt(m.group(1)); i--) {
                games.add(map("gameId", ids.get(i), "lastStartDate", user.lastPlayed.get(ids.get(i))));
            }
            return Reply.ok(map("lastPlayedGames", games));
        }
        if ((m = Pattern.compile("GET startGame-v1/(\\w+)/(\\d+)").matcher(route)).matches()) {
            Game game = game(Integer.parseInt(m.group(2)));
            if (game == null) {
                return Reply.error(404, "UnknownGame", "The game does not exist.");
            }
            user.lastPlayed.remove(game.id);
            user.lastPlayed.put(game.id, iso(now));
            return Reply.ok(map("gameStartUrl", call.base() + "/assets/games/" + game.shortId + "/" + game.version + "/game.html",
                    "params", map("gameId", String.valueOf(game.id), "gameMode", m.group(1), "playerId", String.valueOf(user.id),
                            "sessionToken", token(call), "balance", String.valueOf(user.balance))));
        }
        if ((m = Pattern.compile("POST claimableBonuses/(\\d+)/claim-v1").matcher(route)).matches()) {
            Bonus bonus = store.bonus(user, Long.parseLong(m.group(1)));
            if (bonus == null || bonus.claimed) {
                return Reply.error(404, "UnknownBonus", "The bonus does not exist or was claimed.");
            }
            store.claim(user, bonus);
            return Reply.ok(map("newBalance", user.balance));
        }
        if ((m = Pattern.compile("(GET|POST) crmBonuses/(.+)").matcher(route)).matches()) {
            String code = m.group(2);
            if (m.group(1).equals("GET")) {
                return Reply.ok(map("isAvailable", !user.usedBonusCodes.contains(code)));
            }
            if (!user.usedBonusCodes.add(code)) {
                return Reply.error(400, "BonusCodeUsed", "This bonus link was already used.");
            }
            Bonus bonus = store.addBonus(user, "Link", 10_000 + 1_000L * Math.abs(code.hashCode() % 10), null);
            return Reply.ok(map("id", bonus.id, "value", bonus.value, "bonusType", bonus.type));
        }
        if ((m = Pattern.compile("POST notifications-v1/(\\d+)").matcher(route)).matches()) {
            return user.notifications.remove(Integer.valueOf(m.group(1))) != null ? Reply.ok(map())
                    : Reply.error(404, "UnknownNotification", "The notification does not exist.");
        }
        if ((m = Pattern.compile("POST gameSessions/unfinished/(\\d+)/closeFun-v1").matcher(route)).matches()) {
            long id = Long.parseLong(m.group(1));
            return user.unfinishedSessions.removeIf(s -> ((Number) s.get("id")).longValue() == id) ? Reply.ok(map())
                    : Reply.error(404, "UnknownSession", "The game session does not exist.");
        }
        if ((m = Pattern.compile("(GET|PUT) player/games/(\\d+)/packages(?:/(\\d+)(?:/(accept|reject))?)?").matcher(route)).matches()) {
            return freeSpins(user, m);
        }
        return Reply.notFound(call);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private Reply html(String title, String text) {
        return Reply.text(200, "text/html; charset=utf-8",
                "<html><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static Map<String, Object> country(String code, String blockStatus) {
        String iso3 = "DE".equals(code) ? "DEU" : "AT".equals(code) ? "AUT" : code + "X";
        return map("code", code, "iso3", iso3, "name", new Locale("", code).getDisplayCountry(Locale.ENGLISH),
                "blockStatus", blockStatus, "minAgeToRegister", 18, "minAgeNoParentalConsent", 18, "phoneCallCode", 49,
                "href", "/countries/" + code);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Whole seconds, rounded up: a wait of 9.4 s is "00:00:10", so the app never finds a bonus due too early. */
    private static String hms(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private Game game(int id) {
        for (Game game : store.games) {
            if (game.id == id) {
                return game;
            }
        }
        return null;
    }

    /** Whether a booking of that time is on or before the day that the request's "date" names (no date: every booking). */
    private static boolean upToDate(Call call, String time) {
        String date = call.query.get("date");
        return date == null || time.substring(0, 10).compareTo(date) <= 0;
    }

    private boolean accepted(User user, String type) {
        String[] consent = user.consents.get(type);
        return consent != null && Boolean.parseBoolean(consent[0]);
    }

    /**
     * Records a consent; its third field ("isFirstAcceptance", read by the app as "will get the
     * bonus") tells that the player had not accepted this consent before.
     */
    private void giveConsent(User user, String type, boolean accepted) {
        String[] before = user.consents.get(type);
        boolean first = before == null || !Boolean.parseBoolean(before[0]) && Boolean.parseBoolean(before[2]);
        user.consents.put(type, new String[]{String.valueOf(accepted), iso(store.now()), String.valueOf(first)});
        if (accepted && first && "MarketingProfiling".equals(type) && !store.hasBonus(user, "Consent")) {
            store.addBonus(user, "Consent", Store.consentBonus(false, user.level), null);
        }
    }

    /** Field errors of a registration or guest upgrade, by field, in NRGS' multi-error shape. */
    private Map<String, Object> registrationErrors(Call call) {
        Map<String, Object> errors = new LinkedHashMap<>();
        String nickname = call.str("nickname"), password = call.str("password"), email = call.str("email");
        if (nickname == null || nickname.length() < 3) {
            errors.put("nickname", List.of("The nickname needs at least 3 characters."));
        } else if (store.findByNickname(nickname) != null) {
            errors.put("nickname", List.of("The nickname " + nickname + " is taken."));
        }
        if (password == null || password.length() < 6) {
            errors.put("password", List.of("The password needs at least 6 characters."));
        } else if (call.str("repeatPassword") != null && !password.equals(call.str("repeatPassword"))) {
            errors.put("repeatPassword", List.of("The passwords differ."));
        }
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.put("email", List.of("The e-mail address is not valid."));
        }
        if (!call.flag("termsAccept")) {
            errors.put("termsAccept", List.of("The terms must be accepted."));
        }
        return errors;
    }

    private void register(Call call, User user) {
        user.nickname = call.str("nickname");
        user.password = call.str("password");
        user.email = isBlank(call.str("email")) ? null : call.str("email");
        if (call.str("countryCode") != null) {
            user.country = call.str("countryCode");
        }
        user.birthday = call.str("dateOfBirth");
        user.securityQuestion = call.str("securityQuestion");
        user.securityAnswer = call.str("securityAnswer");
        user.newsletter = call.flag("receiveEmail");
        giveConsent(user, "GeneralTermsAndConditions", call.flag("termsAccept"));
        giveConsent(user, "DataPrivacyPolicy", call.flag("dataPrivacyPolicyAccept") || call.flag("termsAccept"));
        giveConsent(user, "MarketingProfiling", call.flag("marketingProfilingAccept"));
        if (user.email != null) {
            store.newEmailKey(user);
        }
    }

    private long timeBonusValue(User user) {
        return Store.TIME_BONUS * (100 + store.boosterPercentage(user, 1)) / 100;
    }

    private int streakDay(User user) {
        String yesterday = iso(store.now() - 86_400_000L).substring(0, 10);
        return yesterday.equals(user.dailyBonusDay) ? user.dailyStreak % 5 + 1 : 1;
    }

    /** The wheel stops at a field that depends on the player and the day. */
    private int dailyIndex(User user) {
        return Math.floorMod((store.today() + user.id).hashCode(), Store.DAILY_VALUES.length);
    }

    private long dailyWin(User user) {
        long value = Store.DAILY_VALUES[dailyIndex(user)];
        return value * (100 + 25L * (streakDay(user) - 1)) / 100 * (100 + Store.vipLevelIndex(user.vipPoints) * 5L) / 100;
    }

    private List<Object> coinpacks(User user, boolean timed) {
        List<Object> packs = new ArrayList<>();
        int vipPercentage = Store.vipLevelIndex(user.vipPoints) * 5;
        for (Map.Entry<String, long[]> pack : COINPACKS.entrySet()) {
            long[] v = pack.getValue();
            Map<String, Object> json = map("id", timed ? pack.getKey() + "_timed" : pack.getKey(), "price", v[1] / 100.0,
                    "twists", timed ? v[0] * 2 : v[0], "tier", pack.getKey(), "promotionPercentage", timed ? 100 : 0,
                    "vipBenefitPercentage", vipPercentage, "campaignId", 0);
            if (timed) {
                long end = store.now() + 3_600_000L;
                json.putAll(map("durationSeconds", 3600, "scheduledTime", iso(store.now()), "endTime", iso(end),
                        "timeToScheduledInSeconds", 0, "timeToEndInSeconds", 3600));
                packs.add(json);
                break;
            }
            packs.add(json);
        }
        return packs;
    }

    /**
     * The shop item without the store's product prefix, e.g. "coins." + "tier1_timed" gives "tier1_timed". A coin
     * pack's name starts with its tier (the app looks its VIP points up by name, then by the part before "_").
     */
    private static String shopItem(String item) {
        return item.substring(item.lastIndexOf('.') + 1);
    }

    private static boolean isKnownItem(String item) {
        String name = shopItem(item);
        return name.startsWith("booster_") || COINPACKS.containsKey(name.split("_")[0]);
    }

    /**
     * Books a store purchase: the deposit must be an open order of this player, and the receipt
     * (Base64 of the store's order JSON) must name the ordered product.
     */
    private Reply validatePurchase(Call call, User user) {
        String depositId = call.str("depositId");
        String item = depositId != null ? user.pendingOrders.get(Long.parseLong(depositId)) : null;
        String receipt;
        try {
            receipt = new String(Base64.getDecoder().decode(String.valueOf(call.str("receipt"))), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            receipt = "";
        }
        if (item == null || !receipt.contains(item)) {
            return Reply.error(400, "InvalidReceipt", "The purchase could not be verified.");
        }
        user.pendingOrders.remove(Long.parseLong(depositId));
        item = shopItem(item);
        long now = store.now();
        Map<String, Object> purchase = map("transactionId", store.nextId(), "paidDate", iso(now), "itemId", item);
        if (item.startsWith("booster_")) {
            int type = item.contains("_time_") ? 1 : 4;
            int minutes = type == 1 ? 60 : 30;
            user.boosters.put(type, new long[]{now, now + minutes * 60_000L, type == 1 ? 50 : 100});
            purchase.putAll(map("boosterTypeId", type, "durationInMinutes", minutes));
            store.addVipPoints(user, 20);
        } else {
            long[] pack = COINPACKS.get(item.split("_")[0]);
            long twists = item.endsWith("_timed") ? pack[0] * 2 : pack[0];
            store.book(user, twists, 40, "Purchase", (long) purchase.get("transactionId"));
            purchase.put("funMoney", twists);
            store.addVipPoints(user, (int) pack[2]);
        }
        user.purchases.add(0, purchase);
        if (user.purchases.size() % STAMPS == 0) {
            store.addBonus(user, "Stampcard", STAMPCARD_BONUS, null);
        }
        return Reply.ok(map());
    }

    private Reply freeSpins(User user, Matcher m) {
        int gameId = Integer.parseInt(m.group(2));
        Map<String, Object> found = null;
        for (Map<String, Object> pack : user.freeSpinPackages) {
            if (m.group(3) != null && ((Number) pack.get("id")).longValue() == Long.parseLong(m.group(3))) {
                found = pack;
            }
        }
        if (m.group(3) == null) {
            List<Object> offers = new ArrayList<>();
            for (Map<String, Object> pack : user.freeSpinPackages) {
                if (((List<?>) pack.get("gameIds")).contains(gameId) && "New".equals(pack.get("state"))) {
                    offers.add(map("packageId", pack.get("id"), "action", "PromptUser", "roundsAmount", pack.get("roundsTotal"),
                            "expirationDate", pack.get("expirationDate"),
                            "wageringCap", map("amount", 0.0, "currencyCode", "TWS", "currencySymbol", "T")));
                }
            }
            return Reply.ok(offers);
        }
        if (found == null) {
            return Reply.error(404, "UnknownPackage", "The free-spins package does not exist.");
        }
        if (m.group(4) != null) {
            found.put("state", m.group(4).equals("accept") ? "accepted" : "Cancelled");
            return Reply.ok(map());
        }
        long total = ((Number) found.get("roundsTotal")).longValue(), left = ((Number) found.get("roundsLeft")).longValue();
        return Reply.ok(map("roundsPlayed", total - left, "roundsTotal", total, "wonAmount", found.getOrDefault("wonAmount", 0.0), "currencyCode", "TWS", "currencySymbol", "T"));
    }
}
