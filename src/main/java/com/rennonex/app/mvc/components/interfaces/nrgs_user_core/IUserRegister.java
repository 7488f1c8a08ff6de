package com.rennonex.app.mvc.components.interfaces.nrgs_user_core;

import com.rennonex.app.mvc.components.util.IComponentActionHandler;

/**
 * public interface of a nrgsUserRegister component
 */
public interface IUserRegister
{
	//=========================================================================================== Commands

	/**
	 * start the register process using the given handler to inform a registration has been finished
	 * @param handler handler
	 */
	void startRegister( IComponentActionHandler handler );

	/**
	 * change to register using the given handler to inform a registration has been finished
	 * @param handler handler
	 */
	void changeToRegister( IComponentActionHandler handler );
}
