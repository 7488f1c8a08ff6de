package com.rennonex.app.mvc.form_validation;

import java.util.regex.Pattern;

/**
 * Interface of the FormInputValidation that stores patterns for the user & form
 * data.
 */
public interface IFormRegexFormats
{

	/**
	 * Regular expression relevant to the passwords.
	 *
	 * @return The regex as a compiled pattern.
	 */
	public Pattern getPasswordRex();

	/**
	 * Pattern relevant to the e-mails.
	 *
	 * @return The pattern from the regex as Pattern
	 */
	public Pattern getEmailRex();

	/**
	 * Pattern used by this class and relevant to the username. Grants that the
	 * user's usernames are compliant with the current implementation
	 *
	 * @return The pattern from the regex as Pattern
	 */
	public Pattern getUsernameRex();

	/**
	 * Pattern relevant to the individual characters of a username.
	 *
	 * @return The pattern from the regex as Pattern
	 */
	public Pattern getUsernameCharacterRex();

	/**
	 * Checks whether the email input contains valid e-mail strings. Can be used
	 * to validate a simple textchanged event.
	 *
	 * @param email
	 *            The value of the user-input e-mail
	 * @return <code>true</code> if e-mail is valid.
	 */
	public boolean isValidEmail(CharSequence email);

	/**
	 * Checks whether a username input contains valid names Can be used to
	 * validate a simple textchanged indicated by the listener.
	 *
	 * @param username
	 *            charSequence sequence containing the input
	 * @return true if the characters are valid and of the correct count.
	 */
	public boolean isValidUsername(CharSequence username);

	/**
	 * Checks whether a username input contains valid characters Can be used to
	 * validate a single textchanged event.
	 *
	 * @param character
	 *            The value of the user-input character
	 * @return true if the character is valid.
	 */
	public boolean isValidUsernameCharacter(Character character);

	/**
	 * Checks whether the user input for the password matches the password
	 * format
	 *
	 * @param password
	 *            The charSequence of the user-input password
	 * @return <code>true</code> if the password is allowed
	 */
	public boolean isValidPassword(CharSequence password);

	/**
	 * Checks whether the listener user input confirm password field is the same
	 * string as the user input password
	 *
	 * @param password
	 *            The charSequence of the user-input password
	 * @param confirmPassword
	 *            The charSequence of the user-input confirm password
	 * @return <code>true</code> if the confirmation is the same as the password
	 */
	public boolean isValidConfirmPassword(CharSequence password, CharSequence confirmPassword);
}
