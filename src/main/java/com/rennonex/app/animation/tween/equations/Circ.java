package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

/**
 * Quarter circles.
 */
public class Circ {
	public static final TweenEquation IN = new TweenEquation("Circ.IN") {
		@Override
		public double compute(double t) {
			return 1 - Math.sqrt(1 - t * t);
		}
	};

	public static final TweenEquation OUT = new TweenEquation("Circ.OUT") {
		@Override
		public double compute(double t) {
			return Math.sqrt(1 - (1 - t) * (1 - t));
		}
	};

	public static final TweenEquation INOUT = new TweenEquation("Circ.INOUT") {
		@Override
		public double compute(double t) {
			return t < 0.5 ? IN.compute(2 * t) / 2 : 0.5 + OUT.compute(2 * t - 1) / 2;
		}
	};
}
