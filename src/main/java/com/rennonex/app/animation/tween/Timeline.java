package com.rennonex.app.animation.tween;

import java.util.ArrayList;

/**
 * Runs its tweens side by side; each starts after its own delay, and a run lasts until the last of
 * them ends. A repeat plays them all again from their first start values.
 */
public class Timeline extends BaseTween<Timeline> {

	private static final Pool<Timeline> sPool = new Pool<Timeline>(5, new Callback() {
		@Override
		public void onPool(Object object) {
			((Timeline) object).reset();
		}

		@Override
		public void onUnPool(Object object) {
			((Timeline) object).reset();
		}
	}) {
		@Override
		protected Timeline create() {
			return new Timeline();
		}
	};

	private final ArrayList<Tween> _children = new ArrayList<Tween>();

	private Timeline() {
		reset();
	}

	public static Timeline createParallel() {
		return sPool.get();
	}

	@Override
	protected void reset() {
		super.reset();
		_children.clear();
	}

	public Timeline push(Tween tween) {
		_children.add(tween);
		return this;
	}

	/**
	 * @param count runs after the first; -1 repeats without end
	 * @param delay seconds between two runs
	 */
	public Timeline repeat(int count, double delay) {
		repeatCount = count;
		repeatDelay = delay;
		return this;
	}

	@Override
	void free() {
		for (Tween child : _children) {
			child.free();
		}
		sPool.free(this);
	}

	@Override
	protected void initialize() {
		duration = 0;
		for (Tween child : _children) {
			duration = Math.max(duration, child.getFullDuration());
		}
	}

	@Override
	protected void startRun() {
		for (Tween child : _children) {
			child.rewind();
		}
	}

	@Override
	protected void render(double runTime) {
		for (Tween child : _children) {
			child.updateTo(runTime);
		}
	}
}
