/*
 * Maps game-list state ids, view tags and list positions to concrete Android views, and returns
 * null for anything it does not recognise. List rows are chosen by reading the ordered games array
 * from the registered ComponentGameList.
 */
package com.rennonex.app.mvc.components.game_list;

import com.ixledor.gta.R;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.ixledor.gta.app.views.WidgetPopupStateView;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.game_list.views.GameListViewBuilderFactory;
import com.rennonex.app.mvc.components.game_list.views.ViewGameFilter;
import com.rennonex.app.mvc.components.game_list.views.ViewGameList;
import com.rennonex.app.mvc.components.game_list.views.ViewGameListItemGame;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewBase;

public class GameListViewFactory extends GameListViewBuilderFactory<IActivityProvider> {
   public GameListViewFactory(IComponentsContext context, IActivityProvider viewOwner) {
      super(context, viewOwner);
   }

   @Override
   public IStateView createStateView(State state) {

      // Only the unfinished-session state gets a state view, a popup over an empty frame layout.
      if (state.getId() == ComponentGameList.States.UNFINISHED_SESSION) {
         return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
      }

      return null;
   }

   @Override
   public IView createView(State state, int viewTag, IView parent) {
      // Tag -1 yields a widget-builder view, and only for the unfinished-session state.
      if (viewTag == -1) {
         if (state.getId() == ComponentGameList.States.UNFINISHED_SESSION) {
            return new ViewWithWidgetBuilder(_viewOwner, state);
         }
      } else if (viewTag == ComponentGameList.Views.GAMES_LIST) {
         return new ViewGameList(_viewOwner, state, viewTag);
      } else if (viewTag == ComponentApp.Views.GAME_FILTER) {
         return new ViewGameFilter(_viewOwner, state, viewTag);
      }


      return null;
   }

   @Override
   public IView createListView(State state, int listId, int position) {
      if (listId == ListControllerGames.LIST_GAMES) {
         ComponentGameList gameListComponent = (ComponentGameList) getComponentContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
         // The entry at position decides the row type: Game entries get a game item view, and any
         // other entry gets a plain ViewBase. position must be a valid index; a null array returns
         // null.
         IGameListEntry[] gamesArray = gameListComponent.getGameListModel().getOrderedGamesArray();
         if (gamesArray != null) {
            if (gamesArray[position] instanceof Game) {
               return new ViewGameListItemGame(_viewOwner, state);
            }
            return new ViewBase(_viewOwner, state);
         }
      }

      return null;
   }
}
