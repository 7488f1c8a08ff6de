package com.rennonex.app.mvc;

import com.rennonex.app.mvc.model.Model;

import java.util.Set;

/**
 * Observers can register and subscribe themselves to a {@link Model}. They will get
 * notified from the model as soon as one or more keys inside the model change. Thereby they
 * have access to the model to get all the required information about the current state of the
 * model.
 */
public interface IObserver {

    /**
     * Called when one or more model keys changed.
     * @param model
     * @param changedKeys
     */
    public void notifyChanges(Model model, Set<String> changedKeys);
}
