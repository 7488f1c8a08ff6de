package com.rennonex.app.animation.tween;

/**
 * An easing curve: maps the elapsed fraction of a tween (0 to 1) to the fraction of the way to its
 * target. Its name, such as "Quad.INOUT", is what toString gives.
 */
public abstract class TweenEquation {

	private final String _name;

	protected TweenEquation(String name) {
		_name = name;
	}

	public abstract double compute(double t);

	@Override
	public String toString() {
		return _name;
	}
}
