/*
 * Runs a state view with no layout or template resource, so the root is built generically, and
 * gives each ViewBase returned by getView a new GenericListAdapterFactory for the current
 * activity.
 */
package com.rennonex.app.mvc.stateviews;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.list.GenericListAdapterFactory;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewBase;

public class GenericStateView extends StateView
{
	public GenericStateView( IActivityProvider activityProvider, State state, boolean isPopUp )
	{
		super( activityProvider, state, /* LAYOUT_ID */-1, /* TEMPLATE_ID */-1, isPopUp );
	}

	@Override
	public IView getView( int id, IView layout )
	{
		// Cached views get a fresh factory on every call as well, not only on creation.
		IView view = super.getView( id, layout );
		if ( view instanceof ViewBase )
		{
			( ( ViewBase ) view ).setListAdapterFactory( new GenericListAdapterFactory( getActivity() ) );
		}

		return view;
	}

}
