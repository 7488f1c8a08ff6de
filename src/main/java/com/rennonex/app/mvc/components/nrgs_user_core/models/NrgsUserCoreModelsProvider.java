/*
 * Builds the component's models once createModels is called. It registers a LoginModel with the
 * component root model and keeps it for getLoginModel, which returns null until then.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.models;

import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

/**
 * Models provider for nrgs user core component models
 */
public class NrgsUserCoreModelsProvider extends ComponentModelsProviderBase
{
    private LoginModel _loginModel;

    public NrgsUserCoreModelsProvider(IModelFactory factory)
    {
        super(factory);
    }

    @Override
    public void createModels()
    {
        _loginModel = new LoginModel(_ioHandler);
        _componentRootModel.addModel(_loginModel);
    }

    public LoginModel getLoginModel()
    {
        return _loginModel;
    }
}
