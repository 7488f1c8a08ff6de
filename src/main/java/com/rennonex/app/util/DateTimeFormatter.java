/*
 * Parses and formats java.util.Date values with SimpleDateFormat, using either an explicit pattern
 * string or a DateFormat style picked through IDateTimeFormatter.Format. Each public call builds a
 * new formatter, so calls share no formatter state. Pattern-based calls use Locale.ROOT; the UTC
 * variants set the UTC zone, and the others keep the JVM default zone. Style-based formatting asks
 * the DateFormat factory methods for a formatter and then copies its pattern into a new
 * SimpleDateFormat with the default locale. A null or empty string passed to parse, or a null date
 * passed to format, returns null instead of throwing.
 */
package com.rennonex.app.util;

import com.rennonex.app.core.debug.logger.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeFormatter implements IDateTimeFormatter
{
	private static SimpleDateFormat createDateTimeFormatWithLocale(String pattern, Locale locale)
	{
		// The SimpleDateFormat constructor throws on a null pattern or locale, so null is replaced
		// here by an empty pattern or the default locale.
		if(pattern == null)
			pattern = "";
		
		if(locale == null)
			locale = Locale.getDefault();
		
		return new SimpleDateFormat(pattern,locale);
	}
	
	private static SimpleDateFormat createDateTimeFormat(DateFormat formatter)
	{
		// Only a SimpleDateFormat exposes toPattern(). Any other DateFormat subclass is logged,
		// and the result is an empty-pattern formatter that renders an empty string.
		if(formatter instanceof SimpleDateFormat)
		{
			SimpleDateFormat currentFormatter = (SimpleDateFormat)formatter;
			return createDateTimeFormatWithLocale(currentFormatter.toPattern(),null);
		}
		else
		{
			Logger.err("[DateTimeFormatter] - could not find valid date/time formatter (creating default with empty pattern)");
			return createDateTimeFormatWithLocale("",null);
		}
	}
	
	private static SimpleDateFormat createDateTimeFormat(
			IDateTimeFormatter.Format dateFormat,
			IDateTimeFormatter.Format timeFormat)
	{
		DateFormat formatter = null;
		
		// Format.ordinal() is passed straight in as the DateFormat style: FULL, LONG, MEDIUM and
		// SHORT are 0 to 3, matching DateFormat's constants. With both styles null, MEDIUM is used
		// for date and time; with only one null, only the other part is formatted.
		if(dateFormat == null && timeFormat == null)
		{
			formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
		}
		else if(dateFormat == null)
			formatter = DateFormat.getTimeInstance(timeFormat.ordinal(), Locale.getDefault());
		else if(timeFormat == null)
			formatter = DateFormat.getDateInstance(dateFormat.ordinal(), Locale.getDefault());
		else
			formatter = DateFormat.getDateTimeInstance(dateFormat.ordinal(), timeFormat.ordinal(), Locale.getDefault());
		
		return createDateTimeFormat(formatter);
	}
	
	private static Date parseDateAndTimeWithFormatAndTimeZone(
			String dateAndTimeAsString,
			String formatString,
			TimeZone timeZone)
	{
		// Locale.ROOT keeps month and day names locale-neutral for fixed patterns. A null zone
		// leaves the default zone in place.
		SimpleDateFormat formatter = createDateTimeFormatWithLocale(formatString, Locale.ROOT);
		if(timeZone != null)
			formatter.setTimeZone(timeZone);
		
		try
		{
			return formatter.parse(dateAndTimeAsString);
		}
		catch(ParseException ex)
		{
			// A ParseException becomes null, so callers see the same result for unparseable input
			// as for empty input.
			return null;
		}
	}
	
	private static String getFormattedDateWithTimeZone(
			Date date,
			String formatString,
			TimeZone timeZone)
	{
		SimpleDateFormat formatter = createDateTimeFormatWithLocale(formatString, Locale.ROOT);
		if(timeZone != null)
			formatter.setTimeZone(timeZone);
		
		return formatter.format(date);
	}
	
	@Override
	public Date parse(String dateAndTimeAsString, String formatString)
	{
		// Null or empty input returns null at once, with no formatter built.
		if(dateAndTimeAsString != null && !dateAndTimeAsString.isEmpty())
			return parseDateAndTimeWithFormatAndTimeZone(
				dateAndTimeAsString,
				formatString,
				null
			);
		
		return null;
	}
	
	@Override
	public Date parseUTC(String dateAndTimeAsString, String formatString)
	{
		if(dateAndTimeAsString != null && !dateAndTimeAsString.isEmpty())
			return parseDateAndTimeWithFormatAndTimeZone(
				dateAndTimeAsString,
				formatString,
				TimeZone.getTimeZone("UTC")
			);
		
		return null;
	}
	
	@Override
	public String format(Date date, String formatString)
	{
		if(date == null)
			return null;
		
		return getFormattedDateWithTimeZone(
				date,
				formatString,
				null
		);
	}
	
	@Override
	public String formatUTC(Date date, String formatString)
	{
		if(date == null)
			return null;
		
		return getFormattedDateWithTimeZone(
				date,
				formatString,
				TimeZone.getTimeZone("UTC")
		);
	}
	
	@Override
	public String format(Date date, Format dateFormat, Format timeFormat)
	{
		if(date == null)
			return null;
		
		SimpleDateFormat formatter = createDateTimeFormat(dateFormat, timeFormat);
		
		return formatter.format(date);
	}
	
}
