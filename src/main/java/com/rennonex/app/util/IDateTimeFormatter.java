/*
 * Contract for date parsing and formatting by pattern, in local and UTC variants, plus formatting
 * by style.
 */
package com.rennonex.app.util;

import java.util.Date;

public interface IDateTimeFormatter
{	
	/**
	 * DateTimeFormatter passes ordinal() straight through as the DateFormat style, so the order of
	 * these constants matters.
	 */
	public enum Format
	{
		FULL,
		LONG,
		MEDIUM,
		SHORT
	}
	
	public Date parse(
			String dateAndTimeAsString,
			String formatString
	);

	public Date parseUTC(
			String dateAndTimeAsString,
			String formatString
	);
	
	public String format(
			Date date,
			String formatString
	);

	public String formatUTC(
			Date date,
			String formatString
	);
	
	public String format(
		Date date,
		Format dateFormat,
		Format timeFormat
	);
}
