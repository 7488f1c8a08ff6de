/*
 * Declares the contract of a view. A view has an integer id, named properties and a used flag. It
 * has typed accessors for the element kinds it can hold: labels, formatted labels, buttons,
 * checkboxes, input fields, documents, lists, value selectors and animations. It also has methods
 * that add elements under an integer key, and a call that clears its data binding.
 */
package com.rennonex.app.mvc;

import com.rennonex.app.mvc.animation.IAbstractAnimation;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.document.IDocument;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.valueselector.IValueSelector;

public interface IView {

    public void setId(int i);

    public int getId();

    public void setProperty(String n, Object o);

    public Object getProperty(String property);

    public boolean isUsed();

    public void setIsUsed(boolean b);

    /**
     * The label interface takes an element index on each call, as in ViewHelper's setText(idx,
     * ...), so this one accessor serves every label of the view.
     */
    public ILabel getLabelInterface();

    public IFormattedLabel getFormattedLabelInterface();

    public IButton getButtonInterface();

    public ICheckbox getCheckBoxInterface();

    public IAbstractAnimation getAbstractAnimationInterface();

    public IInputField getInputFieldInterface();

    public IDocument getDocumentInterface();

    public IList getListInterface();

    public IValueSelector getValueSelectorInterface();

    public void addLabel(int i, String s);

    public void addButton(int i, String s, String t);

    public void addCheckbox(int i, String s, String t, boolean isChecked);

    public void addFormattedLabel(int i, String s);

    public void addInputField(int i, String s);

    public void addDocument(int i);

    public void addList(int i, boolean b, String s);

    public void addValueSelector(int i);

    public void clearViewDataBinding();
}
