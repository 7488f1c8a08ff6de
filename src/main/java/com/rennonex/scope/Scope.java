/*
 * Picks a scope handler from the kind of lifecycle owner: a controller or a game.
 */
package com.rennonex.scope;

import com.rennonex.app.mvc.controller.IControllerLifeCycleObservable;

public class Scope {

    public enum ControllerScopeType {

        EnterLeave,
        ResumePause
    }

    public enum GameScopeType {

        GameStartEnd
    }

    public static IScopeHandler in(IControllerLifeCycleObservable controller, ControllerScopeType scope) {

        return new ControllerScope(controller, scope);
    }

    /**
     * The scope type is ignored, and GameStartEnd is its only value.
     */
    public static IScopeHandler in(IGameLifeCycleObservable game, GameScopeType all) {

        return new GameScope(game);
    }


}
