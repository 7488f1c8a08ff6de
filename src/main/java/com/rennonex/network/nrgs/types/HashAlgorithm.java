/*
 * Defines hash algorithm codes as int constants 1 to 6 and checks ints against that range through
 * one shared validator.
 */
package com.rennonex.network.nrgs.types;

import com.rennonex.app.core.type.EnumLikeValueValidator;

public class HashAlgorithm
implements EnumLikeValueValidator
{
	public static final int PLAINTEXT =		1;
	public static final int MD5 =			2;
	public static final int TDES =			3;
	public static final int MD5_RENNONEX =	4;
	public static final int SHA1 =			5;
	public static final int SHA256 =		6;
	
	/**
	 * The range check relies on the codes being contiguous: 0 and 7 fail, 4 passes; a new code
	 * above SHA256 needs this upper bound moved.
	 */
	public boolean isValidValue(int $value)
	{
		return $value >= PLAINTEXT && $value <= SHA256;
	}
	
	/**
	 * One shared instance is enough, since the class holds no state.
	 */
	public static final HashAlgorithm validator = new HashAlgorithm();
}
