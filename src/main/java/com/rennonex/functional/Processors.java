/*
 * Static factories that each return a new anonymous Processor. The Boolean ones mirror Predicates
 * for use as filter, any and all deciders in Functional, where the boxed result gets unboxed; the
 * list pickers, listSize and asString suit map, max and min. Captured arguments are final and read
 * again at each call.
 */
package com.rennonex.functional;

import java.util.List;

public class Processors
{
	public static Processor<Boolean, Object> isNotNull()
	{
		return new Processor<Boolean, Object>() {
			@Override
			public Boolean process(Object param) {
				return param != null;
			}
		};
	}

	public static Processor<Boolean, Object> isNull()
	{
		return new Processor<Boolean, Object>() {
			@Override
			public Boolean process(Object param) {
				return param == null;
			}
		};
	}

	public static <T> Processor<Boolean, T> inList(final List<? extends T> referenceList)
	{
		return new Processor<Boolean, T>() {
			@Override
			public Boolean process(T param) {
				return referenceList.contains(param);
			}
		};
	}

	public static <T> Processor<Boolean, T> notInList(final List<? extends T> referenceList)
	{
		return new Processor<Boolean, T>() {
			@Override
			public Boolean process(T param) {
				return !referenceList.contains(param);
			}
		};
	}

	public static Processor<Boolean, String> stringStartsWith(final String checkString, final boolean result)
	{
		return new Processor<Boolean, String>() {
			@Override
			public Boolean process(String param) {
				// Same polarity rule as Predicates.stringStartsWith: result false inverts the
				// startsWith outcome, and param must not be null.
				return param.startsWith(checkString) ? result : !result;
			}
		};
	}

	public static <T> Processor<Boolean, T> isEqual(final T otherElement)
	{
		return new Processor<Boolean, T>() {
			@Override
			public Boolean process(T param) {
				if (param != null)
					return param.equals(otherElement);
				else
					return otherElement == null;
			}
		};
	}

	public static Processor<Boolean, Integer> isEven()
	{
		return new Processor<Boolean, Integer>() {
			@Override
			public Boolean process(Integer param) {
				return (param % 2) == 0;
			}
		};
	}

	public static Processor<Boolean, Integer> isUnEven()
	{
		return new Processor<Boolean, Integer>() {
			@Override
			public Boolean process(Integer param) {
				return (param % 2) != 0;
			}
		};
	}

	public static <V> Processor<V, List<V>> pickItemFromList(final int itemIndex)
	{
		return new Processor<V, List<V>>() {
			@Override
			public V process(List<V> listOfVs) {
				// Null list or itemIndex not below the size gives null: index 2 on a list of size
				// 2 yields null, on size 3 the third item. itemIndex must be non-negative.
				if (listOfVs != null && listOfVs.size() > itemIndex)
					return listOfVs.get(itemIndex);
				return null;
			}
		};
	}

	public static <V> Processor<V, List<V>> pickFirstItemFromList()
	{
		return new Processor<V, List<V>>() {
			@Override
			public V process(List<V> listOfVs) {
				return (listOfVs != null && listOfVs.size() > 0) ? listOfVs.get(0) : null;
			}
		};
	}

	public static <V> Processor<V, List<V>> pickLastItemFromList()
	{
		return new Processor<V, List<V>>() {
			@Override
			public V process(List<V> listOfVs) {
				// The last index is size - 1, so three items yield the element at index 2; the
				// size check keeps an empty list from reaching get(-1).
				return (listOfVs != null && listOfVs.size() > 0) ? listOfVs.get(listOfVs.size() - 1) : null;
			}
		};
	}

	public static Processor<Integer, List> listSize()
	{
		return new Processor<Integer, List>() {
			@Override
			public Integer process(List param) {
				// A null list counts as size 0 rather than failing.
				return (param != null) ? param.size() : 0;
			}
		};
	}

	public static <T> Processor<String, T> asString()
	{
		return new Processor<String, T>() {
			@Override
			public String process(T objectToStringify) {
				// The item must not be null, since toString is called on it directly.
				return objectToStringify.toString();
			}
		};
	}
}
