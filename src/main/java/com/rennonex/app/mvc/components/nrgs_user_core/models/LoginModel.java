/*
 * Keeps login-screen state under the "Login" key: a count of failed login attempts and a modal
 * state flag, each written through a committed transaction and read with a fallback default. A
 * register-section key is also declared and added, but no method here reads or writes it.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.models;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class LoginModel extends Model 
{
	
	public final static String MODEL_KEY = "Login";	
	public static final String FAILED_LOGIN_ATTEMPTS = "failedLoginAttempts";	
	public static final String ENABLED_REGISTER_SECTION = "enabledRegisterSection";
	private static final String MODAL_STATE_FLAG = "modalStateFlag";
	
	private static final String LOG_TAG = "LOGIN MODEL - ";

	
	public LoginModel(IoHandler ioh) 
	{
		super(MODEL_KEY, ioh);
		add(FAILED_LOGIN_ATTEMPTS, Integer.class);
		add(ENABLED_REGISTER_SECTION, Boolean.class);
		add(MODAL_STATE_FLAG, Boolean.class);
	}
	
	public void setLoginFailed()
	{
		Logger.log(LOG_TAG + "login failed");
        // Reads the current count through getFailedLoginAttempts, where 0 is the default passed to
        // get, and stores it plus one. For example, three failures in a row leave 3.
        beginTransaction().set(FAILED_LOGIN_ATTEMPTS, getFailedLoginAttempts() + 1).commit();
	}
	
	public int getFailedLoginAttempts()
	{
		int failedAttempts = get(FAILED_LOGIN_ATTEMPTS, Integer.valueOf(0));
		Logger.log(LOG_TAG + "number of failed login attempts: " + failedAttempts);		
		return failedAttempts;		
	}
	
	public void resetFailedLoginAttempts()
	{
		Logger.log(LOG_TAG + "reset failed login attempts");
        beginTransaction().set(FAILED_LOGIN_ATTEMPTS, 0).commit();		
	}
	
	public void setModalFlag(boolean set)
	{
		 beginTransaction().set(MODAL_STATE_FLAG, set).commit();
	}
	
	public boolean getModalFlag()
	{
		return get(MODAL_STATE_FLAG, false);
	}
	

}
