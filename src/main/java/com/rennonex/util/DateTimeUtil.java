/*
 * Static facade over one shared IDateTimeFormatter registered through init: the parse and format
 * methods hand their work to that instance and give null while none is registered. The date-only
 * parsers keep just the text before the first "T" and read it with a date pattern. The UTC
 * variants go through parseUTC and formatUTC. parseDateAndTimeVariantsUTC tries a fixed sequence
 * of ISO-style patterns until one yields a date, and the parseAndFormat methods chain a parse with
 * a format, defaulting to MEDIUM styles, so init has to run before any of them can produce a
 * value.
 */
package com.rennonex.util;

import com.rennonex.app.util.IDateTimeFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//======================================================================================================================
/**
 * Helper class for handling date and time
 */
public class DateTimeUtil
{
    /**
     * Year-month-day pattern used by parseDate and parseDateUTC, and through them by
     * parseAndFormatDate and parseAndFormatDateUTC.
     */
    private static final String DATE_DEFAULT_PATTERN = "yyyy-MM-dd";

    /**
     * Shared formatter behind every delegating method; it stays null until init receives a
     * non-null argument, and while it is null the parse and format methods return null.
     */
    private static IDateTimeFormatter instance;

    //------------------------------------------------------------------------------------------------------------------
    public static void init(IDateTimeFormatter dateTimeManager)
    {
        // Only the first non-null formatter is kept; later calls and calls with null leave the
        // registered instance unchanged, so it cannot be replaced once set.
        if (instance == null && dateTimeManager != null) {
            instance = dateTimeManager;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public static GregorianCalendar extractCalendar(String textToParse, String pattern)
    {
        // A text that fails to parse, or any call before init, gives a null date, which the Date
        // overload turns into a null calendar.
        return extractCalendar(parseDateAndTimeWithFormat(textToParse, pattern));
    }

    //------------------------------------------------------------------------------------------------------------------
    public static GregorianCalendar extractCalendar(Date date)
    {
        if (date == null) {
            return null;
        }
        // The calendar uses the default time zone and locale; only its instant is taken from the
        // date.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Date parseDateAndTimeWithFormatUTC(String textToParse, String pattern)
    {
        // parseDateAndTimeVariantsUTC treats a null result from here as "this pattern did not
        // match" and moves on to its next pattern.
        return (instance != null) ? instance.parseUTC(textToParse, pattern) : null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Date parseDateAndTimeWithFormat(String textToParse, String pattern)
    {
        // Non-UTC counterpart of the method above; text and pattern go to the formatter without
        // any checks of their own.
        return (instance != null) ? instance.parse(textToParse, pattern) : null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Date parseDateWitFormatUTC(String textToParse, String pattern)
    {
        // Null or empty text, or a null pattern, gives null before the formatter is consulted.
        if (textToParse != null && !textToParse.isEmpty() && pattern != null) {
            // Only the part before the first "T" is parsed, so "2012-09-10T09:14:20Z" becomes
            // "2012-09-10" and any time of day is dropped; text without a "T" is passed on whole.
            final String[] split = textToParse.split("T");
            return parseDateAndTimeWithFormatUTC(split[0], pattern);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Date parseDateUTC(String textToParse)
    {
        // Fixed to the yyyy-MM-dd pattern, so the text must begin with such a date.
        return parseDateWitFormatUTC(textToParse, DATE_DEFAULT_PATTERN);
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Date parseDateWitFormat(String textToParse, String pattern)
    {
        if (textToParse != null && !textToParse.isEmpty() && pattern != null) {
            // Same cut at the first "T" as the UTC variant, then parsed through the formatter's
            // non-UTC parse.
            final String[] split = textToParse.split("T");
            return parseDateAndTimeWithFormat(split[0], pattern);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Date parseDate(String textToParse)
    {
        return parseDateWitFormat(textToParse, DATE_DEFAULT_PATTERN);
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Date parseDateAndTimeVariantsUTC(String date)
    {
        if (date != null && !date.isEmpty()) {
            // Patterns are tried from most to least specific and the first non-null result wins;
            // this first one needs a literal trailing Z, e.g. 2012-09-10T09:14:20Z.
            Date dateTime = parseDateAndTimeWithFormatUTC(date, "yyyy-MM-dd'T'HH:mm:ss'Z'");
            // take first match
            if (dateTime == null) { // e.g. 2012-09-10T09:14:20+0200
                dateTime = parseDateAndTimeWithFormatUTC(date, "yyyy-MM-dd'T'HH:mm:ssZ");
            }
            if (dateTime == null) { // e.g. 2012-09-10T09:14:20UTC+0200
                // Removing "UTC" turns 2012-09-10T09:14:20UTC+0200 into 2012-09-10T09:14:20+0200,
                // which the numeric-offset pattern can read.
                dateTime = parseDateAndTimeWithFormatUTC(date.replace("UTC", ""), "yyyy-MM-dd'T'HH:mm:ssZ");
            }
            if (dateTime == null) { // e.g. 2012-09-10T09:01:15.123+0200, allow more than 3 millisecond digits
                // The text is trimmed first so that at most three fraction digits reach the SSS
                // field, e.g. .123456+0200 is parsed as .123+0200.
                dateTime = parseDateAndTimeWithFormatUTC(limitMillisecondsToThreeDigits(date), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            }
            if (dateTime == null) { // e.g. 2012-09-10T09:14:20, time zone undefined
                dateTime = parseDateAndTimeWithFormatUTC(date, "yyyy-MM-dd'T'HH:mm:ss");
            }
            if (dateTime == null) { // permissive mode: seconds given with exactly two digits
                final String[] parts = date.split(":");
                if (parts.length == 3 && parts[2].length() == 2) {
                    dateTime = parseDateAndTimeWithFormatUTC(date, "yyyy-MM-dd'T'HH:mm:ss");
                }
            }
            return dateTime;
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String limitMillisecondsToThreeDigits(String date)
    {
        // Group one is the date and time up to the dot, group two the fraction digits, group three
        // the rest, such as a "Z" or a numeric offset; the rewritten string is built from these three groups alone.
        final Matcher matcher = Pattern.compile("([\\d\\-:T]+\\.)(\\d+)(.*)").matcher(date);
        // find() looks for the first match anywhere in the text; without a dot followed by digits
        // the input comes back unchanged. For 2012-09-10T09:01:15.123456+0200 the groups are
        // 2012-09-10T09:01:15., 123456 and +0200.
        if (matcher.find()) {
            final String msec = matcher.group(2);
            if (msec.length() > 3) {
                // Extra digits are cut, not rounded: 123456 becomes 123, giving
                // 2012-09-10T09:01:15.123+0200; three or fewer digits are left as they are.
                date = matcher.group(1) + msec.substring(0, 3) + matcher.group(3);
            }
        }
        return date;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static int getPlayerAgeInYears(Date birthDate, Date despositDate)
    {
        // Both dates must be non-null, since setTime reads them.
        final Calendar dob = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        // The variable named today receives the birth date and dob the second date, so in the
        // checks below today is expected to be the earlier date and dob the later one.
        today.setTime(birthDate);
        dob.setTime(despositDate);

        // return -1 if the first date lies after the second one
        if (today.after(dob)) {
            return -1;
        }

        // Full-year difference, before adjusting for whether the birthday has been reached in the
        // later year.
        int age = dob.get(Calendar.YEAR) - today.get(Calendar.YEAR);

        // One year is taken off when the birth date's month, or its day within the same month,
        // lies after the second date's; e.g. born 2000-05-10 and measured on 2020-05-09 gives 20 -
        // 1 = 19, while 2020-05-10 keeps 20.
        if ((today.get(Calendar.DAY_OF_YEAR) - dob.get(Calendar.DAY_OF_YEAR) > 3) ||
                (today.get(Calendar.MONTH) > dob.get(Calendar.MONTH) ) ||
                (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) > dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return age;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDateAndTimeWithFormatUTC(String textToParse,
                                                                String pattern,
                                                                IDateTimeFormatter.Format dateFormat,
                                                                IDateTimeFormatter.Format timeFormat)
    {
        // A failed parse or a missing formatter gives null here, so instance.format is reached
        // only with a parsed date, which also means instance is set.
        final Date date = parseDateAndTimeWithFormatUTC(textToParse, pattern);
        return date != null ? instance.format(date, dateFormat, timeFormat) : null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDateAndTimeWithFormatUTC(String textToParse, String pattern)
    {
        // Uses MEDIUM for both the date style and the time style.
        return parseAndFormatDateAndTimeWithFormatUTC(textToParse, pattern, IDateTimeFormatter.Format.MEDIUM, IDateTimeFormatter.Format.MEDIUM);
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDateWithFormatUTC(String textToParse, IDateTimeFormatter.Format dateFormat)
    {
        // Parses only the yyyy-MM-dd part before any "T" in UTC, then formats it with the given
        // date style and a null time style.
        final Date date = parseDateUTC(textToParse);
        return date != null ? instance.format(date, dateFormat, null) : null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDateUTC(String textToParse)
    {
        // Defaults the date style to MEDIUM.
        return parseAndFormatDateWithFormatUTC(textToParse, IDateTimeFormatter.Format.MEDIUM);
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDateAndTimeWithFormat(String textToParse,
                                                             String pattern,
                                                             IDateTimeFormatter.Format dateFormat,
                                                             IDateTimeFormatter.Format timeFormat)
    {
        // Same parse-then-format chain as the UTC overload, but through the formatter's non-UTC
        // parse; null when parsing yields nothing.
        final Date date = parseDateAndTimeWithFormat(textToParse, pattern);
        return date != null ? instance.format(date, dateFormat, timeFormat) : null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDateAndTimeWithFormat(String textToParse, String pattern)
    {
        return parseAndFormatDateAndTimeWithFormat(textToParse, pattern, IDateTimeFormatter.Format.MEDIUM, IDateTimeFormatter.Format.MEDIUM);
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDateWithFormat(String textToParse, IDateTimeFormatter.Format dateFormat)
    {
        // Date-only parse of the text before any "T" with yyyy-MM-dd, then formatted with the date
        // style alone.
        final Date date = parseDate(textToParse);
        return date != null ? instance.format(date, dateFormat, null) : null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String parseAndFormatDate(String textToParse)
    {
        return parseAndFormatDateWithFormat(textToParse, IDateTimeFormatter.Format.MEDIUM);
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String getFormattedDateAndTimeString(Date textToParse, String pattern)
    {
        // A null date or a missing formatter gives null; the pattern is passed on without checks.
        if (instance != null && textToParse != null) {
            return instance.format(textToParse, pattern);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String getFormattedDateAndTimeStringUTC(Date textToParse, String pattern)
    {
        if (instance != null && textToParse != null) {
            // UTC counterpart of getFormattedDateAndTimeString, routed through formatUTC.
            return instance.formatUTC(textToParse, pattern);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String getFormattedDateString(Date textToParse, IDateTimeFormatter.Format dateFormat)
    {
        if (instance != null && textToParse != null) {
            // The time style is null here, matching the date-only parseAndFormat methods.
            return instance.format(textToParse, dateFormat, null);
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static String getFormattedDateAndTimeString(Date textToParse, IDateTimeFormatter.Format dateFormat, IDateTimeFormatter.Format timeFormat)
    {
        if (instance != null && textToParse != null) {
            return instance.format(textToParse, dateFormat, timeFormat);
        }
        return null;
    }
}
//======================================================================================================================
