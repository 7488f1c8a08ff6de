package com.rennonex.app.mvc.components.interfaces.game_list.models;

/**
 * represents an entry known to the GameListModel
 */
public interface IGameListEntry {

}
