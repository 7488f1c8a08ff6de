/*
 * Alignment bit values, with horizontal choices in the low hex digit (MASK_HORIZONTAL) and
 * vertical ones in the next digit (MASK_VERTICAL).
 */
package com.rennonex.app.widgets;

public interface IAlignableViewWidget {

	final static int ALIGN_LEFT = 0x0001;
	final static int ALIGN_TOP = 0x0010;
	final static int ALIGN_RIGHT = 0x0002;
	final static int ALIGN_BOTTOM = 0x0030;
	final static int ALIGN_CENTER_HORIZONTAL = 0x0003;
	/**
	 * 0x23 combines ALIGN_CENTER_VERTICAL (0x20) with ALIGN_CENTER_HORIZONTAL (0x03).
	 */
	final static int ALIGN_CENTER_HORIZONTAL_VERTICAL = 0x23;

	final static int ALIGN_CENTER_VERTICAL = 0x20;
	final static int MASK_HORIZONTAL = 0x000f;
	final static int MASK_VERTICAL = 0x00f0;

	public void setHorizontalAlignment(int align);

	public void setVerticalAlignment(int align);

}
