package com.rennonex.app.mvc.components.promotion.states;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.controllers.ListItemControllerMailbox;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.list.ListValueProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * State showing a list of messages. All messages will be marked as "read" once the mailbox
 * is closed.
 */
public class StateMailbox extends StatePopupBase<ComponentPromotion, IComponentsContext> {

	/**
	 * Localisation key for the title, resolved through getString when the view is built.
	 */
	private static final String LABEL_TITLE_TEXT = "loc_inbox_title";

	private static final String LABEL_NO_ENTRIES_TEXT = "loc_inbox_no_entries";
	
	/**
	 * Label title.
	 */
	public static final int LABEL_TITLE = Tag.getNext();
	
	/**
	 * Label: No entries! (should be used, if there are no messages)
	 */
	public static final int LABEL_NO_ENTRIES = Tag.getNext();
	
	/**
	 * List of messages. 
	 */
	public static final int LIST_MESSAGES = Tag.getNext();

	/**
	 * Property name to update list.
	 */
	public static final String PROPERTY_UPDATE_LIST = "property_uppdate_list";
	
	/**
	 * Fixed at construction; every entry reads its messages from this model.
	 */
	private final PromotionsModel _promoModel;

	private List<Promotion> _mailboxMessages; 

	private CustomListController _customListController;

	/**
	 * @param id
	 * 			The state id
	 * @param parentId
	 * 			Parent state id
	 * @param cc
	 * 			components context
	 * @param modal
	 * 			Whether the state is modal
	 * @param component
	 * 			States component
	 */
	public StateMailbox(int id, int parentId,
			IComponentsContext cc, boolean modal, ComponentPromotion component) {
		super(id, parentId, cc, modal, component);
		_promoModel = component.getModels().getPromotionsModel();
		
		// Built once in the constructor, so the same instance is registered in initController and
		// filled in onPostCreateView.
		_customListController = new CustomListController(LIST_MESSAGES, this) {
			
			@Override
			public ViewController getController(IView view, Object value, int index) {
				// The cast holds because onPostCreateView only ever supplies MailboxEntryContainer
				// values.
				return new ListItemControllerMailbox(getState(), view, StateMailbox.this.getComponent(), (MailboxEntryContainer) value);
			}
		};
	}
	
	@Override
	protected void initController(IView view) {
		super.initController(view);
		
		view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
		view.addLabel(LABEL_NO_ENTRIES, getString(LABEL_NO_ENTRIES_TEXT));
		view.addList(LIST_MESSAGES, false, "mailbox messages");
		
		// We want to override the default implementation of list item view creation
		// and provide custom view and controller for list items
		addController(_customListController);
		view.getListInterface().setListViewProvider(LIST_MESSAGES, _customListController);
		
	}

	@Override
	public void onEnter(int transition, Object parameter) {
		super.onEnter(transition, parameter);
		
		// Reloaded on each entry, so the list reflects the model at the moment the mailbox opens.
		_mailboxMessages = _promoModel.getMailboxMessages();
		
		// Counts every message, including ones without a body that onPostCreateView leaves out of
		// the list.
		getController().getLabelInterface().setVisible(LABEL_NO_ENTRIES, _mailboxMessages.size() < 1);
	}

	@Override
	public void onPostCreateView(int transition, Object parameter) {
		super.onPostCreateView(transition, parameter);

		List<MailboxEntryContainer> data = new ArrayList<MailboxEntryContainer>();
		
		// only messages with a body text are shown
		for(Promotion promo : _mailboxMessages) {
			// Messages whose body is null are skipped.
			if (promo.getMailboxBody() != null) {
				MailboxEntryContainer mec = new MailboxEntryContainer();
				mec.mailboxMessage = promo;
				// Lets an item whose body height changed ask the view to relayout the list;
				// setting the property with a null value acts as the signal.
				mec.layoutUpdateCallback = new Runnable() {
					@Override
					public void run() {
						getController().getView().setProperty(PROPERTY_UPDATE_LIST, null);							
					}
				};
				
				data.add(mec);
			}
		}
		
		_customListController.updateListValues(getController().getListInterface(), ListValueProvider.from(data));		
	}

	@Override
	public void onLeave(int transition) {
		super.onLeave(transition);

		// Runs on leave, so every loaded message is marked read, including ones not listed for
		// lack of a body.
		_promoModel.cleanUpMailbox(_mailboxMessages);
		
		for(Promotion promo: _mailboxMessages) {
			if (!_promoModel.isMailboxMessageRead(promo)) {
				_promoModel.setMailboxMessageRead(promo.getId());
			}
		}
	}
	
	@Override
	public void onRemove(int transition) {
		super.onRemove(transition);
		// Released on removal; the anonymous controller holds a reference back to this state.
		_customListController = null;
	}
	
	/**
	 * Container for messages.
	 */
	public static class MailboxEntryContainer {
		/**
		 * Pairs one message with the callback its list item calls after resizing.
		 */
		public Promotion mailboxMessage;
		public Runnable layoutUpdateCallback;
	}
}
