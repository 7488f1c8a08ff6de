/*
 * Stores the security questions as one String array field; setSecurityQuestions replaces the whole
 * array in a single committed transaction, and getSecurityQuestions returns the array last stored.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.models;

import com.rennonex.app.mvc.components.interfaces.nrgs_user_fun.models.INrgsUserFunModel;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class NrgsUserFunModel extends Model implements INrgsUserFunModel
{
	public final static String MODEL_KEY = "NrgsUserFun";
	private final static String SECQUEST = "security_questions";
	
	public NrgsUserFunModel(IoHandler ioHandler) 
	{ 
		super(MODEL_KEY, ioHandler);
		this.add(SECQUEST, String[].class);
	}

	public void setSecurityQuestions(String questionsList[])
	{
		beginTransaction().set(SECQUEST, questionsList).commit();
	}
	
	public String[] getSecurityQuestions()
	{
		return get(SECQUEST);
	}
}
