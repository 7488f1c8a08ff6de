/*
 * Drives a message box popup and reports which option the user picked. Entered with a
 * MessageBoxBuilder, onEnter fills the title, the message and up to three option buttons from the
 * builder's setup, and stores the builder's result handler and box id. Entered with any other
 * params, it reports a setup error to the tracker and shows a generic error with a single OK
 * button. initController must run before onEnter so the button and label tags exist and clicks
 * reach onClick. An option click ends the state and then passes the zero-based option index to the
 * handler, while the close button only ends the state.
 */
package com.rennonex.app.mvc.components.message_box.states;

import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxBuilder;
import com.rennonex.app.mvc.components.message_box.MessageBoxSetup;
import com.rennonex.app.mvc.components.states.ComponentState;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.states.IStateView;

public class StateMessageBox extends ComponentState<ComponentMessageBox, IComponentsContext> implements IOnClickListener {

	/**
	 * Property key that ViewBuilderMessageBox reads to pick the message font size; its value comes
	 * from setup.style.
	 */
	public static final String PROPERTY_FONT_SIZE = "propertyFontSize";

	/**
	 * These tags are shared with ViewBuilderMessageBox, which puts them on its widgets so the
	 * button and label calls here reach them.
	 */
	public static final int BUTTON_OPT1	= Tag.getNext();
	public static final int BUTTON_OPT2	= Tag.getNext();
	public static final int BUTTON_OPT3	= Tag.getNext();
	public static final int LABEL_TITLE	= Tag.getNext();
	public static final int LABEL_MESSAGE	= Tag.getNext();

	/**
	 * Null after an invalid setup, in which case option clicks end the state without any callback.
	 */
	private IMessageBoxResultHandler _handler;
	/**
	 * Set only on the builder path, so an invalid setup leaves the previous value (0 before the
	 * first valid entry).
	 */
	private int _messageBoxId;
	
	public StateMessageBox(int stateId, int stateTag, IComponentsContext context, boolean isMoveStateUp, ComponentMessageBox component) {
		super(stateId, stateTag, context, isMoveStateUp, component);
	}

	@Override
	protected void initController(IView viewInterface) {
		super.initController(viewInterface);
		viewInterface.addButton(BUTTON_OPT1, null, null);
		viewInterface.addButton(BUTTON_OPT2, null, null);
		viewInterface.addButton(BUTTON_OPT3, null, null);
		viewInterface.addButton(StatePopupBase.BUTTON_CLOSE, null, null);
		viewInterface.addLabel(LABEL_TITLE, null);
		viewInterface.addLabel(LABEL_MESSAGE, null);
		
		// Routes clicks on every tag registered above to onClick.
		viewInterface.getButtonInterface().addOnClickListener(this);
	}
	
	@Override
	public void onEnter(int from, Object params) {
		super.onEnter(from, params);
		ILabel labelInterface = getController().getLabelInterface();
		IButton buttonInterface = getController().getButtonInterface();
		
		// Any other type, including null, takes the error branch below.
		if (params instanceof MessageBoxBuilder) {
			MessageBoxBuilder builder = (MessageBoxBuilder) params;
			MessageBoxSetup setup = builder.getSetup();
			_handler = builder.getResultHandler();
			_messageBoxId = setup.messageBoxId;

			//view configuration
			IStateView stateView = getStateView();
			// Both the state view and the controller view may implement IMessageBoxView, and each
			// one that does receives the same setup.
			if (stateView instanceof IMessageBoxView) {
				((IMessageBoxView) stateView).configure(setup);
			}
			IView view = getController().getView();
			if (view instanceof IMessageBoxView) {
				((IMessageBoxView) view).configure(setup);
			}

			//params usage
			setModal(!setup.closeBtnEnabled);
			buttonInterface.setVisible(StatePopupBase.BUTTON_CLOSE, setup.closeBtnEnabled);
			buttonInterface.setEnabled(StatePopupBase.BUTTON_CLOSE, setup.closeBtnEnabled);
			labelInterface.setText(LABEL_TITLE, setup.title);
			// A null title or message hides its label instead of showing empty text.
			labelInterface.setVisible(LABEL_TITLE, setup.title != null);
			labelInterface.setText(LABEL_MESSAGE, setup.message);
			labelInterface.setVisible(LABEL_MESSAGE, setup.message != null);
			// Button count drives visibility, so two labels enable and show OPT1 and OPT2 and hide
			// OPT3. Labels beyond the third are ignored.
			buttonInterface.setEnabled(BUTTON_OPT1, setup.buttonLabels.size() > 0);
			buttonInterface.setEnabled(BUTTON_OPT2, setup.buttonLabels.size() > 1);
			buttonInterface.setEnabled(BUTTON_OPT3, setup.buttonLabels.size() > 2);
			buttonInterface.setVisible(BUTTON_OPT1, setup.buttonLabels.size() > 0);
			buttonInterface.setVisible(BUTTON_OPT2, setup.buttonLabels.size() > 1);
			buttonInterface.setVisible(BUTTON_OPT3, setup.buttonLabels.size() > 2);
			if (setup.buttonLabels.size() > 0) {
				buttonInterface.setText(BUTTON_OPT1, setup.buttonLabels.get(0).toUpperCase());
			}
			if (setup.buttonLabels.size() > 1) {
				buttonInterface.setText(BUTTON_OPT2, setup.buttonLabels.get(1).toUpperCase());
			}
			if (setup.buttonLabels.size() > 2) {
				buttonInterface.setText(BUTTON_OPT3, setup.buttonLabels.get(2).toUpperCase());
			}
			// The style value ends up in ViewBuilderMessageBox, where 2 selects the large font and
			// 3 the normal font.
			view.setProperty(PROPERTY_FONT_SIZE, setup.style);
		} else {
			//invalid state configuration
			ComponentApp component = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
			// The tracked message names the params class, or "null", to show what was passed
			// instead of a builder.
			component.getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getMessageBoxSetupError("MessageBox setup params: " + (params != null ? params.getClass().getSimpleName() : "null")));
			labelInterface.setText(LABEL_TITLE, getString("loc_error"));
			labelInterface.setVisible(LABEL_TITLE, true);
			labelInterface.setText(LABEL_MESSAGE, getString("loc_error_msg_unknown"));
			labelInterface.setVisible(LABEL_MESSAGE, true);
			buttonInterface.setText(BUTTON_OPT1, getString("loc_ok"));
			buttonInterface.setEnabled(BUTTON_OPT1, true);
			buttonInterface.setVisible(BUTTON_OPT1, true);
			buttonInterface.setVisible(BUTTON_OPT2, false);
			buttonInterface.setVisible(BUTTON_OPT3, false);
			// Clears any handler from an earlier entry, so OK only closes the box.
			_handler = null;
		}
	}

	@Override
	public void onClick(int tag) {
		if (tag == BUTTON_OPT1) {
			// The options map to indices 0, 1 and 2, matching positions in setup.buttonLabels.
			endWith(0);
		} else if (tag == BUTTON_OPT2) {
			endWith(1);
		} else if (tag == BUTTON_OPT3) {
			endWith(2);
		} else if (tag == StatePopupBase.BUTTON_CLOSE) {
			// Closing reports nothing to the handler, so the caller gets no option index.
			endState();
		}		
	}
	
	public int getMessageBoxId() {
		return _messageBoxId;
	}

	/**
	 * Ends the state before calling the handler, so the handler runs after the box has already
	 * closed.
	 */
	private void endWith(int index) {
		endState();
		if (_handler != null) {
			_handler.onOptionSelected(index);
		}
	}
}
