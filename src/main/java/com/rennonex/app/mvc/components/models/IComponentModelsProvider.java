package com.rennonex.app.mvc.components.models;

/**
 * provides a primary model for a component
 * @param <T>
 */
public interface IComponentModelsProvider<T> 
{
	/**
	 * Implementations hand out their single models provider instance for the component.
	 */
	public T getModels();
}
