/*
 * Creates the ViewBuilder for a given state and tag.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.mvc.states.State;

public interface IViewBuilderFactory {
    ViewBuilder createViewBuilder(State state, int tag);
}
