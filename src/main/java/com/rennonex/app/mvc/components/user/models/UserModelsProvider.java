/*
 * Builds the user model and the claimable bonus model on first request, registering each with the
 * component's root model when it is created. createModels forces both into existence, user model
 * first; the getters share the cached fields, so repeated calls return the same instances.
 */
package com.rennonex.app.mvc.components.user.models;

import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

/**
 * User component model provider.
 */
public class UserModelsProvider extends ComponentModelsProviderBase {


    /**
     * User model.
     */
    private UserModel _userModel;

    private ClaimableBonusModel _claimableBonusModel;


    /**
     * Create.
     * @param modelFactory Model factory.
     */
    public UserModelsProvider(IModelFactory modelFactory) {
        super(modelFactory);
    }


    // ----------------------------------------------
    // ModelsProviderBase
    // ----------------------------------------------

    @Override
    public void createModels() {
        getUserModel();
        getClaimableBonusModel();
    }


    // ----------------------------------------------
    // Models
    // ----------------------------------------------


    /**
     * Get user model.
     * @return User model.
     */
    public UserModel getUserModel() {
        // Creating and registering only while the field is null keeps one user model per provider
        // and stops it from being added to the root model twice.
        if (_userModel == null) {
            _userModel = new UserModel(_ioHandler);
            _componentRootModel.addModel(_userModel);
        }

        return _userModel;
    }

    public ClaimableBonusModel getClaimableBonusModel() {
        if (_claimableBonusModel == null) {
            _claimableBonusModel = new ClaimableBonusModel(_ioHandler);
            _componentRootModel.addModel(_claimableBonusModel);
        }
        return _claimableBonusModel;
    }

}
