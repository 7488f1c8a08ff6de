/*
 * Turns a response body into a list of ClaimableBonus objects. The constructor walks the
 * "claimableBonuses" array, passes each object entry to createClaimableBonus, and keeps only the
 * results that are not null. createClaimableBonus reads fields through a typed wrapper and gives
 * up at the first required field that is missing or unreadable. getDateFromUtc turns the
 * expiration text into a Date read in UTC. The public static builder creates the response from a
 * parsed body, headers and status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.TypedHashtableWithPublicModifiers;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class ClaimableBonusesValuesResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new ClaimableBonusesValuesResponse(hashtable, headers, statusCode);
        }
    };

    public Vector<ClaimableBonus> bonuses = new Vector<>();

    @SuppressWarnings("rawtypes")
    public ClaimableBonusesValuesResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);

        // The array is read before the status check, so a failed base parse and an absent array
        // both end in the error branch below.
        Vector bonuses = getVectorIgnoreCase("claimableBonuses");
        if (status.isOk() && bonuses != null) {
            for (Object obj : bonuses) {
                // Entries that are not objects are skipped, so one bad entry does not fail the
                // whole response.
                if (obj instanceof Hashtable) {
                    ClaimableBonus bonus = createClaimableBonus((Hashtable) obj);
                    if (bonus != null) {
                        this.bonuses.add(bonus);
                    }
                }
            }
        } else {
            // Reached when the base status is already not OK and also when the array is absent; in
            // both cases bonuses stays an empty vector.
            status.update(DESERIALIZATION_ERROR);
        }
    }


    @SuppressWarnings("rawtypes")
    static ClaimableBonus createClaimableBonus(Hashtable bonusData) {
        TypedHashtableWithPublicModifiers ht = new TypedHashtableWithPublicModifiers(bonusData);

        // bonusType, id and value are required. Each is checked against both the wrapper's
        // deserialization status and null, and any failure returns null, so the caller drops only
        // this bonus.
        ClaimableBonus.Type type = ClaimableBonus.Type.valueOfIgnoreCase(ht.getStringIgnoreCase("bonusType", null));
        if (!ht.getCurrentDeserializationStatus().isOk() || type == null) {
            return null;
        }

        Long id = ht.getLongIgnoreCase("id", null);
        if (!ht.getCurrentDeserializationStatus().isOk() || id == null) {
            return null;
        }

        Long value = ht.getLongIgnoreCase("value", null);
        if (!ht.getCurrentDeserializationStatus().isOk() || value == null) {
            return null;
        }

        // The expiration date is optional: an absent or unparseable value leaves expirationDate
        // null, and the bonus is still built.
        String expdate = ht.getStringIgnoreCase("expirationDate", null);
        Date expirationDate = getDateFromUtc(expdate);

        ClaimableBonus bonus = new ClaimableBonus();
        bonus.type = type;
        bonus.expirationDate = expirationDate;
        bonus.id = id;
        bonus.value = value;
        // referenceId is optional and is stored as null when absent.
        bonus.referenceId = ht.getLongIgnoreCase("referenceId", null);

        return bonus;
    }


    /**
     * Returns null for null input and for text that matches neither pattern, such as a date with
     * no time part.
     */
    static Date getDateFromUtc(String utc) {
        if (utc == null)
            return null;

        // New formatters are built on each call, so no formatter instance is shared between
        // callers.
        final SimpleDateFormat dateFormat_shortVersion = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        final SimpleDateFormat dateFormat_longVersion = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Neither pattern carries a zone, so setting UTC decides which instant the clock fields
        // stand for.
        dateFormat_shortVersion.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat_longVersion.setTimeZone(TimeZone.getTimeZone("UTC"));
        // the format without milliseconds is tried first, the one with milliseconds as fallback
        try {
            return dateFormat_longVersion.parse(utc);
        } catch (ParseException cantParse){
        }
        try {
            return dateFormat_shortVersion.parse(utc);
        } catch (ParseException cantParse){
        }

        return null;
    }

}
