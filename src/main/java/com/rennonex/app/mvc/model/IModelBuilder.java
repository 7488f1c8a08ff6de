/*
 * Contract for turning one raw JSON value into a model value, with error reporting.
 */
package com.rennonex.app.mvc.model;

import com.rennonex.app.core.util.ErrorState;

public interface IModelBuilder {
	
	public static final int ERROR_STATE_MODEL_DESERIALIZATION_ERROR = 9999;

	public Object build(Object jsonValue);
	
	public ErrorState getErrorState();
	
}
