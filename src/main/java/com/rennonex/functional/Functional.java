package com.rennonex.functional;

import com.rennonex.app.types.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers over collections, each with an array overload. A null source never throws; each
 * method states what it returns for it.
 */
public class Functional
{
	/*
		reduce iterates through the source and passes the accumulator together with each item to deciderFunction,
		the accumulator returned for the last item is the result
	 */
	public static <R, V> R reduce(Collection<V> source, Reducer<R, V> deciderFunction, R accumulator)
	{
		// A null source or function returns the accumulator unchanged, so the start value is also
		// the empty result.
		if (source != null && deciderFunction != null)
			for (V item : source)
				accumulator = deciderFunction.reduce(accumulator, item);

		return accumulator;
	}

	/*
		reduce iterates through the source and passes the accumulator together with each item to deciderFunction,
		the accumulator returned for the last item is the result
		*/
	public static <R, V> R reduce(V[] source, Reducer<R, V> deciderFunction, R accumulator)
	{
		if(source != null && deciderFunction != null)
			for(V item : source)
				accumulator = deciderFunction.reduce(accumulator,item);

		return accumulator;
	}

	/*
		This is the default map function
	 	It takes a source list of items and uses the transformFunction to transform each of the items into something else
	 	then it puts all these transformations it into the destinationList and returns it
		source and transformFunction can ever be null if they are the returned list result is empty but never null
	 */
	public static <R, V> List<R> map(Collection<V> source, Processor<? extends R,? super V> transformFunction)
	{
		if (source != null && transformFunction != null)
		{
			final List<R> destinationList = new ArrayList<R>();
			for (V item : source)
				destinationList.add(transformFunction.process(item));

			return destinationList;
		}
		return new ArrayList<R>();
	}

	/*
		This is the default map function
		It takes a source list of items and uses the transformFunction to transform each of the items into something else
		then it puts all these transformations it into the destinationList and returns it
		source and transformFunction can ever be null if they are the returned list result is empty but never null
	 */
	public static <R, V> List<R> map(V[] source, Processor<R, ? super V> transformFunction)
	{
		if (source != null && transformFunction != null)
		{
			final List<R> destinationList = new ArrayList<R>();
			for (V item : source)
				destinationList.add(transformFunction.process(item));

			return destinationList;
		}
		return new ArrayList<R>();
	}

	public static <R, V> List<R> flatMap(Collection<V> pStorageWorldList, Processor<List<R>, ? super V> process)
	{
		// A null source or process gives an empty list here, so the flattened result is empty too.
		// Example: [[1,2], null, [3]] flattens to [1,2,3].
		List<List<R>> inputList = map(pStorageWorldList, process);
		return reduce(inputList, new Reducer<ArrayList<R>, List<R>>()
		{
			@Override
			public ArrayList<R> reduce(ArrayList<R> accumulatedValue, List<R> currentValue)
			{
				// Null sublists returned by process are skipped rather than passed to addAll.
				if (currentValue != null)
					accumulatedValue.addAll(currentValue);
				return accumulatedValue;
			}
		}, new ArrayList<R>());
	}

	public static <R, V> List<R> flatMap(V[] pStorageWorldList, Processor<List<R>, ? super V> process)
	{
		List<List<R>> inputList = map(pStorageWorldList, process);
		return reduce(inputList, new Reducer<ArrayList<R>, List<R>>()
		{
			@Override
			public ArrayList<R> reduce(ArrayList<R> accumulatedValue, List<R> currentValue)
			{
				if (currentValue != null)
					accumulatedValue.addAll(currentValue);
				return accumulatedValue;
			}
		}, new ArrayList<R>());
	}

	/*
		filter takes a source list and a filterFunction that is used on every item to evaluate if the item should be part of the result list
		where a true filterFunction means the item is part of the result
		if filterFunction is null the source list is returned as a new list to not mess with the reference of the source list
		if source is null than an empty list will be returned
	 */
	public static <V> List<V> filter(Collection<V> source, Processor<Boolean, ? super V> filterFunction)
	{
		if (source == null)
			return new ArrayList<V>();
		else if (filterFunction == null)
			return new ArrayList<V>(source);
		else
		{
			List<V> filteredList = new ArrayList<V>();
			for (V item : source)
				if (filterFunction.process(item))
					filteredList.add(item);
			return filteredList;
		}
	}

	/*
		filter takes a source list and a filterFunction that is used on every item to evaluate if the item should be part of the result list
		where a true filterFunction means the item is part of the result
		if filterFunction is null the source list is returned as a new list to not mess with the reference of the source list
		if source is null than an empty list will be returned
	 */
	public static <V> List<V> filter(V[] source, Processor<Boolean, ? super V> filterFunction)
	{
		if (source == null)
			return new ArrayList<V>();
		else if (filterFunction == null)
			return new ArrayList<V>(Arrays.asList(source));
		else
		{
			List<V> filteredList = new ArrayList<V>();
			for (V item : source)
				if (filterFunction.process(item))
					filteredList.add(item);
			return filteredList;
		}
	}

	/**
	 * Returns the first matching item, or null when nothing matches. A matching null item also
	 * gives null, so the two cases look the same.
	 */
	public static <V> V firstFiltered(V[] source, Processor<Boolean, ? super V> filterFunction)
	{
		if (filterFunction != null && source != null)
		{
			for (V item : source)
				if (filterFunction.process(item))
					return item;
		}
		return null;
	}

	public static <V> V firstFiltered(Collection<V> source, Processor<Boolean, ? super V> filterFunction)
	{
		if (filterFunction != null && source != null)
		{
			for (V item : source)
				if (filterFunction.process(item))
					return item;
		}
		return null;
	}

	/*
			filter takes a source list and a filterFunction that is used on every item to evaluate if the item should be part of the result list
			where a true filterFunction means the item is part of the result
			if filterFunction is null the source list is returned as a new list to not mess with the reference of the source list
			if source is null than an empty list will be returned
		 */
	public static <V,S> List<V> filterWithState(Collection<V> source, Processor<Boolean, Pair<V,S>> filterFunction, S pState)
	{
		if (source == null)
			return new ArrayList<V>();
		else if (filterFunction == null)
			return new ArrayList<V>(source);
		else
		{
			// One Pair is reused for every item and only first changes, so the filter function
			// must not keep the pair after its call returns.
			Pair<V,S> lCurrentItem = new Pair<V, S>(null,pState);
			List<V> filteredList = new ArrayList<V>();
			for (V item : source)
			{
				lCurrentItem.first = item;
				if (filterFunction.process(lCurrentItem))
					filteredList.add(item);
			}

			return filteredList;
		}
	}

	/*
			filter takes a source list and a filterFunction that is used on every item to evaluate if the item should be part of the result list
			where a true filterFunction means the item is part of the result
			if filterFunction is null the source list is returned as a new list to not mess with the reference of the source list
			if source is null than an empty list will be returned
		 */
	public static <V,S> List<V> filterWithState(V[] source, Processor<Boolean, Pair<V,S>> filterFunction, S pState)
	{
		if (source == null)
			return new ArrayList<V>();
		else if (filterFunction == null)
			return new ArrayList<V>(Arrays.asList(source));
		else
		{
			// Same single reused Pair as the collection overload; only first is rewritten per
			// item.
			Pair<V,S> lCurrentItem = new Pair<V, S>(null,pState);
			List<V> filteredList = new ArrayList<V>();
			for (V item : source)
			{
				lCurrentItem.first = item;
				if (filterFunction.process(lCurrentItem))
					filteredList.add(item);
			}

			return filteredList;
		}
	}

	/**
	 * The handler sees every item, null ones included. A null source or handler does nothing.
	 */
	public static <V> void each(Collection<V> pSource, Callback<V> pHandler)
	{
		if(pSource != null && pHandler != null)
			for(V item :pSource)
				pHandler.handle(item);
	}

	public static <V> void each(V[] pSource, Callback<V> pHandler)
	{
		if(pSource != null && pHandler != null)
			for(V item :pSource)
				pHandler.handle(item);
	}

	/**
	 * Null items are skipped and never passed to decider. Empty or null input, or a null decider,
	 * gives false.
	 */
	public static <T> boolean any(T[] source,Processor<Boolean,T> decider)
	{
		if(source != null && decider != null)
		{
			for(T item : source)
			{
				if(item != null && decider.process(item))
					return true;
			}
		}
		return false;
	}

	public static <T> boolean any(Collection<T> source,Processor<Boolean,T> decider)
	{
		if(source != null && decider != null)
		{
			for(T item : source)
			{
				if(item != null && decider.process(item))
					return true;
			}
		}
		return false;
	}

	/**
	 * Null items are skipped. An empty source gives true, but a null source or decider gives
	 * false. Example: [null] gives true.
	 */
	public static <T> boolean all(T[] source,Processor<Boolean,T> decider)
	{
		if(source != null && decider != null)
		{
			for(T item : source)
			{
				if(item != null)
				{
					if(!decider.process(item))
						return false;
				}
			}
			return true;
		}
		return false;
	}

	public static <T> boolean all(Collection<T> source,Processor<Boolean,T> decider)
	{
		if(source != null && decider != null)
		{
			for(T item : source)
			{
				if(item != null)
				{
					if(!decider.process(item))
						return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the largest extracted value, or null for empty input or when every item is null.
	 * Null items are skipped. Extracted values must be non-null, since compareTo is called on the
	 * new value.
	 */
	public static <T, N extends Comparable> N max(Collection<T> source, Processor<N, T> numberExtractor)
	{
		N maxNumber = null;
		if(numberExtractor != null && source != null && source.size() != 0)
		{
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (maxNumber == null || current.compareTo(maxNumber) > 0)
					maxNumber = current;
			}
		}
		return maxNumber;
	}

	public static <T, N extends Comparable> N max(T[] source, Processor<N, T> numberExtractor)
	{
		N maxNumber = null;
		if(numberExtractor != null && source != null && source.length != 0)
		{
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (maxNumber == null || current.compareTo(maxNumber) > 0)
					maxNumber = current;
			}
		}
		return maxNumber;
	}

	/**
	 * Mirror of max with the comparison reversed; the same null and empty rules apply.
	 */
	public static <T, N extends Comparable> N min(Collection<T> source, Processor<N, T> numberExtractor)
	{
		N minNumber = null;
		if(numberExtractor != null && source != null && source.size() != 0)
		{
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (minNumber == null || current.compareTo(minNumber) < 0)
					minNumber = current;
			}
		}
		return minNumber;
	}

	public static <T, N extends Comparable> N min(T[] source, Processor<N, T> numberExtractor)
	{
		N minNumber = null;
		if(numberExtractor != null && source != null && source.length != 0)
		{
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (minNumber == null || current.compareTo(minNumber) < 0)
					minNumber = current;
			}
		}
		return minNumber;
	}

	/**
	 * Returns the item with the largest extracted value. The strict comparison keeps the first
	 * item on ties: values 3, 5, 5 pick the first 5.
	 */
	public static <T, N extends Comparable> T pickMax(Collection<T> source, Processor<N, T> numberExtractor)
	{
		T maxItem = null;
		if(numberExtractor != null && source != null && source.size() != 0)
		{
			N maxNumber = null;
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (maxNumber == null || current.compareTo(maxNumber) > 0)
				{
					maxNumber = current;
					maxItem = item;
				}
			}
		}
		return maxItem;
	}

	public static <T, N extends Comparable> T pickMax(T[] source, Processor<N, T> numberExtractor)
	{
		T maxItem = null;
		if(numberExtractor != null && source != null && source.length != 0)
		{
			N maxNumber = null;
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (maxNumber == null || current.compareTo(maxNumber) > 0)
				{
					maxNumber = current;
					maxItem = item;
				}
			}
		}
		return maxItem;
	}

	/**
	 * pickMax with the comparison reversed; on ties the earliest item wins.
	 */
	public static <T, N extends Comparable> T pickMin(Collection<T> source, Processor<N, T> numberExtractor)
	{
		T minItem = null;
		if(numberExtractor != null && source != null && source.size() != 0)
		{
			N minNumber = null;
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (minNumber == null || current.compareTo(minNumber) < 0)
				{
					minNumber = current;
					minItem = item;
				}
			}
		}
		return minItem;
	}

	public static <T, N extends Comparable> T pickMin(T[] source, Processor<N, T> numberExtractor)
	{
		T minItem = null;
		if(numberExtractor != null && source != null && source.length != 0)
		{
			N minNumber = null;
			for (T item : source)
			{
				if (item == null)
					continue;
				N current = numberExtractor.process(item);
				if (minNumber == null || current.compareTo(minNumber) < 0)
				{
					minNumber = current;
					minItem = item;
				}
			}
		}
		return minItem;
	}
}
