/*
 * Receives a clicked URL with its view id and returns a boolean.
 */
package com.rennonex.app.mvc.document;

public interface IUrlHandler
{
	boolean handleClick(int viewId, String url);
}
