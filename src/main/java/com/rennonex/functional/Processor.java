/*
 * One-argument function from P to R; Functional's map, filter, max and min take it.
 */
package com.rennonex.functional;

public interface Processor <R,P>
{
	public R process(P param);
}
