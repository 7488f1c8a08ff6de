package com.rennonex.app.animation.tween.animtypes;

/**
 * A drawn thing's position, size, turn, scale, opacity and two free values, as the animations
 * tween them. Scales and alpha start at 1. The tween types (for Tween.to) name the values that a
 * tween moves.
 */
public class Sprite {

	public static final int Y = 2;
	/** x and y together. */
	public static final int XY = 6;
	public static final int ALPHA = 7;
	/** In radians. */
	public static final int ROTATION = 8;
	public static final int SCALE_X = 9;
	public static final int SCALE_Y = 10;
	/** Scale x and y together, to one value. */
	public static final int SCALE = 11;

	/** The most values one tween type moves. */
	public static final int MAX_VALUES = 2;

	private double _x;
	private double _y;
	private double _width;
	private double _height;
	private double _alpha = 1;
	private double _rotation;
	private double _scaleX = 1;
	private double _scaleY = 1;
	private double _customValue1;
	private double _customValue2;

	public Sprite(double x, double y, double width, double height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	/**
	 * Puts the values of the tween type in values.
	 *
	 * @return how many there are
	 */
	public int getValues(int tweenType, double[] values) {
		switch (tweenType) {
			case Y:
				values[0] = _y;
				return 1;
			case XY:
				values[0] = _x;
				values[1] = _y;
				return 2;
			case ALPHA:
				values[0] = _alpha;
				return 1;
			case ROTATION:
				values[0] = _rotation;
				return 1;
			case SCALE_X:
			case SCALE:
				values[0] = _scaleX;
				return 1;
			case SCALE_Y:
				values[0] = _scaleY;
				return 1;
			default:
				throw new IllegalArgumentException("no tween type " + tweenType);
		}
	}

	public void setValues(int tweenType, double[] values) {
		switch (tweenType) {
			case Y:
				_y = values[0];
				break;
			case XY:
				_x = values[0];
				_y = values[1];
				break;
			case ALPHA:
				_alpha = values[0];
				break;
			case ROTATION:
				_rotation = values[0];
				break;
			case SCALE_X:
				_scaleX = values[0];
				break;
			case SCALE_Y:
				_scaleY = values[0];
				break;
			case SCALE:
				_scaleX = values[0];
				_scaleY = values[0];
				break;
			default:
				throw new IllegalArgumentException("no tween type " + tweenType);
		}
	}

	public double getX() {
		return _x;
	}

	public void setX(double x) {
		_x = x;
	}

	public double getY() {
		return _y;
	}

	public void setY(double y) {
		_y = y;
	}

	public double getWidth() {
		return _width;
	}

	public void setWidth(double width) {
		_width = width;
	}

	public double getHeight() {
		return _height;
	}

	public void setHeight(double height) {
		_height = height;
	}

	public double getAlpha() {
		return _alpha;
	}

	public void setAlpha(double alpha) {
		_alpha = alpha;
	}

	public double getRotation() {
		return _rotation;
	}

	public void setRotation(double rotation) {
		_rotation = rotation;
	}

	public double getScaleX() {
		return _scaleX;
	}

	public void setScaleX(double scaleX) {
		_scaleX = scaleX;
	}

	public double getScaleY() {
		return _scaleY;
	}

	public void setScaleY(double scaleY) {
		_scaleY = scaleY;
	}

	public double getCustomValue1() {
		return _customValue1;
	}

	public void setCustomValue1(double customValue1) {
		_customValue1 = customValue1;
	}

	public double getCustomValue2() {
		return _customValue2;
	}

	public void setCustomValue2(double customValue2) {
		_customValue2 = customValue2;
	}
}
