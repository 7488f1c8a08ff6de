package com.rennonex.app.widgets;

import com.rennonex.app.core.math.Size;

/**
 * Layout whose size can be measured from the layout of its native children.
 */
public interface IFrameLayoutWidget extends ILayoutWidget {

	/**
	 * Get the size of the layout defined by the layout of its children.
	 *
	 * @return The size of this layout, calculated by its child layout
	 */
	public Size getSizeFromNativeChildren();

}
