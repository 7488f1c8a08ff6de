/*
 * Reducer factories for Functional.reduce: a string joiner and an Integer minimum.
 */
package com.rennonex.functional;

public class Reducers
{
	public static Reducer<StringBuilder, String> getStringJoinReducer(final String separatorString)
	{
		return new Reducer<StringBuilder, String>()
		{
			@Override
			public StringBuilder reduce(StringBuilder accumulator, String currentString)
			{
				// The separator goes in only once the builder holds text, so start from an empty
				// StringBuilder: "a" then "b" with "," give "a,b".
				if(accumulator.length() > 0 && separatorString != null)
					accumulator.append(separatorString);
				accumulator.append(currentString);
				return accumulator;
			}
		};
	}

	public static Reducer<Integer, Integer> minInt()
	{
		return new Reducer<Integer, Integer>()
		{
			@Override
			public Integer reduce(Integer currentMinimum, Integer currentValue)
			{
				return currentValue < currentMinimum ? currentValue : currentMinimum;
			}
		};
	}
}
