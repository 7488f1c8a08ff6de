/*
 * Registers an observer on a model for the duration of a scope and removes it afterwards, using
 * the same keys both times.
 */
package com.rennonex.services;

import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.scope.IService;

public class ModelObserverService
    implements IService {

    private final Model model;
    private final IObserver observer;
    private final String[] keys;

    public ModelObserverService(Model model, IObserver observer, String... keys) {

        this.model = model;
        this.keys = keys;
        this.observer = observer;
    }

    @Override
    public void start() {

        // A null model or observer turns both hooks into no-ops.
        if (model != null && observer != null) {
            // Calling the constructor with no keys gives an empty array, which takes the null-key
            // path.
            if (keys.length > 0) {
                for (String key : keys) {
                    model.addObserver(observer, key);
                }
            }
            else {
                model.addObserver(observer, null);
            }
        }
    }

    @Override
    public void stop() {

        if (model != null && observer != null) {
            // This mirrors start branch for branch, so each registration made there is removed
            // with the same key.
            if (keys.length > 0) {
                for (String key : keys) {
                    model.removeObserver(observer, key);
                }
            }
            else {
                model.removeObserver(observer, null);
            }
        }
    }
}
