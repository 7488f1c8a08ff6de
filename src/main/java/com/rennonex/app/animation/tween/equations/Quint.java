package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

public class Quint {
	public static final TweenEquation IN = Power.in("Quint.IN", 5);
	public static final TweenEquation OUT = Power.out("Quint.OUT", 5);
	public static final TweenEquation INOUT = Power.inOut("Quint.INOUT", 5);
}
