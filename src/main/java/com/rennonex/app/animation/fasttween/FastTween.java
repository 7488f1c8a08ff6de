/*
 * Schedules and drives tweens of sprite properties. tween creates one single-property entry chosen
 * by a type flag, and tweenMulti creates an entry that tweens several flags at once; both append
 * to one shared list. Calling update once per frame with the elapsed seconds advances every entry
 * and removes those that reported completion. Start and end times count from when the entry is
 * added, because each entry's clock starts at zero.
 */
package com.rennonex.app.animation.fasttween;

import com.rennonex.app.animation.tween.TweenEquation;
import com.rennonex.app.animation.tween.animtypes.Sprite;

import java.util.Vector;

public class FastTween {
    /**
     * Each type is a distinct bit, so MultiEntry can combine them in one mask and map each bit to
     * an array index.
     */
    public static final int TYPE_ALPHA = 1 << 0;
    public static final int TYPE_ROTATION = 1 << 1;
    public static final int TYPE_WIDTH = 1 << 2;
    public static final int TYPE_HEIGHT = 1 << 3;
    public static final int TYPE_CUSTOM1 = 1 << 4; //Custom sprite value object.
    public static final int TYPE_CUSTOM2 = 1 << 5;

    /**
     * Number of flags above; it sizes MultiEntry's value arrays and bounds its bit loop.
     */
    public static final int TYPE_COUNT = 6;


    private Vector _entries = new Vector();
    /**
     * Holds completed entries during update, so removal happens after iteration and does not shift
     * indices mid-loop.
     */
    private Vector _toDelete = new Vector();

    public void tween(int tweenType, Sprite sprite, double startTime, double endTime, double startValue, double endValue) {
        tween(tweenType, sprite, startTime, endTime, startValue, endValue, null);
    }

    public void tween(int tweenType, Sprite sprite, double startTime, double endTime, double startValue, double endValue, Runnable onComplete) {
        tween(tweenType, sprite, startTime, endTime, startValue, endValue, onComplete, null);
    }

    public void tween(int tweenType, Sprite sprite, double startTime, double endTime, double startValue, double endValue, Runnable onComplete, TweenEquation tweenEquation) {
        Entry entry;
        switch (tweenType) {
            default:
                entry = null;
                break;
            case TYPE_ALPHA:
                entry = new AlphaEntry();
                break;
            case TYPE_CUSTOM1:
                entry = new Custom1Entry();
                break;
            case TYPE_CUSTOM2:
                entry = new Custom2Entry();
                break;
            case TYPE_ROTATION:
                entry = new RotationEntry();
                break;
            case TYPE_WIDTH:
                entry = new WidthEntry();
                break;
            case TYPE_HEIGHT:
                entry = new HeightEntry();
                break;
        }
        entry.sprite = sprite;
        entry.startTime = startTime;
        entry.endTime = endTime;
        entry.duration = endTime - startTime;
        entry.startValue = startValue;
        entry.endValue = endValue;
        // The entry's clock starts at zero here, which makes startTime and endTime offsets from
        // this call.
        entry.currentTime = 0;
        entry.onComplete = onComplete;
        entry.equation = tweenEquation;

        _entries.add(entry);
    }

    public MultiEntry tweenMulti(Sprite sprite, double startTime, double endTime, Runnable onComplete) {
        MultiEntry entry = new MultiEntry();
        entry.sprite = sprite;
        entry.startTime = startTime;
        entry.endTime = endTime;
        entry.duration = endTime - startTime;
        entry.currentTime = 0;
        entry.onComplete = onComplete;
        _entries.add(entry);
        return entry;
    }

    public void update(double deltaSeconds) {
        Entry entry;
        // The size is read once, so entries added by onComplete callbacks during this loop are
        // first updated on the next call.
        int count = _entries.size();
        for (int i = 0; i < count; i++) {
            entry = (Entry) _entries.get(i);
            if (entry.update(deltaSeconds)) {
                _toDelete.add(entry);
            }
        }
        count = _toDelete.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // removeElement drops the first matching reference, so each finished entry is
                // removed once.
                _entries.removeElement(_toDelete.get(i));
            }
            _toDelete.clear();
        }
    }
}
