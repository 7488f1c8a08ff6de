/*
 * Holds a language's code, name and URI; toString shows only the name.
 */
package com.rennonex.network.nrgs.types;

public class Language
{
	public String code;
	public String name;
	public String uri;
	
	public String toString ()
	{
		return "Language - name: "+name;
	}
}
