/*
 * Popup state that adds an (X) close button to its controller view and ends the state when that
 * button is clicked. The button is shown and enabled only if the state is not modal during setup.
 * The one-argument setBusy then turns it off while the popup is busy.
 */
package com.rennonex.app.mvc.components.states;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.controller.ViewController;

/**
 * Popup State Base class
 * 
 */
public class StatePopupBase<T extends Component, C extends IComponentsContext> extends  BusyComponentState<T, C> implements IOnClickListener
{
	/**
	 * Static, so every popup shares this single button id from Tag.getNext().
	 */
	public final static int BUTTON_CLOSE = Tag.getNext();
	
	
	public StatePopupBase(int category, int state, C context,boolean modalWanted,T component) 
	{
		super(category, state, context,modalWanted,component);	
	}


	@Override
	protected void initController(IView controllerView) 
	{
		super.initController(controllerView);

		//because we use the (X) and not showing it if we are modal
		controllerView.addButton(BUTTON_CLOSE,null,"(X)");
		IButton buttonInterface = controllerView.getButtonInterface();
		// BusyComponentState.isModal() is also true while busy, so a popup that is set up during
		// busy work hides the (X) too.
		boolean notModal = isModal() == false;
		buttonInterface.setVisible(BUTTON_CLOSE, notModal);
		buttonInterface.setEnabled(BUTTON_CLOSE, notModal);
		// Registers this state so that onClick gets the button presses.
		buttonInterface.addOnClickListener(this);
	}


	@Override
	public void onClick(int buttonId)
	{
		if(buttonId == BUTTON_CLOSE)
		{
			endState();
		}
		
	}
	
	/**
	 * overrides setBusy to disable the (X)
	 */
	@Override
	synchronized public void setBusy(boolean busy) 
	{
		ViewController<C> controller = getController();
		
		if (controller != null)
		{
			IButton buttonInterface = controller.getButtonInterface();
			// Only a visible (X) is changed, so the hidden button of a modal popup stays disabled.
			if(buttonInterface != null && buttonInterface.isVisible(BUTTON_CLOSE))
			{
				// This uses the passed flag, not isBusy(); busy keys set through setBusy(Object,
				// boolean) never reach this button.
				buttonInterface.setEnabled(BUTTON_CLOSE, !busy);
			}
			
		}
		
		// The inherited form stores the flag under the key Integer.MIN_VALUE.
		super.setBusy(busy);
	}
	
}
