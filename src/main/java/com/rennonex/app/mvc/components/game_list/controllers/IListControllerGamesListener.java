/*
 * Lets listeners such as ControllerGameFilter learn that a game-list reorder finished.
 */
package com.rennonex.app.mvc.components.game_list.controllers;

public interface IListControllerGamesListener {
    void onGamesListReorderComplete();
}
