/*
 * Static factories that each return a new anonymous Predicate holding only the final arguments
 * captured at creation, so a list given to inList or notInList is read by reference at every test
 * and later edits to it change the results.
 */
package com.rennonex.functional;

import java.util.List;

public class Predicates
{
    public static Predicate<Object> isNotNull()
    {
        return new Predicate<Object>() {
            @Override
            public boolean test(Object value) {
                return value != null;
            }
        };
    }

    public static Predicate<Object> isNull()
    {
        return new Predicate<Object>() {
            @Override
            public boolean test(Object value) {
                return value == null;
            }
        };
    }

    public static <T> Predicate<T> inList(final List<? extends T> referenceList)
    {
        return new Predicate<T>() {
            @Override
            public boolean test(T value) {
                return referenceList.contains(value);
            }
        };
    }

    public static <T> Predicate<T> notInList(final List<? extends T> referenceList)
    {
        return new Predicate<T>() {
            @Override
            public boolean test(T value) {
                return !referenceList.contains(value);
            }
        };
    }

    /**
     * result sets the polarity: true passes strings starting with checkString, false passes the
     * rest; checkString "ab" with result false gives false for "abc" and true for "xab". The
     * tested string must not be null.
     */
    public static Predicate<String> stringStartsWith(final String checkString, final boolean result)
    {
        return new Predicate<String>()
        {
            @Override
            public boolean test(String string)
            {
                return string.startsWith(checkString) ? result : !result;
            }
        };
    }

    public static <T> Predicate<T> isEqual(final T otherElement)
    {
        return new Predicate<T>() {
            @Override
            public boolean test(T value) {
                // A null value matches only a null otherElement; a non-null value defers to its
                // equals, which by contract is false for null.
                if (value != null)
                    return value.equals(otherElement);
                else
                    return otherElement == null;
            }
        };
    }

    public static Predicate<Integer> isEven()
    {
        return new Predicate<Integer>() {
            @Override
            public boolean test(Integer value) {
                // % keeps the dividend's sign, so -3 % 2 is -1; comparing with 0 still classes -4
                // as even and -3 as uneven.
                return (value % 2) == 0;
            }
        };
    }

    public static Predicate<Integer> isUnEven()
    {
        return new Predicate<Integer>() {
            @Override
            public boolean test(Integer value) {
                return (value % 2) != 0;
            }
        };
    }
}
