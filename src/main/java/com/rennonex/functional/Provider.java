/*
 * No-argument supplier that returns a P on each call.
 */
package com.rennonex.functional;

public interface Provider <P>
{
	public P provide();
}
