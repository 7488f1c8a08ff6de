package com.rennonex.app.animation.tween;

/**
 * What a Tween and a Timeline share: a start delay, a run of some duration that may repeat, the
 * callback, and the clock that a TweenManager advances.
 */
public abstract class BaseTween<T extends BaseTween<T>> {

	/** The run starts for the first time, once the delay is over. */
	public static final int BEGIN = 1;
	/** A run starts, the first one or a repeat. */
	public static final int START = 2;
	/** A run reached its end. */
	public static final int END = 4;
	/** The last run ended. */
	public static final int COMPLETE = 8;
	public static final int ANY = 255;

	private static final int PHASE_DELAY = 0;
	private static final int PHASE_RUN = 1;
	private static final int PHASE_REPEAT_DELAY = 2;
	private static final int PHASE_DONE = 3;

	protected double delay;
	protected double duration;
	/** Runs after the first; -1 repeats without end. */
	protected int repeatCount;
	protected double repeatDelay;
	private int _repeatsLeft;
	private TweenCallback _callback;
	private int _callbackTriggers;
	private boolean _paused;
	private int _phase;
	/** Time spent in the current phase. */
	private double _phaseTime;
	/** All the time given to update since the last reset. */
	private double _totalTime;

	protected void reset() {
		delay = 0;
		duration = 0;
		repeatCount = 0;
		repeatDelay = 0;
		_callback = null;
		_callbackTriggers = COMPLETE;
		_paused = false;
		rewind();
	}

	/** Back to the start of the delay, keeping the settings. */
	void rewind() {
		_repeatsLeft = repeatCount;
		_phase = PHASE_DELAY;
		_phaseTime = 0;
		_totalTime = 0;
	}

	@SuppressWarnings("unchecked")
	public T delay(double delay) {
		this.delay = delay;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setCallback(TweenCallback callback) {
		_callback = callback;
		return (T) this;
	}

	/**
	 * @param flags the events (BEGIN, START, END, COMPLETE, or ANY) that reach the callback;
	 *              COMPLETE alone unless set
	 */
	@SuppressWarnings("unchecked")
	public T setCallbackTriggers(int flags) {
		_callbackTriggers = flags;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T start(TweenManager manager) {
		rewind();
		manager.add(this);
		return (T) this;
	}

	/** Stops the clock; the values stay where they are. */
	public void pause() {
		_paused = true;
	}

	public boolean isFinished() {
		return _phase == PHASE_DONE;
	}

	/** Back to the pool, to be handed out again by Tween.to or Timeline.createParallel. */
	abstract void free();

	double getFullDuration() {
		return delay + duration;
	}

	/** Called when the delay is over, before the first run. */
	protected abstract void initialize();

	/** Called at the start of every run. */
	protected void startRun() {
	}

	/** Puts the values where they are runTime seconds into a run. */
	protected abstract void render(double runTime);

	/** Advances the clock until totalTime seconds have passed since the start. */
	void updateTo(double totalTime) {
		update(totalTime - _totalTime);
	}

	public void update(double delta) {
		if (_paused || _phase == PHASE_DONE) {
			return;
		}
		_totalTime += delta;
		_phaseTime += delta;
		while (true) {
			if (_phase == PHASE_DELAY) {
				if (_phaseTime < delay) {
					return;
				}
				_phaseTime -= delay;
				initialize();
				fire(BEGIN);
				beginRun();
			} else if (_phase == PHASE_RUN) {
				if (_phaseTime < duration) {
					render(_phaseTime);
					return;
				}
				render(duration);
				_phaseTime -= duration;
				fire(END);
				if (_repeatsLeft == 0) {
					_phase = PHASE_DONE;
					fire(COMPLETE);
					return;
				}
				if (_repeatsLeft > 0) {
					_repeatsLeft--;
				}
				_phase = PHASE_REPEAT_DELAY;
			} else {
				if (_phaseTime < repeatDelay) {
					return;
				}
				_phaseTime -= repeatDelay;
				beginRun();
				// A run that takes no time is run once per update, not endlessly.
				if (duration + repeatDelay <= 0) {
					return;
				}
			}
		}
	}

	private void beginRun() {
		_phase = PHASE_RUN;
		startRun();
		fire(START);
	}

	private void fire(int event) {
		if (_callback != null && (_callbackTriggers & event) != 0) {
			_callback.onEvent(event, this);
		}
	}
}
