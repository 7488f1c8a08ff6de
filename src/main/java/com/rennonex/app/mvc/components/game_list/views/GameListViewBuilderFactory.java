/*
 * Picks the view builder for a game list state or view. A viewId of -1 selects by state, and only
 * the unfinished-session state gets a builder. The games-list view id gets the game list builder.
 * Every other combination returns null, so callers must handle the absence of a builder.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.State;

public class GameListViewBuilderFactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory {
	public GameListViewBuilderFactory(IComponentsContext context, T owner) {
		super(context, owner);
	}

	public GameListViewBuilderFactory(IComponentsContext context, T owner, IComponentViewFactory viewFactory) {
		super(context, owner, viewFactory);
	}

	@Override
	public ViewBuilder createViewBuilder(State targetState, int viewId) {

		// With -1 there is no explicit view id, so the target state's id decides which builder is
		// used.
		if (viewId == -1) {
			if (targetState.getId() == ComponentGameList.States.UNFINISHED_SESSION) {
				return new ViewBuilderUnfinishedSession();
			}
		}
		else if (viewId == ComponentGameList.Views.GAMES_LIST) {
			return new ViewBuilderGameList();
		}

		return null;
	}

}
