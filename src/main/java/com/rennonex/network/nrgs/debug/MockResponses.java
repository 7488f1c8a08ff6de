/*
 * Serves canned answers for the mocked requests during development. getResponse maps each
 * Nrgs.MockResponseFlags constant to one private static builder, and each builder returns a new
 * MockResponse that holds a body text, an empty header table and an HTTP status. Bodies are made
 * in three ways: JSON.serialize over nested Hashtable and Vector structures built with
 * HashtableHelper.newHT, literal JSON-like strings passed on as typed, or single-quoted literals
 * rewritten to double quotes just before return. No state is kept between calls and nothing
 * depends on call order. Only two builders read the caller's data argument.
 */
package com.rennonex.network.nrgs.debug;

import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.JSON;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.types.PaymentIdentifier;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Canned responses for the mocked NRGS requests (<b>for development purpose only</b>).<br>
 */
public class MockResponses {
    /**
     * Dispatches on the flag to one private builder and returns whatever it builds. Each case
     * returns directly, so no case falls through into the next. The data argument is forwarded
     * only for INIT_RESET_PASSWORD and NICKNAMEAVAILABLE; every other case ignores it. Java does
     * not require a switch on an enum to be exhaustive, so a new flag constant that gets no case
     * here compiles without complaint and silently gets null back at run time.
     */
    public static MockResponse getResponse(Nrgs.MockResponseFlags mrf, Object data) {
        // Switching on an enum reads its ordinal, so a null mrf throws NullPointerException here,
        // before any builder runs or the null return below is reached.
        switch (mrf) {
            case AUTH_ANONYMOUS_LOGIN:
                return getAuthAnonymousLoginResponse();

            case AUTH_AUTOLOGIN:
                return getAuthAutoLoginResponse();

            case AUTH_LOGIN:
                return getAuthLoginResponse();

            case ACCOUNTS_PAYOUT:
                return getAccountsPayoutResponse();

            case ACCOUNT_GET:
                return getAccountGetReponse();

            case ACCOUNT_SET:
                return getAccountSetReponse();

            case BONUSCAMPAIGNS:
                return getBonusCampaignsResponse();

            case CHANGEPASSWORD:
                return getChangePasswordResponse();

            case CHANGE_EMAIL_GET:
                return getChangeEmailGetResponse();

            case CHANGE_EMAIL_SET:
                return getChangeEmailSetResponse();

            case COUNTRIES:
                return getCountriesResponse();

            case COUNTRIES_CODE:
                return getCountriesCodeResponse();

            case COUNTRIES_CODE_REGIONS:
                return getCountriesCodeRegionsResponse();

            case CURRENCIES:
                return getCurrenciesResponse();

            case CURRENCIES_CODE:
                return getCurrenciesCodeResponse();

            case DEPOSIT_GET:
                return getDepositGetResponse();

            case DEPOSIT_SET:
                return getDepositSetResponse();

            case DOCUMENTS:
                return getDocumentsResponse();

            case DOCUMENTUPLOAD:
                return getDocumentUploadResponse();

            case DOCUMENTUPLOAD_GET_SETTINGS:
                return getDocumentUploadGetSettingsResponse();

            case DOCUMENT_PER_COUNTRY:
                return getDocumentsPerCountryResponse();

            // The builder expects data to be the address the reset was asked for, as a String. Any
            // other type, null included, makes it write the word unknown into the message instead,
            // so this case never fails on odd input.
            case INIT_RESET_PASSWORD:
                return getForgotPasswordResponse(data);

            case GAMES:
                return getGamesResponse();

            case GAMES_ID:
                return getGamesIdResponse();

            case GEOIP:
                return getGeoipResponse();

            case GTC:
                return getGtcResponse();

            case IBAN_GET:
                return getIbanGetReponse();

            case IBAN_SET:
                return getIbanSetReponse();

            case INVITATIONS_EMAILS:
                return getInvitationsEmailsResponse();

            case INVITATION_TOKEN:
                return getInvitationTokenResponse();

            case INVITED_PLAYERS:
                return getInvitedPlayersResponse();

            case LANGUAGES:
                return getLanguagesResponse();

            case LANGUAGES_CODE:
                return getLanguagesCodeResponse();

            case LAST_PLAYED_GAMES:
                return getLastPlayedGamesResponse();

            case FAVOURITE_GAMES_GET:
                return getFavouriteGamesGetResponse();

            case FAVOURITE_GAMES_SET:
                return getFavouriteGamesSetResponse();

            case FAVOURITE_GAMES_DELETE:
                return getFavouriteGamesDeleteResponse();

            case LATEST_WINNERS:
                return getLatestWinnersResponse();

            case LIMITS_GET:
                return getLimitsGetResponse();

            case LIMITS_SET:
                return getLimitsSetResponse();

            case LIMITS_UPDATE:
                return getLimitsUpdateResponse();

            case LIMITS_DELETE:
                return getLimitsDeleteResponse();

            case AUTH_LOGOUT:
                return getAuthLogoutResponse();

            case MARKETING_SETTINGS_GET:
                return getMarketingSettingsGetResponse();

            case MARKETING_SETTINGS_SET:
                return getMarketingSettingsSetResponse();

            case MOST_PLAYED_GAMES:
                return getMostPlayedGamesResponse();

            // Forwards data unchanged. The builder only reads it when it is a Vector with at least
            // two elements, so any other shape yields an empty suggestion list rather than an
            // error.
            case NICKNAMEAVAILABLE:
                return getNicknameAvailableResponse(data);

            case NOTIFICATIONS_COUNT:
                return getNotificationsCountResponse();

            case NOTIFICATIONS_GET:
                return getNotificationsGetResponse();

            case NOTIFICATIONS_SET:
                return getNotificationsSetResponse();

            case PAYMENT_TYPES_PAYOUT:
                return getPaymentTypesPayoutResponse();

            case PAYMENT_TYPES_PURCHASE:
                return getPaymentTypesPurchaseResponse();

            case PAYOUT_SET:
                return getPayoutSetResponse();

            case PERSONALSETTINGS_GET:
                return getPersonalSettingsGetResponse();

            case PERSONALSETTINGS_SET:
                return getPersonalSettingsSetResponse();

            case PERSONALSETTINGS_BIRTHDAY_GET:
                return getPersonalSettingsBirthdayGetResponse();

            case PERSONALSETTINGS_BIRTHDAY_SET:
                return getPersonalSettingsBirthdaySetResponse();

            case VALIDATE_EXTERNAL_SHOP_PURCHASE:
                return getValidateExternalShopPurchaseResponse();

            case PLAYER_LEVELS:
                return getPlayerLevelsResponse();

            case REDEEM_VOUCHER:
                return getRedeemVoucherResponse();

            case CONFIRM_EMAIL:
                return getConfirmEmailResponse();

            case REGISTERFUN:
                return getRegisterFunResponse();

            case CLOSE_ACCOUNT:
                return getCloseAccountResponse();

            case REGISTERMOBILE:
                return getRegisterMobileResponse();

            // Both responsible-gaming period flags are served by builders whose names read Black
            // rather than Block; the mapping here is the only link between them, so renaming
            // either side needs both updated.
            case RESPONSIBLE_GAMING_BLOCK_PERIOD_GET:
                return getResponsibleGamingBlackPeriodGetResponse();

            case RESPONSIBLE_GAMING_BLOCK_PERIOD_SET:
                return getResponsibleGamingBlackPeriodSetResponse();

            case SECURITY_QUESTIONS:
                return getSecurityQuestionsResponse();

            case SECURITY_QUESTION_SET:
                return getSecurityQuestionSetResponse();

            // The update flag goes through a method that simply calls the set builder, so set and
            // update always produce the same message body.
            case SECURITY_QUESTION_UPDATE:
                return getSecurityQuestionUpdateResponse();

            case STARTGAME:
                return getStartGameResponse();

            case TRANSACTIONSCASH:
                return getTransactionsCashResponse();

            case TRANSACTIONSFUN:
                return getTransactionsFunResponse();

            case TRANSACTIONS_PURCHASES:
                return getTransactionsPurchasesRespone();

            case USERSTATE:
                return getUserStateReponse();

            case VAT_PROOF:
                return getVatProofResponse();

            case ANONYMOUSREGISTER:
                return getAnonymousRegisterResponse();

            case ANONYMOUSSTATUS:
                return getAnonymousStatusResponse();

            case ANONYMOUSUPGRADE:
                return getAnonymousUpgradeResponse();

            case PAYMENT_STATISTICS:
                return getPaymentStatisticsResponse();

            case TIME_BONUS_VALUES:
                return getTimedBonusValuesResponse();

            case TIME_BONUS_COLLECT:
                return getTimedBonusCollectResponse();

            case SHOP_BONUS_VALUES:
                return getShopBonusValuesResponse();

            case SHOP_BONUS_COLLECT:
                return getShopBonusCollectResponse();

            case JACKPOTS:
                return getJackpotsResponse();

            // The daily bonus flags are served by the bonus gamble builders: collect yields an
            // awardedBonusAmount field and values yields the four-value array with winningIndex.
            case DAILY_BONUS_COLLECT:
                return getBonusGambleCollectResponse();

            case DAILY_BONUS_VALUES:
                return getBonusGambleValuesResponse();

            case PLAYER_CUSTOM_DATA_GET:
                return getPlayerCustomDataGetResponse();

            case PLAYER_CUSTOM_DATA_SET:
                return getPlayerCustomDataSetResponse();

            case HEALTH_CHECK:
                return getHealthCheckResponse();

            case GAME_SESSIONS_UNFINISHED_FUN:
                return getGameSessionsUnfinishedFunResponse();

            case GAMES_START_URLS:
                return getGamesStartUrlsResponse();

            case CLAIMABLE_BONUSES_VALUES:
                return getClaimableBonusesValuesResponse();

            case CLAIMABLE_BONUSES_CLAIM_BONUS:
                return getClaimableBonusesClaimBonusResponse();

            case CLAIMABLE_BONUSES_CLAIM_BONUSES:
                return getClaimableBonusesClaimBonusesResponse();

            // The set flag maps to the Post builder and the get flag to the Get builder; the two
            // bodies have different fields, so swapping these cases would hand each request the
            // other's shape.
            case CRM_BONUSES_SET:
                return getCrmBonusesPostResponse();

            case CRM_BONUSES_GET:
                return getCrmBonusesGetResponse();

            case JWT_AUTHENTICATION_TOKEN:
                return getJwtAuthenticationTokenResponse();

            case XP_LEVEL_DETAILS:
                return getXpLevelDetailsResponse();

            case BOOSTERS:
                return getBoostersResponse();

            case COINPACKS:
                return getCoinpacksResponse();

            case TIMED_COINPACKS:
                return getTimedCoinpacksResponse();

            case VIP_STATUS:
                return getVipStatusResponse();

            case VIP_LOGIN:
                return getVipLoginResponse();

            case DPP:
                return getDppResponse();

            case MP:
                return getMpResponse();

            case CONSENT_GET:
                return getConsentGetResponse();

            case CONSENT_SET:
                return getConsentSetResponse();

            case GAMES_SETTINGS:
                return getGamesSettingsResponse();

            case RECOMMENDED_GAMES:
                return getRecommendedGamesResponse();

            case PLAYER_PACKAGES:
                return getPlayerPackagesResponse();

            case PLAYER_GAMES_PACKAGES:
                return getPlayerGamesPackagesResponse();

            case GAME_SESSIONS_UNFINISHED_CLOSE_FUN:
                return getGameSessionsCloseFunResponse();

            case PLAYER_GAMES_PACKAGES_PACKAGE:
                return getPlayerGamesPackagesPackageResponse();

            case PLAYER_GAMES_PACKAGES_PACKAGE_ACCEPT:
                return getPlayerGamesPackagesAcceptResponse();

            case PLAYER_GAMES_PACKAGES_PACKAGE_REJECT:
                return getPlayerGamesPackagesRejectResponse();

            case PURCHASE:
                return getPurchaseResponse();

            case PLAYERS_BOOSTERS:
                return getPlayersBoostersResponse();

            case STAMP_CARD:
                return getStampCardResponse();

            case VIDEO_BONUSES:
                return getVideoBonusesGetResponse();

            case PLAYER_BALANCE_FUN:
                return getPlayerBalanceFunResponse();

            case PLAYERS_ME_ACCOUNT_CLOSE:
                return getPlayersMeAccountCloseResponse();

        }

        // Reached only for a constant without a case above. Callers get null rather than an empty
        // response, so they must check for it before reading the body or the status.
        return null;
    }

    /**
     * Calls newHT with an empty argument list, so the body carries no fields; the close request
     * gets only status 200 and an empty header table.
     */
    private static MockResponse getPlayersMeAccountCloseResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(

        ));
        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Serializes a single funMoney field holding the int 200. The header table is typed with a
     * wildcard value, which MockResponse accepts just as it accepts the String-typed tables that
     * other builders pass.
     */
    private static MockResponse getPlayerBalanceFunResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "funMoney", 200
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Literal body with tab indentation holding one videobonuses entry. Its two date fields hold
     * plain numbers rather than date strings, unlike most dated fields in this class, so a reader
     * must take them as numeric values.
     */
    private static MockResponse getVideoBonusesGetResponse() {
        final String content =
                "{\n" +
                        "	\"videobonuses\": [{\n" +
                        "		\"bonusId\": 1234,\n" +
                        "		\"bonusTypeId\": 1,\n" +
                        "		\"bonusValue\": 1234,\n" +
                        "		\"playerXpLevel\": 1,\n" +
                        "		\"adsProviderOfferId\": 1234,\n" +
                        "		\"calculationDateUtc\": 12345,\n" +
                        "		\"collectionDateUtc\": 12345\n" +
                        "	}]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Returns an empty JSON object as literal text without going through JSON.serialize; closing a
     * fun session carries no payload in this mock.
     */
    private static MockResponse getGameSessionsCloseFunResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Answers a purchase with depositId 123. The deposit-set builder answers with 5678, so the
     * number in a response shows which of the two requests produced it.
     */
    private static MockResponse getPurchaseResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "depositId", 123
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Literal body with isAvailable true and both error fields null. Hashtable cannot store null
     * values, putting one throws NullPointerException, so these null fields could not be built
     * through the map-based path and have to be written as text.
     */
    private static MockResponse getCrmBonusesGetResponse() {
        final String content =
                "{\n" +
                        "	\"isAvailable\": true\n" +
                        "	\"errorCode\": null\n" +
                        "	\"errorMessage\": null\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Literal body with id, value and bonusType. It is handed to MockResponse exactly as typed,
     * with no quote rewriting, so every character reaches the caller unchanged.
     */
    private static MockResponse getCrmBonusesPostResponse() {
        final String content =
                "{\n" +
                        "	\"id\": 0\n" +
                        "	\"value\": 0\n" +
                        "	\"bonusType\": Link\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Reports newBalance 4500, the same figure as the value of the single bonus listed by the
     * claimable-bonus values builder, so a claim flow run against the mock shows a balance equal
     * to the listed bonus.
     */
    private static MockResponse getClaimableBonusesClaimBonusResponse() {
        final String content =
                "{\n" +
                        "	\"newBalance\": 4500\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Same newBalance as the single-claim builder plus claimedBonusIds, an array holding exactly
     * one id, so a caller that checks which bonuses were claimed sees a single entry.
     */
    private static MockResponse getClaimableBonusesClaimBonusesResponse() {
        final String content =
                "{\n" +
                        "	\"newBalance\": 4500,\n" +
                        "	\"claimedBonusIds\": [0]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * One claimable bonus with an id, a type string, a value of 4500 and an expiration timestamp
     * string. Both claim builders report that 4500 back as newBalance.
     */
    private static MockResponse getClaimableBonusesValuesResponse() {
        final String content =
                "{\n" +
                        "	\"claimableBonuses\": [\n" +
                        "		{\n" +
                        "			\"id\": 274,\n" +
                        "			\"bonusType\": \"startMoney\",\n" +
                        "			\"value\": 4500,\n" +
                        "			\"expirationDate\": \"2018-09-21T14:27:42.749Z\"\n" +
                        "		}\n" +
                        "	]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Full login answer: access, refresh and auto-login tokens as digit strings, plus
     * wasAlreadyLoggedIn true, which gives the case of a session that was already active.
     */
    private static MockResponse getAuthLoginResponse() {
        final String content =
                "{\n" +
                        "  \"accessToken\": \"890890890890890890\",\n" +
                        "  \"refreshToken\": \"678678678678678678678\",\n" +
                        "  \"autoLoginToken\": \"456456456456456456456456456\",\n" +
                        "  \"wasAlreadyLoggedIn\": true\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Auto-login returns the same three token fields as login but no wasAlreadyLoggedIn flag, so
     * code reading that flag has to cope with it being absent.
     */
    private static MockResponse getAuthAutoLoginResponse() {
        final String content =
                "{\n" +
                        "  \"accessToken\": \"12312123\",\n" +
                        "  \"refreshToken\": \"234234234\",\n" +
                        "  \"autoLoginToken\": \"456456456\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Anonymous login returns only access and refresh tokens, with no auto-login token, unlike the
     * two login builders above.
     */
    private static MockResponse getAuthAnonymousLoginResponse() {
        final String content =
                "{\n" +
                        "  \"accessToken\": \"345345345\",\n" +
                        "  \"refreshToken\": \"567567567567\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Builds personal settings through nested newHT calls: newsletter flags as Boolean objects,
     * name and birthday strings, a nested country table with the same fields as the geoip and
     * countries bodies, address strings and a phone prefix as an int. Hashtable keeps no insertion
     * order, so nothing should rely on the fields appearing in the order written here.
     */
    private static MockResponse getPersonalSettingsGetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "newsletter", Boolean.TRUE,
                "newsletterSMS", Boolean.FALSE,
                "newsletterSnailMail", Boolean.FALSE,
                "firstName", "Sheldon",
                "lastName", "Cooper",
                "birthday", "1984-01-01T00:00:00Z",
                "isMale", Boolean.TRUE,
                "country", HashtableHelper.newHT(
                        "href", "/nrgs/(appid)/(lang)/api/countries-vMocked/at",
                        "code", "AT",
                        "iso3", "AUT",
                        "name", "Austria",
                        "minAgeToRegister", 16,
                        "minAgeNoParentalConsent", 18,
                        "phoneCallCode", 43
                ),
                "zip", "1234",
                "city", "Vienna",
                "street", "Examplestreet 1",
                "phoneNumber", "123456",
                "phonePrefix", 332,
                "parentalConsent", Boolean.FALSE,
                "securityQuestion", HashtableHelper.newHT("What's my pet's name", "HansiBurli")
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Logout succeeds with an empty object and status 200. No token is cleared anywhere, because
     * this class holds no session state at all.
     */
    private static MockResponse getAuthLogoutResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Two concatenated pieces that join into an empty object.
     */
    private static MockResponse getNotificationsSetResponse() {
        final String content =
                "{" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Returns a count of 23 as a bare number. It is a fixed literal, not derived from the
     * notification list the next builder returns, so the two do not have to agree.
     */
    private static MockResponse getNotificationsCountResponse() {
        final String content =
                "{\n" +
                        "\"count\": 23\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * One notification with id, type, message, timestamp and a parameters object that mixes an int
     * and a string, so code reading parameters generically meets both value kinds in a single
     * entry.
     */
    private static MockResponse getNotificationsGetResponse() {
        final String content =
                "{\n" +
                        "    \"notifications\": [\n" +
                        "        {\n" +
                        "            \"id\": 12345,\n" +
                        "            \"type\": \"level-up\",\n" +
                        "            \"message\": \"Some text message\",\n" +
                        "            \"date\": \"2015-07-23T09:04:19.2340892+00:00\",\n" +
                        "            \"parameters\": {\n" +
                        "                \"parameter1\": 123,\n" +
                        "                \"parameter2\": \"value\"\n" +
                        "            }\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * securityQuestions is an object keyed by identifier strings, with the question texts as
     * values, so four questions are offered by key.
     */
    private static MockResponse getSecurityQuestionsResponse() {
        final String content =
                "{\n" +
                        "  \"securityQuestions\": {\n" +
                        "    \"squestion_fathers_first_name\": \"What is your father's first name?\",\n" +
                        "    \"squestion_favourite_actor\": \"Who is your favourite actor?\",\n" +
                        "    \"squestion_favourite_food_as_child\": \"What was your favourite food as a child?\",\n" +
                        "    \"squestion_favourite_musician\": \"What is the name of your favourite musician?\"\n" +
                        "  }\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Current address answer with a single email field.
     */
    private static MockResponse getChangeEmailGetResponse() {
        final String content =
                "{\n" +
                        "    \"email\": \"users@email.com\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Success message for an address change, with no other fields.
     */
    private static MockResponse getChangeEmailSetResponse() {
        final String content =
                "{\n" +
                        "  \"message\": \"Your email was successfully changed.\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Message answer for saving marketing settings. Like every builder except the two that read
     * data, the text does not depend on what the request contained.
     */
    private static MockResponse getMarketingSettingsSetResponse() {
        final String content =
                "{\n" +
                        "  \"message\": \"Your email was successfully changed.\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Single message field as literal text; nothing is parsed or checked before the string is
     * wrapped in the response.
     */
    private static MockResponse getMarketingSettingsGetResponse() {
        final String content =
                "{\n" +
                        "  \"message\": \"Your settings has been saved.\"\n" +
                        "}}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * GeoIP answer as one nested country object with code, iso3, name, two age thresholds and a
     * phone call code, the same fields the personal settings, countries and country-code bodies
     * use.
     */
    private static MockResponse getGeoipResponse() {
        final String content =
                "{\n" +
                        "    \"country\": {\n" +
                        "        \"href\": \"/gametwist/nrgs/(appid)/(lang)/api/countries-v1/at\",\n" +
                        "        \"code\": \"AT\",\n" +
                        "        \"iso3\": \"AUT\",\n" +
                        "        \"name\": \"Austria\",\n" +
                        "        \"minAgeToRegister\": 16,\n" +
                        "        \"minAgeNoParentalConsent\": 18,\n" +
                        "        \"phoneCallCode\": 43\n" +
                        "    }\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Builds the user state through nested tables. In balance, totalMoney 30.50 equals realMoney
     * 10.50 plus bonusMoney 20.00, with funMoney 100.00 left out of that sum. The account state is
     * banned with a self-exclusion reason while confirmation flags are true, giving a blocked
     * account whose other data is complete. geoIpCountry names a different country than the one in
     * the currency href, so the two fields can be told apart.
     */
    private static MockResponse getUserStateReponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "nickname", "shelly",
                "isRealMoneyPlayer", Boolean.TRUE,
                "balance", HashtableHelper.newHT(
                        "realMoney", 10.50,
                        "funMoney", 100.00,
                        "bonusMoney", 20.00,
                        "totalMoney", 30.50
                ),
                "currency", HashtableHelper.newHT(
                        "href", "/nrgs/(appid)/(lang)/api/currencies-vMocked/eur",
                        "code", "EUR",
                        "name", "Euro",
                        "symbol", "E"
                ),
                "levelPoints", 555,
                "lastLoginSuccess", "2015-03-16T01:38:00.7881902Z",
                "level", HashtableHelper.newHT(
                        "name", "Level 2",
                        "level", 2,
                        "fromPoints", 234,
                        "pointsFactor", 345.00,
                        "bonusMoneyAward", 123.00
                ),
                "languageCode", "EN",
                "hasConfirmedEmail", Boolean.TRUE,
                "hasAcceptedGtc", Boolean.TRUE,
                "documentState", "confirmed",
                "isSecurityAnswerSet", Boolean.TRUE,
                "state", "banned",
                "stateReason", "selfExlusion",
                "isBirthDayProvided", Boolean.TRUE,
                "userId", "user-id",
                "geoIpCountry", HashtableHelper.newHT(
                        "href", "/nrgs/(appid)/(lang)/api/countries-vMocked/de",
                        "code", "DE",
                        "iso3", "DEU",
                        "name", "Germany",
                        "minAgeToRegister", 16,
                        "minAgeNoParentalConsent", 18,
                        "phoneCallCode", 49
                )
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Registration answer serialized from an empty Hashtable, so the body holds no fields and only
     * status 200 tells the caller it worked.
     */
    private static MockResponse getRegisterFunResponse() {

        String content = JSON.serialize(new Hashtable<String, Object>());

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Account closure uses the same empty-table body as registration.
     */
    private static MockResponse getCloseAccountResponse() {

        String content = JSON.serialize(new Hashtable<String, Object>());

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Returns a fixed token string in UUID layout; the anonymous-register builder returns the
     * identical literal, so both flows hand out the same token value.
     */
    private static MockResponse getRegisterMobileResponse() {

        String content = JSON.serialize(HashtableHelper.newHT(
                "token", "2E5A7EF6-EA5A-44BA-9D16-FF87F7F164CD"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Builds the nickname availability answer from data, read as a Vector whose first element is a
     * prefix and whose second is the number of suggestions as a decimal string. isAvailable is
     * fixed to true whatever name was asked about. Example: a Vector of "nick" and "3" gives three
     * suggestions, each "nick" followed by a random int.
     */
    private static MockResponse getNicknameAvailableResponse(Object data) {
        // Defaults used whenever data has no usable element: no prefix and zero suggestions.
        String prefix = "";
        int no = 0;

        // Any other type, null included, skips parsing and keeps the defaults, which yields an
        // empty suggestedNicknames list.
        if (data instanceof Vector) {
            Vector<?> v = (Vector<?>) data;
            // Two elements are required; a Vector holding only a prefix is ignored as a whole,
            // prefix included.
            if (v.size() > 1) {
                Object o = v.get(0);
                // A non-String first element leaves the prefix empty, while the count in the
                // second element is still read.
                if (o instanceof String)
                    prefix = (String) o;

                o = v.get(1);
                if (o instanceof String) {
                    // Integer.valueOf throws NumberFormatException for text that is not a decimal
                    // int, such as "3x" or "abc", and nothing here or in getResponse catches it,
                    // so it reaches the caller.
                    Integer i = Integer.valueOf((String) o);
                    if (i != null)
                        no = i;
                }
            }
        }

        // Starts empty and is serialized as is when no positive count was given.
        Vector<String> v = new Vector<String>();

        // Zero or a negative count skips generation, so "-2" yields an empty list rather than an
        // error.
        if (no > 0) {
            // A new unseeded Random on each call means suggestions differ from call to call and
            // may repeat inside one list, so tests cannot expect fixed names.
            Random random = new Random();

            // %s%d joins prefix and number with no separator: prefix "nick" and a draw of 42 give
            // "nick42", while a negative draw such as -7 gives "nick-7". With an empty prefix each
            // entry is just the number.
            for (int i = 0; i < no; i++)
                v.add(String.format("%s%d", prefix, random.nextInt()));
        }

        // Suggestions are serialized as a Vector of Strings, so they keep the order in which they
        // were generated.
        String content = JSON.serialize(HashtableHelper.newHT(
                "isAvailable", Boolean.TRUE,
                "suggestedNicknames", v
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Empty object with status 201, the only builder in this class that returns a status other
     * than 200.
     */
    private static MockResponse getValidateExternalShopPurchaseResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 201);
    }

    /**
     * Save confirmation for personal settings; the birthday set builder returns the same message
     * text.
     */
    private static MockResponse getPersonalSettingsSetResponse() {

        String content = JSON.serialize(HashtableHelper.newHT(
                "message", "Your data has been saved ;)"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Birthday as a date-time string and parentalConsent passed as a literal false.
     */
    private static MockResponse getPersonalSettingsBirthdayGetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "birthday", "1986-03-21T00:00:00Z",
                "parentalConsent", false
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Same save message as the personal settings set builder, so the two requests cannot be told
     * apart by their body.
     */
    private static MockResponse getPersonalSettingsBirthdaySetResponse() {

        String content = JSON.serialize(HashtableHelper.newHT(
                "message", "Your data has been saved ;)"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Body is an HTML fragment rather than JSON: one level-three and one level-four heading. Code
     * handling this flag must treat the content as markup; the DPP and marketing profiling
     * builders use the same layout with different heading text.
     */
    private static MockResponse getGtcResponse() {

        final String content =

                "<h3>\n" +
                        "    I. General Terms and Conditions (GTCs)</h3>\n" +
                        "<h4>\n" +
                        "    A. Scope</h4>\n";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * HTML fragment with the same heading structure as the terms builder.
     */
    private static MockResponse getDppResponse() {

        final String content =

                "<h3>\n" +
                        "    Data Privacy Policy article(s)</h3>\n" +
                        "<h4>\n" +
                        "    A. Scope</h4>\n";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * HTML fragment with the same heading structure as the terms builder.
     */
    private static MockResponse getMpResponse() {

        final String content =

                "<h3>\n" +
                        "    Marketing Profiling article(s)</h3>\n" +
                        "<h4>\n" +
                        "    A. Scope</h4>\n";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Success message for a password change.
     */
    private static MockResponse getChangePasswordResponse() {

        String content = JSON.serialize(HashtableHelper.newHT(
                "message", "Your password was successfully changed."
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Formats the reset message with data when it is a String: data "x" gives "An email with
     * instructions was sent to x". Any non-String data, null included, prints unknown, so the
     * format call itself does not throw.
     */
    private static MockResponse getForgotPasswordResponse(Object data) {
        String content = JSON.serialize(HashtableHelper.newHT(
                "message", String.format("An email with instructions was sent to %s", data instanceof String ? (String) data : "unknown")
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Two winners with different currency codes. Each carries a win in the provided currency and a
     * win in the player currency as separate literals, so nothing here converts one into the
     * other.
     */
    private static MockResponse getLatestWinnersResponse() {
        final String content =
                "{\n" +
                        "    \"latestWinners\": [\n" +
                        "        {\n" +
                        "            \"nickname\": \"John9876\",\n" +
                        "            \"firstName\": \"Johnny\",\n" +
                        "            \"lastNameFirstLetter\": \"A\",\n" +
                        "            \"isMale\": true,\n" +
                        "            \"gameId\": 1,\n" +
                        "            \"winInProvidedCurrency\": 1369296.34,\n" +
                        "            \"winInPlayerCurrency\": 1000000,\n" +
                        "            \"playerCurrencyCode\": \"GBP\",\n" +
                        "            \"winTimeStamp\": \"2015-03-27T14:41:14.999Z\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"nickname\": \"asdf0987\",\n" +
                        "            \"firstName\": \"Martha\",\n" +
                        "            \"lastNameFirstLetter\": \"B\",\n" +
                        "            \"isMale\": false,\n" +
                        "            \"gameId\": 2,\n" +
                        "            \"winInProvidedCurrency\": 451758.75,\n" +
                        "            \"winInPlayerCurrency\": 2000000,\n" +
                        "            \"playerCurrencyCode\": \"RON\",\n" +
                        "            \"winTimeStamp\": \"2015-03-27T14:41:15.218Z\"\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * One recently played game with its id and last start timestamp.
     */
    private static MockResponse getLastPlayedGamesResponse() {
        final String content =
                "{\n" +
                        "  \"lastPlayedGames\": [\n" +
                        "    {\n" +
                        "      \"gameId\": 123,\n" +
                        "      \"lastStartDate\": \"2015-07-15T14:54:38.66Z\"\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Four favourite game ids in a fixed order.
     */
    private static MockResponse getFavouriteGamesGetResponse() {
        final String content =
                "{\n" +
                        "	\"favouriteGameIds\": [\n" +
                        "		1,\n" +
                        "		20,\n" +
                        "		43,\n" +
                        "		57\n" +
                        "	]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Adding a favourite answers with an empty object; the id list above stays the same.
     */
    private static MockResponse getFavouriteGamesSetResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Removing a favourite answers with an empty object as well.
     */
    private static MockResponse getFavouriteGamesDeleteResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * One most-played game with rank 1.
     */
    private static MockResponse getMostPlayedGamesResponse() {
        final String content =
                "{\n" +
                        "  \"mostPlayedGames\": [\n" +
                        "    {\n" +
                        "      \"gameId\": 123,\n" +
                        "      \"rank\": 1\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Purchase history with empty coinpacks, timedCoinpacks and timeBoosters arrays and five
     * xpBoosters entries. All five share boosterTypeId 4, and they are ordered by paidDate with
     * the most recent first.
     */
    private static MockResponse getTransactionsPurchasesRespone() {
        final String content = "{\n" +
                "  \"coinpacks\": [],\n" +
                "  \"timedCoinpacks\": [],\n" +
                "  \"timeBoosters\": [],\n" +
                "  \"xpBoosters\": [\n" +
                "    {\n" +
                "      \"transactionId\": 1401428768,\n" +
                "      \"paidDate\": \"2019-05-15T08:14:17.24Z\",\n" +
                "      \"itemId\": \"booster_11_xp_s\",\n" +
                "      \"boosterTypeId\": 4,\n" +
                "      \"durationInMinutes\": 10\n" +
                "    },\n" +
                "    {\n" +
                "      \"transactionId\": 1401428763,\n" +
                "      \"paidDate\": \"2019-05-15T08:10:10.73Z\",\n" +
                "      \"itemId\": \"booster_9_xp_xxs\",\n" +
                "      \"boosterTypeId\": 4,\n" +
                "      \"durationInMinutes\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"transactionId\": 1401428758,\n" +
                "      \"paidDate\": \"2019-05-15T08:04:08.217Z\",\n" +
                "      \"itemId\": \"booster_9_xp_xxs\",\n" +
                "      \"boosterTypeId\": 4,\n" +
                "      \"durationInMinutes\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"transactionId\": 1401428757,\n" +
                "      \"paidDate\": \"2019-05-15T08:02:45.92Z\",\n" +
                "      \"itemId\": \"booster_9_xp_xxs\",\n" +
                "      \"boosterTypeId\": 4,\n" +
                "      \"durationInMinutes\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"transactionId\": 1401428201,\n" +
                "      \"paidDate\": \"2019-05-14T10:41:46.22Z\",\n" +
                "      \"itemId\": \"booster_9_xp_xxs\",\n" +
                "      \"boosterTypeId\": 4,\n" +
                "      \"durationInMinutes\": 1\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        // This body is already written with double quotes and contains no apostrophes, so the
        // rewrite leaves it unchanged; an apostrophe added later would be turned into a double
        // quote.
        return new MockResponse(content.replace("'", "\""), new Hashtable<String, String>(), 200);
    }

    /**
     * Fun transactions in single-quoted form. The figures chain: the second entry's funMoneyBefore
     * 5800808.18 plus its funMoney 49986.0 gives 5850794.18, the first entry's funMoneyBefore, and
     * adding the first entry's funMoney of -5850794.18 gives 0. The later-dated entry comes first.
     * transactionId 4202933181 is above the 32-bit int maximum of 2147483647, so a reader needs a
     * long for it.
     */
    private static MockResponse getTransactionsFunResponse() {
        final String content =
                "{" +
                        "'transactions': [" +
                        "{" +
                        "'funMoney': -5850794.18," +
                        "'funMoneyBefore': 5850794.18," +
                        "'date': '2014-02-03T15:26:05Z'," +
                        "'entityId': 217922," +
                        "'transactionId': 4202933181," +
                        "'transactionTypeId': 73," +
                        "'transactionTypeName': 'Casino Buy In'" +
                        "}," +
                        "{" +
                        "'funMoney': 49986.0," +
                        "'funMoneyBefore': 5800808.18," +
                        "'date': '2014-02-03T14:40:19Z'," +
                        "'entityId': 217893," +
                        "'transactionId': 4202933162," +
                        "'transactionTypeId': 75," +
                        "'transactionTypeName': 'Casino Cash Out'" +
                        "}" +
                        "]" +
                        "}";

        // Turns single quotes into double quotes to produce JSON text, which is why no value in
        // the literal may contain an apostrophe: it would be rewritten as well.
        return new MockResponse(content.replace("'", "\""), new Hashtable<String, String>(), 200);
    }

    /**
     * Cash transactions in single-quoted form. In both entries totalMoney equals realMoney plus
     * bonusMoney: 15.0 + 0.0 = 15.0 and 5.0 + 12.5 = 17.5. The first entry's currency symbol is
     * written as the Unicode escape for the euro sign, which the Java compiler replaces with the
     * character itself.
     */
    private static MockResponse getTransactionsCashResponse() {
        final String content =
                "{" +
                        "'transactions': [" +
                        "{" +
                        "'realMoney': 15.0," +
                        "'realMoneyBefore': 125.0," +
                        "'totalMoneyBefore': 125.0," +
                        "'levelPoints': 0," +
                        "'bonusMoney': 0.0," +
                        "'bonusMoneyBefore': 10.0," +
                        "'totalMoney': 15.0," +
                        "'currencyCode': 'EUR'," +
                        "'currencySymbol': '\u20ac'," +
                        "'date': '2014-01-20T08:27:30Z'," +
                        "'entityId': 172107," +
                        "'externalParticipantId': 'ext-part-id'," +
                        "'externalSessionId': 'ext-sess-id'," +
                        "'gameId': 22," +
                        "'replayAvailable': false," +
                        "'transactionId': 555045201," +
                        "'transactionTypeId': 31," +
                        "'transactionTypeName': 'Payout Cancelled'" +
                        "}," +
                        "{" +
                        "'realMoney': 5.0," +
                        "'realMoneyBefore': 145.0," +
                        "'totalMoneyBefore': 155.0," +
                        "'levelPoints': 125," +
                        "'bonusMoney': 12.5," +
                        "'bonusMoneyBefore': 10.0," +
                        "'totalMoney': 17.5," +
                        "'currencyCode': 'USD'," +
                        "'currencySymbol': '$'," +
                        "'date': '2014-01-16T15:20:05Z'," +
                        "'entityId': 6007179," +
                        "'externalParticipantId': 'ext-part-id'," +
                        "'externalSessionId': 'ext-sess-id'," +
                        "'gameId': 13," +
                        "'replayAvailable': false," +
                        "'transactionId': 555044279," +
                        "'transactionTypeId': 44," +
                        "'transactionTypeName': 'Bonus Money'" +
                        "}" +
                        "]" +
                        "}";

        // The escape became a single character at compile time, so the quote rewrite passes the
        // euro sign through untouched.
        return new MockResponse(content.replace("'", "\""), new Hashtable<String, String>(), 200);
    }

    /**
     * Upload settings in single-quoted form: a file count, a size limit as one number and an array
     * of three MIME types, which the rewrite below turns into double-quoted strings.
     */
    private static MockResponse getDocumentUploadGetSettingsResponse() {

        final String content =

                "{" +
                        "'maxFiles': 1" +
                        "'maxFileSize': 1048576" +
                        "'contentTypes': ['image/png','image/jpeg','application/pdf']" +
                        "}";

        return new MockResponse(content.replace("'", "\""), new Hashtable<String, String>(), 200);
    }

    /**
     * Upload answer serialized from an empty String-typed table, so no fields are sent back.
     */
    private static MockResponse getDocumentUploadResponse() {
        final String content = JSON.serialize(new Hashtable<String, String>());

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Returns a fixed start URL string and an empty params table. The URL is not built from any
     * game id, so every start request gets the same one.
     */
    private static MockResponse getStartGameResponse() {

        String content = JSON.serialize(HashtableHelper.newHT(
                "gameStartUrl", "https://sample.com/launch.html",
                "params", new Hashtable<String, String>()
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Builds the games list with double-brace initialization: each anonymous Vector or Hashtable
     * subclass fills itself in an instance initializer. Inside a static method these anonymous
     * classes hold no enclosing instance. The two games have ids 12 and 56, and each href path
     * ends in the game's own id; the first game has three tags and the second one.
     */
    private static MockResponse getGamesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "games", new Vector<Object>() {
                    {
                        // Each game table nests a navigation table whose items Vector holds
                        // one-key tables; both games point their single item at the same name.
                        add(HashtableHelper.newHT(
                                "id", 12,
                                "href", "/nrgs/(appid)/(lang)/api/games-v1/12",
                                "name", "Slot deluxe",
                                "tags", new Vector<String>() {
                                    {
                                        add("Casino");
                                        add("Slot");
                                        add("Skill");
                                    }
                                },
                                "navigation", HashtableHelper.newHT(
                                        "name", "Casino",
                                        "items", new Vector<Hashtable<String, ?>>() {
                                            {
                                                // Hashtable.put throws NullPointerException for a
                                                // null key or value, so every value added this way
                                                // must be non-null.
                                                add(new Hashtable<String, String>() {
                                                    {
                                                        put("name", "Slot");
                                                    }
                                                });
                                            }
                                        }
                                )
                        ));
                        add(HashtableHelper.newHT(
                                "id", 56,
                                "href", "/nrgs/(appid)/(lang)/api/games-v1/56",
                                "name", "Book deluxe",
                                "tags", new Vector<String>() {
                                    {
                                        add("Slot");
                                    }
                                },
                                "navigation", HashtableHelper.newHT(
                                        "name", "Book",
                                        "items", new Vector<Hashtable<String, ?>>() {
                                            {
                                                add(new Hashtable<String, String>() {
                                                    {
                                                        put("name", "Slot");
                                                    }
                                                });
                                            }
                                        }
                                )
                        ));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Two campaigns in single-quoted form, both at 50 of 100 points. Only the first has
     * expirationDateActive, so the second gives the case of a campaign without an expiry. Both
     * entries carry id 1, so the id alone does not tell them apart.
     */
    private static MockResponse getBonusCampaignsResponse() {
        final String content =
                "{" +
                        "'campaigns': [" +
                        "{" +
                        "'id': 1," +
                        "'name': 'Some bonus campaign'," +
                        "'pointsCollected': 50," +
                        "'targetPoints': 100," +
                        "'bonusMoneyAwarded': 1000.0," +
                        "'startDate': '2015-04-30T10:33:10.5381593Z'," +
                        "'expirationDateActive': '2015-05-30T10:33:10.5381593Z'," +
                        "'isActive': true" +
                        "}," +
                        "{" +
                        "'id': 1," +
                        "'name': 'Some bonus campaign with no expiration'," +
                        "'pointsCollected': 50," +
                        "'targetPoints': 100," +
                        "'bonusMoneyAwarded': 1000.0," +
                        "'startDate': '2015-04-30T10:33:10.5381593Z'," +
                        "'isActive': true" +
                        "}" +
                        "]" +
                        "}";

        return new MockResponse(content.replace("'", "\""), new Hashtable<String, String>(), 200);
    }

    /**
     * Two levels: level 1 starts at 0 points with factor 1, and level 2 starts at 3000 points with
     * factor 1.5 and a bonus award of 30. fromPoints rises with level, so ordering by either value
     * gives the same sequence.
     */
    private static MockResponse getPlayerLevelsResponse() {
        final String content =
                "{\n" +
                        "    \"levels\": [\n" +
                        "        {\n" +
                        "            \"name\": \"Bronze\",\n" +
                        "            \"level\": 1,\n" +
                        "            \"fromPoints\": 0,\n" +
                        "            \"pointsFactor\": 1,\n" +
                        "            \"bonusMoneyAward\": 0\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"name\": \"Silber\",\n" +
                        "            \"level\": 2,\n" +
                        "            \"fromPoints\": 3000,\n" +
                        "            \"pointsFactor\": 1.5,\n" +
                        "            \"bonusMoneyAward\": 30\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * VAT proof not determined; the three available claims name three different countries, which
     * matches the status string reporting that nothing could be decided from the data.
     */
    private static MockResponse getVatProofResponse() {
        final String content =
                "{\n" +
                        "    \"vatProofDetermined\": false,\n" +
                        "    \"vatCountryStatus\": \"couldNotDetermineFromAvailableData\",\n" +
                        "    \"availableVatClaims\": {\n" +
                        "        \"countryCodeFromIp\": \"FR\",\n" +
                        "        \"countryCodeFromAddress\": \"AT\",\n" +
                        "        \"countryCodeFromPhone\": \"DE\"\n" +
                        "    }\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Builds the countries list. The extra inner braces open a block inside the initializer so the
     * two age locals stay scoped to it. Both countries get the same minAgeToRegister 16 and
     * minAgeNoParentalConsent 18 from those locals, so changing either one changes both entries.
     */
    private static MockResponse getCountriesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "countries", new Vector<Object>() {
                    {
                        {
                            Integer minAgeToRegister = 16;
                            Integer minAgeNoParentalConsent = 18;

                            add(HashtableHelper.newHT(
                                    "country", HashtableHelper.newHT(
                                            "href", "/nrgs/(appid)/(lang)/api/countries-vMocked/at",
                                            "code", "AT",
                                            "iso3", "AUT",
                                            "name", "Austria",
                                            "minAgeToRegister", minAgeToRegister,
                                            "minAgeNoParentalConsent", minAgeNoParentalConsent,
                                            "phoneCallCode", 43
                                    )));
                            add(HashtableHelper.newHT(
                                    "country", HashtableHelper.newHT(
                                            "href", "/nrgs/(appid)/(lang)/api/countries-vMocked/de",
                                            "code", "DE",
                                            "iso3", "GER",
                                            "name", "Germany",
                                            "minAgeToRegister", minAgeToRegister,
                                            "minAgeNoParentalConsent", minAgeNoParentalConsent,
                                            "phoneCallCode", 49
                                    )));
                        }
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Single country object with the same fields as the geoip body, whose href path differs from
     * the mocked one used in the countries list.
     */
    private static MockResponse getCountriesCodeResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "country", HashtableHelper.newHT(
                        "href", "/starvegas-es/nrgs/(appid)/(lang)/api/countries-v1/at",
                        "code", "AT",
                        "iso3", "AUT",
                        "name", "Austria",
                        "minAgeToRegister", 16,
                        "minAgeNoParentalConsent", 18,
                        "phoneCallCode", 43
                )
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Two regions, each a small table with a code-like key and a name, wrapped in the
     * countryRegions array.
     */
    private static MockResponse getCountriesCodeRegionsResponse() {
        final String content = JSON.serialize(HashtableHelper.newHT(
                "countryRegions", new Vector<Hashtable<String, ?>>() {
                    {
                        add(HashtableHelper.newHT(
                                "regionCode", "ES-05",
                                "name", "Cantabria"
                        ));
                        add(HashtableHelper.newHT(
                                "code", "ES-03",
                                "name", "Asturias"
                        ));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Two currency tables, each wrapped under a currency key inside the top-level list; both reuse
     * the same href literal.
     */
    private static MockResponse getCurrenciesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "countries", new Vector<Object>() {
                    {
                        add(HashtableHelper.newHT(
                                "currency", HashtableHelper.newHT(
                                        "href", "/nrgs/(appid)/(lang)/api/currencies-vMocked/eur",
                                        "code", "EUR",
                                        "name", "Euro",
                                        "symbol", "s"
                                )));
                        add(HashtableHelper.newHT(
                                "currency", HashtableHelper.newHT(
                                        "href", "/nrgs/(appid)/(lang)/api/currencies-vMocked/eur",
                                        "code", "GBP",
                                        "name", "Pound sterling",
                                        "symbol", "s"
                                )));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Single currency object with the same fields as each entry of the list above.
     */
    private static MockResponse getCurrenciesCodeResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "currency", HashtableHelper.newHT(
                        "href", "/nrgs/(appid)/(lang)/api/currencies-vMocked/eur",
                        "code", "GBP",
                        "name", "Pound sterling",
                        "symbol", "e"
                )
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Two languages, each wrapped under a language key, with two-letter uppercase codes.
     */
    private static MockResponse getLanguagesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "languages", new Vector<Object>() {
                    {
                        add(HashtableHelper.newHT(
                                "language", HashtableHelper.newHT(
                                        "href", "/starvegas-es/nrgs/(appid)/(lang)/api/languages-v1/de",
                                        "code", "DE",
                                        "name", "German"
                                )));
                        add(HashtableHelper.newHT(
                                "language", HashtableHelper.newHT(
                                        "href", "/starvegas-es/nrgs/(appid)/(lang)/api/languages-v1/es",
                                        "code", "ES",
                                        "name", "Spanish"
                                )));
                    }
                }

        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Single language object with the same fields as each entry of the list above.
     */
    private static MockResponse getLanguagesCodeResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "language", HashtableHelper.newHT(
                        "href", "/starvegas-es/nrgs/(appid)/(lang)/api/languages-v1/es",
                        "code", "ES",
                        "name", "Spanish"
                )
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Bank account details as plain strings; bankCountry uses the same two-letter uppercase form
     * as the country codes elsewhere in this class.
     */
    private static MockResponse getAccountGetReponse() {

        String content = JSON.serialize(HashtableHelper.newHT(
                "accountHolder", "Tester Shelly",
                "accountNumber", "10000000fsdfsdf001",
                "bankCode", "100000001",
                "bankName", "Bank of the Lords",
                "bankCountry", "AT"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Update confirmation; the IBAN set builder returns the same message literal.
     */
    private static MockResponse getAccountSetReponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "message", "Update was successfully."
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * IBAN record with an account number string, a sample IBAN and a BIC. The strings are not
     * checked for format anywhere in this class.
     */
    private static MockResponse getIbanGetReponse() {

        String content = JSON.serialize(HashtableHelper.newHT(
                "accountNumber", "tester",
                "iban", "HU00111122223333444455556666",
                "bic", "ATBAATWWXXX"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Same update message as the account set builder.
     */
    private static MockResponse getIbanSetReponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "message", "Update was successfully."
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Two payout accounts with int ids and masked display strings in which only the last four
     * characters are shown.
     */
    private static MockResponse getAccountsPayoutResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "paymentAccounts", new Vector<Object>() {
                    {
                        add(HashtableHelper.newHT(
                                "id", 1234,
                                "display", "5***********1111"
                        ));
                        add(HashtableHelper.newHT(
                                "id", 5678,
                                "display", "5***********1299"
                        ));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Deposit answer with depositId 5678, distinct from the 123 the purchase builder returns.
     */
    private static MockResponse getDepositSetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "depositId", 5678
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Deposit options. lastUsedPaymentTypeId comes from the same toString of the first payment
     * identifier that sets the first entry's id, so the last-used type can be matched against the
     * list. The initializer defines its values once as locals and reuses them for both entries, so
     * the two payment types differ only in id and name.
     */
    private static MockResponse getDepositGetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "lastDepositAmount", 200.0,
                "lastUsedPaymentTypeId", PaymentIdentifier.ADYENCC.toString(),
                "paymentTypes", new Vector<Object>() {
                    {
                        String adyenId = PaymentIdentifier.ADYENCC.toString();

                        // These boxed locals are passed to both newHT calls, so both entries
                        // receive the same objects and report identical popup, enabled, sort
                        // order, money limits and bonus details.
                        Boolean isOpenInPopup = false;
                        Integer sortOrder = 1;
                        Boolean isEnabled = true;
                        Double payInMaxMoney = 500.0;
                        Double payInMinMoney = 30.0;
                        Integer campaignId = 22;
                        Integer depositAmountMultiplier = 10;
                        Double minDepositAmount = 100.0;
                        Double maxBonus = 10000.0;

                        // The bonus holds a multiplier of 10, a minimum deposit of 100.0 and a cap
                        // of 10000.0; payInMinMoney 30.0 and payInMaxMoney 500.0 bound the deposit
                        // amount. The userMessage is a fixed sentence and is not computed from any
                        // of these limits.
                        add(HashtableHelper.newHT(
                                "id", adyenId,
                                "isOpenInPopup", isOpenInPopup,
                                "isEnabled", isEnabled,
                                "sortOrder", sortOrder,
                                "payInMaxMoney", payInMaxMoney,
                                "payInMinMoney", payInMinMoney,
                                "lastUsedDate", "2015-06-22T15:57:33.6276223Z",
                                "name", "Adyen",
                                "shortDescription", "Short",
                                "longDescription", "This is a long description",
                                "payoutDescription", "A nice payout",
                                "userMessage", "Month deposit limit of this payment type is EUR 900 and it is exceeded with currently deposited EUR 905.",
                                "bonus", HashtableHelper.newHT(
                                        "campaignId", campaignId,
                                        "description", "Deposit Bonus",
                                        "depositAmountMultiplier", depositAmountMultiplier,
                                        "minDepositAmount", minDepositAmount,
                                        "maxBonus", maxBonus,
                                        "expiryDate", "2015-07-30T23:57:33.6276223Z"
                                )
                        ));
                        add(HashtableHelper.newHT(
                                "id", PaymentIdentifier.ZONG.toString(),
                                "isOpenInPopup", isOpenInPopup,
                                "isEnabled", isEnabled,
                                "sortOrder", sortOrder,
                                "payInMaxMoney", payInMaxMoney,
                                "payInMinMoney", payInMinMoney,
                                "lastUsedDate", "2015-06-22T15:57:33.6276223Z",
                                "name", "Zong",
                                "shortDescription", "Short",
                                "longDescription", "This is a long description",
                                "payoutDescription", "A nice payout",
                                "userMessage", "Month deposit limit of this payment type is EUR 900 and it is exceeded with currently deposited EUR 905.",
                                "bonus", HashtableHelper.newHT(
                                        "campaignId", campaignId,
                                        "description", "Deposit Bonus",
                                        "depositAmountMultiplier", depositAmountMultiplier,
                                        "minDepositAmount", minDepositAmount,
                                        "maxBonus", maxBonus,
                                        "expiryDate", "2015-07-30T23:57:33.6276223Z"
                                )
                        ));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    private static MockResponse getPaymentTypesPurchaseResponse() {
        final String content =
                "{\n" +
                        "  /* Last purchased item id. */\n" +
                        "  \"lastPurchasedItemId\": \"200-twists-package\"\n" +
                        "  /* List of available payment types. */,\n" +
                        "  \"paymentTypes\": [\n" +
                        "    {\n" +
                        "      \"id\": \"IosAppStore\",\n" +
                        "      \"isOpenInPopup\": true\n" +
                        "      /* If payment type is disabled, please refer to UserMessage for a reason. */,\n" +
                        "      \"isEnabled\": true\n" +
                        "      /* When payment types are part of a list, they can be ordered according to the SortOrder. */,\n" +
                        "      \"sortOrder\": 1\n" +
                        "      /* Consolidated min amount to deposit in player currency. */,\n" +
                        "      \"payInMinMoney\": 0.0\n" +
                        "      /* Consolidated max amount to deposit in player currency. */,\n" +
                        "      \"payInMaxMoney\": 500.0\n" +
                        "      /* Last time this payment has been used to make a purchase (may be missing). */,\n" +
                        "      \"lastUsedDate\": \"2019-02-19T10:43:27.3913078Z\",\n" +
                        "      \"name\": \"Adyen\",\n" +
                        "      \"shortDescription\": \"short description\",\n" +
                        "      \"longDescription\": \"long description\",\n" +
                        "      \"payoutDescription\": \"payout description\"\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"id\": \"daoPay\",\n" +
                        "      \"isOpenInPopup\": false\n" +
                        "      /* If payment type is disabled, please refer to UserMessage for a reason. */,\n" +
                        "      \"isEnabled\": false\n" +
                        "      /* When payment types are part of a list, they can be ordered according to the SortOrder. */,\n" +
                        "      \"sortOrder\": 5\n" +
                        "      /* Contains the explanation why the payment type id disabled else null. */,\n" +
                        "      \"userMessage\": \"Month deposit limit of this payment type is EUR 900 and it is exceeded with currently deposited EUR 905.\"\n" +
                        "      /* Consolidated min amount to deposit in player currency. */,\n" +
                        "      \"payInMinMoney\": 0.0,\n" +
                        "      \"name\": \"DaoPay\",\n" +
                        "      \"shortDescription\": \"short description\",\n" +
                        "      \"longDescription\": \"long description\",\n" +
                        "      \"payoutDescription\": \"payout description\"\n" +
                        "    }\n" +
                        "  ]\n" +
                        "  \"lastUsedPaymentTypeId\": \"adyenCc\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Payout types built the same way as the deposit options above, with potentialBonusLostAmount
     * 200.0 at the top level instead of the last-deposit fields. The two builders share no code,
     * so a change to the entry layout must be made in both.
     */
    private static MockResponse getPaymentTypesPayoutResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "potentialBonusLostAmount", 200.0,
                "paymentTypes", new Vector<Object>() {
                    {
                        String adyenId = PaymentIdentifier.ADYENCC.toString();

                        Boolean isOpenInPopup = false;
                        Integer sortOrder = 1;
                        Boolean isEnabled = true;
                        Double payInMaxMoney = 500.0;
                        Double payInMinMoney = 30.0;
                        Integer campaignId = 22;
                        Integer depositAmountMultiplier = 10;
                        Double minDepositAmount = 100.0;
                        Double maxBonus = 10000.0;

                        add(HashtableHelper.newHT(
                                "id", adyenId,
                                "isOpenInPopup", isOpenInPopup,
                                "isEnabled", isEnabled,
                                "sortOrder", sortOrder,
                                "payInMaxMoney", payInMaxMoney,
                                "payInMinMoney", payInMinMoney,
                                "lastUsedDate", "2015-06-22T15:57:33.6276223Z",
                                "name", "Adyen",
                                "shortDescription", "Short",
                                "longDescription", "This is a long description",
                                "payoutDescription", "A nice payout",
                                "userMessage", "Month deposit limit of this payment type is EUR 900 and it is exceeded with currently deposited EUR 905.",
                                "bonus", HashtableHelper.newHT(
                                        "campaignId", campaignId,
                                        "description", "Deposit Bonus",
                                        "depositAmountMultiplier", depositAmountMultiplier,
                                        "minDepositAmount", minDepositAmount,
                                        "maxBonus", maxBonus,
                                        "expiryDate", "2015-07-30T23:57:33.6276223Z"
                                )
                        ));
                        add(HashtableHelper.newHT(
                                "id", PaymentIdentifier.ZONG.toString(),
                                "isOpenInPopup", isOpenInPopup,
                                "isEnabled", isEnabled,
                                "sortOrder", sortOrder,
                                "payInMaxMoney", payInMaxMoney,
                                "payInMinMoney", payInMinMoney,
                                "lastUsedDate", "2015-06-22T15:57:33.6276223Z",
                                "name", "Zong",
                                "shortDescription", "Short",
                                "longDescription", "This is a long description",
                                "payoutDescription", "A nice payout",
                                "userMessage", "Month deposit limit of this payment type is EUR 900 and it is exceeded with currently deposited EUR 905.",
                                "bonus", HashtableHelper.newHT(
                                        "campaignId", campaignId,
                                        "description", "Deposit Bonus",
                                        "depositAmountMultiplier", depositAmountMultiplier,
                                        "minDepositAmount", minDepositAmount,
                                        "maxBonus", maxBonus,
                                        "expiryDate", "2015-07-30T23:57:33.6276223Z"
                                )
                        ));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Payout set answers with newHT called on no pairs, so the body carries no fields.
     */
    private static MockResponse getPayoutSetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(

        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Two document types with int ids and display names.
     */
    private static MockResponse getDocumentsPerCountryResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "documentTypes", new Vector<Object>() {
                    {
                        add(HashtableHelper.newHT(
                                "typeId", 1,
                                "typeName", "Passport"
                        ));
                        add(HashtableHelper.newHT(
                                "typeId", 2,
                                "typeName", "Personal ID Card"
                        ));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * One document entry whose files field is a plain String array; how it appears in the body
     * depends on how JSON.serialize handles arrays.
     */
    private static MockResponse getDocumentsResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "documents", new Vector<Object>() {
                    {
                        add(HashtableHelper.newHT(
                                "typeId", "personalIdCard",
                                "state", "dataProvided",
                                "date", "2015-07-24T09:25:19.791904Z",
                                "files", new String[]{"MyIdCardFront.pdf", "MyIdCardBack.pdf"}
                        ));

                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Builds a voucher redemption whose after-balance is computed rather than typed: 1000.0 + 10.0
     * = 1010.0, used for both realMoney and totalMoney. Fun and bonus money are the shared Integer
     * zero in all three tables, so totalMoney equals realMoney before, in the voucher and after.
     */
    private static MockResponse getRedeemVoucherResponse() {
        // voucherAmount feeds both the voucher table and the sum below, so changing it keeps the
        // before, voucher and after tables consistent.
        Double voucherAmount = 10.0;
        Integer zero = 0;

        Hashtable<String, ?> voucherValue = HashtableHelper.newHT(
                "realMoney", voucherAmount,
                "funMoney", zero,
                "bonusMoney", zero,
                "totalMoney", voucherAmount
        );

        Double balanceBefore = 1000.0;
        Hashtable<String, ?> balanceBeforeVoucher = HashtableHelper.newHT(
                "realMoney", balanceBefore,
                "funMoney", zero,
                "bonusMoney", zero,
                "totalMoney", balanceBefore
        );

        // Double addition; with these values the sum is exact, but other amounts can pick up
        // binary rounding that then shows in the serialized text.
        Double balanceAfter = balanceBefore + voucherAmount;

        String content = JSON.serialize(
                HashtableHelper.newHT(
                        "voucherValue", voucherValue,
                        "userBalanceBeforeVoucher", balanceBeforeVoucher,
                        "userBalanceAfterVoucher", HashtableHelper.newHT(
                                "realMoney", balanceAfter,
                                "funMoney", zero,
                                "bonusMoney", zero,
                                "totalMoney", balanceAfter
                        )
                )
        );
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Body is an empty string, not an empty JSON object, so a caller that parses content must
     * accept zero-length text for this flag.
     */
    private static MockResponse getConfirmEmailResponse() {
        final String content = "";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Game details for id 12, the same id as the first entry of the games list. The details are an
     * Object array of alternating names and values under the Game key, so their serialized form
     * depends on how JSON.serialize treats arrays.
     */
    private static MockResponse getGamesIdResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "Game", new Object[]{
                "id", 12,
                "href", "/nrgs/(appid)/(lang)/api/games-v1/12",
                "name", "Slot deluxe",
                "tags", new Vector<String>() {
            {
                add("Casino");
                add("Slot");
                add("Skill");
            }
        }}));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Invitation token as a short fixed string.
     */
    private static MockResponse getInvitationTokenResponse() {
        final String content =
                "{\n" +
                        "    \"token\": \"d1Jgbw\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Sending invitation emails answers with an empty object.
     */
    private static MockResponse getInvitationsEmailsResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    private static MockResponse getInvitedPlayersResponse() {
        final String content =
                "{\n" +
                        "  /* List of players who accepted invitations from the currently logged in player. */\n" +
                        "  \"invitedPlayers\": [\n" +
                        "    {\n" +
                        "      /* Nickname of a player who accepted the invitation from the currently logged in player. */\n" +
                        "      \"nickname\": \"M***edNickName\"\n" +
                        "      /* TRUE, if the bonus for inviting the player with the nickname above has been awarded to the currently logged in player. */,\n" +
                        "      \"isBonusAwarded\": false\n" +
                        "      /* The invitation was sent to this email address, and the player also registered with this email address. */,\n" +
                        "      \"email\": \"test@email.com\"\n" +
                        "      /* The date when the invited player registered (in UTC). */,\n" +
                        "      \"registrationDate\": \"1970-01-01T00:00:01Z\"\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Nickname of a player who accepted the invitation from the currently logged in player. */\n" +
                        "      \"nickname\": \"H***roller4567\"\n" +
                        "      /* TRUE, if the bonus for inviting the player with the nickname above has been awarded to the currently logged in player. */,\n" +
                        "      \"isBonusAwarded\": true\n" +
                        "      /* The date when the invited player registered (in UTC). */,\n" +
                        "      \"registrationDate\": \"3002-01-01T02:03:04Z\"\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * returns the mocked data for player limits.
     */
    private static MockResponse getLimitsGetResponse() {
        // One limit entry inside a limits array; the set builder returns the same fields at the
        // top level without that wrapper.
        String content = JSON.serialize(HashtableHelper.newHT(
                "limits", new Vector<Object>() {
                    {
                        add(HashtableHelper.newHT(
                                "state", "active",
                                "period", "month",
                                "limit", 1,
                                "activeFromDate", "2015-07-31T14:29:12.2250266Z",
                                "createdDate", "2015-07-31T14:29:12.2250266Z"
                        ));
                    }
                }
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * returns the mocked data for player set limits.
     */
    private static MockResponse getLimitsSetResponse() {
        // Same field values as the single entry in the get answer, so a set followed by a get
        // shows a matching limit.
        String content = JSON.serialize(HashtableHelper.newHT(
                "state", "active",
                "period", "month",
                "limit", 1,
                "activeFromDate", "2015-07-31T14:29:12.2250266Z",
                "createdDate", "2015-07-31T14:29:12.2250266Z"
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * returns the mocked data for updating a player limit.
     */
    private static MockResponse getLimitsUpdateResponse() {
        // Update switches to a daily limit of 10.0 and adds a message. limit is a Double here,
        // while the get and set answers pass the int 1.
        String content = JSON.serialize(HashtableHelper.newHT(
                "state", "active",
                "period", "day",
                "limit", 10.0,
                "activeFromDate", "2015-07-31T14:29:12.2250266Z",
                "createdDate", "2015-07-31T14:29:12.2250266Z",
                "message", "Limit was changed."
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * returns the mocked data for deleting a player limit.
     */
    private static MockResponse getLimitsDeleteResponse() {
        // Deletion reports the limit as cancelled, without activeFromDate, and uses the same
        // message text as the update answer.
        String content = JSON.serialize(HashtableHelper.newHT(
                "state", "cancelled",
                "period", "day",
                "limit", 100.0,
                "createdDate", "2015-07-31T14:29:12.2250266Z",
                "message", "Limit was changed."
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Reality-check answer serialized from an empty table, so it carries no fields.
     */
    private static MockResponse getRealityCheckSetResponse() {
        final String content = JSON.serialize(new Hashtable<String, Object>());

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Block period of 0 as an int.
     */
    private static MockResponse getResponsibleGamingBlackPeriodGetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "period", 0
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Setting a block period answers with the serialization of an empty table.
     */
    private static MockResponse getResponsibleGamingBlackPeriodSetResponse() {
        final String content = JSON.serialize(new Hashtable<String, Object>());

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Anonymous registration returns only a token field, the same literal as the mobile
     * registration builder.
     */
    private static MockResponse getAnonymousRegisterResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "token", "2E5A7EF6-EA5A-44BA-9D16-FF87F7F164CD"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Status fields as strings plus playerId boxed as a Long, so the serializer receives a
     * long-typed id rather than an int.
     */
    private static MockResponse getAnonymousStatusResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "anonymousAccountStatus", "available",
                "registrationStatus", "open",
                "playerId", new Long(123),
                "playerMode", "anonymous"
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Upgrading an anonymous account answers with the serialization of an empty table.
     */
    private static MockResponse getAnonymousUpgradeResponse() {

        String content = JSON.serialize(new Hashtable<String, Object>());

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Confirmation message for a changed security question and answer; the update flag gets this
     * same body.
     */
    private static MockResponse getSecurityQuestionSetResponse() {
        final String content = JSON.serialize(HashtableHelper.newHT(
                "message", "Security question and answer have been changed."
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    private static MockResponse getSecurityQuestionUpdateResponse() {
        return getSecurityQuestionSetResponse();
    }

    /**
     * Counts of purchases and deposits as ints.
     */
    private static MockResponse getPaymentStatisticsResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "numberOfPurchases", 2,
                "numberOfDeposits", 5
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * The countdown string and the millisecond count are separate literals, not derived from one
     * another, so editing one does not update the other. timedBonusValue 500 matches the
     * awardedBonusAmount that the timed collect builder returns.
     */
    private static MockResponse getTimedBonusValuesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "nextTimedBonusAvailableIn", "03:28:53",
                "nextTimedBonusAvailableInMilliseconds", new Integer(1000000),
                "availabilityNextBonus", "waiting",
                "timedBonusValue", new Long(500),
                "timedBonusBaseValue", new Long(450),
                "boosterPercentage", 0
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Awards 500, the same figure the values builder lists as timedBonusValue.
     */
    private static MockResponse getTimedBonusCollectResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "awardedBonusAmount", new Long(500)
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Stamp card at 10 of 20 stamps, with a bonus amount, an expiry timestamp and a countdown in
     * seconds, all given as separate literals.
     */
    private static MockResponse getStampCardResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "collectedStamps", new Integer(10),
                "requiredStamps", new Integer(20),
                "bonusAmount", new Integer(10000),
                "expireAt", "2019-09-18T12:38:00.892Z",
                "timeToEndInSeconds", new Integer(100)
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Shop bonus with the same 1000000 millisecond wait literal as the timed bonus, and
     * shopBonusValue 500, which the shop collect builder awards.
     */
    private static MockResponse getShopBonusValuesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "shopBonusIntervalInMinutes", new Integer(10),
                "nextShopBonusAvailableInMilliseconds", new Integer(1000000),
                "availabilityNextBonus", "waiting",
                "shopBonusValue", new Long(500)
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Awards 500, matching shopBonusValue in the values builder.
     */
    private static MockResponse getShopBonusCollectResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "awardedBonusAmount", new Long(500)
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Four jackpots. maxWinnableAmount for games 97, 12228 and 13364 is above the 32-bit int
     * maximum of 2147483647, so code parsing these values needs a long or floating type.
     * amountIncrementPerSec holds fractional rates.
     */
    private static MockResponse getJackpotsResponse() {
        final String content =
                "{\n" +
                        "	\"jackpots\": [{\n" +
                        "			\"gameId\": 97,\n" +
                        "			\"amountIncrementPerSec\": 0.0066,\n" +
                        "			\"maxWinnableAmount\": 100302818222\n" +
                        "		},\n" +
                        "		{\n" +
                        "			\"gameId\": 12228,\n" +
                        "			\"amountIncrementPerSec\": 1.0884,\n" +
                        "			\"maxWinnableAmount\": 333311383352\n" +
                        "		},\n" +
                        "		{\n" +
                        "			\"gameId\": 12678,\n" +
                        "			\"amountIncrementPerSec\": 15.7554,\n" +
                        "			\"maxWinnableAmount\": 107401507\n" +
                        "		},\n" +
                        "		{\n" +
                        "			\"gameId\": 13364,\n" +
                        "			\"amountIncrementPerSec\": 194.1443,\n" +
                        "			\"maxWinnableAmount\": 3608173490\n" +
                        "		}\n" +
                        "	]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Awards 342 as an int.
     */
    private static MockResponse getBonusGambleCollectResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "awardedBonusAmount", new Integer(342)
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Four gamble values in an Integer array plus winningIndex 2. Both are fixed literals, so the
     * index refers to the same array on every call.
     */
    private static MockResponse getBonusGambleValuesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "bonusGambleValues", new Integer[]{new Integer(23),
                        new Integer(34),
                        new Integer(312),
                        new Integer(456)
                },
                "winningIndex", 2
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Custom data with one int, one double and one string field, so a reader of arbitrary values
     * meets three JSON value kinds.
     */
    private static MockResponse getPlayerCustomDataGetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "number", 23,
                "float", 3.4,
                "string", "anyString"
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Body is an empty String made with new String(), the same content the confirm-email answer
     * sends as a literal.
     */
    private static MockResponse getPlayerCustomDataSetResponse() {

        return new MockResponse(new String(), new Hashtable<String, String>(), 200);
    }

    /**
     * Health check with a version string and a database availability flag set to true, so the mock
     * reports healthy on every call.
     */
    private static MockResponse getHealthCheckResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "version", "12.234.5656",
                "isDatabaseConnectionAvailable", Boolean.TRUE
        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    private static MockResponse getGameSessionsUnfinishedFunResponse() {
        final String content =
                "{\n" +
                        "  /* The player's unfinished fun-money game sessions. */\n" +
                        "  \"sessions\": [\n" +
                        "    {\n" +
                        "      \"id\": 12345,\n" +
                        "      \"game\": {\n" +
                        "        \"gameId\": 98,\n" +
                        "        \"gameName\": \"Golden Poker Deluxe\"\n" +
                        "      }\n" +
                        "      /* The fun money in the session wallet. */,\n" +
                        "      \"funMoney\": 76543210\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"id\": 9326,\n" +
                        "      \"game\": {\n" +
                        "        \"gameId\": 762,\n" +
                        "        \"gameName\": \"Diamond Fruits\"\n" +
                        "      }\n" +
                        "      /* The fun money in the session wallet. */,\n" +
                        "      \"funMoney\": 652384\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Two start-URL pairs; the second has an empty url string, giving the case the embedded notes
     * describe where no URL could be built.
     */
    private static MockResponse getGamesStartUrlsResponse() {
        final String content =
                "{\n" +
                        "  /* List of pairs: gameId, startUrl (url is empty if we could not build it) */\n" +
                        "  \"games\": [\n" +
                        "    {\n" +
                        "      /* Game identifier */\n" +
                        "      \"id\": 1\n" +
                        "      /* Url to start game. Empty if we could not build it */,\n" +
                        "      \"url\": \"http://absolute.com/relative\"\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Game identifier */\n" +
                        "      \"id\": 2\n" +
                        "      /* Url to start game. Empty if we could not build it */,\n" +
                        "      \"url\": \"\"\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Leaderboard by winnings: five leaders whose trend values cover all four trend kinds, with
     * two entries sharing rank 2. Only one nickname is unmasked, and it equals the nickname in
     * currentLeaderboardPlayer, in line with the embedded note on masking. Only the first leader
     * carries levelUps.
     */
    private static MockResponse getLeaderboardWinResponse() {
        final String content =
                "{\n" +
                        "  /* Time when the leaderboard will be next refreshed in hh:mm:ss. Any requests until then will give you the same data */\n" +
                        "  \"nextRefreshIn\": \"00:04:27\"\n" +
                        "  /* Leaders list */,\n" +
                        "  \"leaderboard\": [\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 1\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"even\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er1\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 4\n" +
                        "      /* Amount of winning for specified timeframe */,\n" +
                        "      \"amountWon\": 10000000\n" +
                        "      /* Count of level-ups for specified timeframe */,\n" +
                        "      \"levelUps\": 1\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 2\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"up\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"player4\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 4\n" +
                        "      /* Amount of winning for specified timeframe */,\n" +
                        "      \"amountWon\": 1000000\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 2\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"down\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er2\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 3\n" +
                        "      /* Amount of winning for specified timeframe */,\n" +
                        "      \"amountWon\": 1000000\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 4\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"new\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er3\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 4\n" +
                        "      /* Amount of winning for specified timeframe */,\n" +
                        "      \"amountWon\": 10000\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 5\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"even\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er5\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 5\n" +
                        "      /* Amount of winning for specified timeframe */,\n" +
                        "      \"amountWon\": 1000\n" +
                        "    }\n" +
                        "  ]\n" +
                        "  /* Current player information (available only if a player is logged in) */,\n" +
                        "  \"currentLeaderboardPlayer\": {\n" +
                        "    /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */\n" +
                        "    \"nickname\": \"player4\"\n" +
                        "    /* Player's level */,\n" +
                        "    \"level\": 4\n" +
                        "    /* Amount of winning for specified timeframe */,\n" +
                        "    \"amountWon\": 1000000\n" +
                        "  }\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Leaderboard by level-ups: each leader has levelUps, descending 4, 4, 3, 2, 1, and the first
     * two share rank 1. Only the unmasked entry also has amountWon, and the current player block
     * repeats that nickname and level.
     */
    private static MockResponse getLeaderboardLevelUpResponse() {
        final String content =
                "{\n" +
                        "  /* Time when the leaderboard will be next refreshed in hh:mm:ss. Any requests until then will give you the same data */\n" +
                        "  \"nextRefreshIn\": \"00:04:27\"\n" +
                        "  /* Leaders list */,\n" +
                        "  \"leaderboard\": [\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 1\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"even\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er1\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 5\n" +
                        "      /* Count of level-ups for specified timeframe */,\n" +
                        "      \"levelUps\": 4\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 1\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"up\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"player4\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 4\n" +
                        "      /* Amount of winning for specified timeframe */,\n" +
                        "      \"amountWon\": 1000000\n" +
                        "      /* Count of level-ups for specified timeframe */,\n" +
                        "      \"levelUps\": 4\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 3\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"down\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er2\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 3\n" +
                        "      /* Count of level-ups for specified timeframe */,\n" +
                        "      \"levelUps\": 3\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 4\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"new\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er3\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 2\n" +
                        "      /* Count of level-ups for specified timeframe */,\n" +
                        "      \"levelUps\": 2\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Position in Leaderboard */\n" +
                        "      \"rank\": 5\n" +
                        "      /* Change in player position Enum of values: New, Up, Down, Even. */,\n" +
                        "      \"leaderTrend\": \"even\"\n" +
                        "      /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */,\n" +
                        "      \"nickname\": \"p***er5\"\n" +
                        "      /* Player's level */,\n" +
                        "      \"level\": 1\n" +
                        "      /* Count of level-ups for specified timeframe */,\n" +
                        "      \"levelUps\": 1\n" +
                        "    }\n" +
                        "  ]\n" +
                        "  /* Current player information (available only if a player is logged in) */,\n" +
                        "  \"currentLeaderboardPlayer\": {\n" +
                        "    /* Player nickname (masked if this is not the current player, non-masked nickname if this is the current player */\n" +
                        "    \"nickname\": \"player4\"\n" +
                        "    /* Player's level */,\n" +
                        "    \"level\": 4\n" +
                        "    /* Amount of winning for specified timeframe */,\n" +
                        "    \"amountWon\": 2\n" +
                        "  }\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * JWT request answered with an empty object, so no token field reaches the caller.
     */
    private static MockResponse getJwtAuthenticationTokenResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Experience details: 23 of 50 points within level 1 and a maximum of 70 for the next level,
     * plus bet settings for the current and next level as nested objects with min, max and
     * default.
     */
    private static MockResponse getXpLevelDetailsResponse() {
        final String content =
                "{\n" +
                        "  \"currentLevel\": 1,\n" +
                        "  \"currentLevelXP\": 23,\n" +
                        "  \"currentLevelMaxXP\": 50,\n" +
                        "  \"nextLevelMaxXP\": 70,\n" +
                        "  \"currentLevelBetSettings\": {\n" +
                        "    \"minBet\": 10,\n" +
                        "    \"maxBet\": 100,\n" +
                        "    \"defaultBet\": 30\n" +
                        "  },\n" +
                        "  \"nextLevelBetSettings\": {\n" +
                        "    \"minBet\": 2,\n" +
                        "    \"maxBet\": 30,\n" +
                        "    \"defaultBet\": 5\n" +
                        "  }\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Timed coinpacks: three packs whose price and twists rise together, with promotion
     * percentages of 50, 60 and 70, all under campaign 111. The coinpacks builder repeats the same
     * entries in its own literal, so a change must be made in both.
     */
    private static MockResponse getTimedCoinpacksResponse() {
        final String content =
                "{\n" +
                        "  \"coinpacks\": [\n" +
                        "    {\n" +
                        "      \"id\": \"CoinpackId1\"\n" +
                        "      \"price\": 1.0\n" +
                        "      \"twists\": 15000\n" +
                        "      \"tier\": \"L\"\n" +
                        "      \"campaigId\": 111\n" +
                        "      \"promotionPercentage\": 50\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"id\": \"CoinpackId2\"\n" +
                        "      \"price\": 10.0\n" +
                        "      \"twists\": 16000\n" +
                        "      \"tier\": \"XL\"\n" +
                        "      \"campaigId\": 111\n" +
                        "      \"promotionPercentage\": 60\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"id\": \"CoinpackId3\"\n" +
                        "      \"price\": 100.0\n" +
                        "      \"twists\": 17000\n" +
                        "      \"tier\": \"XXL\"\n" +
                        "      \"campaigId\": 111\n" +
                        "      \"promotionPercentage\": 70\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Three booster shop items with prices, int type ids and positive percentage and duration
     * values, as the embedded notes state.
     */
    private static MockResponse getBoostersResponse() {
        final String content =
                "{\n" +
                        "  \"boosters\": [\n" +
                        "    {\n" +
                        "      /* Booster shop item ID. */\n" +
                        "      \"id\": \"booster_3\"\n" +
                        "      /* Price in player's currency. */,\n" +
                        "      \"price\": 100.99\n" +
                        "      /* Booster type ID. */,\n" +
                        "      \"typeId\": 9\n" +
                        "      /* Percentage to be applied on base boosted value. Always positive. */,\n" +
                        "      \"percentage\": 500\n" +
                        "      /* Time duration the booster has an effect after it was assigned to the player. Always positive. */,\n" +
                        "      \"durationInMinutes\": 183\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Booster shop item ID. */\n" +
                        "      \"id\": \"booster_23\"\n" +
                        "      /* Price in player's currency. */,\n" +
                        "      \"price\": 10.99\n" +
                        "      /* Booster type ID. */,\n" +
                        "      \"typeId\": 8\n" +
                        "      /* Percentage to be applied on base boosted value. Always positive. */,\n" +
                        "      \"percentage\": 501\n" +
                        "      /* Time duration the booster has an effect after it was assigned to the player. Always positive. */,\n" +
                        "      \"durationInMinutes\": 813\n" +
                        "    },\n" +
                        "    {\n" +
                        "      /* Booster shop item ID. */\n" +
                        "      \"id\": \"booster_123\"\n" +
                        "      /* Price in player's currency. */,\n" +
                        "      \"price\": 1.99\n" +
                        "      /* Booster type ID. */,\n" +
                        "      \"typeId\": 7\n" +
                        "      /* Percentage to be applied on base boosted value. Always positive. */,\n" +
                        "      \"percentage\": 502\n" +
                        "      /* Time duration the booster has an effect after it was assigned to the player. Always positive. */,\n" +
                        "      \"durationInMinutes\": 381\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Coinpacks with the same three packs as the timed list plus lastPurchasedCoinpackId; the two
     * literals are separate, so editing a pack here does not change the timed list.
     */
    private static MockResponse getCoinpacksResponse() {
        final String content =
                "{\n" +
                        "  \"coinpacks\": [\n" +
                        "    {\n" +
                        "      \"id\": \"CoinpackId1\"\n" +
                        "      \"price\": 1.0\n" +
                        "      \"twists\": 15000\n" +
                        "      \"tier\": \"L\"\n" +
                        "      \"campaigId\": 111\n" +
                        "      \"promotionPercentage\": 50\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"id\": \"CoinpackId2\"\n" +
                        "      \"price\": 10.0\n" +
                        "      \"twists\": 16000\n" +
                        "      \"tier\": \"XL\"\n" +
                        "      \"campaigId\": 111\n" +
                        "      \"promotionPercentage\": 60\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"id\": \"CoinpackId3\"\n" +
                        "      \"price\": 100.0\n" +
                        "      \"twists\": 17000\n" +
                        "      \"tier\": \"XXL\"\n" +
                        "      \"campaigId\": 111\n" +
                        "      \"promotionPercentage\": 70\n" +
                        "    }\n" +
                        "  ],\n" +
                        "  \"lastPurchasedCoinpackId\": \"LastCoinpackId\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * VIP status with level None, a points count and an expiry timestamp.
     */
    private static MockResponse getVipStatusResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "vipLevel", "None",
                "points", 1234,
                "expireDate", "2018-02-02T09:58:04.269Z"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * VIP login reuses one Integer zero for points and pointsNeeded, describing a player with no
     * VIP level and nothing required.
     */
    private static MockResponse getVipLoginResponse() {
        Integer zero = 0;
        String content = JSON.serialize(HashtableHelper.newHT(
                "vipLevel", "None",
                "points", zero,
                "pointsNeeded", zero,
                "expireDate", "2018-03-26T10:16:29.250Z"
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Consent state in which the last answered version differs from the latest version, so
     * hasAcceptedLatestVersion is false even though the last known answer has wasAccepted true.
     */
    private static MockResponse getConsentGetResponse() {
        final String content =
                "{\n" +
                        "  /* Whether the player has accepted the latest version of the consent for the site */\n" +
                        "  \"hasAcceptedLatestVersion\": false\n" +
                        "  /* The last version of the consent for the site */,\n" +
                        "  \"consentLatestVersion\": \"1.1\"\n" +
                        "  /* Information about the last consent to which the player has provided an answer (if ever given, otherwise null / missing) */,\n" +
                        "  \"lastKnownConsent\": {\n" +
                        "    /* Version of consent for which we have an answer from the player (accepted or rejected) */\n" +
                        "    \"consentVersion\": \"1.0\"\n" +
                        "    /* Date and time the player has provided an answer to this consent (accepted or rejected) */,\n" +
                        "    \"consentDateUtc\": \"2018-02-14T10:44:48.5353677Z\"\n" +
                        "    /* Whether the consent has been accepted or not */,\n" +
                        "    \"wasAccepted\": true\n" +
                        "  }\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Storing consent answers with newHT called on no pairs, so the body has no fields.
     */
    private static MockResponse getConsentSetResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(

        ));
        Hashtable<String, ?> headers = new Hashtable<String, Object>();

        return new MockResponse(content, headers, 200);
    }

    /**
     * Bet range of 50 to 300 as ints.
     */
    private static MockResponse getGamesSettingsResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "minBet", 50,
                "maxBet", 300
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Ranked game ids 100, 51 and 45; a Vector keeps insertion order, so the rank follows the
     * order of the add calls.
     */
    private static MockResponse getRecommendedGamesResponse() {
        String content = JSON.serialize(HashtableHelper.newHT(
                "rankedGameIds", new Vector<Integer>() {
                    {
                        add(100);
                        add(51);
                        add(45);
                    }
                }
        ));

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * The body's root is a JSON array, not an object like most bodies here: one package with two
     * game ids, zero rounds and state New.
     */
    private static MockResponse getPlayerPackagesResponse() {
        final String content =
                "[\n" +
                        "  {\n" +
                        "    \"id\": 0,\n" +
                        "    \"gameIds\": [\n" +
                        "      109, 127\n" +
                        "    ],\n" +
                        "    \"roundsLeft\": 0,\n" +
                        "    \"roundsTotal\": 0,\n" +
                        "    \"state\": \"New\",\n" +
                        "    \"expirationDate\": \"2018-10-16T08:41:14.824Z\",\n" +
                        "    \"stakeMoneyType\": \"RealMoney\"\n" +
                        "  }\n" +
                        "]";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Also an array at the root: one package prompt with a wagering cap whose currency code and
     * symbol fields hold the word string.
     */
    private static MockResponse getPlayerGamesPackagesResponse() {
        final String content =
                "[\n" +
                        "  {\n" +
                        "    \"packageId\": 0,\n" +
                        "    \"action\": \"PromptUser\",\n" +
                        "    \"roundsAmount\": 0,\n" +
                        "    \"expirationDate\": \"2018-10-16T08:41:14.832Z\",\n" +
                        "    \"wageringCap\": {\n" +
                        "      \"amount\": 0,\n" +
                        "      \"currencyCode\": \"string\",\n" +
                        "      \"currencySymbol\": \"string\"\n" +
                        "    }\n" +
                        "  }\n" +
                        "]";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Accepting a package answers with an empty object.
     */
    private static MockResponse getPlayerGamesPackagesAcceptResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Rejecting a package answers with an empty object, the same as accepting.
     */
    private static MockResponse getPlayerGamesPackagesRejectResponse() {
        final String content = "{}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * Package progress with zero rounds played, zero total and zero won.
     */
    private static MockResponse getPlayerGamesPackagesPackageResponse() {
        final String content =
                "{\n" +
                        "  \"roundsPlayed\": 0,\n" +
                        "  \"roundsTotal\": 0,\n" +
                        "  \"wonAmount\": 0,\n" +
                        "  \"currencyCode\": \"string\",\n" +
                        "  \"currencySymbol\": \"string\"\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }

    /**
     * One booster record with zero type and percentage, identical start and expiry timestamps, and
     * zero seconds remaining.
     */
    private static MockResponse getPlayersBoostersResponse() {
        final String content =
                "{\n" +
                        "  \"playerBoosters\": [\n" +
                        "    {\n" +
                        "      \"boosterTypeId\": 0,\n" +
                        "      \"percentage\": 0,\n" +
                        "      \"startDateUtc\": \"2019-03-27T13:36:07.936Z\",\n" +
                        "      \"expireDateUtc\": \"2019-03-27T13:36:07.936Z\",\n" +
                        "      \"timeRemainingInSeconds\": 0\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";

        return new MockResponse(content, new Hashtable<String, String>(), 200);
    }
}
