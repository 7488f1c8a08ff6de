package com.rennonex.app.mvc.components.interfaces.nrgs_user_fun.models;

/**
 * public interface of a INrgsUserFunModel component
 */
public interface INrgsUserFunModel
{

	/**
	 * security questions key
	 */
	public static final String SECURITY_QUESTIONS = "security_questions";

	/**
	 * return the security questions
	 *
	 */
	String[] getSecurityQuestions();

	/**
	 * set the security questions
	 *
	 */
	void setSecurityQuestions( final String[] securityQuestions );

}
