package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

public class Quad {
	public static final TweenEquation IN = Power.in("Quad.IN", 2);
	public static final TweenEquation OUT = Power.out("Quad.OUT", 2);
	public static final TweenEquation INOUT = Power.inOut("Quad.INOUT", 2);
}
