/*
 * Combines accumulator r with item v; Functional.reduce feeds each result back as r.
 */
package com.rennonex.functional;

public interface Reducer <T,V>
{
	public T reduce(T r, V v);
}
