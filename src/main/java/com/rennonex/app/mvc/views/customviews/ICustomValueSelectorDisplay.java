package com.rennonex.app.mvc.views.customviews;

/**
 * Interface to be implemented by view components that display the range and selected value of a value selector.
 */
public interface ICustomValueSelectorDisplay extends ICustomComponent
{
	/**
	 * Set the range and current value of the ValueSelector
	 * @param elementId An appropriate and distinctive ID for the implementation.
	 * @param maxVal The maximum number of values
	 * @param currVal The selected value
	 * @param valuesPerStep The amount of values should be put within one step
	 */
	void setValueRange(int elementId, int maxVal, int currVal, int valuesPerStep);

	/**
	 * Set the selected value of the ValueSelector
	 *
	 * @param elementId An appropriate and distinctive ID for the implementation.
	 * @param currVal The selected value
	 */
	void setValue(int elementId, int currVal);
}
