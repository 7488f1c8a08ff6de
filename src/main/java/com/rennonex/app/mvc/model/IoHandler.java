/*
 * Stores and restores the values of a single model.
 */
package com.rennonex.app.mvc.model;

public interface IoHandler {

    void save(Model model);

    void load(Model model);
}
