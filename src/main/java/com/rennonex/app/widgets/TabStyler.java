/*
 * Callback that styles one tab, given its index, checkbox and content frame.
 */
package com.rennonex.app.widgets;

public interface TabStyler
{
	public void styleTab(int index, ICheckboxWidget checkbox, IFrameLayoutWidget content);
}
