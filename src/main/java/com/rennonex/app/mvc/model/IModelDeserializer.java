/*
 * Fills a model from a parsed JSON table, using builders registered per key.
 */
package com.rennonex.app.mvc.model;

import java.util.Hashtable;

public interface IModelDeserializer {
	
	public void deserialize(Model model, Hashtable json, boolean strict);
	
	public void registerDeserializer(String key, IModelBuilder builder);
	
}
