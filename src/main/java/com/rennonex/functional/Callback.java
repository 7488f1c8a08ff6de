/*
 * One-value callback returning nothing; Functional.each calls it once per item.
 */
package com.rennonex.functional;

public interface Callback <P>
{
	public void handle(P param);
}
