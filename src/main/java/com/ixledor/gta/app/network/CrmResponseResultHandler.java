/*
 * Turns CRM status codes into localized error titles and messages from IResources. The title is
 * always the same generic error string, whatever the code. Messages for server errors, connection
 * errors and unknown codes carry a tag that TagFromClass derives from the source class.
 */
package com.ixledor.gta.app.network;

import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.resources.IResources;
import com.rennonex.network.crm.CrmResponseCodes;
import com.rennonex.util.TagFromClass;

public class CrmResponseResultHandler implements IResponseResultHandler
{
	private final IResources _resources;


	/**
	 * The field is assigned first and checked after. A null argument throws at once, with the
	 * class's simple name in the message.
	 */
	public CrmResponseResultHandler(IResources resources)
	{
		_resources = resources;

		if (_resources == null)
		{
			throw new NullPointerException(getClass().getSimpleName() + ": resources must not be null!");
		}
	}

	@Override
	public String getTitle(final int statusCode)
	{
		// statusCode is ignored, so every code gets the same title.
		return _resources.getString("loc_error");
	}

	@Override
	public String getMessage(int statusCode, final Class sourceClass)
	{
		switch (statusCode)
		{
			case CrmResponseCodes.ERROR_BAD_REQUEST:
				return _resources.getString("loc_error_msg_bad_request");
			case CrmResponseCodes.ERROR_UNAUTHORIZED:
				return _resources.getString("loc_error_msg_unauthorized");
			case CrmResponseCodes.ERROR_FORBIDDEN:
				return _resources.getString("loc_error_msg_forbidden");
			case CrmResponseCodes.ERROR_NOT_FOUND:
				// A not-found code reuses the unavailable text rather than having a message of its
				// own.
				return _resources.getString("loc_error_msg_unavailable");
			case CrmResponseCodes.ERROR_INTERNAL_SERVER_ERROR:
				// Only this case and the connection error get the "(crm) #" prefix passed to the
				// tag.
				return _resources.getString("loc_error_msg_internal_server_error") + TagFromClass.getTagFromClass(sourceClass, "(crm) #");
			case CrmResponseCodes.ERROR_SERVER_UNAVAILABLE:
				return _resources.getString("loc_error_msg_unavailable");
		}

		// Connection errors are checked after the switch, and every code not matched by either
		// branch falls to the unknown message.
		if (statusCode == CrmResponseCodes.CONNECTION_ERROR)
		{
			return _resources.getString("loc_network_error") + TagFromClass.getTagFromClass(sourceClass, "(crm) #");
		}
		else
		{
			return _resources.getString("loc_error_msg_unknown") + TagFromClass.getTagFromClass(sourceClass, " #");
		}
	}

}
