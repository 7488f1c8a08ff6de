/*
 * Asks the user to confirm closing their account. Delete calls the Nrgs account-close service and
 * checks the returned state right away. On success, a guest user moves to the guest end state and
 * any other user is logged out and sent to the welcome flow. On failure, a network error box is
 * shown and the popup ends. Go back just ends the popup.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.network.nrgs.Nrgs;

public class StateDeleteConfirm
        extends StatePopupBase<ComponentApp, AppContext>
        implements IOnClickListener {
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_DESC = Tag.getNext();
	public static final int BUTTON_DELETE = Tag.getNext();
	public static final int BUTTON_GO_BACK = Tag.getNext();

	private final Nrgs _nrgs;

	public StateDeleteConfirm(
			int id, int stateType,
			AppContext context, boolean isModal,
			ComponentApp parentComponent) {
		super(id, stateType, context, isModal, parentComponent);
		_nrgs = context.getNrgs();
	}


	@Override
	protected void initController(IView view) {
		super.initController(view);

		view.addLabel(LABEL_TITLE, getString("loc_delete_info_title"));
		view.addLabel(LABEL_DESC, getString("loc_delete_confirm_description"));

		view.addButton(BUTTON_DELETE, getString("loc_delete_confirm_button_yes").toUpperCase(), null);
		view.addButton(BUTTON_GO_BACK, getString("loc_delete_confirm_button_no").toUpperCase(), null);

		// This state listens to its own buttons, so onClick receives both button keys.
		view.getButtonInterface().addOnClickListener(this);
	}


	// -- IOnClickListener -----------------------------------------------------

	@Override
	public void onClick(int buttonKey) {
		super.onClick(buttonKey);

		if (buttonKey == BUTTON_DELETE) {
			// execute the nrgs service
			if (_nrgs.playersMeAccountClose(null, null).state.isOk()) {
				if (getComponent().getUserModel().isGuestUser()) {
					//Guest User Vorgang
					getStateMachine().changeState(ComponentApp.States.DELETE_THE_END_GUEST, null);
				} else {
					//Account ist gelöscht -> Logout um Abmeldung und Neustart durchzuführen
					AppUseCases.logoutAndStartWelcome(getContext(), false);
				}
			} else {
				// The error box is shown, then this popup ends and returns to the state beneath
				// it.
				MessageBoxHelper.showErrorWithOk(null, getString("loc_network_error"), getContext().getResources());
				endState();
			}
		} else if (buttonKey == BUTTON_GO_BACK) {
			endState();
		}
	}
}
