package com.rennonex.app.mvc.label;

import com.rennonex.app.mvc.IViewElementBase;

/**
 * A view element that extends the space of view controls that are capable of displaying some
 * text-based content to include those elements that have a more sophisticated formatting applied
 * to their text.
 */
public interface IFormattedLabel extends IViewElementBase {
	/**
	 * Apply a formatted text to the label.
	 * 
	 * @param tag A tag associated with the label.
	 * @param value The formatted string to apply.
	 */
	void setFormattedText(int tag, String value);
}
