package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

public class Linear {
	public static final TweenEquation INOUT = new TweenEquation("Linear.INOUT") {
		@Override
		public double compute(double t) {
			return t;
		}
	};
}
