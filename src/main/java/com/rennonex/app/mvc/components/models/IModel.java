package com.rennonex.app.mvc.components.models;

/**
 * Interface to be implemented by component models.
 */
public interface IModel 
{
	/**
	 * generate a unique id for a component related name
	 * @param postfixUniqueComponentId additional info to be added to the unique id
	 */
	String getUniqueId(String postfixUniqueComponentId);
}
