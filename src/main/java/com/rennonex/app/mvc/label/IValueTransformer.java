package com.rennonex.app.mvc.label;

/**
 * Data binding <code>IValueTransformer</code> is used to transform values bound as sources for controls that
 * cannot prior to applying the values interpret them.
 */
public interface IValueTransformer {
	/**
	 * Transform the value provided based on the transformer configuration and return the result.
	 * 
	 * @param value The source value to transform.
	 * @return The transformed value.
	 */
	String transform(Object value);
}
