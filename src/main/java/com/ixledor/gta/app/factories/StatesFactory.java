/*
 * Turns a state tag into a State by asking each registered component in turn to create it,
 * returning the first non-null result.
 */
package com.ixledor.gta.app.factories;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.states.IStateFactory;
import com.rennonex.app.mvc.states.State;

public class StatesFactory implements IStateFactory {

    private final IComponentsContext _context;

    public StatesFactory(final IComponentsContext context) {

        _context = context;
    }


    @Override
    public State createState(final int stateTag) {

        // Components are tried in the iteration order of the map's values, so if two components
        // accept one tag, the one met first wins.
        for (Component component : _context.getComponentFactory().getComponents().values()) {
            State state = component.createStateInstance(stateTag, _context);
            if (state != null) {
                return state;
            }
        }

        // When no component creates the state, the miss is logged and null is returned to the
        // caller.
        Logger.log("State with id " + stateTag + " not found.");
        return null;
    }
}
