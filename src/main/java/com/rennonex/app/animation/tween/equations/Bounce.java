package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

/**
 * Falls onto the target and bounces three times, each bounce lower (OUT); IN is its mirror.
 */
public class Bounce {

	/** Four parabolas that touch 1 at 1/2.75, 2/2.75, 2.5/2.75 and 1. */
	private static double bounce(double t) {
		final double k = 7.5625;
		if (t < 1 / 2.75) {
			return k * t * t;
		}
		if (t < 2 / 2.75) {
			t -= 1.5 / 2.75;
			return k * t * t + 0.75;
		}
		if (t < 2.5 / 2.75) {
			t -= 2.25 / 2.75;
			return k * t * t + 0.9375;
		}
		t -= 2.625 / 2.75;
		return k * t * t + 0.984375;
	}

	public static final TweenEquation IN = new TweenEquation("Bounce.IN") {
		@Override
		public double compute(double t) {
			return 1 - bounce(1 - t);
		}
	};

	public static final TweenEquation OUT = new TweenEquation("Bounce.OUT") {
		@Override
		public double compute(double t) {
			return bounce(t);
		}
	};

	public static final TweenEquation INOUT = new TweenEquation("Bounce.INOUT") {
		@Override
		public double compute(double t) {
			return t < 0.5 ? IN.compute(2 * t) / 2 : 0.5 + OUT.compute(2 * t - 1) / 2;
		}
	};
}
