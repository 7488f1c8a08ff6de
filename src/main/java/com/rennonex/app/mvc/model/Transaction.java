/*
 * Batches several set calls on one model; commit then notifies its observers once and, by default,
 * saves the model and its sub-models.
 */
package com.rennonex.app.mvc.model;

public class Transaction {
    private Model _model;

    public Transaction(Model model) {
        _model = model;
    }

    public Transaction set(String path, Object value) {
        _model.set(path, value);
        return this;
    }

    public void commit() {
        commit(true);
    }

    public void commit(boolean saveModel) {
        _model.notifyObservers();
        if (saveModel) {
            _model.save();
        }
    }

}
