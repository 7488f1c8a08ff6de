package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

public class Sine {
	public static final TweenEquation IN = new TweenEquation("Sine.IN") {
		@Override
		public double compute(double t) {
			return 1 - Math.cos(t * Math.PI / 2);
		}
	};

	public static final TweenEquation OUT = new TweenEquation("Sine.OUT") {
		@Override
		public double compute(double t) {
			return Math.sin(t * Math.PI / 2);
		}
	};

	public static final TweenEquation INOUT = new TweenEquation("Sine.INOUT") {
		@Override
		public double compute(double t) {
			return (1 - Math.cos(t * Math.PI)) / 2;
		}
	};
}
