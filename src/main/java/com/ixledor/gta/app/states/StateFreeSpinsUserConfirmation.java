/*
 * Shows a free-spins confirmation popup. The view is built with a fixed title, empty spin-count
 * and message labels, and two buttons. On each entry the labels are filled from the
 * FreeSpinOptionsData passed in by the previous state. A click on either button ends the state and
 * then reports the choice to the handler carried in that same data object, so what onEnter stores
 * is what onClick reads later. The background animation starts once the view has been created.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.FreespinsModel;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.util.IDateTimeFormatter;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;

public class StateFreeSpinsUserConfirmation extends BusyComponentState<ComponentApp, AppContext> implements IOnClickListener {
	public static final int ANIM_POPUP_BACKGROUND = Tag.getNext();

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_NUM_SPINS = Tag.getNext();
	public static final int LABEL_MESSAGE  = Tag.getNext();
	public static final int BUTTON_YES = Tag.getNext();
	public static final int BUTTON_NO = Tag.getNext();
	
	/**
	 * Payload the previous state must pass as dataFromLastState. A null package leaves the labels
	 * unfilled, and a null handler means the buttons only close the popup.
	 */
	public static class FreeSpinOptionsData {
		public final FreespinsModel.FreespinPackage freeSpinsPackage;
		public final IMessageBoxResultHandler resultHandler;

		public FreeSpinOptionsData(FreespinsModel.FreespinPackage freeSpinsPackage, IMessageBoxResultHandler resultHandler) {
			this.freeSpinsPackage = freeSpinsPackage;
			this.resultHandler = resultHandler;
		}
	}
	
	/**
	 * Cleared and set again on every entry, so onClick never calls a handler left over from an
	 * earlier entry of this state.
	 */
	private FreeSpinOptionsData _freeSpinsOptionData;
	
	public StateFreeSpinsUserConfirmation(int id, int parent, AppContext context, boolean advanceOnPause, ComponentApp component) {
		super(id, parent, context, advanceOnPause, component);
	}
	
	@Override
	protected void initController(IView view) {
		super.initController(view);
		view.addLabel(LABEL_TITLE, getString("loc_freespins"));
		view.addLabel(LABEL_NUM_SPINS, "");
		view.addLabel(LABEL_MESSAGE, "");

		view.addButton(BUTTON_YES, getString("loc_yes").toUpperCase(), null);
		view.addButton(BUTTON_NO, getString("loc_reject").toUpperCase(), null);
		
		// The state registers itself as the click listener, which routes both buttons to onClick
		// below.
		view.getButtonInterface().addOnClickListener(this);
	}
	
	@Override
	public void onEnter(int lastStateId, Object dataFromLastState) {
		super.onEnter(lastStateId, dataFromLastState);
		
		_freeSpinsOptionData = null;		
		// The assignment sits inside the condition, so the field keeps the data object even when
		// its package is null. In that case only the label updates are skipped, and onClick still
		// uses the handler.
		if (dataFromLastState instanceof FreeSpinOptionsData && (_freeSpinsOptionData = ((FreeSpinOptionsData)dataFromLastState)).freeSpinsPackage != null) {
			getController().getLabelInterface().setText(LABEL_NUM_SPINS, String.valueOf(_freeSpinsOptionData.freeSpinsPackage.roundsAmount));
			
			Date expireDate =  _freeSpinsOptionData.freeSpinsPackage.expireDate;
			// A missing expiry date is shown as "??" instead of a formatted date.
			String expireDateString = expireDate != null ? DateTimeUtil.getFormattedDateString(expireDate, IDateTimeFormatter.Format.SHORT) : "??";
			// The placeholders are replaced as literal text; if the localized string lacks one,
			// that replace changes nothing.
			String infoText = getContext().getResources().getString("loc_freespins_confirmation_text")
					.replace("{FreeSpinsAmount}", String.valueOf(_freeSpinsOptionData.freeSpinsPackage.roundsAmount))
					.replace("{FreeSpinsExpireDate}", expireDateString);
			
			getController().getLabelInterface().setText(LABEL_MESSAGE, infoText);
		}
	}
	
	@Override
	public void onPostCreateView(int lastStateId, Object dataFromLastState) {
		super.onPostCreateView(lastStateId, dataFromLastState);
		
		getController().getView().getAbstractAnimationInterface().start(ANIM_POPUP_BACKGROUND, null);
	}
	
	@Override
	public void onClick(int componentId) {
		if (componentId == BUTTON_YES) {
			// The state is ended before the handler is told of option 0 for yes; the no button
			// below reports option 1 in the same order.
			endState();
			
			if (_freeSpinsOptionData != null && _freeSpinsOptionData.resultHandler != null)
				_freeSpinsOptionData.resultHandler.onOptionSelected(0);
			
		} else if (componentId == BUTTON_NO) {
			endState();
			
			if (_freeSpinsOptionData != null && _freeSpinsOptionData.resultHandler != null)
				_freeSpinsOptionData.resultHandler.onOptionSelected(1);
		}
	}
}
