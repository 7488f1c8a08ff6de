/*
 * Places the user bar's widgets into a layout. On connection it looks up the user bar container
 * tag in the root, using the game builder's tag when the state is a StateGameBase and the lobby
 * builder's tag otherwise. It creates the widget views in that container and reports whether the
 * container was found.
 */
package com.rennonex.app.mvc.components.user_bar.views;

import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.views.GtaViewBase;
import com.ixledor.gta.app.views.ViewBuilderGame;
import com.ixledor.gta.app.views.ViewBuilderLobby;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewUserBar extends GtaViewBase
{
	//////////////////////////
	// Methods
	//////////////////////////

	/**
	 * [ctor] Creates the view.
	 * @param context View context
	 * @param state Reference to parent state
	 */
	public ViewUserBar(final IActivityProvider context, final State state)
	{
		super(context, state);
	}

	@Override
	protected boolean onConnectedToLayout(View root)
	{
		super.onConnectedToLayout(root);

		// The view found under the tag is cast to ViewGroup, so it must be one.
		ViewGroup container = (ViewGroup) root.findViewWithTag(getState() instanceof StateGameBase ? ViewBuilderGame.CONTAINER_USER_BAR : ViewBuilderLobby.CONTAINER_USER_BAR);
		if (container != null)
		{
			createWidgetViews(container);
		}

		// Returns false when no container matched. The base class's own return value is not used.
		return container != null;
	}
}
