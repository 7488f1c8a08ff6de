/*
 * Derives short lowercase debugging tags from a class's simple name by splitting it into
 * camel-case words and keeping the first letters of each, optionally after a given prefix.
 */
package com.rennonex.util;

//======================================================================================================================
public class TagFromClass
{
	private static final int	NUM_CHARS_PER_PART	= 2;

	//------------------------------------------------------------------------------------------------------------------
	/** provides a tag for debugging, e.g. "SomeSystemClass" becomes "sosycl" */
	public static String getTagFromClass( Class c )
	{
		return getTagFromClass( c, null );
	}

	//------------------------------------------------------------------------------------------------------------------
	/** provides a tag for debugging, e.g. "SomeSystemClass" becomes "sosycl", optionally prefixed by firstTag */
	public static String getTagFromClass( Class c, String firstTag )
	{
		String className = c.getSimpleName();
		// Splits before an uppercase letter that follows a non-uppercase character, or before an
		// uppercase letter followed by a lowercase one, so "HTTPServer" gives HTTP and Server and
		// the tag "htse".
		String[] parts = className.split( "(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])" );		
		if( null != parts ) {
			String res = firstTag != null ? firstTag : "";
			for( String part : parts ) {
			    // Parts shorter than two letters are kept whole: "AClass" gives "a" plus "cl".
			    res += part.substring( 0, Math.min( NUM_CHARS_PER_PART, part.length() ) ).toLowerCase();
			}
			return res;
		}
		return className;
	}
}
//======================================================================================================================
