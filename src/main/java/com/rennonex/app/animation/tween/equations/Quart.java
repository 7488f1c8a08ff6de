package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

public class Quart {
	public static final TweenEquation IN = Power.in("Quart.IN", 4);
	public static final TweenEquation OUT = Power.out("Quart.OUT", 4);
	public static final TweenEquation INOUT = Power.inOut("Quart.INOUT", 4);
}
