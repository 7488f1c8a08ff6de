package com.rennonex.app.core.util;

import com.rennonex.app.core.debug.Debug;

import java.util.Comparator;
import java.util.Vector;

/**
 * simplified sorting algorithm based on merging.
 */
public class Sort {

    /** comparator used when none is given */
    private static final DefaultComparator defaultComparator = new DefaultComparator();

    /** prevents instantiation */
    private Sort() {
        // Utility class: construction is reported as an error.
        Debug.assertExp(false, "this class shall never be instanciated");
    }


    /**
     * merge sorts integer array.
     *
     * @param array array to sort
     * @param ascending sort direction
     */
    public static void sortIntArray(int[] array, boolean ascending) {
        // Boxed so the Object sort with the default comparator can be reused. The sorted values
        // are then copied back into the same array.
        Object[] objects = new Object[array.length];
        for (int i=0; i<array.length; i++) {
            objects[i] = new Integer(array[i]);
        }
        sortArray(objects, ascending);
        for (int i=0; i<array.length; i++) {
            array[i] = ((Integer)objects[i]).intValue();
        }
    }


    /**
     * merge sorts double array.
     *
     * @param array array to sort
     * @param ascending sort direction
     */
    public static void sortDoubleArray(double[] array, boolean ascending) {
        Object[] objects = new Object[array.length];
        for (int i=0; i<array.length; i++) {
            objects[i] = new Double(array[i]);
        }
        sortArray(objects, ascending);
        for (int i=0; i<array.length; i++) {
            array[i] = ((Double)objects[i]).doubleValue();
        }
    }

	/**
    * merge sorts a Vector.
    *
	* @param list vector of Objects to sort
	* @param ascending sort direction
	*/
	public static void sortVector(Vector list, boolean ascending) {
        sortVector(list, defaultComparator, ascending);
    }

    /**
    * merge sorts an array of Objects
    *
    * @param array list of Objects to sort
    * @param ascending sort direction
    */
    public static void sortArray(Object[] array, boolean ascending) {
        sortArray(array, defaultComparator, ascending);
    }

    /**
     * sorts a Vector.
     *
     * @param list vector to sort
     * @param comparator comparator delivering comparison value
     * @param ascending sort direction
     */
    public static void sortVector(Vector list, Comparator comparator, boolean ascending) {
        int count = list.size();
        if (count<2) {
            // nothing to sort
            return;
        }
        // The sort runs on a copy, and the result is written back element by element into the same
        // Vector.
        Object[] array = list.toArray();
        sortArray(array, comparator, ascending);
        for (int i=0; i<count; i++) {
            list.setElementAt(array[i], i);
        }
    }

    /**
     * sorts a set of Objects. delegates to mergesort, which needs a buffer for merging.
     *
     * @param array field to sort (sorting in place)
     * @param comparator comparator delivering comparison value
     * @param ascending sort direction
     */
    public static void sortArray(Object[] array, Comparator comparator, boolean ascending) {
        if (array.length<2) {
            // nothing to sort
            return;
        }
        // allocate buffer
        int count = array.length;
        // Only the first half is ever copied out, so count/2 slots are enough. One buffer serves
        // all recursion levels because each merge runs after its sub-sorts return. Segments of 2
        // or 3 never merge, so no buffer is needed below 4. The direction sign flips comparator
        // results for descending order.
        mergesort(array, 0, count, comparator, ascending?1:-1, (count>=4)?(new Object[count/2]):null);
    }


    /**
     * recursive function for mergesort.
     *
     * @param array source and target to sort
     * @param start index of first element of current segment
     * @param count count of elements of current segment
     * @param comparator comparator delivering comparison value
     * @param direction sort direction (1: ascending, -1: descending)
     * @param buffer buffer array (must not be null for count>=4; has at least <count>/2 elements)
     */
    public static void mergesort(Object[] array, int start, int count, Comparator comparator, int direction, Object[] buffer) {
        // Elements are swapped only on a strictly positive comparison, so equal elements keep
        // their order. The whole sort is stable.
        if (count==2) {
            // safe swap for double element
            if (comparator.compare(array[start], array[start+1])*direction>0) {
                Object obj = array[start];
                array[start] = array[start+1];
                array[start+1] = obj;
            }
        } else if (count==3) {
            // tuned fully sorted triplet
            if (comparator.compare(array[start], array[start+1])*direction>0) {
                Object obj = array[start];
                array[start] = array[start+1];
                array[start+1] = obj;
            }
            if (comparator.compare(array[start+1], array[start+2])*direction>0) {
                // The third element is smaller than both others, so it is rotated to the front.
                // Otherwise it only swaps with the middle one.
                if (comparator.compare(array[start], array[start+2])*direction>0) {
                    Object obj = array[start+2];
                    array[start+2] = array[start+1];
                    array[start+1] = array[start];
                    array[start] = obj;
                } else {
                    Object obj = array[start+1];
                    array[start+1] = array[start+2];
                    array[start+2] = obj;
                }
            }
        } else if (count<4) {
            // zero or one element: nothing to sort
            return;
        } else {
            // split at half: if uneven, first segment gets one less than second segment
            int midindex = count/2;
            // Halves are count/2 and the rest, e.g. 5 splits into 2 and 3. With count of at least
            // 4, both halves have at least 2 elements.
            int nextstart = start+midindex;

            // recursively bisect first and upper segments
            mergesort(array, start, midindex, comparator, direction, buffer);
            // delegation is ok since there are at least 2 elements in this segment
            mergesort(array, nextstart, count-midindex, comparator, direction, buffer);

            // now left segment is sorted, right segment is sorted
            // but possibly not throughout in-between both
            // first segment inbetween is at [start+midindex-1] and [start+midindex]
            if (comparator.compare(array[nextstart-1], array[nextstart])*direction>0) {
                // segments are not yet in order across the boundary and need merging;
                // copy first segment to buffer
                System.arraycopy(array, start,
                        buffer, 0,
                        midindex);
                // merge: compare first and second segment,
                // inserting the smaller value from the comparison
                int idx1 = 0;
                int idx2 = nextstart;
                // The loop ends once the first half is used up. Remaining second-half elements are
                // already in place, since i never passes idx2.
                for (int i=start; idx1<midindex; i++) {
                    // When the second half is used up, the rest of the buffer fills the tail.
                    if (idx2>=start+count) {
                        // fill up rest of array with remaining elements from first segment
                        System.arraycopy(buffer, idx1,
                                array, i,
                                midindex-idx1);
                        // completely merged
                        break;
                    } else if (comparator.compare(buffer[idx1], array[idx2])*direction>0) {
                        // append second segment's element
                        array[i] = array[idx2];
                        // Only a strictly greater first-half element yields to the second half.
                        // Ties take the first half, which keeps the merge stable.
                        idx2 ++;
                    } else {
                        // append first segment's element
                        array[i] = buffer[idx1];
                        idx1 ++;
                    }
                }
            }
        }
    }

}
