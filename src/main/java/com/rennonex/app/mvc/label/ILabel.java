package com.rennonex.app.mvc.label;

import com.rennonex.app.mvc.IViewElementBase;

/**
 * View interface for view controls that are capable of displaying some text content.
 */
public interface ILabel extends IViewElementBase {
	/**
	 * Applies a plain text value to the label.
	 *
	 * @param tag A tag associated with the label.
	 * @param value The string value to apply.
	 */
	void setText(int tag, String value);
}
