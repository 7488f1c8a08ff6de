/*
 * Shows the user's VIP level, the points missing to the next level with a progress arc and badges,
 * and a button that opens the VIP benefits screen. initController adds two labels, the button and
 * a value selector, and subscribes this controller to clicks. onEnter decides whether the button
 * may act and then calls updateUI. updateUI reads the VIP status from the user core component's
 * model and sends text and badge resource names to the view as named properties. The
 * _linkToBenefits flag set in onEnter is what onClick checks before it pushes the benefits state.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.states.State;

import java.util.Hashtable;

public class ControllerVipInformation extends ComponentViewController<ComponentApp, AppContext> implements
		IOnClickListener
{
	public static final int VIP_BADGE = Tag.getNext();
	public static final int INFORMATION_BUTTON = Tag.getNext();
	/**
	 * The String constants are view property names passed to setProperty, while the int constants
	 * are tags that identify view elements.
	 */
	public final static String PROPERTY_LINK_TO_BENEFITS = "property_show_info_button";
	public static final int VIP_LEVEL_TEXT = Tag.getNext();
	public static final int VIP_LEVEL_INFO_TEXT = Tag.getNext();
	public static final int VIP_PROGRESS_BAR = Tag.getNext();
	public static final int NEXT_VIP_RANK_IMAGE = Tag.getNext();
	public static final String PROPERTY_SET_VIP_TEXT = "propertySetVipText";
	public static final String PROPERTY_SET_VIP_INFO_TEXT = "propertySetVipInfoText";
	public static final String PROPERTY_SET_CURRENT_VIP_BADGE = "propertySetCurrentVipBadge";
	public static final String PROPERTY_SET_NEXT_VIP_BADGE = "propertySetNextVipBadge";
	public static final String PROPERTY_VIP_AVAILABLE = "propertyVipAvailable";
	
	/**
	 * True when the benefits state is not on the state machine's stack. It is recomputed on each
	 * onEnter and read by onClick.
	 */
	private boolean _linkToBenefits;
	private ComponentNrgsUserCore _componentNrgsUserCore;
	
	
	public ControllerVipInformation(final State state, final ComponentApp component, final int tag)
	{
		super(state, tag, component);
		// The user core component is looked up once here, and updateUI reads the VIP status from
		// its user model on each call.
		_componentNrgsUserCore = (ComponentNrgsUserCore) getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
	}
	
	
	@Override
	public void initController()
	{
		super.initController();
		
		IView view = getView();
		
		view.addLabel(VIP_LEVEL_TEXT, null);
		view.addLabel(VIP_LEVEL_INFO_TEXT, null);
		view.addButton(INFORMATION_BUTTON, null, null);
		
		view.addValueSelector(VIP_PROGRESS_BAR);

		getButtonInterface().addOnClickListener(this);
	}
	
	
	@Override
	public void onEnter(final int newStateId, final Object args)
	{
		super.onEnter(newStateId, args);
		
		// If VIP_ADVANTAGES is anywhere in the stack, the flag is false, so onClick will not push
		// a second copy of that state.
		_linkToBenefits = !getState().getStateMachine().isStateWithIdInStack(ComponentApp.States.VIP_ADVANTAGES);
		
		// hide or remove info button (we are already in benefits screen)
		getButtonInterface().setEnabled(INFORMATION_BUTTON, _linkToBenefits);
		getButtonInterface().setVisible(INFORMATION_BUTTON, _linkToBenefits);
		// Besides the button's enabled and visible state, the same flag is exposed to the view as
		// a property.
		getView().setProperty(PROPERTY_LINK_TO_BENEFITS, _linkToBenefits);
		
		// The status is read fresh on each entry, so a level that changed while this state was
		// inactive is shown.
		updateUI();
	}
	
	
	@Override
	public void onClick(final int buttonId)
	{
		// Checking the flag as well as the id stops the benefits state from being pushed while it
		// is already stacked, even if the button still reports a click.
		if (buttonId == INFORMATION_BUTTON && _linkToBenefits)
		{
			// open vip benefits screen
			getComponent().getStateMachine().pushState(ComponentApp.States.VIP_ADVANTAGES, null);
		}
	}
	
	
	/**
	 * Each call only writes some properties, and any property a branch does not set keeps its
	 * earlier value in the view. For example, the next badge is not set at BLACK, and with no
	 * status only the NONE badge is set.
	 */
	public void updateUI()
	{
		VIPStatus status = _componentNrgsUserCore.getUserModel().getVipStatus();
		// With no status, the view learns VIP is unavailable, shows the NONE badge, hides the
		// progress bar and returns before any text is set.
		getView().setProperty(PROPERTY_VIP_AVAILABLE, status != null);
		
		if(status == null)
		{
			getView().setProperty(PROPERTY_SET_CURRENT_VIP_BADGE, VIPLevelUseCases.getBadgeResourceNameForLevel(VIPLevel.NONE, true));
			getValueSelectorInterface().setVisible(VIP_PROGRESS_BAR, false);
			return;
		}
		
		VIPLevel vipLevel = status.getLevel();

		// current vip level text
		getView().setProperty(
				PROPERTY_SET_VIP_TEXT,
				getContext().getResources().getString("loc_vip") + ": " + "<highlight>"
						+ vipLevel.toString().toUpperCase() + "</highlight>");
		
		getView().setProperty(PROPERTY_SET_CURRENT_VIP_BADGE, VIPLevelUseCases.getBadgeResourceNameForLevel(vipLevel, true));

		
		// Only levels strictly between NONE and BLACK have a next level to show. These get the
		// next level's name in upper case, the formatted missing points, the progress arc and the
		// next badge.
		if (vipLevel != null && vipLevel.smallerThan(VIPLevel.BLACK) && vipLevel.greaterThan(VIPLevel.NONE))
		{
			// These are the named values handed with the loc_vip_points_to_next_level string: the
			// highlighted next level name and the missing point count.
			Hashtable<String, String> args = new Hashtable<String, String>();
			args.put("vip_status", "<highlight>" + VIPLevelUseCases.getNameForLevel(vipLevel.getNext()).toUpperCase() + "</highlight>");
			args.put("next_vip_points", getContext().getFunMoneyHelper().formatNumber(status.getMissingPointsToNextLevel(), false));
			
			getView().setProperty(
					PROPERTY_SET_VIP_INFO_TEXT, 
					getContext().getResources().getString("loc_vip_points_to_next_level", args));
			
			// The bar is made visible before updateVIPBadgeProgressArc sets its progress from the
			// status.
			getValueSelectorInterface().setVisible(VIP_PROGRESS_BAR, true);

			VIPLevelUseCases.updateVIPBadgeProgressArc(getValueSelectorInterface(), VIP_PROGRESS_BAR, status);
			
			getView().setProperty(PROPERTY_SET_NEXT_VIP_BADGE, VIPLevelUseCases.getBadgeResourceNameForLevel(vipLevel.getNext(), true));
			
		}
		else if (vipLevel != null && vipLevel.equals(VIPLevel.BLACK))
		{
			// BLACK is the top level handled here, so a highest-status message replaces the points
			// text, and the bar is hidden.
			getView().setProperty(
					PROPERTY_SET_VIP_INFO_TEXT, 
					"<highlight>" + getContext().getResources().getString("loc_vip_status_highest") + "</highlight>");
			
			getValueSelectorInterface().setVisible(VIP_PROGRESS_BAR, false);
		}
		else if (vipLevel != null && vipLevel.equals(VIPLevel.NONE))
		{
			// A status at level NONE shows a first-purchase prompt instead of progress.
			getView().setProperty(
					PROPERTY_SET_VIP_INFO_TEXT, 
					"<highlight>" + getContext().getResources().getString("loc_vip_first_purchase") + "</highlight>");
			
			getValueSelectorInterface().setVisible(VIP_PROGRESS_BAR, false);
		}
	}
}
