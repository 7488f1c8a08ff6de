package com.rennonex.app.mvc;

/**
 * Base interface for all view elements.
 */
public interface IViewElementBase {

    /**
     * Sets the "enabled" state of the view element
     * 
     * @param isEnabled <code>true</code> if the element is enabled, <code>false</code> otherwise.
     */
    public void setEnabled(int idx, boolean isEnabled);

    /**
     * Checks whether the element is enabled or not.
     * 
     * @return <code>true</code> if the element is enabled, <code>false</code> otherwise.
     */
    public boolean isEnabled(int idx);

    /**
     * Sets the "visible" state of the view element
     * 
     * @param isVisible <code>true</code> if the element is visible, <code>false</code> otherwise.
     */
    public void setVisible(int idx, boolean isVisible);

    /**
     * Checks whether the element is visible or not.
     * 
     * @return <code>true</code> if the element is visible, <code>false</code> otherwise.
     */
    public boolean isVisible(int idx);

}
