package com.rennonex.app.mvc.components.game_list.controllers;

/**
 * Each tick, every display calculates first, then every display updates.
 */
public interface IJackpotDisplay {

    /** calculate the jackpot value to display */
    public void calculateJackpotValue();

    /** update the displayed jackpot value */
    public void updateJackpotValue();
}
