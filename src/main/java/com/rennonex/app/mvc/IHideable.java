package com.rennonex.app.mvc;

/**
 * Visibility for the whole object; IViewElementBase takes an element index instead.
 */
public interface IHideable {

    /**
     * Sets the "visibility" of the object.
     * 
     * @param visible
     */
    public abstract void setVisible(boolean visible);
}
