/*
 * Maps Nrgs status codes to localized error titles and messages. Unlike the CRM and mobile core
 * handlers, a not-found code has its own message here, and internal server errors get no tag.
 * Unknown codes show the numeric status, so a code of 418 gives the unknown text, then "418 ",
 * then the tag.
 */
package com.ixledor.gta.app.network;

import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.resources.IResources;
import com.rennonex.network.nrgs.NrgsResponseCodes;
import com.rennonex.util.TagFromClass;

public class NrgsResponseResultHandler implements IResponseResultHandler
{
	private final IResources _resources;


	public NrgsResponseResultHandler(IResources resources)
	{
		_resources = resources;

		if (_resources == null)
		{
			throw new NullPointerException("resources must not be null!");
		}
	}

	@Override
	public String getTitle(final int statusCode)
	{
		// Every status code gets the same generic title.
		return _resources.getString("loc_error");
	}

	@Override
	public String getMessage(final int statusCode, final Class sourceClass)
	{
		switch (statusCode)
		{
			case NrgsResponseCodes.ERROR_BAD_REQUEST:
				return _resources.getString("loc_error_msg_bad_request");
			case NrgsResponseCodes.ERROR_UNAUTHORIZED:
				return _resources.getString("loc_error_msg_unauthorized");
			case NrgsResponseCodes.ERROR_FORBIDDEN:
				return _resources.getString("loc_error_msg_forbidden");
			case NrgsResponseCodes.ERROR_NOT_FOUND:
				return _resources.getString("loc_error_msg_not_found");
			case NrgsResponseCodes.ERROR_INTERNAL_SERVER_ERROR:
				return _resources.getString("loc_error_msg_internal_server_error");
			case NrgsResponseCodes.ERROR_SERVER_UNAVAILABLE:
				return _resources.getString("loc_error_msg_unavailable");
		}

		if (statusCode == NrgsResponseCodes.CONNECTION_ERROR)
		{
			// Only connection errors carry the "(nr) #" prefix passed to TagFromClass.
			return _resources.getString("loc_network_error") + TagFromClass.getTagFromClass(sourceClass, "(nr) #");
		}
		else
		{
			// The raw status code is written between the unknown message and the tag, with one
			// space after the number.
			return _resources.getString("loc_error_msg_unknown") + String.valueOf(statusCode) + " " + TagFromClass.getTagFromClass(sourceClass, " #");
		}
	}

}
