/*
 * Creates the timed bonus component's one TimedBonusModel on first request and registers it with
 * the component's root model at that moment. createModels and getTimedBonusModel share the cached
 * field, so whichever runs first builds the model and every later call returns that same instance.
 */
package com.rennonex.app.mvc.components.timed_bonus.models;

import com.rennonex.app.mvc.components.interfaces.timed_bonus.models.ITimedBonusModelsProvider;
import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

/**
 * Timed bonus model provider.
 */
public class TimedBonusModelsProvider extends ComponentModelsProviderBase implements ITimedBonusModelsProvider {


    /**
     * Timed bonus model.
     */
    private TimedBonusModel _timedBonusModel;


    /**
     * Create.
     * @param modelFactory Model factory.
     */
    public TimedBonusModelsProvider(IModelFactory modelFactory) {
        super(modelFactory);
    }


    // ----------------------------------------------
    // ModelsProviderBase
    // ----------------------------------------------

    @Override
    public void createModels() {
        getTimedBonusModel();
    }


    // ----------------------------------------------
    // ITimedBonusModelsProvider
    // ----------------------------------------------

    @Override
    public TimedBonusModel getTimedBonusModel() {
        // Without this null check each call would build a fresh model and add another one to the
        // root model.
        if (_timedBonusModel == null) {
            _timedBonusModel = new TimedBonusModel(_ioHandler);
            _componentRootModel.addModel(_timedBonusModel);
        }

        return _timedBonusModel;
    }


}
