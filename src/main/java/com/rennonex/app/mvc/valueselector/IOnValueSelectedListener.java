/*
 * Callback receiving a value selector's tag and its newly selected value.
 */
package com.rennonex.app.mvc.valueselector;

public interface IOnValueSelectedListener {
    public void onValueSelected(int tag, int value);
};
