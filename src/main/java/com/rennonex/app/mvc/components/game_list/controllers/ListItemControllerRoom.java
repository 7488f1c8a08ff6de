/*
 * Shows one room row in the game list, labelled with the room's name and an enter button that
 * shows how many games the room holds. Any click on the row asks the parent ListControllerGames to
 * enter the room, and nothing happens when no parent can be found from the current state.
 */
package com.rennonex.app.mvc.components.game_list.controllers;

import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.states.State;

public class ListItemControllerRoom extends ComponentViewController<ComponentGameList, IComponentsContext> implements IOnClickListener {

	public final static int LABEL_ROOM = Tag.getNext();
	public final static int BUTTON_ENTER = Tag.getNext();

	private Room _room;

	ListItemControllerRoom(State state, IView iView, ComponentGameList c, Room room) {
		super(state, iView, c);
		this._room = room;
	}

	@Override
	public void initController() {
		super.initController();
		IView view = getView();
		view.addLabel(LABEL_ROOM, _room.getRoomLabel());
		view.addButton(BUTTON_ENTER, getRoomButtonText(), null);
		getLabelInterface().setVisible(LABEL_ROOM, true);

		view.getButtonInterface().addOnClickListener(this);
	}

	/**
	 * Appends the room's game count in brackets, so a room with 4 game ids shows the localized
	 * enter text followed by "(4)".
	 */
	String getRoomButtonText() {
		return getString("loc_room_enter") + " (" + _room.getGameIds().size() + ")";
	}

	@Override
	public void onClick(int componentTag) {
		// The tag is not checked, so a click on any button in this row enters the room.
		final ListControllerGames parent = GameListUseCases.getListControllerGames(getState());
		if (parent != null) {
			parent.enterRoom(_room);
		}
	}
}
