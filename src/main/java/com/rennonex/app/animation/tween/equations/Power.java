package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

/**
 * The curves t to the power p (Quad 2, Cubic 3, Quart 4, Quint 5).
 */
class Power {

	static TweenEquation in(String name, final int p) {
		return new TweenEquation(name) {
			@Override
			public double compute(double t) {
				return Math.pow(t, p);
			}
		};
	}

	static TweenEquation out(String name, final int p) {
		return new TweenEquation(name) {
			@Override
			public double compute(double t) {
				return 1 - Math.pow(1 - t, p);
			}
		};
	}

	/** In for the first half, out for the second, meeting at 0.5. */
	static TweenEquation inOut(String name, final int p) {
		return new TweenEquation(name) {
			@Override
			public double compute(double t) {
				double half = Math.pow(2, p - 1);
				return t < 0.5 ? half * Math.pow(t, p) : 1 - half * Math.pow(1 - t, p);
			}
		};
	}
}
