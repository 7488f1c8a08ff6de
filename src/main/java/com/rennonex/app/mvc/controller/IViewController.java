/*
 * Extends the controller lifecycle with access to the bound view and to typed widget interfaces
 * for labels, formatted labels, buttons, checkboxes, input fields, lists and documents. It also
 * adds a callback to run after the view is created.
 */
package com.rennonex.app.mvc.controller;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.document.IDocument;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.list.IList;

public interface IViewController extends IController
{
	IView getView();

	ILabel getLabelInterface();
	
	IFormattedLabel getFormattedLabelInterface();

	IButton getButtonInterface();
	
	ICheckbox getCheckboxInterface();
	
	IInputField getInputFieldInterface();

	IList getListInterface();
	
	IDocument getDocumentInterface();

	/**
	 * Post-create view.
	 * 
	 * @param callbackId
	 * @param context
	 */
	void onPostCreateView(int callbackId, Object context);
}
