package com.rennonex.trex;

import com.rennonex.trex.core.ISubscriber;

public class Range {

    /**
     * Creates a {@link Stream} that streams values of type {@link Integer} from the given {@code start} to
     * the given {@code end}, in steps of size {@code step}.
     * <p>
     * The following code snippet would print out the even numbers from 0 to 998:
     * <pre>
     * Range.of(0, 999, 2).forEach(new Callback<Integer>() {
     *     &#064;Override
     *     public void handle(Integer input) {
     *         System.out.println(input);
     *     }
     * });
     * </pre>
     * <p>
     * The following code snippet would print out the numbers 5 through 0:
     * <pre>
     * Range.of(5, 0, -1).forEach(new Callback<Integer>() {
     *     &#064;Override
     *     public void handle(Integer input) {
     *         System.out.println(input);
     *     }
     * });
     * </pre>
     *
     * @param start start value of the stream including start value itself
     * @param end   end value of the stream, included if reached by the steps.
     * @param step  step size between two consecutive values
     * @return {@link Stream} that stream integers from start to end.
     * @throws IllegalArgumentException if step == 0 as this can't work...
     */
    public static Stream<Integer> of(final int start, final int end, final int step) {

        // A zero step could never move towards end, so it is rejected before a stream is built.
        if (step == 0) {
            throw new IllegalArgumentException("'step' must not be 0");
        }

        return new Stream<Integer>() {
            @Override
            public void onSubscribe(ISubscriber<Integer> subscriber) {
                super.onSubscribe(subscriber);

                // The sign of step picks the bound check: ascending runs while i <= end,
                // descending while i >= end. A step pointing away from end yields no values, e.g.
                // of(0, 5, -1) sends only onEnd, while of(0, 5, 2) sends 0, 2, 4.
                for (int i = start; step > 0 && i <= end
                    || step < 0 && i >= end; i += step) {
                    // Checked before each value so an unsubscribe from onNext stops the loop;
                    // onEnd is still sent.
                    if (!isSubscribed()) {
                        break;
                    }
                    subscriber.onNext(i);
                }

                subscriber.onEnd();
            }
        };
    }

    /**
     * Creates a {@link Stream} that streams values of type {@link Integer} from the given {@code start} to
     * the given {@code end}. Depending on whether {@code start <= end} or not, it will either iterate over the numbers
     * in ascending or in descending order. In any case, the sequence will include both the {@code start} and the
     * {@code end} value.
     * <p>
     * The following code snippet would print out the numbers 5 through 0:
     * <pre>
     * Range.of(5, 0).forEach(new Callback<Integer>() {
     *     &#064;Override
     *     public void handle(Integer input) {
     *         System.out.println(input);
     *     }
     * });
     * </pre>
     *
     * @param start start value of the stream including start value itself
     * @param end   end value of the stream including end value itself
     * @return {@link Stream} that stream integers from start to end.
     */
    public static Stream<Integer> of(int start, int end) {

        // The step direction follows the order of the bounds, e.g. of(2, 0) sends 2, 1, 0 and
        // of(3, 3) sends only 3.
        return of(start, end, start <= end ? 1 : -1);
    }

    /**
     * Creates a {@link Stream} that streams values of type {@link Integer} from 0 to {@code amount-1} in natural order.
     * <p>
     * The following code snippet would print out the numbers 0 to 9:
     * <pre>
     * Range.of(10).forEach(new Callback<Integer>() {
     *     &#064;Override
     *     public void handle(Integer input) {
     *         System.out.println(input);
     *     }
     * });
     * </pre>
     *
     * @param amount number of values that will be streamed
     * @return {@link Stream} of size amount that delivers values from <code>0 to the given amount - 1</code> in
     * increasing natural order.
     * @throws IllegalArgumentException If {@code amount < 0}
     */
    public static Stream<Integer> of(int amount) {

        // Zero is allowed and gives an empty stream, since of(0, -1, 1) sends no values; of(3)
        // sends 0, 1, 2.
        if (amount < 0) {
            throw new IllegalArgumentException("amount must be at least 1");
        }

        // create range 0..(amount-1)
        return of(0, amount - 1, 1);
    }

}
