/*
 * Converts nested JSON objects inside a BasicJsonResponse into typed info objects, and maps result
 * codes. Each converter saves the response's current context, points it at the nested Hashtable,
 * reads fields through the response's case-insensitive getters, then restores the saved context,
 * so a caller can convert several sub-objects in a row. If the error state is not OK or the input
 * is not a Hashtable, a converter reads nothing, records ERROR_DESERIALIZATION_FAILED and returns
 * null. The two transaction converters share one private routine for their common fields.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.network.nrgs.NrgsResponseCodes;
import com.rennonex.network.nrgs.types.BalanceInfo;
import com.rennonex.network.nrgs.types.CountryInfo;
import com.rennonex.network.nrgs.types.CurrencyInfo;
import com.rennonex.network.nrgs.types.PlayerStatistics;
import com.rennonex.network.nrgs.types.TransactionCashData;
import com.rennonex.network.nrgs.types.TransactionData;
import com.rennonex.network.nrgs.types.TransactionFunData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResponseHelper {

    /**
     * Returns orgCode unchanged when state is null or OK, or when isConnectionOrServerProblem
     * accepts orgCode. Otherwise the code held by the state decides the replacement.
     */
    static int getConvertedResponseCode(int orgCode, ErrorState state) {
        int result = orgCode;
        // Connection and server problems keep their code; other errors are mapped to 1000 or 2000
        if (!isConnectionOrServerProblem(orgCode) && state != null && !state.isOk()) {
            // Only a TypedHashtable deserialization error gets its own code; every other error
            // code becomes ERROR_UNKNOWN.
            if (state.getCode() == TypedHashtable.DESERIALIZATION_ERROR) {
                result = NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED;
            } else {
                // we don't have the right handling
                result = NrgsResponseCodes.ERROR_UNKNOWN;
            }
        }

        return result;
    }

    /**
     * Reads href, code, name and symbol from currencyResponse. A missing key leaves its field at
     * the null default passed to the getter.
     */
    static CurrencyInfo getCurrencyInfo(BasicJsonResponse docMain, Object currencyResponse) {
        CurrencyInfo info = null;
        if (docMain.getErrorState().isOk() && (currencyResponse instanceof Hashtable)) {

            // Saved so the getters can be pointed at the nested object and the caller's context
            // put back afterwards. Without the restore, later reads on docMain would still hit the
            // currency object.
            Hashtable temp = docMain.getContext();

            docMain.setContext((Hashtable) currencyResponse);
            info = new CurrencyInfo();

            info.uri = docMain.getStringIgnoreCase("href", null);
            info.code = docMain.getStringIgnoreCase("code", null);
            info.name = docMain.getStringIgnoreCase("name", null);
            info.symbol = docMain.getStringIgnoreCase("symbol", null);

            docMain.setContext(temp);
        } else {
            docMain.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }

        return info;
    }

    /**
     * Follows the same save, switch and restore pattern as getCurrencyInfo. The three numeric
     * fields are read with null passed as the default, so a missing age or phone code yields null.
     */
    static CountryInfo getCountryInfo(BasicJsonResponse docMain, Object countryResponse) {
        CountryInfo info = null;

        if (docMain.getErrorState().isOk() && (countryResponse instanceof Hashtable)) {
            Hashtable temp = docMain.getContext();

            docMain.setContext((Hashtable) countryResponse);
            info = new CountryInfo();

            info.uri = docMain.getStringIgnoreCase("href", null);
            info.code = docMain.getStringIgnoreCase("code", null);
            info.iso3Code = docMain.getStringIgnoreCase("iso3", null);
            info.name = docMain.getStringIgnoreCase("name", null);
            info.minAgeToRegister = docMain.getIntegerIgnoreCase("minAgeToRegister", null);
            info.minAgeNoParentalConsent = docMain.getIntegerIgnoreCase("minAgeNoParentalConsent", null);
            info.phoneCallCode = docMain.getIntegerIgnoreCase("phoneCallCode", null);

            docMain.setContext(temp);
        } else {
            docMain.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }

        return info;
    }

    /**
     * Reads eight boolean flags and the playerSegment string from the nested object. Each lookup
     * passes null as its default.
     */
    static PlayerStatistics getPlayerStatistics(BasicJsonResponse docMain, Object playerStatisticsResponse) {
        PlayerStatistics stats = null;
        if (docMain.getErrorState().isOk() && (playerStatisticsResponse instanceof Hashtable)) {

            Hashtable temp = docMain.getContext();
            docMain.setContext((Hashtable) playerStatisticsResponse);

            stats = new PlayerStatistics();
            stats.isFunPlayer = docMain.getBooleanIgnoreCase("isFunPlayer", null);
            stats.isBonusPlayer = docMain.getBooleanIgnoreCase("isBonusPlayer", null);
            
            stats.isPayingPlayerWithRevenue = docMain.getBooleanIgnoreCase("isPayingPlayerWithRevenue", null);
            stats.isPayingPlayerWithNoRevenue = docMain.getBooleanIgnoreCase("isPayingPlayerWithNoRevenue", null);
            stats.isVirtualGoodsPlayer = docMain.getBooleanIgnoreCase("isVirtualGoodsPlayer", null);
            
            stats.isVgcActive = docMain.getBooleanIgnoreCase("isVgcActive", null);
            stats.isVgcLifeTime = docMain.getBooleanIgnoreCase("isVgcLifeTime", null);
            stats.isVgcHighRoller = docMain.getBooleanIgnoreCase("isVgcHighRoller", null);
            stats.playerSegment = docMain.getStringIgnoreCase("playerSegment", null);

            docMain.setContext(temp);
        } else {
            docMain.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }

        return stats;
    }

    /**
     * Reads funMoney as a long and the other three amounts as doubles. getTransactionInfo calls
     * this with docMain already pointed at the transaction object, so balance fields are expected
     * at that same level, not nested. In that case the save and restore swap in the same table.
     */
    static BalanceInfo getBalanceInfo(BasicJsonResponse docMain, Object balanceInfoResponse) {
        BalanceInfo info = null;
        if (docMain.getErrorState().isOk() && (balanceInfoResponse instanceof Hashtable)) {
            Hashtable temp = docMain.getContext();
            docMain.setContext((Hashtable) balanceInfoResponse);

            info = new BalanceInfo();

            info.funMoney = docMain.getLongIgnoreCase("funMoney", null);
            info.realMoney = docMain.getDoubleIgnoreCase("realMoney", null);
            info.bonusMoney = docMain.getDoubleIgnoreCase("bonusMoney", null);
            info.totalMoney = docMain.getDoubleIgnoreCase("totalMoney", null);

            docMain.setContext(temp);
        } else {
            docMain.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }
        return info;
    }

    /**
     * Fills the common fields into the instance the caller supplies and returns it; T keeps its
     * subtype, so callers need no cast. It does not switch the context itself, so the caller must
     * already have pointed docMain at transactionDataResponse. On the error path it returns info
     * unfilled rather than null; both callers test the same condition before calling.
     */
    private static <T extends TransactionData> T getTransactionInfo(BasicJsonResponse docMain, Object transactionDataResponse,
                                                                    T info) {
        if (docMain.getErrorState().isOk() && (transactionDataResponse instanceof Hashtable)) {

            info.date = docMain.getStringIgnoreCase("date", null);
            info.entityId = docMain.getLongIgnoreCase("entityId", null);
            info.transactionId = docMain.getLongIgnoreCase("transactionId", null);

            info.transactionTypeId = docMain.getIntegerIgnoreCase("transactionTypeId", null);
            info.transactionTypeName = docMain.getStringIgnoreCase("transactionTypeName", null);

            // Passing the same table makes getBalanceInfo read the four money fields from the
            // transaction object itself.
            info.balanceInfo = getBalanceInfo(docMain, transactionDataResponse);
        } else {
            docMain.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }
        return info;
    }

    /**
     * For example, {"transactionId": 7, "funMoney": 500, "funMoneyBefore": 400} gives a
     * TransactionFunData with transactionId 7 and balanceInfo.funMoney 500. funMoneyBefore 400 is
     * read through the double getter. All of these are read while the context points at that one
     * table.
     */
    static TransactionFunData getTransactionFunInfo(BasicJsonResponse docMain, Object transactionDataResponse) {
        TransactionFunData info = null;
        if (docMain.getErrorState().isOk() && (transactionDataResponse instanceof Hashtable)) {
            Hashtable temp = docMain.getContext();
            docMain.setContext((Hashtable) transactionDataResponse);

            // Must come after the setContext call above, because getTransactionInfo reads from the
            // current context.
            info = getTransactionInfo(docMain, transactionDataResponse, new TransactionFunData());

            info.funMoneyBefore = docMain.getDoubleIgnoreCase("funMoneyBefore", null);

            docMain.setContext(temp);
        } else {
            docMain.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }
        return info;
    }

    /**
     * Adds the cash-specific fields to the common ones. The money-before amounts are read as
     * doubles and levelPoints as a long. It also reads the currency code and symbol, the external
     * participant and session ids, gameId and replayAvailable.
     */
    static TransactionCashData getTransactionCashInfo(BasicJsonResponse docMain, Object transactionDataResponse) {
        TransactionCashData info = null;
        if (docMain.getErrorState().isOk() && (transactionDataResponse instanceof Hashtable)) {
            Hashtable temp = docMain.getContext();
            docMain.setContext((Hashtable) transactionDataResponse);

            info = getTransactionInfo(docMain, transactionDataResponse, new TransactionCashData());

            info.realMoneyBefore = docMain.getDoubleIgnoreCase("realMoneyBefore", null);
            info.totalMoneyBefore = docMain.getDoubleIgnoreCase("totalMoneyBefore", null);
            info.bonusMoneyBefore = docMain.getDoubleIgnoreCase("bonusMoneyBefore", null);
            info.levelPoints = docMain.getLongIgnoreCase("levelPoints", null);
            info.currencyCode = docMain.getStringIgnoreCase("currencyCode", null);
            info.currencySymbol = docMain.getStringIgnoreCase("currencySymbol", null);

            info.externalParticipantId = docMain.getStringIgnoreCase("externalParticipantId", null);
            info.externalSessionId = docMain.getStringIgnoreCase("externalSessionId", null);
            info.gameId = docMain.getIntegerIgnoreCase("gameId", null);
            info.replayAvailable = docMain.getBooleanIgnoreCase("replayAvailable", null);

            docMain.setContext(temp);
        } else {
            docMain.getErrorState().update(NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED);
        }
        return info;
    }

    // Joins all string messages (directly or inside vectors) line by line; null if there are none
    static String getOptionalMultiErrorString(Hashtable result) {
        // Every message is appended with its own trailing newline, so a non-null result always
        // ends with "\n".
        String theResult = "";

        if (result != null) {
            Enumeration e = result.keys();
            String key;
            Object value;

            // Key order follows Hashtable enumeration and is not fixed. For example, {"email":
            // "Invalid", "password": ["Too short", 3]} gives "Invalid\nToo short\n" in either
            // order. The 3, and any value that is neither a String nor a Vector, is skipped.
            while (e.hasMoreElements()) {
                // Keys must be Strings, or this cast throws ClassCastException.
                key = (String) e.nextElement();
                value = result.get(key);

                if (value instanceof String) {
                    theResult += value + "\n";
                } else if (value instanceof Vector) {
                    Vector array = (Vector) value;
                    if (array != null) {
                        Object elem;
                        for (int i = 0; i < array.size(); i++) {
                            elem = array.get(i);
                            if (elem instanceof String) {
                                theResult += elem + "\n";
                            }
                        }
                    }
                }
            }
        }

        // Returns null for a null table or one holding no string messages, so callers test for
        // null rather than for an empty string.
        return (theResult.length() != 0 ? theResult : null);
    }

    /**
     * Tests for the three codes that getConvertedResponseCode leaves untouched: a connection
     * error, an internal server error and server unavailable.
     */
    public static boolean isConnectionOrServerProblem(int code) {
        return code == NrgsResponseCodes.CONNECTION_ERROR
                || code == NrgsResponseCodes.ERROR_INTERNAL_SERVER_ERROR
                || code == NrgsResponseCodes.ERROR_SERVER_UNAVAILABLE;
    }
}
