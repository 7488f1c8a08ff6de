/*
 * Controls one mailbox list item: a title label, an action button and a document widget. On enter,
 * the title comes from the entry's message. A click on the action button parses the message's
 * action string into an action/value pair and evaluates it against the context of the app
 * component, found through the component factory.
 */
package com.rennonex.app.mvc.components.promotion.controllers;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.states.StateMailbox;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;

public class ListItemControllerMailbox extends ComponentViewController<ComponentPromotion, IComponentsContext> implements IOnClickListener {
	public static final int BUTTON_ACTION = Tag.getNext();
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int DOCUMENT_WEBVIEW = Tag.getNext();
	/**
	 * The mailbox entry this item shows, fixed for the controller's lifetime.
	 */
	private final StateMailbox.MailboxEntryContainer _messageItem;

	public ListItemControllerMailbox(final State<IComponentsContext> state, final IView view, final ComponentPromotion component, final StateMailbox.MailboxEntryContainer messageItem) {
		super(state, view, component);
		_messageItem = messageItem;
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public void initController() {
		super.initController();
		_view.addLabel(LABEL_TITLE, "");
		_view.addButton(BUTTON_ACTION, "", "hint: action");
		_view.addDocument(DOCUMENT_WEBVIEW);
		getButtonInterface().addOnClickListener(this);
	}

	@Override
	public void onEnter(final int viewType, final Object data) {
		super.onEnter(viewType, data);
		getLabelInterface().setText(LABEL_TITLE, _messageItem.mailboxMessage.getMailboxTitle());
	}

	@Override
	public void onClick(final int buttonTag) {
		if (buttonTag == BUTTON_ACTION) {
			final Pair<CrmActionUseCases.Action, String> actionPair = CrmActionUseCases.getActionValuePair(_messageItem.mailboxMessage.getAction());
			// If the action string cannot be turned into a pair, the click does nothing.
			if (actionPair != null) {
				CrmActionUseCases.evaluateTargetAndValue(actionPair, ((ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getContext());
			}
		}
	}
}
