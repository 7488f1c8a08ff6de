/*
 * Contract for a view element that manages integer value selectors addressed by tag: their range
 * and step, their current value and one selection listener each.
 */
package com.rennonex.app.mvc.valueselector;

import com.rennonex.app.mvc.IViewElementBase;

public interface IValueSelector extends IViewElementBase {
    public void setValueRange(int tag, int minValue, int maxValue, int step);
    public void setValue(int tag, int value);
    public int getValue(int tag);
    public void setOnValueSelectedListener(int tag, IOnValueSelectedListener listener);
}
