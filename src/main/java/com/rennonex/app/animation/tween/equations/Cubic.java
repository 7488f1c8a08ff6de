package com.rennonex.app.animation.tween.equations;

import com.rennonex.app.animation.tween.TweenEquation;

public class Cubic {
	public static final TweenEquation IN = Power.in("Cubic.IN", 3);
	public static final TweenEquation OUT = Power.out("Cubic.OUT", 3);
	public static final TweenEquation INOUT = Power.inOut("Cubic.INOUT", 3);
}
