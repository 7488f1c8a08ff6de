/*
 * Maps a NRGS user component state or view ID to a new view builder instance. A view ID of -1
 * means the builder is chosen from the state's ID, covering the update email, update password,
 * register and update security question states. Any other view ID selects one of the profile or
 * registration page builders. The constructors only pass the context, known component and optional
 * parent view factory to ComponentViewFactory.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.State;

/**
 * 
 * This class creates ViewBuilder instances for given states/views of NRGS User
 * Component.
 * 
 */
public class NrgsUserFunViewBuilderFactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory {
	
	public NrgsUserFunViewBuilderFactory(IComponentsContext componentsContext, T knownComponent) {
		super(componentsContext, knownComponent);
	}

	public NrgsUserFunViewBuilderFactory( IComponentsContext componentsContext, T knownComponent,  IComponentViewFactory parentViewFactory ) {
		super( componentsContext, knownComponent, parentViewFactory );
	}
	
	/**
	 * Each call returns a fresh builder, so no builder is shared between views.
	 */
	@Override
	public ViewBuilder createViewBuilder(State state, int viewId) {
		
		// -1: no view id, the view is chosen by state
		if (viewId == -1) {
			// Only the state ID is read here; the state object is otherwise unused.
			int stateId = state.getId();
			if (stateId == ComponentNrgsUserFun.States.UPDATEEMAIL) {
				return new ViewBuilderUpdateEmail();
			} else if (stateId == ComponentNrgsUserFun.States.UPDATEPASSWORD) {
				return new ViewBuilderUpdatePassword();
			} else if (stateId == ComponentNrgsUserFun.States.REGISTER) {
				return new ViewBuilderRegisterFun();
			} else if (stateId == ComponentNrgsUserFun.States.UPDATESECURITYQUESTION) {
				return new ViewBuilderUpdateSecurityQuestion();
			} 
		} else {
			// A non -1 view ID is matched against the view constants alone, and the state is not
			// consulted.
			if (viewId == ComponentNrgsUserFun.Views.UPDATE_PROFILE) {
				return new ViewBuilderUpdateProfile();
			} else if (viewId == ComponentNrgsUserFun.Views.REGISTER_PAGE_INDICATOR) {
				return new ViewBuilderRegisterPageIndicator();
			} else if (viewId == ComponentNrgsUserFun.Views.REGISTER_EMAIL) {
				return new ViewBuilderRegisterPageEmail();
			} else if (viewId == ComponentNrgsUserFun.Views.REGISTER_USERNAME) {
				return new ViewBuilderRegisterPageUsername();
			} else if (viewId == ComponentNrgsUserFun.Views.REGISTER_PASSWORD) {
				return new ViewBuilderRegisterPagePassword();
			} else if (viewId == ComponentNrgsUserFun.Views.REGISTER_SECURITY_QUESTION) {
				return new ViewBuilderRegisterPageSecurityQuestion();
			} else if (viewId == ComponentNrgsUserFun.Views.REGISTER_MARKETING_CONSENT) {
				return new ViewBuilderRegisterPageMarketingConsent();
			} 
		}
		
		// Reached when the state ID or view ID matches none of the listed constants, including any
		// state when viewId is -1 but none of the four states apply.
		return null;
	}

}
