package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

/**
 * Goes a little the other way first (IN) or past the target and back (OUT); the overshoot is
 * about 10%.
 */
public class Back {
	private static final double S = 1.70158;

	public static final TweenEquation IN = new TweenEquation("Back.IN") {
		@Override
		public double compute(double t) {
			return t * t * ((S + 1) * t - S);
		}
	};

	public static final TweenEquation OUT = new TweenEquation("Back.OUT") {
		@Override
		public double compute(double t) {
			return 1 - IN.compute(1 - t);
		}
	};

	public static final TweenEquation INOUT = new TweenEquation("Back.INOUT") {
		@Override
		public double compute(double t) {
			return t < 0.5 ? IN.compute(2 * t) / 2 : 0.5 + OUT.compute(2 * t - 1) / 2;
		}
	};
}
