package com.rennonex.app.animation.tween;

import java.util.Vector;

/**
 * A pool of objects that can be reused to avoid allocation. The pool size will grow indefinetly.
 */
abstract class Pool<T> {
	/**
	 * The vector holds only idle objects. Objects in use are not tracked, so the pool has no size
	 * limit.
	 */
	private final Vector objects = new Vector();
	private final Callback callback;

	/**
	 * Creates a new pool with the specified callback. The initial capacity is ignored.
	 */
	public Pool(int initialCapacity, Callback callback) {
        this.callback = callback;
	}

    /**
     * Creates a new instance.
     */
    protected abstract T create();

	/** Does nothing. */
	public void ensureCapacity (int count) {
	}

	/**
	 * Removes the last object from the pool, or creates a new instance if the pool is empty.
	 */
	public T get () {
		// Objects are taken from the end, so removal does not shift the vector. Freshly created
		// objects also go through onUnPool.
		T object;
        int lastEl = objects.size() - 1;
        if (objects.isEmpty()) {
            object = create();
        }else{
            object = (T)objects.get(lastEl);
        }
        if (!objects.isEmpty()) {
            objects.removeElementAt(lastEl);
        }

		if (callback != null) callback.onUnPool(object);
		return object;
	}

	/** Puts the specified object in the pool, making it eligible for reuse, unless it is already pooled. */
	public void free (Object object) {
        // The contains check is a linear scan. It stops an object from being pooled twice and then
        // handed out to two callers.
        if (!objects.contains(object)){
            if (callback != null) callback.onPool(object);
            objects.add(object);
        }
	}

	/** Removes all objects from the pool. */
	public void clear () {
		objects.clear();
	}

    /** Returns the current number of objects in the pool. */
    public int size () {
        return objects.size();
    }
}
