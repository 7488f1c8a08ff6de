/*
 * Empty entry type that can sit in a game list beside Game and Room.
 */
package com.rennonex.app.mvc.components.interfaces.game_list.models;

public class GTAPromotion implements IGameListEntry{

    public GTAPromotion(){

    }
}
