/*
 * Maps an error code to a display message and a title.
 */
package com.rennonex.app.mvc.components.util;

public interface IResponseResultHandler
{
	public String getMessage(int ErrorCode, Class classname);
	public String getTitle(int ErrorCode);
}
