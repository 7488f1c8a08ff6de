/*
 * Draws a progress arc onto a canvas and animates changes to its value. setValue records a start
 * value, a target and a timestamp. Each draw call eases the current value toward the target over
 * 500 ms, turns it into a fraction of the value range, and sweeps that fraction of the configured
 * angle. An optional outline arc is drawn first, beneath the main arc. All sizes are proportions
 * of the smaller side of the canvas, or of the frame given to setFrame. The gradient shader is
 * rebuilt by setAngles, setColors and onSizeChanged, and is centred on the size from
 * onSizeChanged.
 */
package com.ixledor.gta.app.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import com.rennonex.app.core.math.Interpolation;
import com.rennonex.app.widgets.WidgetRect;

public class ProgressArcRenderer {

    private float _currentValue = 0;
    private int _startAngle = 0;
    private float _sweepAngle;
    private int _startColor = Color.YELLOW;
    private int _endColor;
    private Paint _arcPaint;
    private Paint _arcOutlinePaint;
    private RectF _rect;
    private int _width;
    private int _height;
    private int _outlineColor = Color.WHITE;
    private double _outlineThicknessFactor = 0;
    private double _thicknessFactor = 0.05;
    /**
     * When set, this frame's size and centre replace the canvas bounds for drawing.
     */
    private WidgetRect _customRect;

    private int _valueMin;
    private int _valueMax = 100;
    private static final long VALUE_INTERPOLATION_DURATION_IN_MILLISECONDS = 500l;
    private float _interpolationStartValue;
    private float _targetValue;
    private long _setValueTimeStamp;

    public ProgressArcRenderer() {
        _arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _arcPaint.setColor(Color.WHITE);
        _arcPaint.setAntiAlias(true);
        _arcPaint.setStyle(Paint.Style.STROKE);
        _arcPaint.setAlpha(204);
        _arcOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _arcOutlinePaint.setColor(Color.WHITE);
        _arcOutlinePaint.setAntiAlias(true);
        _arcOutlinePaint.setStyle(Paint.Style.STROKE);
        _arcOutlinePaint.setAlpha(204);
        _rect = new RectF();
    }

    /**
     * Draws the control into the given canvas.
     *
     * @param canvas    The canvas to draw into.
     * @return          If TRUE the animation is still running.
     */
    public boolean draw(Canvas canvas) {
        final int width  = _customRect != null ? (int)_customRect.width  : canvas.getWidth();
        final int height = _customRect != null ? (int)_customRect.height : canvas.getHeight();

        boolean animationRunning = interpolateCurrentValue();

        float round = Math.min(width, height);
        // Example: value 30 in range 0..100 gives 0.3, so a 180° sweep draws 54°.
        float fraction = (_currentValue - _valueMin) / (_valueMax - _valueMin);

        float thickness = 0;
        // The outline is drawn only when its factor is positive; its thickness then also shrinks
        // the main arc's radius.
        if(_outlineThicknessFactor > 0) {
            // Example: round 200, outline 0.02, thickness 0.05 gives (0.02 + 0.025) * 200 = 9 px.
            thickness = (float)((_outlineThicknessFactor + _thicknessFactor / 2) * round);
            _arcOutlinePaint.setStrokeWidth(thickness);

            // Subtracting the stroke width keeps the whole stroke inside the square: (200 - 9) / 2
            // = 95.5.
            float radius = (round - thickness) / 2;
            _rect.set(-radius, -radius, radius, radius);
            if(_customRect != null) {
                _rect.offset((float)_customRect.getCenterX(), (float)_customRect.getCenterY());
            } else {
                _rect.offset(width / 2f, height / 2f);
            }
            float sweepAngle = _sweepAngle * fraction;
            // Converts the outline width (0.02 * 200 = 4 px) into degrees at this radius and
            // halves it: 4 / 95.5 rad ≈ 2.4°, so about 1.2°. The outline therefore starts 1.2°
            // early and runs 2.4° longer, capped at a full circle, so it extends past both ends of
            // the arc.
            float additionalAngle = (float)(_outlineThicknessFactor * round / radius * 180 / Math.PI) * 0.5f;
            // Subtracting 90 moves angle 0 from the canvas's 3 o'clock to 12 o'clock.
            canvas.drawArc(_rect, _startAngle - 90 - additionalAngle, Math.min(sweepAngle + additionalAngle * 2f, 360), false,  _arcOutlinePaint);
        }

        // The main stroke is half the thickness factor: 200 * 0.05 / 2 = 5 px.
        float arcThickness = (float)(round * _thicknessFactor / 2);
        // without an outline the arc is inset by its own stroke width, otherwise by the outline's
        float inset = thickness == 0 ? arcThickness : thickness;
        _arcPaint.setStrokeWidth(arcThickness);
        _arcPaint.setColor(_startColor);
        // Example: without an outline, (200 - 5 - 0) / 2 = 97.5; with the 9 px outline, (200 - 9 -
        // 4.5) / 2 = 93.25.
        float radius = (round - inset - thickness / 2f) / 2f;
        _rect.set(-radius, -radius, radius, radius);
        if(_customRect != null) {
            _rect.offset((float)_customRect.getCenterX(), (float)_customRect.getCenterY());
        } else {
            _rect.offset(width / 2f, height / 2f);
        }
        float sweepAngle = _sweepAngle * fraction;
        canvas.drawArc(_rect, (float)(_startAngle - 90), sweepAngle, false, _arcPaint);

        return animationRunning;
    }

    /**
     * Returns true while within 500 ms of the last setValue. At 250 ms the progress is 0.5, eased
     * by the Out curve. Before any setValue the timestamp is 0, so the value is snapped to the
     * target at once.
     */
    private boolean interpolateCurrentValue() {
        long diffMilliseconds = System.currentTimeMillis() - _setValueTimeStamp;
        if(diffMilliseconds <= VALUE_INTERPOLATION_DURATION_IN_MILLISECONDS) {
            float percentage = diffMilliseconds / (float)VALUE_INTERPOLATION_DURATION_IN_MILLISECONDS;
            float factor = (float)Interpolation.getInterpolationFactor(percentage, Interpolation.Easing.Out);
            _currentValue = _interpolationStartValue + (_targetValue - _interpolationStartValue) * factor;

            return true;
        }

        _currentValue = _targetValue;
        return false;
    }


    public void setAngles(int startAngle, int endAngle) {
        _startAngle = startAngle;
        // Example: 270 to 90 gives -180, which becomes 180; equal angles give a full 360.
        _sweepAngle = endAngle - startAngle;
        if(_sweepAngle <= 0) _sweepAngle += 360;

        preparePaint();
    }

    public void setColors(int startColor, int endColor) {
        _startColor = startColor;
        _endColor = endColor;
        preparePaint();
    }

    public void setOutline(double thicknessFactor, int color) {
        _outlineColor = color;
        _outlineThicknessFactor = thicknessFactor;
        // Only the paint changes here; the shader is not rebuilt.
        _arcOutlinePaint.setColor(color);
    }

    protected void onSizeChanged(int width, int height) {
        _width = width;
        _height = height;

        preparePaint();
    }

    private void preparePaint() {
        if (_startColor == _endColor) {
            _arcPaint.setColor(_startColor);
            _arcPaint.setShader(null);
        } else {
            final int[] commonColors = { _startColor, _endColor };
            // The end colour sits at sweep / 360 (0.5 for a 180° sweep), so the gradient reaches
            // it exactly at the end of the arc.
            final float[] relativeColorPositions = new float[] { 0f, _sweepAngle / 360f };
            SweepGradient sweepGradient = new SweepGradient(0f, 0f, commonColors, relativeColorPositions);

            Matrix matrix = new Matrix();
            // The rotation matches drawArc's -90 offset; the translation centres the gradient on
            // the stored view size, not on the custom frame.
            matrix.postRotate(_startAngle-90);
            matrix.postTranslate(_width / 2f, _height / 2f);
            sweepGradient.setLocalMatrix(matrix);
            _arcPaint.setShader(sweepGradient);
        }
    }


    public void setThickness(double thicknessFactor) {
        // Takes effect on the next draw; nothing is repainted here.
        _thicknessFactor = thicknessFactor;
    }


    public void setValueRange(int min, int max) {
        _valueMin = min;
        _valueMax = max;
    }

    public void setValue(int value) {
        // The animation restarts from the previous target rather than from the value currently
        // shown.
        _interpolationStartValue = _targetValue;
        _targetValue = value;
        _setValueTimeStamp = System.currentTimeMillis();
    }

    public void setFrame(WidgetRect rect) {
        // Passing null returns to using the canvas bounds.
        _customRect = rect;
    }
}
