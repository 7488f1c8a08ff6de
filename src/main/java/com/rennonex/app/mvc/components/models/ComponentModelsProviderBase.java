/*
 * Registers each models provider as a child of a shared "components" model that hangs under the
 * global root model, keyed by the provider's simple class name. The constructor creates that
 * shared model the first time, later providers reuse it, and a second provider with the same key
 * is rejected with an exception. Subclasses implement createModels.
 */
package com.rennonex.app.mvc.components.models;

import com.rennonex.app.mvc.model.IModelFactory;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public abstract class ComponentModelsProviderBase
{
	protected Model _componentRootModel;
	protected IoHandler _ioHandler;
	
	public ComponentModelsProviderBase(IModelFactory modelFactory)
	{
		_ioHandler = modelFactory.getIoHandler();

		// This overridable method runs during construction, so an override must not depend on
		// subclass fields.
		String componentModelsProviderKey = getComponentsModelsProviderKey();
		_componentRootModel = new Model(componentModelsProviderKey, _ioHandler);
		
		Model rootModel = Model.getRootModel();
		RootModel componentsBaseModel;
		if (rootModel.getModel(RootModel.MODEL_KEY) == null)
		{
			componentsBaseModel = new RootModel(modelFactory.getIoHandler());
			rootModel.addModel(componentsBaseModel);
		}
		else
		{
			componentsBaseModel = (RootModel) rootModel.getModel(RootModel.MODEL_KEY);
		}
		
		if (componentsBaseModel.getSubModels().containsKey(componentModelsProviderKey))
		{
			throw new IllegalArgumentException("There is already a model with the name " 
					+ componentModelsProviderKey + "in the components base model. Check the "
					+ "for duplicate class names.");
		}
		componentsBaseModel.addModel(_componentRootModel);
	}

	public abstract void createModels();
	
	/**
	 * Return the key which is derived from the simple class name
	 */
	public String getComponentsModelsProviderKey()
	{
		return this.getClass().getSimpleName();
	}
}
