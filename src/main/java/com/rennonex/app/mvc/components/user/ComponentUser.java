/*
 * Component that owns the user models provider and hands it out through getModels; its Commands
 * and States interfaces are empty and it builds no state instances. The provider comes from the
 * context's model factory in createModelsProvider, so getModels returns null until that method has
 * run.
 */
package com.rennonex.app.mvc.components.user;

import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.user.models.UserModelsProvider;
import com.rennonex.app.mvc.states.State;

/**
 * Component handling user information.
 */
public class ComponentUser extends Component<IComponentsContext> implements IComponentModelsProvider<UserModelsProvider> {


    /**
     * Component key
     */
    public static final int COMPONENT_KEY = Tag.getNext();


    /**
     * Component model provider.
     */
    private UserModelsProvider _modelProvider;


    /**
     * Create.
     * @param context Components context.
     */
    public ComponentUser(IComponentsContext context) {
        super(context);
    }


    // ----------------------------------------------
    // IComponentModelsProvider
    // ----------------------------------------------

    @Override
    public void createModelsProvider() {
        // Each call replaces any earlier provider with a new one.
        _modelProvider = new UserModelsProvider(_context.getModelFactory());
    }

    @Override
    public UserModelsProvider getModels() {
        return _modelProvider;
    }


    // ----------------------------------------------
    // Component
    // ----------------------------------------------

    @Override
    public int getComponentKey() {
        // COMPONENT_KEY is read from Tag.getNext once, at class initialization, so every instance
        // reports the same key.
        return COMPONENT_KEY;
    }

    @Override
    public State createStateInstance(int stateKey, IComponentsContext context) {
        // No state key maps to a state here, so every call returns null.
        return null;
    }


    /**
     * Component commands.
     */
    public interface Commands {

    }


    /**
     * Component states.
     */
    public interface States {

    }


}
