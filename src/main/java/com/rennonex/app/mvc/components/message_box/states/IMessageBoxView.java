/*
 * Implemented by views that apply a message box setup to themselves.
 */
package com.rennonex.app.mvc.components.message_box.states;

import com.rennonex.app.mvc.components.message_box.MessageBoxSetup;

public interface IMessageBoxView {
	public void configure(MessageBoxSetup messageBoxSetup);
}
