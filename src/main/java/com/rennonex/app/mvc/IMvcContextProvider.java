/*
 * Supplies the IMvcContext that holds the MVC layer's services.
 */
package com.rennonex.app.mvc;

public interface IMvcContextProvider {

    public IMvcContext getContext();

}
