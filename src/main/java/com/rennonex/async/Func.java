/*
 * Models an asynchronous step that takes an input, runs call, and settles by resolve or reject,
 * passing the outcome to the Resolver currently installed. Registration methods store handlers,
 * and start copies them into an InternalResolver before triggering call, either directly or
 * through the executor set by wrapInExecutor. Combinators such as then, delay and resolveOrDefault
 * return new Funcs whose call installs resolvers or handlers on the wrapped Func and whose reset
 * resets it too. MultiFunc runs several tasks with one input and collects their results by
 * position. The status, guarded by _statusLock, makes a second outcome a no-op until reset.
 */
package com.rennonex.async;

import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Func<IN, OUT> implements Resolver<OUT> {
    /**
     * Leaves PENDING only through resolve or reject, and only reset puts it back; while it is not
     * PENDING, both calls return without effect.
     */
    private Status _status = Status.PENDING;
    /**
     * Guards _status; reject also calls the resolver while holding it, whereas resolve calls it
     * after releasing it.
     */
    private final Object _statusLock = new Object();
    /**
     * The three handler fields are only stored here; start copies them into a new
     * InternalResolver, so changes made after start do not reach a run in progress.
     */
    private Callback<? super OUT> _resolvedHandler;
    private AsyncRejectedHandler _rejectedHandler;
    private Runnable _fulfilledRunnable;
    private Executor _executor;
    /**
     * Number of re-runs still allowed; each rejection while it is above zero consumes one and
     * calls again instead of rejecting.
     */
    private int _retries = 0;
    /**
     * Set only by setParameters and read only by the retry in reject; start and triggerCall do not
     * store their input here.
     */
    private IN _params;

    /**
     * Receiver of this Func's next outcome; start, then, MultiFunc and forwardFrom install it, and
     * resolve or reject clear it after one use.
     */
    Resolver<OUT> _resolver;

    public Func() {
    }

    public Func(int retries) {
        _retries = retries;
    }

    /**
     * Does the work for one run and must end by calling resolve or reject, either here or later
     * from another thread, or the Func stays PENDING.
     */
    public abstract void call(IN params);

    /**
     * With no executor, call runs in the caller's thread before this returns; otherwise the
     * executor decides the thread and the timing.
     */
    public void triggerCall(final IN params) {
        if (_executor == null) {
            call(params);
        } else {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    call(params);
                }
            });
        }
    }

    /**
     * Combines the tasks into one Func that resolves with an Object[] whose slot i holds task i's
     * result.
     */
    public static <I> Func<I, Object[]> submit(Func<I, ?>... tasks) {
        return new MultiFunc<I>(tasks);
    }

    /**
     * The returned Func resolves with null once the combined run settles, whether it resolved or
     * rejected; the outcome itself reaches only the two handlers.
     */
    public static <I> Func<I, Object> submitResolved(Callback<Object[]> resolved, AsyncRejectedHandler rejectedHandler, Func<I, ?>... tasks) {
        return new MultiFunc<I>(tasks).resolveWith(resolved, rejectedHandler);
    }

    /**
     * Sets the executor on each given task itself, then combines them as submit does.
     */
    public static <I> Func<I, Object[]> submitOn(Executor executor, Func<I, ?>... tasks) {
        return submit(wrapCallsInExecutor(executor, tasks));
    }

    /**
     * Sets the executor on func itself and returns that same object, not a wrapper.
     */
    public static <I, O> Func<I, O> submitOn(Executor executor, Func<I, O> func) {
        return submit(func.wrapInExecutor(executor));
    }

    /**
     * Runs every task with the same params. It resolves once all tasks have resolved and rejects
     * on the first rejection. With zero tasks it resolves at once with an empty array.
     */
    private static class MultiFunc<I> extends Func<I, Object[]> {
        private final Func<? super I, ?>[] _tasks;

        public MultiFunc(Func<? super I, ?>[] tasks) {
            _tasks = tasks;
        }

        /**
         * Detaches the per-run resolvers from every task before passing the results on, so a task
         * completing again has no resolver to write into this run's array.
         */
        @Override
        public void resolve(Object[] result) {
            for (int t = 0, len = _tasks.length; t < len; t++) {
                Func<? super I, ?> task = _tasks[t];
                task.setResolver(null);
            }
            super.resolve(result);
        }

        @Override
        public void call(I params) {
            // nbrOfTasks, results and counter are fresh for each call and are captured by the
            // per-task resolvers.
            final int nbrOfTasks = _tasks.length;
            final Object[] results = new Object[nbrOfTasks];
            final AtomicInteger counter = new AtomicInteger(0);
            // With no tasks the counter could never reach the total, so an empty array is resolved
            // at once.
            if (nbrOfTasks == 0) {
                resolve(results);
                return;
            }
            for (int t = 0; t < nbrOfTasks; t++) {
                final Func task = _tasks[t];
                final int finalT = t;
                task.setResolver(new Resolver<Object>() {
                    @Override
                    public void resolve(Object item) {
                        // Each task writes only its own slot, so results keep task order whatever
                        // order they finish in; with three tasks finishing 2, 0, 1, the count
                        // reaches 3 on task 1 and the array is {r0, r1, r2}.
                        results[finalT] = item;
                        if (counter.incrementAndGet() == nbrOfTasks) {
                            MultiFunc.this.resolve(results);
                        }
                    }

                    @Override
                    public void reject(Object rejectedObject, String rejectedReason) {
                        // The first rejection settles this MultiFunc; later rejections and
                        // completions hit the status check and do nothing, while the other tasks
                        // keep running.
                        MultiFunc.this.reject(rejectedObject, rejectedReason);
                    }
                });
                // Resetting each task lets the same task objects settle again in a new call.
                task.reset();
                task.triggerCall(params);
            }
        }
    }

    /**
     * Calls wrapInExecutor on every task, so the original tasks now carry the executor; the array
     * holds those same objects.
     */
    private static <I> Func<I, Object>[] wrapCallsInExecutor(final Executor executor, Func<I, ?>... tasks) {
        //noinspection unchecked
        Collection<Func<I, Object>> list = Functional.map(tasks, new Processor<Func<I, Object>, Func<I, ?>>() {
            @Override
            public Func<I, Object> process(Func<I, ?> task) {
                return (Func<I, Object>) task.wrapInExecutor(executor);
            }
        });
        return list.toArray(new Func[list.size()]);
    }

    /**
     * Identity; gives callers a starting point for chaining, as in submit(f).onResolved(...).
     */
    public static <I, O> Func<I, O> submit(Func<I, O> task) {
        return task;
    }

    /**
     * Passes the resolved value of this Func unchanged as a value of type O.
     */
    public <O> Func<IN, O> castTo(Class<O> clazz) {
        // The cast is unchecked, so the value is neither converted nor tested here; a mismatched
        // type surfaces only where the value is used as O.
        return then(new Func<OUT, O>() {
            @Override
            public void call(OUT item) {
                resolve((O) item);
            }
        });
    }

    /**
     * Chains the given Func so that it is called with the result of this Func.
     */
    public <O> Func<IN, O> then(Func<? super OUT, O> task) {
        // Each call of the returned Func installs fresh resolvers on self and next and then
        // triggers self; outcomes flow from self to next to the returned Func.
        final Func<IN, OUT> self = this;
        final Func<? super OUT, O> next = task;
        return new Func<IN, O>() {
            @Override
            public void call(IN params) {
                final Func<IN, O> finalSelf = this;
                next.setResolver(new Resolver<O>() {
                    @Override
                    public void resolve(O item) {
                        finalSelf.resolve(item);
                        // Clearing next's resolver after forwarding leaves next free to be chained
                        // or started again.
                        next.setResolver(null);
                    }

                    @Override
                    public void reject(Object rejectedObject, String rejectedReason) {
                        finalSelf.reject(rejectedObject, rejectedReason);
                    }
                });
                self.setResolver(new Resolver<OUT>() {
                    @Override
                    public void resolve(OUT result) {
                        // self's result becomes next's input; a rejection of self goes straight
                        // to the returned Func without calling next.
                        next.triggerCall(result);
                        // This runs after next has been triggered, which with no executor may
                        // already have completed the whole chain.
                        self.setResolver(null);
                    }

                    @Override
                    public void reject(Object rejectedObject, String rejectedReason) {
                        finalSelf.reject(rejectedObject, rejectedReason);
                    }
                });
                self.triggerCall(params);
            }

            @Override
            public void reset() {
                super.reset();
                // Resetting the returned Func also resets both parts, so a reused chain can run
                // self and next again.
                self.reset();
                next.reset();
            }
        };
    }


    /**
     * Sets the executor on task itself before chaining.
     */
    public <O> Func<IN, O> thenOn(Executor executor, Func<? super OUT, O> task) {
        return then(task.wrapInExecutor(executor));
    }

    /**
     * Fans out: each task gets this Func's result, and the chain resolves with their results in
     * task order.
     */
    public Func<IN, Object[]> then(Func<? super OUT, ?>... tasks) {
        return then(new MultiFunc<OUT>(tasks));
    }

    public Func<IN, Object> thenResolved(Callback<Object[]> resultHandler, AsyncRejectedHandler rejectedHandler, Func<? super OUT, ?>... tasks) {
        return then(new MultiFunc<OUT>(tasks).resolveWith(resultHandler, rejectedHandler));
    }

    public Func<IN, Object[]> thenOn(Executor executor, Func<? super OUT, ?>... tasks) {
        return then(new MultiFunc<OUT>(wrapCallsInExecutor(executor, (Func<OUT, ?>[]) tasks)));
    }


    void setResolver(Resolver<OUT> rejectHandler) {
        this._resolver = rejectHandler;
    }

    Resolver<OUT> getResolver() {
        return _resolver;
    }

    /**
     * Completes the async task
     */
    public void resolve(OUT item) {
        // Only the first outcome after construction or reset passes; the status is set before the
        // resolver runs, so a resolve from inside that resolver is ignored.
        synchronized (_statusLock) {
            if (_status != Status.PENDING) {
                return;
            }
            _status = Status.RESOLVED;
        }
        if (_resolver != null) {
            // The resolver is cleared before it is called, so each outcome is delivered to it
            // once.
            Resolver<OUT> receiver = _resolver;
            _resolver = null;
            receiver.resolve(item);
        }
    }

    /**
     * only Func has full control on reject.
     */
    public final void reject(Object rejectedObject, String rejectedReason) {
        synchronized (_statusLock) {
            if (_status != Status.PENDING) {
                return;
            }

            // A retry keeps the status PENDING and runs call again with the value from
            // setParameters; for example, retries(2) lets two rejections pass silently and the
            // third reaches the resolver.
            if (_retries > 0) {
                _retries--;
                triggerCall(_params);
            } else {
                _status = Status.REJECTED;
                if (_resolver != null) {
                    _resolver.reject(rejectedObject, rejectedReason);
                }
                _resolver = null;
            }
        }
    }


    /**
     * Makes the Func able to settle again; neither the remaining retries nor the resolver are
     * restored.
     */
    public void reset() {
        synchronized (_statusLock) {
            _status = Status.PENDING;
        }
    }

    public void setParameters(IN params) {
        _params = params;
    }

    /**
     * The returned Func resolves right after handing runnable to the background pool, without
     * waiting for it to run.
     */
    public static Func<Object, Object> wrapSync(final Runnable runnable) {
        return new Func<Object, Object>() {
            @Override
            public void call(Object param) {
                callInThread(runnable);
                resolve(null);
            }
        };
    }

    /**
     * Here resolve or reject happens on the background thread after runnable finishes; an
     * exception rejects with the runnable as the rejected object and the exception message as the
     * reason.
     */
    public static Task wrapSync(final ThrowingRunnable runnable) {
        return new Task() {
            @Override
            public void call(Object param) {
                callInThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                            resolve(null);
                        } catch (Exception e) {
                            reject(runnable, e.getMessage());
                        }
                    }
                });
            }
        };
    }

    private static void callInThread(Runnable runnable) {
        AsyncExecutors.BACKGROUND.execute(runnable);
    }

    /**
     * Sets the executor on this Func and returns this, so every later trigger of it, in any chain,
     * goes through that executor.
     */
    public Func<IN, OUT> wrapInExecutor(Executor executor) {
        _executor = executor;
        return this;
    }

    /**
     * Overwrites the remaining retry count; rejections consume it and reset does not restore it.
     */
    public Func<IN, OUT> retries(int nbrOfRetries) {
        _retries = nbrOfRetries;
        return this;
    }

    /**
     * On each call, replaces this Func's handlers with its own and starts it with null input,
     * ignoring the Task's input; the Task resolves with null on success and rejects with the same
     * arguments on failure.
     */
    public Task asTask() {
        final Func<IN, OUT> _thisPromise = this;
        return new Task() {
            @Override
            public void call(Object param) {
                final Task thisTask = this;
                Promise.submit(_thisPromise).onResolved(new ForwardingCallback<Object, Object>(this, false))
                        .onRejected(new AsyncRejectedHandler() {
                            @Override
                            public void rejected(Object rejectedObject, String rejectedReason) {
                                thisTask.reject(rejectedObject, rejectedReason);
                            }
                        }).start(null);
            }

            @Override
            public void reset() {
                super.reset();
                _thisPromise.reset();
            }
        };
    }

    public Promise<OUT> asPromise() {
        final Func<IN, OUT> _thisFunc = this;
        return new Promise<OUT>() {
            @Override
            public void call(Object param) {
                final Promise finalThisPromise = this;
                // Works as asTask does, except that the resolved value is passed through.
                Promise.submit(_thisFunc).onResolved(new ForwardingCallback<Object, OUT>(this, true))
                        .onRejected(new AsyncRejectedHandler() {
                            @Override
                            public void rejected(Object rejectedObject, String rejectedReason) {
                                finalThisPromise.reject(rejectedObject, rejectedReason);
                            }
                        }).start(null);
            }

            @Override
            public void reset() {
                super.reset();
                _thisFunc.reset();
            }
        };
    }

    /**
     * Ignores its input and resolves with the value fixed at construction.
     */
    protected static class ResolvedFunc<I, O> extends Func<I,O> {

        private final O _value;

        public ResolvedFunc(O value) {
            _value = value;
        }

        @Override
        public void call(I params) {
            resolve(_value);
        }
    }

    public static <OUT> Func<Object, OUT> createResolvedFunc(OUT value) {
        return new ResolvedFunc<Object,OUT>(value);
    }

    /**
     * Same as createResolvedFunc, but the caller chooses the input type.
     */
    public static <IN, OUT> Func<IN, OUT> createResolvedFuncWithInput(OUT value) {
        return new ResolvedFunc<IN,OUT>(value);
    }


    public static <OUT> Promise<OUT> createResolvedPromise(final OUT value) {
        return new Promise<OUT>() {
            @Override
            public void call(Object params) {
                resolve(value);
            }
        };
    }

    public static Task createResolvedTask() {
        return new Task() {
            @Override
            public void call(Object none) {
                resolve();
            }
        };
    }

    /**
     * clazz only fixes the result type and is not read; the Func rejects with the given object and
     * reason on each call.
     */
    public static <I, T> Func<I, T> createRejected(final Object rejectedObject, final String rejectedReason, Class<T> clazz) {
        return new Func<I, T>() {
            @Override
            public void call(I params) {
                reject(rejectedObject, rejectedReason);
            }
        };
    }

    /**
     * Resolves with its own input, passing a value through a chain unchanged.
     */
    public static <T> Func<T, T> createForwardPrevious() {
        return new Func<T, T>() {
            @Override
            public void call(T t) {
                resolve(t);
            }
        };
    }

    /**
     * The delay blocks whichever thread runs call: the caller's thread with no executor, otherwise
     * an executor thread.
     */
    public Func<IN, OUT> delay(final long delayTime, final TimeUnit timeUnit) {
        final Func<IN, OUT> thisCall = this;
        return new Func<IN, OUT>() {
            @Override
            public void call(final IN params) {
                try {
                    timeUnit.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Starting this Func here replaces any handlers registered on it, and its outcome
                // is forwarded to the returned Func.
                submit(thisCall).onResolved(new Callback<OUT>() {
                    @Override
                    public void handle(OUT item) {
                        resolve(item);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object rejectedObject, String rejectedReason) {
                        reject(rejectedObject, rejectedReason);
                    }
                }).start(params);
            }

            @Override
            public void reset() {
                super.reset();
                thisCall.reset();
            }
        };
    }


    /**
     * Converts the current calls output to a new value.
     */
    public <O> Func<IN, O> changeResolvedValueTo(final O value) {
        // Waits for this Func, then resolves with value whatever the result was; rejections pass
        // through.
        final Func<IN, OUT> thisCall = this;
        return new Func<IN, O>() {
            @Override
            public void call(IN params) {
                submit(thisCall).onResolved(new Callback<OUT>() {
                    @Override
                    public void handle(OUT item) {
                        resolve(value);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object rejectedObject, String rejectedReason) {
                        reject(rejectedObject, rejectedReason);
                    }
                }).start(params);

            }

            @Override
            public void reset() {
                super.reset();
                thisCall.reset();
            }
        };
    }

    /**
     * ignores the output of the current call and resolves with null
     */
    public <O> Func<IN, O> ignoreResult() {
        final Func<IN, OUT> thisCall = this;
        return new Func<IN, O>() {
            @Override
            public void call(IN params) {
                submit(thisCall).onResolved(new Callback<OUT>() {
                    @Override
                    public void handle(OUT item) {
                        resolve(null);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object rejectedObject, String rejectedReason) {
                        reject(rejectedObject, rejectedReason);
                    }
                }).start(params);
            }

            @Override
            public void reset() {
                super.reset();
                thisCall.reset();
            }
        };
    }


    /**
     * Never rejects: with booleanOnFail false, success gives true and failure gives false; with
     * true, the reverse.
     */
    public Func<IN, Boolean> resolveToBoolean(final boolean booleanOnFail) {
        final Func<IN, OUT> thisCall = this;
        return new Func<IN, Boolean>() {
            @Override
            public void call(IN params) {
                submit(thisCall).onResolved(new Callback<OUT>() {
                    @Override
                    public void handle(OUT item) {
                        resolve(!booleanOnFail);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object rejectedObject, String rejectedReason) {
                        resolve(booleanOnFail);
                    }
                }).start(params);
            }

            @Override
            public void reset() {
                super.reset();
                thisCall.reset();
            }
        };

    }

    /**
     * Resolves to a boolean true if successful and false otherwise.
     */
    public Func<IN, Boolean> resolveToBoolean() {
        return resolveToBoolean(false);
    }

    /**
     * Returns the output of the current promise in case of success and the failValue otherwise as resolved value.
     */
    public Func<IN, OUT> resolveOrDefault(final OUT failValue) {
        // Never rejects; a failure of this Func becomes a resolve with failValue, and its reason
        // is dropped.
        final Func<IN, OUT> thisCall = this;
        return new Func<IN, OUT>() {
            @Override
            public void call(IN params) {
                submit(thisCall).onResolved(new Callback<OUT>() {
                    @Override
                    public void handle(OUT item) {
                        resolve(item);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object rejectedObject, String rejectedReason) {
                        resolve(failValue);
                    }
                }).start(params);
            }

            @Override
            public void reset() {
                super.reset();
                thisCall.reset();
            }
        };
    }

    /**
     * thisCall must resolve with a non-null Boolean, since the value is unboxed for the negation.
     */
    public static <IN> Func<IN, Boolean> negateBooleanCall(final Func<IN, Boolean> thisCall) {

        return new Func<IN, Boolean>() {
            @Override
            public void call(IN params) {
                submit(thisCall).onResolved(new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean item) {
                        resolve(!item);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object rejectedObject, String rejectedReason) {
                        reject(rejectedObject, rejectedReason);
                    }
                }).start(params);
            }

            @Override
            public void reset() {
                super.reset();
                thisCall.reset();
            }
        };
    }


    /**
     * Hands this Func's current resolver to otherCall, so its outcome goes straight to that
     * resolver while this Func itself stays PENDING; a null otherCall does nothing and leaves the
     * waiter unanswered.
     */
    public <T> void forwardFrom(Func<T, OUT> otherCall, T param) {
        if (otherCall != null) {
            otherCall.setResolver(_resolver);
            otherCall.triggerCall(param);
        }
    }


    public static <I, O> Func<Object[], O> forInput(final Class<I> paramClass, final Func<I, O> otherPromise) {
        return new Func<Object[], O>() {

            @Override
            public void call(Object[] params) {
                // Picks the first non-null element that is an instance of paramClass; for params
                // {null, "a", 5} and String.class it forwards "a".
                for (Object o : params) {
                    if (o != null && paramClass.isAssignableFrom(o.getClass())) {
                        forwardFrom(otherPromise, (I) o);
                        return;
                    }
                }
                reject(params, "No parameter matches specified type: " + paramClass.toString());
            }

            @Override
            public void reset() {
                super.reset();
                otherPromise.reset();
            }
        };
    }

    /**
     * The returned Func resolves with null once this Func settles either way, after the given
     * handlers run, so a rejection reaches only rejectedHandler.
     */
    public Func<IN, Object> resolveWith(final Callback<OUT> resolvedHandler, final AsyncRejectedHandler rejectedHandler) {
        final Func<IN, OUT> deferred = this;
        return new Func<IN, Object>() {
            @Override
            public void call(IN params) {
                Func<IN, OUT> f = Func.submit(deferred);
                if (resolvedHandler != null) {
                    f.onResolved(resolvedHandler);
                }
                if (rejectedHandler != null) {
                    f.onRejected(rejectedHandler);
                }
                f.onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        resolve(null);
                    }
                }).start(params);
            }

            @Override
            public void reset() {
                super.reset();
                deferred.reset();
            }
        };
    }

    /**
     * Resolves the receiver with the item, or with null when _passParam is false, and then drops
     * the receiver.
     */
    private static class ForwardingCallback<IN, OUT> implements Callback<OUT> {
        private Func<IN, OUT> _receiver;
        private final boolean _passParam;

        public ForwardingCallback(Func<IN, OUT> receiver, boolean passParam) {
            _receiver = receiver;
            _passParam = passParam;
        }

        @Override
        public void handle(OUT item) {
            _receiver.resolve(_passParam ? item : null);
            _receiver = null;
        }
    }

    /**
     * Keeps the wrapped Func's resolver in step with its own, so the wrapped Func's outcome goes
     * directly to whoever waits on this one.
     */
    private static class ExecutorFunc<I, O> extends Func<I, O> implements Runnable {

        private final Executor _executor;
        private final Func<I, O> _wrappedFunc;
        private I _param;

        public ExecutorFunc(Executor executor, Func<I, O> func) {
            _executor = executor;
            _wrappedFunc = func;
        }

        @Override
        void setResolver(Resolver<O> resolver) {
            super.setResolver(resolver);
            _wrappedFunc.setResolver(resolver);
        }

        @Override
        public void call(I params) {
            // The input is held in a field until run, so the executor's thread can pass it on.
            _param = params;
            _executor.execute(this);
        }

        @Override
        public void reset() {
            super.reset();
            _wrappedFunc.reset();
        }

        @Override
        public void run() {
            _wrappedFunc.triggerCall(_param);

        }
    }

    /**
     * Holds one handler; a second call replaces the first, and it takes effect only at the next
     * start.
     */
    public Func<IN, OUT> onResolved(Callback<? super OUT> resolvedHandler) {
        _resolvedHandler = resolvedHandler;
        return this;
    }

    /**
     * The handler runs on executor, so resolve returns without waiting for it.
     */
    public Func<IN, OUT> onResolvedOn(final Executor executor, final Callback<? super OUT> resultHandler) {
        return onResolved(new Callback<OUT>() {
            @Override
            public void handle(final OUT param) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        resultHandler.handle(param);
                    }
                });
            }
        });
    }

    public Func<IN, OUT> onRejected(AsyncRejectedHandler rejectedHandler) {
        _rejectedHandler = rejectedHandler;
        return this;
    }

    public Func<IN, OUT> onRejectedOn(final Executor executor, final AsyncRejectedHandler rejectedHandler) {
        return onRejected(new AsyncRejectedHandler() {
            @Override
            public void rejected(final Object rejectedObject, final String rejectedReason) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        rejectedHandler.rejected(rejectedObject, rejectedReason);
                    }
                });
            }
        });
    }

    /**
     * Runs after the resolved or rejected handler, on either outcome.
     */
    public Func<IN, OUT> onFulfilled(Runnable fulfilledRunnable) {
        _fulfilledRunnable = fulfilledRunnable;
        return this;
    }

    public Func<IN, OUT> onFulfilledOn(final Executor executor, final Runnable fulfilledRunnable) {
        return onFulfilled(new Runnable() {
            @Override
            public void run() {
                executor.execute(fulfilledRunnable);
            }
        });
    }

    public void start() {
        start(null);
    }

    /**
     * Handlers must be registered before this, since the resolver built here copies them; it then
     * triggers call as triggerCall does.
     */
    public void start(IN params) {
        setResolver(new InternalResolver<OUT>(_resolvedHandler, _rejectedHandler, _fulfilledRunnable));
        triggerCall(params);
    }

    private static class InternalResolver<T> implements Resolver<T> {

        private Callback<? super T> _resolvedHandler;
        private AsyncRejectedHandler _rejectedHandler;
        private Runnable _fulfilledRunnable;

        InternalResolver(Callback<? super T> resolvedHandler, AsyncRejectedHandler rejectedHandler, Runnable fulfilledRunnable) {
            _resolvedHandler = resolvedHandler;
            _rejectedHandler = rejectedHandler;
            _fulfilledRunnable = fulfilledRunnable;
        }

        /**
         * Each InternalResolver acts once: after the first outcome all three fields are null, so
         * later calls do nothing.
         */
        @Override
        public void resolve(T item) {
            if (_resolvedHandler != null) {
                _resolvedHandler.handle(item);
            }
            if (_fulfilledRunnable != null) {
                _fulfilledRunnable.run();
            }
            _resolvedHandler = null;
            _rejectedHandler = null;
            _fulfilledRunnable = null;
        }

        @Override
        public void reject(Object rejectedObject, String rejectedReason) {
            if (_rejectedHandler != null) {
                _rejectedHandler.rejected(rejectedObject, rejectedReason);
            }
            if (_fulfilledRunnable != null) {
                _fulfilledRunnable.run();
            }
            _resolvedHandler = null;
            _rejectedHandler = null;
            _fulfilledRunnable = null;
        }
    }
}
