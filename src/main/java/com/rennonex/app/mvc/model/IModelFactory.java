/*
 * Creates named models and exposes the IoHandler they persist through.
 */
package com.rennonex.app.mvc.model;

public interface IModelFactory {

    public Model createModel(String name);

    public IoHandler getIoHandler();

}
