/*
 * Names the two axes, horizontal and vertical, that a direction value can take.
 */
package com.rennonex.app.widgets;

public enum Orientation {
	HORIZONTAL, 
	VERTICAL;
}
