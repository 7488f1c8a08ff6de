/*
 * Shows one linked-jackpot row in the game list, resolving its game from the first game id of the
 * linked jackpot and showing a placeholder value label.
 */
package com.rennonex.app.mvc.components.game_list.controllers;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.LinkedJackpot;
import com.rennonex.app.mvc.states.State;

import java.util.List;

public class ListItemControllerLinkedJackpot extends ComponentViewController<ComponentGameList, IComponentsContext> {

	public final static int LABEL_JACKPOT_VALUE = Tag.getNext();
	private final Game _game;

	ListItemControllerLinkedJackpot(State state, IView iView, ComponentGameList c, LinkedJackpot item) {
		super(state, iView, c);
		final List<Integer> gameIds = item.getGameIds();
		// With no game ids the game stays null; otherwise only the first id is looked up in the
		// game list model.
		if(gameIds.size() > 0) {
			_game = c.getModels().getGameListModel().getGameFromGameId(gameIds.get(0));
		} else {
			_game = null;
		}
	}

	@Override
	public void initController() {
		super.initController();
		IView view = getView();
		// The placeholder text stays until some other code sets the label.
		view.addLabel(LABEL_JACKPOT_VALUE, "---,---");
		getLabelInterface().setVisible(LABEL_JACKPOT_VALUE, true);
	}
}
