/*
 * Popup state that shows the GDPR controller's view for accepting updated policies. It enables OK
 * only while the configured checkbox sections have a checked box, and on OK sends the data before
 * closing. ControllerGdpr is created in init and used by every later lifecycle method and
 * callback. From onEnter until onLeave, the state observes the controller model's "gtcData",
 * "offersData" and "consentData" properties. An optional IActionCompleteHandler taken from
 * userdata is called after a successful send.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerGdpr;
import com.ixledor.gta.app.models.GdprControllerModel;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.util.IActionCompleteHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;

import java.util.Set;

public class StatePolicyUpdate extends StatePopupBase<ComponentApp, AppContext> implements IObserver
{
	/**
	 * Busy key set when OK starts sending and cleared in the fulfilled callback.
	 */
	private static final String TASK = "tasksending";
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int BUTTON_OK = Tag.getNext();

	/**
	 * Kept across entries: onEnter replaces it only when userdata supplies a handler, otherwise
	 * the previous value stays.
	 */
	private IActionCompleteHandler _actionCompleteHandler;

	private ControllerGdpr _gdprController;

	public StatePolicyUpdate(int id, int layer, AppContext context, boolean overlay, ComponentApp component)
	{
		super(id, layer, context, overlay, component);
	}

	@Override
	protected void init()
	{

		super.init();

		// Add gdpr view
		_gdprController = new ControllerGdpr(this, ComponentApp.Views.GDPR, null, getComponent());
		addController(_gdprController);
	}

	@Override
	protected void initController(IView view)
	{
		super.initController(view);

		view.addLabel(LABEL_TITLE, getString("loc_policy_update_title").toUpperCase());

		view.addButton(BUTTON_OK, getString("loc_ok").toUpperCase(), null);
		// Registers this state for clicks; onClick handles OK and passes every other id to the
		// base class.
		view.getButtonInterface().addOnClickListener(this);
	}

	@Override
	public void onEnter(int oldState, Object userdata)
	{
		super.onEnter(oldState, userdata);

		// Set action complete handler if we have one
		IActionCompleteHandler handler = null;
		// Userdata must be an Object[] of at least two entries whose second entry is the handler,
		// for example {anything, handler}. Any other shape leaves the handler null.
		if (userdata instanceof Object[] && ((Object[]) userdata).length > 1 && ((Object[]) userdata)[1] instanceof IActionCompleteHandler)
		{
			handler = (IActionCompleteHandler) ((Object[]) userdata)[1];
		}

		if (handler != null)
		{
			_actionCompleteHandler = handler;
		}

		// Observe gdpr model data
		if (_gdprController.isTermsSectionConfigured())
		{
			_gdprController.getModel().addObserver(this, "gtcData");
			_gdprController.getModel().addObserver(this, "offersData");
		}

		if (_gdprController.isProfilingSectionConfigured())
		{
			_gdprController.getModel().addObserver(this, "consentData");
		}
	}

	@Override
	public void onPostCreateView(int oldState, Object userdata) {

		super.onPostCreateView(oldState, userdata);

		// Fill the model to access in the gdpr controller before showing,
		// unless we are coming from the webview popup
		if (oldState != ComponentApp.States.GENERIC_WEBVIEW_POPUP)
		{
			_gdprController.transferUserModelToControllerModel();
		}
	}

	@Override
	public void onLeave(int newState)
	{
		super.onLeave(newState);

		// Remove model observers
		_gdprController.getModel().removeObserver(this, "gtcData");
		_gdprController.getModel().removeObserver(this, "consentData");
		_gdprController.getModel().removeObserver(this, "offersData");
	}

	@Override
	public void onClick(int id)
	{
		if (id == BUTTON_OK)
		{

			setBusy(TASK, true);

			// Retries the sending chain two times. On resolve the state ends and the completion
			// handler runs; on reject an error box is shown; on fulfilment claimable bonuses are
			// requested and the busy flag is cleared.
			_gdprController.getDataSendingChain()
			               .retries(2)
			               .onResolved(new Callback<Object>()
			               {
				               @Override
				               public void handle(Object aObject)
				               {

					               endState();
					               if (_actionCompleteHandler != null)
					               {
						               _actionCompleteHandler.onActionComplete();
					               }
				               }
			               })
			               .onRejected(new AsyncRejectedHandler()
			               {
				               @Override
				               public void rejected(Object object, String message)
				               {

					               IResponseResultHandler responseHandler = getComponent().getNrgsResponseResultHandler();
					               // set some default error code
					               int errorCode = 2000;
					               // 2000 is used when the rejection is not an IResponse; a passed
					               // message is preferred over the handler's text.
					               if (object instanceof IResponse)
					               {
						               errorCode = ((IResponse) object).getResponseCode();
					               }

					               String msg = message;
					               if (msg == null)
					               {
						               msg = responseHandler.getMessage(errorCode, StatePolicyUpdate.class);
					               }
					               MessageBoxHelper.showErrorWithOk(responseHandler.getTitle(errorCode), msg, getContext().getResources());
				               }
			               })
			               .onFulfilled(new Runnable()
			               {
				               @Override
				               public void run()
				               {

					               ComponentUser userComponent = (ComponentUser) getComponent(ComponentUser.COMPONENT_KEY);
					               userComponent.getModels().getClaimableBonusModel().requestFetchClaimableBonuses();
					               setBusy(TASK, false);

				               }
			               }).start();

		}
		else
		{
			super.onClick(id);
		}
	}

	/**
	 * Recomputes OK's enabled state on any change of the three GDPR properties. When both sections
	 * are configured, each needs a checked box; with one configured, only that one counts. When
	 * neither is configured, the button is left unchanged.
	 */
	@Override
	public void notifyChanges(Model model, Set<String> properties)
	{
		if (model instanceof GdprControllerModel)
		{
			if (properties.contains("gtcData") || properties.contains("offersData") ||
				properties.contains("consentData"))
			{
				IButton button = getController().getButtonInterface();

				if (_gdprController.isCheckboxConfigured(GdprOptions.GdprType.TERMS) && _gdprController.isCheckboxConfigured(GdprOptions.GdprType.PROFILING))
				{
					button.setEnabled(BUTTON_OK, _gdprController.isAnyCheckboxChecked(GdprOptions.GdprType.TERMS) && _gdprController.isAnyCheckboxChecked(GdprOptions.GdprType.PROFILING));
				}
				else if (_gdprController.isCheckboxConfigured(GdprOptions.GdprType.TERMS))
				{
					button.setEnabled(BUTTON_OK, _gdprController.isAnyCheckboxChecked(GdprOptions.GdprType.TERMS));
				}
				else if (_gdprController.isCheckboxConfigured(GdprOptions.GdprType.PROFILING))
				{
					button.setEnabled(BUTTON_OK, _gdprController.isAnyCheckboxChecked(GdprOptions.GdprType.PROFILING));
				}
			}
		}
	}
}
