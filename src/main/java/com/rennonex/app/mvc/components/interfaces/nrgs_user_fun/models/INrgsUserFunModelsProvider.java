package com.rennonex.app.mvc.components.interfaces.nrgs_user_fun.models;

/**
 * public interface of a INrgsUserFunModelsProvider component
 */
public interface INrgsUserFunModelsProvider
{
	/**
	 * return the nrgs user fun model
	 *
	 */
	INrgsUserFunModel getNrgsUserFunModel();
}
