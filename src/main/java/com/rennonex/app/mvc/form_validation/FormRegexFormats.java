package com.rennonex.app.mvc.form_validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class holding information about the standard patterns to automatically check
 * the basic forms like username, password and email for validity. This should
 * not be used for statically getting the patterns of the currently active
 * project, instead its interface should be interfaced when accessing the data.
 */
public class FormRegexFormats implements IFormRegexFormats
{

	// Compatible with e-mail addresses like "user@example.com" or "user.name-1@ex-ample.com"
	private static final String EMAIL_REGEX = "^[A-Z0-9\\._%-]+@[A-Z0-9\\.-]{2,200}\\.[A-Z]{2,4}$";
	public static final int MIN_USERNAME_LENGTH = 3;
	public static final int MAX_USERNAME_LENGTH = 13;
	/**
	 * With matches(), this accepts 3 to 13 letters, digits or underscores and nothing else; e.g.
	 * "ab" and "abc-1" fail, while "abc_1" passes.
	 */
	private static final String USERNAME_REGEX = "[A-Za-z_0-9]{" + MIN_USERNAME_LENGTH + ","
			+ MAX_USERNAME_LENGTH + "}";
	/**
	 * One character with no length bound, so it can check a single keystroke.
	 */
	private static final String USERNAME_VALID_CHARACTERS = "[A-Za-z_0-9]";

	// The password must consist of at least MIN_PASSWD_LENGTH non-whitespace
	// characters and contain a letter together with either a digit or one of
	// the special characters below
	//
	// (?=.*?\p{L}) matches any letter at any position; the ?= is applied to
	// all lookaheads so they match the same position
	//
	// (?=.*?\d) requires a digit in the password
	//
	// .* is used so that any number(0- many) of symbols are allowed
	private static final int MIN_PASSWD_LENGTH = 10;
	private static final String PASSWORD_LETTER = "\\p{L}";
	private static final String PASSWORD_SPECIAL_CHARS = "[!@§$%&\\/()=?\\\\+\\*#\\-_\\.:,;<>~^°]";

	/**
	 * The first lookahead requires at least 10 non-whitespace characters across the whole input.
	 * The alternation then needs a letter plus either a digit or a special character. The trailing
	 * ^.* consumes the input so matches() can succeed. E.g. "abcdefghi1" passes, while
	 * "abcdefghij" and "abc1" fail.
	 */
	private static final String PASSWORD_REGEX = "(?=^[^\\s]{" + MIN_PASSWD_LENGTH + ",}$)"
			+ "((?=.*?\\d)(?=.*?" + PASSWORD_LETTER + ")"
			+ "|(?=.*?(?:" + PASSWORD_SPECIAL_CHARS + "))(?=.*?" + PASSWORD_LETTER + "))"
			+ "^.*";

	/**
	 * Patterns are compiled on first use and cached in static fields shared by all instances.
	 */
	private static Pattern _thePasswordRex;
	private static Pattern _theEmailRex;
	private static Pattern _theUsernameRex;
	private static Pattern _theUsernameCharacterRex;
	private static Pattern sEmailRex;

	@Override
	public Pattern getPasswordRex()
	{
		if (_thePasswordRex == null)
		{
			_thePasswordRex = Pattern.compile(PASSWORD_REGEX, Pattern.CASE_INSENSITIVE);
		}
		return _thePasswordRex;
	}

	@Override
	public Pattern getEmailRex()
	{
		if (_theEmailRex == null)
		{
			// CASE_INSENSITIVE is needed because EMAIL_REGEX lists only upper-case letters.
			_theEmailRex = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);
		}
		return _theEmailRex;
	}

	@Override
	public Pattern getUsernameRex()
	{
		if (_theUsernameRex == null)
		{
			// Compiled case-sensitive; the character class already lists both cases.
			_theUsernameRex = Pattern.compile(USERNAME_REGEX);
		}
		return _theUsernameRex;
	}

	@Override
	public Pattern getUsernameCharacterRex()
	{
		if (_theUsernameCharacterRex == null)
		{
			_theUsernameCharacterRex = Pattern.compile(USERNAME_VALID_CHARACTERS);
		}
		return _theUsernameCharacterRex;
	}

	@Override
	public boolean isValidEmail(CharSequence input)
	{
		if (input == null)
		{
			return false;
		}
		Matcher emailMatcher = getEmailRex().matcher(input);
		return emailMatcher.matches();
	}

	@Override
	public boolean isValidUsername(CharSequence input)
	{
		if (input == null)
		{
			return false;
		}
		Matcher userNameMatcher = getUsernameRex().matcher(input);
		return userNameMatcher.matches();
	}

	/**
	 * Checks whether a username input contains valid characters Can be used to
	 * validate a single textchanged event.
	 * 
	 * @param c
	 *            The value of the user-input character
	 * @return true if the character is valid.
	 */
	@Override
	public boolean isValidUsernameCharacter(Character c)
	{
		// A null Character becomes the text "null", which fails the single-character match.
		final Matcher usernameCharacterMatcher = getUsernameCharacterRex().matcher(String.valueOf(c));
		return usernameCharacterMatcher.matches();
	}

	@Override
	public boolean isValidPassword(CharSequence password)
	{
		if (password == null)
		{
			return false;
		}
		Matcher passwordMatcher = getPasswordRex().matcher(password);
		return passwordMatcher.matches();
	}

	@Override
	public boolean isValidConfirmPassword(CharSequence password, CharSequence confirmPassword)
	{
		// Either argument being null gives false, so two nulls do not count as a match. The text
		// contents are compared, so a String equals a StringBuilder holding the same
		// text.
		return confirmPassword != null && password != null
				&& password.toString().equals(confirmPassword.toString());
	}
}
