/*
 * A one-method boolean test of a value; Predicates builds these.
 */
package com.rennonex.functional;

public interface Predicate<T>
{
	boolean test(T value);
}
