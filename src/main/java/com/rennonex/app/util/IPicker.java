/*
 * Asks the user to pick a date and delivers the chosen Date through a Promise.
 */
package com.rennonex.app.util;

import com.rennonex.async.Promise;

import java.util.Date;

public interface IPicker
{
	public Promise<Date> pickDate(String title, String formatString);
}
