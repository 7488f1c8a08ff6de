package com.rennonex.app.animation.tween;

import com.rennonex.app.animation.tween.animtypes.Sprite;

import java.util.ArrayList;

/**
 * Moves one value, or a pair, of a Sprite (the tween type picks which, see Sprite) from where it is
 * when the delay ends to the target, along the equation's curve. With waypoints the values pass
 * through each of them on a smooth (Catmull-Rom) curve.
 */
public class Tween extends BaseTween<Tween> {

	private static final Pool<Tween> sPool = new Pool<Tween>(20, new Callback() {
		@Override
		public void onPool(Object object) {
			((Tween) object).reset();
		}

		@Override
		public void onUnPool(Object object) {
			((Tween) object).reset();
		}
	}) {
		@Override
		protected Tween create() {
			return new Tween();
		}
	};

	private Sprite _target;
	private int _type;
	private TweenEquation _equation;
	private int _count;
	private boolean _initialized;
	private final double[] _startValues = new double[Sprite.MAX_VALUES];
	private final double[] _targetValues = new double[Sprite.MAX_VALUES];
	private final double[] _values = new double[Sprite.MAX_VALUES];
	private final ArrayList<double[]> _waypoints = new ArrayList<double[]>();

	private Tween() {
		reset();
	}

	/**
	 * @param type the values of the target to move (see Sprite)
	 * @param duration in seconds
	 */
	public static Tween to(Sprite target, int type, double duration) {
		Tween tween = sPool.get();
		tween._target = target;
		tween._type = type;
		tween.duration = duration;
		tween._count = target.getValues(type, tween._targetValues);
		return tween;
	}

	@Override
	protected void reset() {
		super.reset();
		_target = null;
		_equation = null;
		_initialized = false;
		_waypoints.clear();
	}

	public Tween target(double value) {
		_targetValues[0] = value;
		return this;
	}

	public Tween target(double value1, double value2) {
		_targetValues[0] = value1;
		_targetValues[1] = value2;
		return this;
	}

	public Tween waypoint(double value1, double value2) {
		_waypoints.add(new double[] { value1, value2 });
		return this;
	}

	/** Linear unless set. */
	public Tween ease(TweenEquation equation) {
		_equation = equation;
		return this;
	}

	@Override
	void free() {
		sPool.free(this);
	}

	@Override
	protected void initialize() {
		// A repeat by a timeline starts again from the values of the first start.
		if (!_initialized) {
			_target.getValues(_type, _startValues);
			_initialized = true;
		}
	}

	@Override
	protected void render(double runTime) {
		double t = duration > 0 ? runTime / duration : 1;
		if (_equation != null) {
			t = _equation.compute(t);
		}
		for (int i = 0; i < _count; i++) {
			_values[i] = _waypoints.isEmpty()
					? _startValues[i] + (_targetValues[i] - _startValues[i]) * t
					: alongWaypoints(i, t);
		}
		_target.setValues(_type, _values);
	}

	/** Value i on the curve from the start through the waypoints to the target, at t (0 to 1). */
	private double alongWaypoints(int i, double t) {
		int segments = _waypoints.size() + 1;
		int segment = Math.max(0, Math.min((int) (t * segments), segments - 1));
		double u = t * segments - segment;
		double p0 = point(segment - 1, i);
		double p1 = point(segment, i);
		double p2 = point(segment + 1, i);
		double p3 = point(segment + 2, i);
		return 0.5 * (2 * p1
				+ (p2 - p0) * u
				+ (2 * p0 - 5 * p1 + 4 * p2 - p3) * u * u
				+ (3 * p1 - p0 - 3 * p2 + p3) * u * u * u);
	}

	/** Point n of start, waypoints, target; the ends repeat beyond them. */
	private double point(int n, int i) {
		int last = _waypoints.size() + 1;
		if (n <= 0) {
			return _startValues[i];
		}
		if (n >= last) {
			return _targetValues[i];
		}
		return _waypoints.get(n - 1)[i];
	}
}
