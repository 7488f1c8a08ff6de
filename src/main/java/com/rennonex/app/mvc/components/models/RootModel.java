/*
 * Shared model stored under the fixed key "components"; component models providers attach their
 * own models beneath it.
 */
package com.rennonex.app.mvc.components.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class RootModel extends Model implements IModel
{
	public static final String MODEL_KEY = "components"; 

	public RootModel(IoHandler ioHandler)
	{
		super(MODEL_KEY, ioHandler);
	}
}
