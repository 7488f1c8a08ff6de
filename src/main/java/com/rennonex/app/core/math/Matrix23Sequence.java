/*
 * Builds a transform step by step. Each add call multiplies a one-step matrix onto the left, so
 * steps apply to points in call order: addScale(2, 2) then addTranslation(3, 0) maps (1, 0) to (5,
 * 0).
 */
package com.rennonex.app.core.math;

public class Matrix23Sequence {

    private Matrix23 _matrix;
    private Matrix23 _tmp = new Matrix23();
    private Matrix23 _tmp2 = new Matrix23();

    public Matrix23Sequence(Matrix23 other) {
        _matrix = other;
        _matrix.setIdentity();
    }

    public Matrix23Sequence() {
        this(new Matrix23());
    }

    public Matrix23Sequence init() {
        _matrix.setIdentity();
        return this;
    }

    public Matrix23Sequence addRotation(double angle) {
        _tmp.setRotation(angle);
        apply(_tmp);
        return this;
    }

    public Matrix23Sequence addScale(double x, double y) {
        _tmp.setScale(x, y);
        // _tmp is shared by all add calls, so any part the step does not set is reset here.
        _tmp.setTranslation(0, 0);
        apply(_tmp);
        return this;
    }

    public Matrix23Sequence addTranslation(double dx, double dy) {
        _tmp.setScale(1, 1);
        _tmp.setTranslation(dx, dy);
        apply(_tmp);
        return this;
    }

    private void apply(Matrix23 other) {
        // multiply(a, b) must not write into an input, so the product goes through _tmp2.
        _tmp2.multiply(other, _matrix);
        _matrix.set(_tmp2);
    }

    public Matrix23 get() {
        return _matrix;
    }
}
