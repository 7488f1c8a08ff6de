package com.rennonex.app.mvc.components.game_list.controllers;

/**
 * Single callback that refreshes the item state of list rows.
 */
public interface IItemStateUpdater {
    /**
     * Updates the current row(s) item state.
     */
    void updateItemState();
}
