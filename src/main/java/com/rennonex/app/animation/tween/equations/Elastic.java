package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

/**
 * Springs: swings around the target with a shrinking amplitude (OUT); IN is its mirror.
 */
public class Elastic {
	/** One swing lasts 0.3 of the tween. */
	private static final double PERIOD = 0.3;

	private static double spring(double t) {
		if (t <= 0 || t >= 1) {
			return t <= 0 ? 0 : 1;
		}
		return 1 + Math.pow(2, -10 * t) * Math.sin((t - PERIOD / 4) * 2 * Math.PI / PERIOD);
	}

	public static final TweenEquation IN = new TweenEquation("Elastic.IN") {
		@Override
		public double compute(double t) {
			return 1 - spring(1 - t);
		}
	};

	public static final TweenEquation OUT = new TweenEquation("Elastic.OUT") {
		@Override
		public double compute(double t) {
			return spring(t);
		}
	};

	public static final TweenEquation INOUT = new TweenEquation("Elastic.INOUT") {
		@Override
		public double compute(double t) {
			return t < 0.5 ? IN.compute(2 * t) / 2 : 0.5 + OUT.compute(2 * t - 1) / 2;
		}
	};
}
