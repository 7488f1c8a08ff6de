package com.rennonex.util;

import com.rennonex.functional.Functional;
import com.rennonex.functional.Processors;
import com.rennonex.functional.Reducers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper methods for lists.
 */
public class ListHelper
{
	public enum TakeLocation {
		Head, 
		Tail
	}
	
	public static boolean isEmpty( List list ) {
	    return list == null || list.size() == 0;
    }
	/**
	 * Takes elements of the list, either from the head or the tail
	 * @param takeFrom the list to take elements from
	 * @param take how many elements (at max) to take, if less then elements are available, return less - also when 0 is submitted, return an empty list
	 * @param location Head when take from first elements, else Tail
	 * @return a view of the taken elements of the input list
	 */
	public static <T> List<T> take( List<T> takeFrom, int take, TakeLocation location ) {
		// Unlike the normal case, this returns a fresh list, not a view.
		if( takeFrom == null ) {
			// nothing to take from
			return new ArrayList<T>();
		}
		
		// For Tail the start can go negative, and for Head the end can pass the size; both are
		// clamped below. With size 5 and take 3, Tail gives indices 2 to 4; with take 8 it gives
		// all five.
		int start = ( location == TakeLocation.Head ) ? 0 : takeFrom.size() - take;
		int end = ( location == TakeLocation.Head ) ? start + take : takeFrom.size();
		// The result is a subList view: writes go through to takeFrom, and structural changes to
		// takeFrom invalidate the view.
		return takeFrom.subList( Math.max( 0, start ), Math.min( takeFrom.size(), end ) );
	}

	/**
	* implements python range(start, stop, step)
	* @param start Start index of range
	* @param stop Index where range ends (exclusive)
	* @param step Step for in-between values
	* @return list<int>
	*/
	public static List<Integer> range( int start, int stop, int step ) {
		List<Integer> result = new ArrayList<Integer>();
		// Counts upward only: start >= stop yields an empty list, and step must be positive, e.g.
		// range(1, 8, 3) gives [1, 4, 7].
		for( int i = start; i < stop; i += step ) {
			result.add( Integer.valueOf( i ) );
		}
		return result;
	}

	/**
	* implements python range(stop)
	* @param stop Index where range ends (exclusive)
	* @return list<int>
	*/
	public static List<Integer> range( int stop ) {
		return range( 0, stop, 1 );
	}

	/**
	* implements python reversed
	* @param list List to reverse
	* @return list<> same as input list but elements reversed
	*/
	public static <T> List<T> reverse( List<T> list ) {
		List<T> result = new ArrayList<T>();
		for( int i = list.size() - 1; i >= 0; i-- ) {
			result.add( list.get( i ) );
		}
		return result;
	}

	/**
	 * copies all elements into given array (must be same Type of course) - also works with null (resulting array will contain null)
	 * @param collection the list to copy from
	 * @param preallocated the array to copy into
	 * @return the given array, filled with the list's content
	 */
	public static <T> T[] copy( List<? extends T> collection, T[] preallocated ) {
		// preallocated must hold at least collection.size() elements; slots past that keep their
		// old values.
		for( int i = 0; i < collection.size(); i++ ) {
			preallocated[i] = collection.get( i );
		}
		return preallocated;
	}

    /**
     * Copies all elements from an array into the given list. The list is cleared beforehand.
     * You might need to specify explicitly the generic typeparameter when calling this method with a List<SuperType> and an array of <SubType>
     * @param collection
     * @param list
     * @return the given list
     */
    public static <I extends T, T> List<T> copy( I[] collection, List<T> list )
    {
        // Whatever the list held before is lost; a null array fails in Arrays.asList.
        list.clear();
        list.addAll( Arrays.asList( collection ) );
        return list;
    }

    /**
     * Copies all elements from an array into the given list, but omitting all wrong types.
     * Not very typesafe but practical. The list is cleared beforehand.
     * @param collection
     * @param myList
     * @param myListType
     * @return the given list
     */
    @SuppressWarnings("unchecked")
    public static <I,T extends I> List<T> copyOfType( I[] collection, List<T> myList, Class<T> myListType )
    {
        myList.clear();
        for( int i = 0; i < collection.length; i++ )
        {
            I item = collection[i];
            // isInstance is false for null, so null array entries are never copied.
            if( myListType.isInstance( item ) ) {
                myList.add( (T)item );
            }
        }
        // return for convenience
        return myList;
    }

	/**
	 * returns a string with all list's elements separated by delimiter
	 * @param list list to print
	 * @param delimiter character delimiting the elements, i.e. a comma, or newline
	 * @return printed list
	 */
	public static String getJoinedEntries( List<?> list, String delimiter )
	{
		return Functional.reduce(
			Functional.map( list, Processors.asString() ),
			Reducers.getStringJoinReducer( delimiter ), new StringBuilder()
		).toString();
	}

	/**
	* implements python +, creates a newlist consisting of the concatinated Lists in Vargarg manner
	* @param lists Lists to concatenate
	* @return new list with all elements of given lists
	*/
	@SuppressWarnings("unchecked")
	public static <T> List<T> createJoined( List<? extends T>... lists ) {
		if( lists.length > 0 ) {
			List<T> result = new ArrayList<T>();
			for( List<? extends T> list : lists ) {
				// Null lists are skipped, so createJoined(a, null, b) gives the elements of a
				// followed by those of b.
				if( list != null ) {
					result.addAll( list );
				}
			}
			return result;
		}
		else {
			return new ArrayList<T>();
		}
	}
	
    /**
     * returns the first element of the list
     * @param list
     * @return T first element of the list
     */
    public static <T> T first( List<T> list ) {
        // A null return means a null or empty list, or a null element at index 0.
        if( null != list && list.size() > 0 ) {
            return list.get( 0 );
        }
        else {
            return null;
        }
    }

    /**
     * returns the last element of the list
     * @param list
     * @return T last element of the list
     */
    public static <T> T last( List<T> list )
    {
        if( null != list && list.size() > 0 ) {
            return list.get( list.size() - 1 );
        }
        else {
            return null;
        }
    }
}
